/*
 * Keeps the selected hospital and an overview department both in static memory and in preferences
 * through JsonBeanUtils, under the keys "NewHospitalBean" and "show_patient_department". Getters
 * read memory first and fall back to the stored copy, and setters write to both, so the selection
 * outlives the in-memory fields. The focus-patient getters take their values from the hospital's
 * focus patient. getPatientDepartment combines the focus patient with the overview department to
 * pick one department.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.Objects;

public class SelectedHospitalCache {

    private static NewHospitalBean selectedHospital;
    private static PatientDepartmentBean overviewDepartment;

    public static void clearSelectedHospital() {
        // Clears memory and the stored copy together; clearing only memory would let the next
        // getter reload the old hospital.
        selectedHospital = null;
        JsonBeanUtils.clearPrefs("NewHospitalBean");
    }

    public static NewHospitalBean getSelectedHospital() {
        // Reads from preferences only when memory is empty. A failed read is logged and leaves the
        // field null, so each later call tries the read again.
        if (selectedHospital == null) {
            try {
                selectedHospital = (NewHospitalBean) JsonBeanUtils.readObjectFromPrefs("NewHospitalBean", NewHospitalBean.class);
            } catch (Exception e) {
                LogUtils.logInfoMessage("getSelectedHospital ---- " + e.getMessage());
            }
        }
        return selectedHospital;
    }

    public static String getOrgCode() {
        NewHospitalBean hospital = getSelectedHospital();
        // Returns an empty string, not null, when no hospital is selected.
        return hospital != null ? hospital.getOrgCode() : "";
    }

    public static String getFocusPatientAge() {
        NewHospitalBean hospital = getSelectedHospital();
        return hospital != null ? hospital.getFocusPatient().getAge() : "";
    }

    public static PatientBean getFocusPatient() {
        NewHospitalBean hospital = getSelectedHospital();
        // Returns null when no hospital is selected, unlike the string getters here, which return
        // an empty string.
        return hospital == null ? null : hospital.getFocusPatient();
    }

    public static String getFocusPatientBedNo() {
        NewHospitalBean hospital = getSelectedHospital();
        return hospital != null ? hospital.getFocusPatient().getBedNo() : "";
    }

    public static String getFocusPatientGender() {
        NewHospitalBean hospital = getSelectedHospital();
        return hospital != null ? hospital.getFocusPatient().getGender() : "";
    }

    public static String getFocusPatientName() {
        NewHospitalBean hospital = getSelectedHospital();
        return hospital != null ? hospital.getFocusPatient().getPatientName() : "";
    }

    public static String getFocusPatientNo() {
        NewHospitalBean hospital = getSelectedHospital();
        return hospital != null ? hospital.getFocusPatient().getPatientNo() : "";
    }

    public static String getFocusPatientSno() {
        NewHospitalBean hospital = getSelectedHospital();
        return hospital != null ? hospital.getFocusPatient().getPatientSno() : "";
    }

    public static PatientDepartmentBean getOverviewDepartment() {
        if (overviewDepartment == null) {
            try {
                overviewDepartment = (PatientDepartmentBean) JsonBeanUtils.readObjectFromPrefs("show_patient_department", PatientDepartmentBean.class);
            } catch (Exception e) {
                LogUtils.logInfoMessage("getOverviewDepartment ---- " + e.getMessage());
            }
        }
        return overviewDepartment;
    }

    public static String getFocusPatientTreatType() {
        NewHospitalBean hospital = getSelectedHospital();
        return hospital != null ? hospital.getFocusPatient().getTreatType() : "";
    }

    public static void setSelectedHospital(NewHospitalBean hospital) {
        selectedHospital = hospital;
        JsonBeanUtils.saveObjectToPrefs("NewHospitalBean", selectedHospital);
    }

    public static PatientDepartmentBean getPatientDepartment() {
        PatientBean focusPatient = getFocusPatient();
        PatientDepartmentBean focusDept = null;
        if (focusPatient != null) {
            focusDept = getOverviewDepartment();
            // Keeps the overview department only when its code matches the patient's deptNo;
            // Objects.equals counts two nulls as a match. Otherwise it builds a fresh bean from
            // the patient. For example, deptNo "03" against overview code "05" gives a new bean
            // with code "03" and the patient's department name.
            if (focusDept == null || !Objects.equals(focusPatient.getDeptNo(), focusDept.getDepCode())) {
                focusDept = new PatientDepartmentBean(focusPatient.getDeptNo(), focusPatient.getDeptName());
            }
        }
        // Still null only when there is no focus patient; then the overview department is
        // returned, and it can itself be null.
        if (focusDept == null) {
            focusDept = getOverviewDepartment();
        }
        return focusDept;
    }


    public static void setFocusPatient(PatientBean patient) {
        NewHospitalBean hospital = getSelectedHospital();
        // Without a selected hospital there is nowhere to store the patient, so the call does
        // nothing.
        if (hospital == null) return;
        // Changes the cached hospital, then saves it so the stored copy matches memory.
        hospital.setFocusPatient(patient);
        JsonBeanUtils.saveObjectToPrefs("NewHospitalBean", hospital);
    }

    public static void setOverviewDepartment(PatientDepartmentBean department) {
        overviewDepartment = department;
        JsonBeanUtils.saveObjectToPrefs("show_patient_department", overviewDepartment);
    }
}
