/*
 * Contract the presenter drives: it reads the current patient and hospital from the view, then
 * pushes back per-section data flags, a first-course refresh and a sync-done signal.
 */
package com.elviro.annetconsultation.fragment.medicalhistory;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;

interface MedicalHistoryView {

    NewHospitalBean getHospitalBean();

    void setPatientInfoState(boolean visible);

    void setPrescriptionState(boolean visible);

    void setEmrState(boolean visible);

    void refreshFirstCourse();

    void setLisState(boolean visible);

    PatientBean getPatientBean();

    /**
     * 数据同步完成
     */
    void onPacsUpdated();

    void setImagingState(boolean visible);
}
