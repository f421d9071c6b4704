/*
 * Gson type token that lets the create-discussion reply be parsed as ResponseMessage<Object>.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class CreateDiscussionTypeToken extends TypeToken<ResponseMessage<Object>> {
}
