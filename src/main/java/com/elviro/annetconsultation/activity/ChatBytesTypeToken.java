/*
 * Gives Gson the runtime type byte[] through a TypeToken subclass, tied to a ChatActivity.
 */
package com.elviro.annetconsultation.activity;

import com.google.gson.reflect.TypeToken;

class ChatBytesTypeToken extends TypeToken<byte[]> {
    final ChatActivity activity;

    ChatBytesTypeToken(ChatActivity activity) {
        this.activity = activity;
    }
}
