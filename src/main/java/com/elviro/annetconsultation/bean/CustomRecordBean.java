/*
 * Fixed pair of a patient name and a medical id, set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package com.elviro.annetconsultation.bean;

public class CustomRecordBean {
    private String patientName;
    private String medicalId;

    public CustomRecordBean(String patientName, String medicalId) {
        this.patientName = patientName;
        this.medicalId = medicalId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getMedicalId() {
        return medicalId;
    }
}
