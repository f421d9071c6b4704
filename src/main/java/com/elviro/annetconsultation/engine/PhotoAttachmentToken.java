/*
 * Gson type token for a ResponseMessage carrying a single PhotoModeAttachment payload, so the
 * generic argument survives deserialization.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class PhotoAttachmentToken extends TypeToken<ResponseMessage<PhotoModeAttachment>> {
}
