/*
 * Captures the generic type ResponseMessage<Object> so Gson can parse the remote-round submit
 * response.
 */
package com.elviro.annetconsultation.activity.addremoterounds;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageToken extends TypeToken<ResponseMessage<Object>> {
    final AddRemoteRoundsActivity activity;

    ResponseMessageToken(AddRemoteRoundsActivity activity) {
        super();
        this.activity = activity;
    }
}
