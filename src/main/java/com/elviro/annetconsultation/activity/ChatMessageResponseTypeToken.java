/*
 * TypeToken subclass for ChatActivity that lets Gson build ResponseMessage<Object> with its
 * generic type kept.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ChatMessageResponseTypeToken extends TypeToken<ResponseMessage<Object>> {
    final ChatActivity activity;

    ChatMessageResponseTypeToken(ChatActivity activity) {
        this.activity = activity;
    }
}
