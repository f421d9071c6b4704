/*
 * Captures ResponseMessage<Object> as a Gson type, read through getType() when ConsultationService
 * parses gradeCreate replies.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class GradeCreateResponseType extends TypeToken<ResponseMessage<Object>> {
    GradeCreateResponseType(ConsultationService consultationService) {
    }
}
