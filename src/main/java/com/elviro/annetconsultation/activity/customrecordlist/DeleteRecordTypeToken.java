/*
 * Gson type token that lets the delete-record reply be parsed as ResponseMessage<Object>.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteRecordTypeToken extends TypeToken<ResponseMessage<Object>> {
}
