package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.util2.ToastUtil;

/**
 * Result of deleting a round chosen by a long press: success redraws the round list, an error is
 * shown as a toast.
 */
class LongPressCallback implements ResponseCallBack {
    private final RemoteRoundAdapter adapter;

    LongPressCallback(RemoteRoundAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void successCallBack(Object data) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void failCallBack(String error) {
        ToastUtil.showToast(error);
    }
}
