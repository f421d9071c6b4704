/*
 * Serializable diagnosis record holding an id, a name and an ICD code, set through constructors or
 * setters.
 */
package com.elviro.annetconsultation.bean.appointment;

import java.io.Serializable;

public class DiagnosisBean implements Serializable {
    private String OPDiagnoseId;
    private String OPDiagnoseName;
    private String ICDCode;

    /**
     * Name-only constructor; OPDiagnoseId and ICDCode remain null until set.
     */
    public DiagnosisBean(String opDiagnoseName) {
        OPDiagnoseName = opDiagnoseName;
    }

    public String getICDCode() {
        return ICDCode;
    }

    public String getOPDiagnoseId() {
        return OPDiagnoseId;
    }

    public String getOPDiagnoseName() {
        return OPDiagnoseName;
    }

    /**
     * The parameter shadows the field, hence this.ICDCode; the two OPDiagnose setters use this.
     * for the same reason.
     */
    public void setICDCode(String ICDCode) {
        this.ICDCode = ICDCode;
    }

    public void setOPDiagnoseId(String OPDiagnoseId) {
        this.OPDiagnoseId = OPDiagnoseId;
    }

    public void setOPDiagnoseName(String OPDiagnoseName) {
        this.OPDiagnoseName = OPDiagnoseName;
    }

    public DiagnosisBean(String opDiagnoseId, String opDiagnoseName, String ICDCode) {
        OPDiagnoseId = opDiagnoseId;
        OPDiagnoseName = opDiagnoseName;
        this.ICDCode = ICDCode;
    }

    /**
     * Leaves all three fields null.
     */
    public DiagnosisBean() {
    }
}
