/*
 * Passes the outcome of the consultation info fetch, whether success data or error message,
 * unchanged to the callback held by the owning ConsultationIdCallback, finishing that two-step
 * chain.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;

class ForwardingCallBack implements ResponseCallBack {

    final ConsultationIdCallback parent;

    ForwardingCallBack(ConsultationIdCallback parent) {
        this.parent = parent;
    }

    @Override
    public void failCallBack(String errorMessage) {
        this.parent.back.failCallBack(errorMessage);
    }

    @Override
    public void successCallBack(Object data) {
        this.parent.back.successCallBack(data);
    }
}
