package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ResponseMessage<ArrayList<PhotoTemplateBean>> visible to Gson at runtime.
 */
class PhotoTemplateListResponseTypeToken extends TypeToken<ResponseMessage<ArrayList<PhotoTemplateBean>>> {
}
