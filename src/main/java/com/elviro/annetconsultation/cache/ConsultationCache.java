/*
 * Holds the current consultation's id, patient details, token and CDS version in static fields
 * that any caller can read. setConsultation fills them from a Consultation bean and clear resets
 * them, so the values last across screens until one of the two is called.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.bean.Consultation;

/**
 * 缓存类，保存当前会诊的患者信息
 */
public class ConsultationCache {

    private static String consultationId = "";
    private static String patientSno = "";
    private static String orgCode = "";
    private static String patientName = "";
    private static String patientAge = "";
    private static String bedNo = "";
    private static String token = "";
    private static double cdsVersion = 1.0;
    /**
     * Unlike the other fields it starts as null, so getPatientSnoType returns null until
     * setConsultation or clear has run.
     */
    private static String patientSnoType;

    public static void clear() {

        consultationId = "";
        patientSno = "";
        orgCode = "";
        patientName = "";
        patientAge = "";
        bedNo = "";
        token = "";
        patientSnoType = "";
        // Resets the version to 1.0, its initial value, not to zero.
        cdsVersion = 1.0;
    }

    public static double getCdsVersion() {

        // Raises any stored version below 1.0 to 1.0 and writes it back; for example, a stored 0.0
        // reads as 1.0 from then on.
        if (cdsVersion < 1.0) {
            cdsVersion = 1.0;
        }
        return cdsVersion;
    }

    public static String getPatientSnoType() {
        return patientSnoType;
    }

    public static String getToken() {
        return token;
    }

    public static String getOrgCode() {
        return orgCode;
    }

    public static String getPatientAge() {
        return patientAge;
    }

    public static String getBedNo() {
        return bedNo;
    }

    public static String getPatientName() {
        return patientName;
    }

    public static String getConsultationId() {
        return consultationId;
    }

    public static String getPatientSno() {
        return patientSno;
    }

    public static void setConsultation(Consultation consultation) {
        // A null consultation leaves every field unchanged, so the previous consultation's values
        // stay.
        if (consultation != null) {
            consultationId = consultation.getConsultationId();
            patientSno = consultation.getPatientSno();
            orgCode = consultation.getOrgCode();
            patientName = consultation.getPatientName();
            consultation.getPatientHospital();
            consultation.getPatientGender();
            patientAge = consultation.getPatientAge();
            consultation.getPatientSno();
            bedNo = consultation.getPatientBedNo();
            token = consultation.getToken();
            // Stored as given; getCdsVersion applies the lower bound when the value is read.
            cdsVersion = consultation.getCdsVersion();
            patientSnoType = consultation.getPatientSnoType();
        }
    }
}
