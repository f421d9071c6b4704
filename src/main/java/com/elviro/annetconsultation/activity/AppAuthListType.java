/*
 * Captures the full generic type ResponseMessage<List<AppAuth>> as a Gson TypeToken, so the nested
 * list type stays readable at runtime despite erasure.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.AppAuth;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class AppAuthListType extends TypeToken<ResponseMessage<List<AppAuth>>> {
    final WelcomeActivity activity;

    AppAuthListType(WelcomeActivity activity) {
        this.activity = activity;
    }
}
