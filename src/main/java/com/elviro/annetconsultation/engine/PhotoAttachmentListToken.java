/*
 * Gson type token for a ResponseMessage whose payload is an ArrayList of PhotoModeAttachment, so
 * the payload deserializes directly into that concrete list type.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PhotoAttachmentListToken extends TypeToken<ResponseMessage<ArrayList<PhotoModeAttachment>>> {
}
