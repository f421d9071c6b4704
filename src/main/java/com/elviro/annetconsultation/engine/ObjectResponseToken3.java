package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * Subclass keeps the generic type so Gson can parse a ResponseMessage with untyped data.
 */
class ObjectResponseToken3 extends TypeToken<ResponseMessage<Object>> {
}
