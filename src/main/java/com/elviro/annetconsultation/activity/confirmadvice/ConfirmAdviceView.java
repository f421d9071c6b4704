/*
 * Lets the presenter hand loaded orders and the outcome of a save back to the screen, which also
 * supplies its context.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface ConfirmAdviceView extends ContextProvider {
    public void showAdvices(List<AdviceModelBean> adviceValues);

    void onSaveSuccess();

    void onSaveFailed(String message);
}
