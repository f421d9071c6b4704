/*
 * Gives Gson the generic type ResponseMessage<Object> at runtime for parsing in
 * RecordConfirmActivity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class RecordConfirmTypeToken extends TypeToken<ResponseMessage<Object>> {
    final RecordConfirmActivity activity;

    RecordConfirmTypeToken(RecordConfirmActivity activity) {
        this.activity = activity;
    }
}
