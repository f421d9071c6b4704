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
    public final void onSuccess(Object obj) {
        this.fragment.onExamEvent((CdsNewsItem) obj);
    }

    @Override
    public void onError(int i, String str) {
        ValueCallBackDefaults.onError(this, i, str);
    }
}
