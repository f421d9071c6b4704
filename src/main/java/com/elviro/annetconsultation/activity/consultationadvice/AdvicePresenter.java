/*
 * Closes the advice screen by sending its advice list back to the caller under "confirmAdvices"
 * with result code 600. A null list is replaced by an empty one, so the caller always gets a list.
 */
package com.elviro.annetconsultation.activity.consultationadvice;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvicePresenter extends BasePresenter<AdviceView> {

    public void returnAdvices(List<AdviceBean> confirmAdvices) {
        Intent intent = new Intent();
        if (confirmAdvices == null) confirmAdvices = new ArrayList<>();
        intent.putExtra("confirmAdvices", (Serializable) confirmAdvices);
        if (view != null) {
            // The view's context must be a ConsultationAdviceActivity or this cast throws. With no
            // attached view, nothing is returned and the screen stays open.
            Activity activity = (ConsultationAdviceActivity) view.getContext();
            if(activity != null){
                activity.setResult(600, intent);
                activity.finish();
            }

        }
    }

}
