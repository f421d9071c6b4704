/*
 * Callback through which the presenter hands loaded prescriptions, or null after a failed request,
 * to the screen.
 */
package com.elviro.annetconsultation.activity.prescription;

import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface PrescriptionView extends ContextProvider {
    void onPrescriptionsLoaded(List<Prescription> data);
}
