/*
 * Gson type token capturing ResponseMessage<Object> through subclassing, for reply parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageObjectTypeA extends TypeToken<ResponseMessage<Object>> {
}
