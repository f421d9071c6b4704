/*
 * Keeps ResponseMessage<Object> available to Gson at runtime through a TypeToken subclass, bound
 * to ChatActivity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ChatSessionResponseTypeToken extends TypeToken<ResponseMessage<Object>> {
    final ChatActivity activity;

    ChatSessionResponseTypeToken(ChatActivity activity) {
        this.activity = activity;
    }
}
