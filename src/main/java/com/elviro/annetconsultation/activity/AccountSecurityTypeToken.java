/*
 * Gives Gson the full generic type ResponseMessage<Object> for replies, held by this TypeToken
 * subclass's superclass.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AccountSecurityTypeToken extends TypeToken<ResponseMessage<Object>> {
    final AccountSecurityActivity activity;

    AccountSecurityTypeToken(AccountSecurityActivity activity) {
        this.activity = activity;
    }
}
