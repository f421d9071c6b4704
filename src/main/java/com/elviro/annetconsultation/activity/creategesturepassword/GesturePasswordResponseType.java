/*
 * Subclassing TypeToken keeps the ResponseMessage<Object> type argument available at runtime, so
 * getType() can be handed to Gson-based parsing.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for the gesture-save response, ResponseMessage<Object>.
 */
class GesturePasswordResponseType extends TypeToken<ResponseMessage<Object>> {
    final GesturePasswordPresenter presenter;

    GesturePasswordResponseType(GesturePasswordPresenter presenter) {
        this.presenter = presenter;
    }
}
