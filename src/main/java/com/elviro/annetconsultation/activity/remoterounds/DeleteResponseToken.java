/*
 * Gson TypeToken subclass whose getType() gives ResponseMessage<Object>, used to parse the reply
 * to a remote-round delete request.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteResponseToken extends TypeToken<ResponseMessage<Object>> {
    final RemoteRoundsActivity activity;
    DeleteResponseToken(RemoteRoundsActivity activity) {
        this.activity = activity;
    }
}
