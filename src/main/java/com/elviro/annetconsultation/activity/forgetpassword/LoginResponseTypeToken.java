/*
 * Subclasses Gson's TypeToken so getType() yields ResponseMessage<Object>, the type autoLogin
 * passes to the login response parser.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class LoginResponseTypeToken extends TypeToken<ResponseMessage<Object>> {
    final ForgetPasswordActivity activity;

    LoginResponseTypeToken(ForgetPasswordActivity activity) {
        this.activity = activity;
    }
}
