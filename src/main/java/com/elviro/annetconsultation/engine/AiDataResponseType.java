/*
 * Untyped ResponseMessage token, subclassed so Gson can read the generic argument at run time.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AiDataResponseType extends TypeToken<ResponseMessage<Object>> {

    AiDataResponseType(AiDataRepository aiDataRepository) {

    }
}
