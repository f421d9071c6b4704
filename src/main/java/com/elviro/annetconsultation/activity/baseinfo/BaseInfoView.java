/*
 * Contract for delivering the loaded patient record, lab count and imaging count to the screen.
 */
package com.elviro.annetconsultation.activity.baseinfo;

import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

interface BaseInfoView extends ContextProvider {

    void showPatientInfo(PatientInfoBean patientInfo,int lisCount,int pacsCount);
}
