/*
 * Tells Gson to parse the reply as ResponseMessage<CustomRecordCardBean>, so the data comes back
 * as that bean; it is tied to ChatActivity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class CustomRecordCardTypeToken extends TypeToken<ResponseMessage<CustomRecordCardBean>> {
    final ChatActivity activity;

    CustomRecordCardTypeToken(ChatActivity activity) {
        this.activity = activity;
    }
}
