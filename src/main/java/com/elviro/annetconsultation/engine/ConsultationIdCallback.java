/*
 * Chains two calls: on success it casts the data to a Consultation and fetches that consultation's
 * info by its id, routing the final outcome through ForwardingCallBack to the wrapped callback.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;

class ConsultationIdCallback implements ResponseCallBack {

    final ResponseCallBack back;

    ConsultationIdCallback(ResponseCallBack back) {
        this.back = back;
    }

    @Override
    public void failCallBack(String errorMessage) {
        this.back.failCallBack(errorMessage);
    }

    @Override
    public void successCallBack(Object data) {
        Consultation consultation = (Consultation) data;
        // A null result ends the chain silently, with neither callback called.
        if (consultation == null) {
            return;
        }
        ConsultationService.getInstance().fetchConsultationInfo(consultation.getConsultationId(), new ForwardingCallBack(this));
    }
}
