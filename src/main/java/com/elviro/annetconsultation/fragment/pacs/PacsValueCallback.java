/*
 * Passes a successful result to the fragment's onExamEvent as a CdsNewsItem; errors go to the
 * shared ValueCallBackDefaults handler.
 */
package com.elviro.annetconsultation.fragment.pacs;

import com.elviro.annetconsultation.activity.cds.CdsNewsItem;
import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.Interface.ValueCallBackDefaults;

public final class PacsValueCallback implements ValueCallBack {
    public final HoloMedicalPacsFragment fragment;

    public PacsValueCallback(HoloMedicalPacsFragment holoMedicalPacsFragment) {
        this.fragment = holoMedicalPacsFragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // A result of any other type throws ClassCastException here.
        this.fragment.onExamEvent((CdsNewsItem) result);
    }

    @Override
    public void onError(int error, String message) {
        ValueCallBackDefaults.onError(this, error, message);
    }
}
