// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud.ui): the recognition dialog; with no speech service its session ends at once with an empty final result.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

public class RecognizerDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        if (initListener != null) {
            handler.post(() -> initListener.onInit(0));
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        RecognizerDialogListener l = listener;
        if (l != null) {
            handler.post(() -> l.onResult(RecognizerResult.empty(), true));
        }
    }
}
