package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken keeps ResponseMessage<PhotoLabel> visible to Gson at runtime.
 */
class PhotoLabelResponseTypeToken extends TypeToken<ResponseMessage<PhotoLabel>> {
}
