/*
 * Callbacks through which ConsultationCenterListPresenter hands the screen either the loaded
 * center list or an error message.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface ConsultationCenterListView extends ContextProvider {
    void showError(String message);

    void showCenters(List<ConsultationCenterBean> consultationCenterBeans);
}
