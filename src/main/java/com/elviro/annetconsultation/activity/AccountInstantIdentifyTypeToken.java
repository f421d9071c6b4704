/*
 * Captures ResponseMessage<Object> as a Gson type through a TypeToken subclass, which keeps its
 * type argument at runtime despite erasure.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AccountInstantIdentifyTypeToken extends TypeToken<ResponseMessage<Object>> {
    final AccountInstantIdentifyActivity activity;

    AccountInstantIdentifyTypeToken(AccountInstantIdentifyActivity activity) {
        this.activity = activity;
    }
}
