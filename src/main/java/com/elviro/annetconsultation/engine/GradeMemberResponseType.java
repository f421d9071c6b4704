/*
 * Captures ResponseMessage<Object> as a Gson type, read through getType() when ConsultationService
 * parses gradeMember replies.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class GradeMemberResponseType extends TypeToken<ResponseMessage<Object>> {
    GradeMemberResponseType(ConsultationService consultationService) {
    }
}
