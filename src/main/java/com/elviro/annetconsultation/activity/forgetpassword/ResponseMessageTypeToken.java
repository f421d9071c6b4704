/*
 * Subclasses Gson's TypeToken so getType() yields ResponseMessage<Object>, the type modifyPassword
 * passes when parsing the password-reset response.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageTypeToken extends TypeToken<ResponseMessage<Object>> {
    final ForgetPasswordActivity activity;

    ResponseMessageTypeToken(ForgetPasswordActivity activity) {
        this.activity = activity;
    }
}
