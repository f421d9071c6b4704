/*
 * Callbacks through which the presenter hands the loaded experts, or a failure message, back to
 * the expert list screen.
 */
package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface ExpertListView extends ContextProvider {
    void onExpertsLoaded(List<ConsultationCenterExpertBean> experts);

    void onExpertsFail(String msg);
}
