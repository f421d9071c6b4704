package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps ResponseMessage<List<PhotoLabel>> visible to Gson at runtime.
 */
class PhotoLabelListResponseTypeToken extends TypeToken<ResponseMessage<List<PhotoLabel>>> {
}
