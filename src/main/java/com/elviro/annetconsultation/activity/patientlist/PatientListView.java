package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.mvp.ContextProvider;

/**
 * Adds nothing beyond ContextProvider for the patient list screen.
 */
interface PatientListView extends ContextProvider{
}
