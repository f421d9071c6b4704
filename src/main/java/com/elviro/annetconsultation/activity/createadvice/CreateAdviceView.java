/*
 * Callbacks through which the presenter fills the order form: one for each picker result (order
 * type, usage, frequency and drug room), plus the formatted start time string from the time
 * picker.
 */
package com.elviro.annetconsultation.activity.createadvice;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

interface CreateAdviceView extends ContextProvider {
    void onAdviceTypeSelected(AdviceTypeBean bean);

    void onAdviceStartTimeSelected(String startTime);

    void onAdviceUsageSelected(AdviceUsageBean bean);

    void onAdviceFrequencySelected(FrequencyBean bean);

    void onAdviceDrugRoomSelected(DrugStoreBean dsb);
}
