/*
 * Gson type token describing ResponseMessage<Object>; it keeps the LoginActivity it was built with
 * in the activity field.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class LoginResponseTypeToken extends TypeToken<ResponseMessage<Object>> {
  final LoginActivity activity;

  LoginResponseTypeToken(LoginActivity activity) {
    this.activity = activity;
  }
}
