/*
 * Callbacks the presenter uses to push results to the list screen, with one set per tab for loaded
 * rows, unread-dot visibility and failures. isLoadMoreData selects append or replace.
 */
package com.elviro.annetconsultation.activity.patientconsultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface PatientConsultationView extends ContextProvider {

    void onTransLoaded(List<Consultation> list, boolean isLoadMoreData);

    void setTransUnreadVisible(boolean isVisible);

    void onTransFailed(String message);

    void onConsultationLoaded(List<Consultation> list, boolean isLoadMoreData);

    void setConsultationUnreadVisible(boolean isVisible);

    void onConsultationFailed(String message);
}
