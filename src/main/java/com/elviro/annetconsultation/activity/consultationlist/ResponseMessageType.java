/*
 * Gson TypeToken subclass that carries ResponseMessage<Object> for parsing generic response
 * bodies.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageType extends TypeToken<ResponseMessage<Object>> {

    ResponseMessageType(ConsultationListPresenter presenter) {
    }
}
