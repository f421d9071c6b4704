/*
 * Gson type token that captures ResponseMessage<Object> for parsing delete-attachment replies.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteAttachmentResponseType
        extends TypeToken<ResponseMessage<Object>> {
}
