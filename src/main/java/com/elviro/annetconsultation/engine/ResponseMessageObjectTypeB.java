/*
 * Gson type token for ResponseMessage<Object>; subclassing keeps the generic argument at runtime.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageObjectTypeB extends TypeToken<ResponseMessage<Object>> {
}
