/*
 * Callbacks that SearchAdvicePresenter uses to update the search screen's results, added-advice
 * count and advice-type switch.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface SearchAdviceView extends ContextProvider {
    void showDrugs(List<AdviceDrugBean> adviceDrugBeans);

    void showError(String code);

    void updateAddCount(int count);

    void toggleAdviceType();
}
