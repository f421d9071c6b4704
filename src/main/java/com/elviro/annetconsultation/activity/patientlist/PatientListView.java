/*
 * Marks the patient list screen as a view that can supply a context.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.mvp.ContextProvider;

public interface PatientListView extends ContextProvider{
}
