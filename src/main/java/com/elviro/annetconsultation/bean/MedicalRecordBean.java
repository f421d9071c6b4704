/*
 * Holds one medical record: patient name, gender and age, a nested Detail, an overview, treatment
 * type, state, fee, message, attachments, and an answer with its attachment info. Each field
 * carries Gson's @Expose, which takes effect only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. In that case each field is both read and written, except
 * RECORD_MODE, which is read but not written. Being Serializable, the record can also be passed
 * whole through Java serialization.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.ArrayList;

public class MedicalRecordBean implements Serializable {
    @Expose
    private String medicalId;
    /**
     * There is no setter for medicalRedirectId, and the same holds for createTime, type, fee,
     * message, attachments, receiverId and answerAttachmentInfo, so these are filled only
     * reflectively.
     */
    @Expose
    private String medicalRedirectId;
    @Expose
    private String patientName;
    @Expose
    private String patientGender;
    @Expose
    private String patientAge;
    @Expose
    private String createTime;
    @Expose
    private String type;
    /**
     * Starts as an empty Detail, so a freshly built record can be filled through getDetail and the
     * Detail setters without a null check.
     */
    @Expose
    private Detail detail = new Detail();
    @Expose
    private String overView;
    @Expose
    private String treatType;
    @Expose
    private String state;
    @Expose
    private String fee;
    @Expose
    private String message;
    /**
     * Held by reference; getAttachments hands out this same list, so changes made through it alter
     * the record.
     */
    @Expose
    private ArrayList<Attachment> attachments;
    @Expose
    private String answer;
    @Expose
    private String receiverId;
    @Expose
    private String answerAttachmentInfo;
    /**
     * Read from JSON but left out when serialising with an Expose-aware Gson, so this value never
     * goes out with the record; setRECORD_MODE changes it only locally.
     */
    @Expose(serialize = false)
    private int RECORD_MODE;
    @Expose
    private String userId;

    public String getMedicalId() {
        return medicalId;
    }

    public String getMedicalRedirectId() {
        return medicalRedirectId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getType() {
        return type;
    }

    public Detail getDetail() {
        return detail;
    }

    public String getOverView() {
        return overView;
    }

    public String getTreatType() {
        return treatType;
    }

    public String getState() {
        return state;
    }

    public String getFee() {
        return fee;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getAnswer() {
        return answer;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getAnswerAttachmentInfo() {
        return answerAttachmentInfo;
    }

    public int getRECORD_MODE() {
        return RECORD_MODE;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setRECORD_MODE(int RECORD_MODE) {
        this.RECORD_MODE = RECORD_MODE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setTreatType(String treatType) {
        this.treatType = treatType;
    }

    public void setOverView(String overView) {
        this.overView = overView;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    // A record needs at least the patient's name before it is sent.
    public boolean checkRecordDefault() {
        // Only patientName is checked; the other fields, the Detail included, are not consulted,
        // and AppUtils.isEmpty decides what counts as empty.
        return !AppUtils.isEmpty(patientName);
    }

    // Where and when the patient was treated, with the diagnosis and the patient's own note.
    public static class Detail implements Serializable {
        /**
         * Unlike most of the outer record's fields, all six Detail fields are exposed and have
         * setters.
         */
        @Expose
        private String treatHospital;
        /**
         * The code is kept beside the hospital name but set independently, so updating one without
         * the other leaves the pair mismatched.
         */
        @Expose
        private String treatHospitalCode;
        @Expose
        private String treatDepart;
        /**
         * The treatment time is free text; nothing here validates or parses it.
         */
        @Expose
        private String treatTime;
        @Expose
        private String diagnosis;
        @Expose
        private String selfNote;

        public String getTreatHospital() {
            return treatHospital;
        }

        public void setTreatHospital(String treatHospital) {
            this.treatHospital = treatHospital;
        }

        public String getTreatHospitalCode() {
            return treatHospitalCode;
        }

        public void setTreatHospitalCode(String treatHospitalCode) {
            this.treatHospitalCode = treatHospitalCode;
        }

        public String getTreatDepart() {
            return treatDepart;
        }

        public void setTreatDepart(String treatDepart) {
            this.treatDepart = treatDepart;
        }

        public String getTreatTime() {
            return treatTime;
        }

        public void setTreatTime(String treatTime) {
            this.treatTime = treatTime;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public String getSelfNote() {
            return selfNote;
        }

        public void setSelfNote(String selfNote) {
            this.selfNote = selfNote;
        }
    }
}
