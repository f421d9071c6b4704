/*
 * Subclasses TypeToken so Gson can parse a reply into ResponseMessage<Object>, with the generic
 * argument kept at runtime.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AccountModifyPayPasswordTypeToken extends TypeToken<ResponseMessage<Object>> {
    final AccountModifyPayPasswordActivity activity;

    AccountModifyPayPasswordTypeToken(AccountModifyPayPasswordActivity activity) {
        this.activity = activity;
    }
}
