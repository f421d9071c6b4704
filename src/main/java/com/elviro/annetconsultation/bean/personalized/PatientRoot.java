/*
 * Bundles one patient's identifying and ward details as strings, together with three lists of
 * PatientLab rows. The lists are held by reference: setters store the caller's list and getters
 * return that same object, so a change made through either side is seen by both. equals and
 * hashCode visit all thirteen fields in the same order and compare lists with List.equals, which
 * is order-sensitive and uses PatientLab.equals for each element. Because the lists feed the hash,
 * a root whose lists change after it is put in a hash-based collection can no longer be found
 * there.
 */
package com.elviro.annetconsultation.bean.personalized;

import java.util.List;

/**
 * 个性化定制患者数据根数据实体
 */

public class PatientRoot {
    private String NAME;
    private String AGE;
    private String GENDER;
    private String BEDNO;
    private String DEPTCODE;
    private String DEPTNAME;
    private String TREATMENTDOCTOR;
    private String TUBEBEDDOCTOR;
    private String PATIENTSNO;
    private String PATIENTNO;
    /**
     * These are three separate lists for exception rows, critical rows and all rows. Nothing in
     * this class keeps them consistent with each other or with each row's isCritical flag.
     */
    private List<PatientLab> LABEXCEPTION;
    private List<PatientLab> LABCRITICAL;
    private List<PatientLab> allPatientLab;

    /**
     * equals asks this of the other object. A subclass that narrows it to its own type can never
     * equal a plain PatientRoot, in either direction.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PatientRoot;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PatientRoot)) return false;
        PatientRoot other = (PatientRoot) o;
        // Both sides must accept each other, which keeps equals symmetric when o is a subclass.
        if (!other.canEqual((Object) this)) return false;
        Object this$NAME = this.getNAME();
        Object other$NAME = other.getNAME();
        if (this$NAME == null ? other$NAME != null : !this$NAME.equals(other$NAME)) return false;
        Object this$AGE = this.getAGE();
        Object other$AGE = other.getAGE();
        if (this$AGE == null ? other$AGE != null : !this$AGE.equals(other$AGE)) return false;
        Object this$GENDER = this.getGENDER();
        Object other$GENDER = other.getGENDER();
        if (this$GENDER == null ? other$GENDER != null : !this$GENDER.equals(other$GENDER)) return false;
        Object this$BEDNO = this.getBEDNO();
        Object other$BEDNO = other.getBEDNO();
        if (this$BEDNO == null ? other$BEDNO != null : !this$BEDNO.equals(other$BEDNO)) return false;
        Object this$DEPTCODE = this.getDEPTCODE();
        Object other$DEPTCODE = other.getDEPTCODE();
        if (this$DEPTCODE == null ? other$DEPTCODE != null : !this$DEPTCODE.equals(other$DEPTCODE)) return false;
        Object this$DEPTNAME = this.getDEPTNAME();
        Object other$DEPTNAME = other.getDEPTNAME();
        if (this$DEPTNAME == null ? other$DEPTNAME != null : !this$DEPTNAME.equals(other$DEPTNAME)) return false;
        Object this$TREATMENTDOCTOR = this.getTREATMENTDOCTOR();
        Object other$TREATMENTDOCTOR = other.getTREATMENTDOCTOR();
        if (this$TREATMENTDOCTOR == null ? other$TREATMENTDOCTOR != null : !this$TREATMENTDOCTOR.equals(other$TREATMENTDOCTOR))
            return false;
        Object this$TUBEBEDDOCTOR = this.getTUBEBEDDOCTOR();
        Object other$TUBEBEDDOCTOR = other.getTUBEBEDDOCTOR();
        if (this$TUBEBEDDOCTOR == null ? other$TUBEBEDDOCTOR != null : !this$TUBEBEDDOCTOR.equals(other$TUBEBEDDOCTOR))
            return false;
        Object this$PATIENTSNO = this.getPATIENTSNO();
        Object other$PATIENTSNO = other.getPATIENTSNO();
        if (this$PATIENTSNO == null ? other$PATIENTSNO != null : !this$PATIENTSNO.equals(other$PATIENTSNO))
            return false;
        Object this$PATIENTNO = this.getPATIENTNO();
        Object other$PATIENTNO = other.getPATIENTNO();
        if (this$PATIENTNO == null ? other$PATIENTNO != null : !this$PATIENTNO.equals(other$PATIENTNO)) return false;
        // Lists are equal only when they have the same size and equal elements at every position,
        // so the same rows in a different order make two roots unequal. A null list equals only
        // another null list, never an empty one.
        Object this$LABEXCEPTION = this.getLABEXCEPTION();
        Object other$LABEXCEPTION = other.getLABEXCEPTION();
        if (this$LABEXCEPTION == null ? other$LABEXCEPTION != null : !this$LABEXCEPTION.equals(other$LABEXCEPTION))
            return false;
        Object this$LABCRITICAL = this.getLABCRITICAL();
        Object other$LABCRITICAL = other.getLABCRITICAL();
        if (this$LABCRITICAL == null ? other$LABCRITICAL != null : !this$LABCRITICAL.equals(other$LABCRITICAL))
            return false;
        Object this$allPatientLab = this.getAllPatientLab();
        Object other$allPatientLab = other.getAllPatientLab();
        if (this$allPatientLab == null ? other$allPatientLab != null : !this$allPatientLab.equals(other$allPatientLab))
            return false;
        return true;
    }

    public String getAGE() {
        return AGE;
    }

    /**
     * Returns the stored list itself, possibly null, not a copy.
     */
    public List<PatientLab> getAllPatientLab() {
        return allPatientLab;
    }

    public String getBEDNO() {
        return BEDNO;
    }

    public String getDEPTCODE() {
        return DEPTCODE;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public String getGENDER() {
        return GENDER;
    }

    public List<PatientLab> getLABCRITICAL() {
        return LABCRITICAL;
    }

    public List<PatientLab> getLABEXCEPTION() {
        return LABEXCEPTION;
    }

    public String getNAME() {
        return NAME;
    }

    public String getPATIENTNO() {
        return PATIENTNO;
    }

    public String getPATIENTSNO() {
        return PATIENTSNO;
    }

    public String getTREATMENTDOCTOR() {
        return TREATMENTDOCTOR;
    }

    public String getTUBEBEDDOCTOR() {
        return TUBEBEDDOCTOR;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 59 and adds that field's hash, using 43
        // for null. An empty list hashes to 1, so a null list and an empty list contribute
        // different values.
        final int PRIME = 59;
        int result = 1;
        Object $NAME = this.getNAME();
        result = result * PRIME + ($NAME == null ? 43 : $NAME.hashCode());
        Object $AGE = this.getAGE();
        result = result * PRIME + ($AGE == null ? 43 : $AGE.hashCode());
        Object $GENDER = this.getGENDER();
        result = result * PRIME + ($GENDER == null ? 43 : $GENDER.hashCode());
        Object $BEDNO = this.getBEDNO();
        result = result * PRIME + ($BEDNO == null ? 43 : $BEDNO.hashCode());
        Object $DEPTCODE = this.getDEPTCODE();
        result = result * PRIME + ($DEPTCODE == null ? 43 : $DEPTCODE.hashCode());
        Object $DEPTNAME = this.getDEPTNAME();
        result = result * PRIME + ($DEPTNAME == null ? 43 : $DEPTNAME.hashCode());
        Object $TREATMENTDOCTOR = this.getTREATMENTDOCTOR();
        result = result * PRIME + ($TREATMENTDOCTOR == null ? 43 : $TREATMENTDOCTOR.hashCode());
        Object $TUBEBEDDOCTOR = this.getTUBEBEDDOCTOR();
        result = result * PRIME + ($TUBEBEDDOCTOR == null ? 43 : $TUBEBEDDOCTOR.hashCode());
        Object $PATIENTSNO = this.getPATIENTSNO();
        result = result * PRIME + ($PATIENTSNO == null ? 43 : $PATIENTSNO.hashCode());
        Object $PATIENTNO = this.getPATIENTNO();
        result = result * PRIME + ($PATIENTNO == null ? 43 : $PATIENTNO.hashCode());
        Object $LABEXCEPTION = this.getLABEXCEPTION();
        // List.hashCode mixes in each PatientLab.hashCode in order, so editing any row inside a
        // list also changes this root's hash.
        result = result * PRIME + ($LABEXCEPTION == null ? 43 : $LABEXCEPTION.hashCode());
        Object $LABCRITICAL = this.getLABCRITICAL();
        result = result * PRIME + ($LABCRITICAL == null ? 43 : $LABCRITICAL.hashCode());
        Object $allPatientLab = this.getAllPatientLab();
        result = result * PRIME + ($allPatientLab == null ? 43 : $allPatientLab.hashCode());
        return result;
    }

    public void setAGE(String AGE) {
        this.AGE = AGE;
    }

    /**
     * Keeps the given reference without copying it, so later edits to the caller's list change
     * this object's equals and hashCode.
     */
    public void setAllPatientLab(List<PatientLab> allPatientLab) {
        this.allPatientLab = allPatientLab;
    }

    public void setBEDNO(String BEDNO) {
        this.BEDNO = BEDNO;
    }

    public void setDEPTCODE(String DEPTCODE) {
        this.DEPTCODE = DEPTCODE;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    /**
     * Same reference rule as the other list setters. Passing null here makes the field unequal to
     * any root that holds an empty list.
     */
    public void setLABCRITICAL(List<PatientLab> LABCRITICAL) {
        this.LABCRITICAL = LABCRITICAL;
    }

    public void setLABEXCEPTION(List<PatientLab> LABEXCEPTION) {
        this.LABEXCEPTION = LABEXCEPTION;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setPATIENTNO(String PATIENTNO) {
        this.PATIENTNO = PATIENTNO;
    }

    public void setPATIENTSNO(String PATIENTSNO) {
        this.PATIENTSNO = PATIENTSNO;
    }

    public void setTREATMENTDOCTOR(String TREATMENTDOCTOR) {
        this.TREATMENTDOCTOR = TREATMENTDOCTOR;
    }

    public void setTUBEBEDDOCTOR(String TUBEBEDDOCTOR) {
        this.TUBEBEDDOCTOR = TUBEBEDDOCTOR;
    }

    @Override
    public String toString() {
        // Each list is rendered with its own toString, which prints every PatientLab in full, so
        // the output grows with the number of rows.
        return "PatientRoot(NAME=" + this.getNAME() + ", AGE=" + this.getAGE() + ", GENDER=" + this.getGENDER() + ", BEDNO=" + this.getBEDNO() + ", DEPTCODE=" + this.getDEPTCODE() + ", DEPTNAME=" + this.getDEPTNAME() + ", TREATMENTDOCTOR=" + this.getTREATMENTDOCTOR() + ", TUBEBEDDOCTOR=" + this.getTUBEBEDDOCTOR() + ", PATIENTSNO=" + this.getPATIENTSNO() + ", PATIENTNO=" + this.getPATIENTNO() + ", LABEXCEPTION=" + this.getLABEXCEPTION() + ", LABCRITICAL=" + this.getLABCRITICAL() + ", allPatientLab=" + this.getAllPatientLab() + ")";
    }

}
