/*
 * Gson type token reading the add-attachment response with untyped data.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AddAttachmentTypeToken extends TypeToken<ResponseMessage<Object>> {
}
