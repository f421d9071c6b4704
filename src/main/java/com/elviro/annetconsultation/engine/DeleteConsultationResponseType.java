/*
 * Gson reads a reply through this token into ResponseMessage, keeping data as an untyped Object
 * value.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

 class DeleteConsultationResponseType extends TypeToken<ResponseMessage<Object>> {
    DeleteConsultationResponseType(
            ConsultationService consultationService) {
    }
}
