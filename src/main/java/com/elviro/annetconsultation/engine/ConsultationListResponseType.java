/*
 * A Gson TypeToken subclass that captures ResponseMessage<List<Consultation>>; the constructor
 * ignores its argument.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ConsultationListResponseType extends TypeToken<ResponseMessage<List<Consultation>>> {

    ConsultationListResponseType(ConsultationService consultationService) {

    }
}
