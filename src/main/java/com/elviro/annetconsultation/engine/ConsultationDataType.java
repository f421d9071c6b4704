/*
 * Token for parsing a bare Consultation, not wrapped in a ResponseMessage envelope.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

class ConsultationDataType extends TypeToken<Consultation> {
    ConsultationDataType(ConsultationService consultationService) {
    }
}
