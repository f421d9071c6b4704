/*
 * Screen callbacks driven by the patient-list presenter: hospital, department and patient results,
 * each with its own error report, plus the inherited context access.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface PatientListNewView extends ContextProvider {
    void showLoadError();
    void showHospitalError(String msg);

    void showPatients(List<PatientBean> list);

    /**
     * Adds rows to the list already shown, while showPatients replaces it.
     */
    void appendPatients(List<PatientBean> list);

    void showDepartments(List<PatientDepartmentBean> list, NewHospitalBean hospitalBean);

    void showError(String message);

    void showDepartmentError(String msg, NewHospitalBean newHospitalBean);

    void showHospitals(List<NewHospitalBean> list);
}
