/*
 * Carries the generic type ResponseMessage<Object> for JSON parsing, which a plain Class object
 * cannot express.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageType extends TypeToken<ResponseMessage<Object>> {
}
