/*
 * Gson TypeToken subclass whose getType() gives ResponseMessage<Object>, used to parse the reply
 * to a remote-round list request.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ListResponseToken extends TypeToken<ResponseMessage<Object>> {
    final RemoteRoundsActivity activity;
    ListResponseToken(RemoteRoundsActivity activity) {
        this.activity = activity;
    }
}
