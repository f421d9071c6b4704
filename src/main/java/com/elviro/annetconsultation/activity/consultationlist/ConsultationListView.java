/*
 * Callbacks that ConsultationListActivity implements to receive loaded or failed lists and
 * unread-marker visibility. isLoadMore tells appending apart from replacing.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.ArrayList;

interface ConsultationListView extends ContextProvider {
    void onConsultationsLoaded(ArrayList<Consultation> list, boolean isLoadMore);

    void setStartNoReadVisible(boolean visible);

    void onLoadFailed(String message, boolean isLoadMore);

    void setReceiveNoReadVisible(boolean visible);

}
