/*
 * Gives the patient list fragment empty attach and detach hooks around its view's lifetime.
 */
package com.elviro.annetconsultation.fragment.patientlist;

import com.elviro.annetconsultation.activity.patientlist.PatientListView;

/**
 * 病历夹presenter
 */
public class PatientListPresenter {

    public void attachView(PatientListView view) {
    }

    public void detachView() {
    }
}
