/*
 * Holds one lab result row for a patient as plain string fields plus a critical flag, with
 * equality based on values. The English name is stored raw, but every read goes through getENNAME,
 * which trims it and drops everything up to the last "@@@" marker. As a result, equals, hashCode
 * and toString all see the cleaned name. equals and hashCode read the same nine values in the same
 * order, so objects that compare equal always hash alike.
 */
package com.elviro.annetconsultation.bean.personalized;

import com.elviro.annetconsultation.util2.AppUtils;

/**
 * 患者异常检验项数据实体
 */

public class PatientLab {

    private String LABNAME;
    private String REPORTTIME;
    private String CNNAME;
    private String ENNAME;
    private String VALUE;
    private String UNIT;
    private String REF;
    private String EXCEPTION;
    /**
     * Defaults to false and only setCritical changes it. It takes part in equals and hashCode like
     * the string fields.
     */
    private boolean isCritical = false;


    /**
     * equals calls this on the other object. A subclass that overrides it to demand its own type
     * makes a base instance and a subclass instance unequal, whichever side equals is called on.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PatientLab;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PatientLab)) return false;
        PatientLab other = (PatientLab) o;
        // This is the reverse check: o must also accept this, which keeps equals symmetric when o
        // is a subclass.
        if (!other.canEqual((Object) this)) return false;
        // Fields are read through their getters, so ENNAME is compared in the cleaned form that
        // getENNAME returns.
        Object this$LABNAME = this.getLABNAME();
        Object other$LABNAME = other.getLABNAME();
        if (this$LABNAME == null ? other$LABNAME != null : !this$LABNAME.equals(other$LABNAME)) return false;
        Object this$REPORTTIME = this.getREPORTTIME();
        Object other$REPORTTIME = other.getREPORTTIME();
        if (this$REPORTTIME == null ? other$REPORTTIME != null : !this$REPORTTIME.equals(other$REPORTTIME))
            return false;
        Object this$CNNAME = this.getCNNAME();
        Object other$CNNAME = other.getCNNAME();
        if (this$CNNAME == null ? other$CNNAME != null : !this$CNNAME.equals(other$CNNAME)) return false;
        Object this$ENNAME = this.getENNAME();
        Object other$ENNAME = other.getENNAME();
        if (this$ENNAME == null ? other$ENNAME != null : !this$ENNAME.equals(other$ENNAME)) return false;
        Object this$VALUE = this.getVALUE();
        Object other$VALUE = other.getVALUE();
        if (this$VALUE == null ? other$VALUE != null : !this$VALUE.equals(other$VALUE)) return false;
        Object this$UNIT = this.getUNIT();
        Object other$UNIT = other.getUNIT();
        if (this$UNIT == null ? other$UNIT != null : !this$UNIT.equals(other$UNIT)) return false;
        Object this$REF = this.getREF();
        Object other$REF = other.getREF();
        if (this$REF == null ? other$REF != null : !this$REF.equals(other$REF)) return false;
        Object this$EXCEPTION = this.getEXCEPTION();
        Object other$EXCEPTION = other.getEXCEPTION();
        if (this$EXCEPTION == null ? other$EXCEPTION != null : !this$EXCEPTION.equals(other$EXCEPTION)) return false;
        if (this.isCritical() != other.isCritical()) return false;
        return true;
    }

    public String getCNNAME() {
        return CNNAME;
    }

    /**
     * Returns the cleaned name, not the raw one. When AppUtils.isEmpty does not flag the value, it
     * is trimmed and, if it contains "@@@", cut to the trimmed text after the last occurrence.
     * Example: "  ABC @@@ Glucose " trims to "ABC @@@ Glucose"; lastIndexOf gives 4, substring(7)
     * is " Glucose", and the result is "Glucose". A value ending in "@@@" yields an empty string,
     * and a value that isEmpty flags is returned as stored.
     */
    public String getENNAME() {
        String name = ENNAME;
        if (!AppUtils.isEmpty(name)) {
            name = name.trim();
            int nextLoc = name.lastIndexOf("@@@");
            name = nextLoc >= 0 ? name.substring(nextLoc + 3).trim() : name;
        }
        return name;
    }

    public String getEXCEPTION() {
        return EXCEPTION;
    }

    public String getLABNAME() {
        return LABNAME;
    }

    public String getREF() {
        return REF;
    }

    public String getREPORTTIME() {
        return REPORTTIME;
    }

    public String getUNIT() {
        return UNIT;
    }

    public String getVALUE() {
        return VALUE;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 plus its hash, with 43 used for null. int
        // arithmetic wraps on overflow, which does not matter for a hash.
        final int PRIME = 59;
        int result = 1;
        Object $LABNAME = this.getLABNAME();
        result = result * PRIME + ($LABNAME == null ? 43 : $LABNAME.hashCode());
        Object $REPORTTIME = this.getREPORTTIME();
        result = result * PRIME + ($REPORTTIME == null ? 43 : $REPORTTIME.hashCode());
        Object $CNNAME = this.getCNNAME();
        result = result * PRIME + ($CNNAME == null ? 43 : $CNNAME.hashCode());
        Object $ENNAME = this.getENNAME();
        result = result * PRIME + ($ENNAME == null ? 43 : $ENNAME.hashCode());
        Object $VALUE = this.getVALUE();
        result = result * PRIME + ($VALUE == null ? 43 : $VALUE.hashCode());
        Object $UNIT = this.getUNIT();
        result = result * PRIME + ($UNIT == null ? 43 : $UNIT.hashCode());
        Object $REF = this.getREF();
        result = result * PRIME + ($REF == null ? 43 : $REF.hashCode());
        Object $EXCEPTION = this.getEXCEPTION();
        result = result * PRIME + ($EXCEPTION == null ? 43 : $EXCEPTION.hashCode());
        // The flag adds 79 when true and 97 when false, so two rows that differ only in
        // criticality get different hashes.
        result = result * PRIME + (this.isCritical() ? 79 : 97);
        return result;
    }

    public boolean isCritical() {
        return isCritical;
    }

    public void setCNNAME(String CNNAME) {
        this.CNNAME = CNNAME;
    }

    public void setCritical(boolean critical) {
        isCritical = critical;
    }

    /**
     * Stores the raw text, since cleaning happens only on read. Passing getENNAME's result back
     * into this setter strips the prefix from the stored value for good.
     */
    public void setENNAME(String ENNAME) {
        this.ENNAME = ENNAME;
    }

    public void setEXCEPTION(String EXCEPTION) {
        this.EXCEPTION = EXCEPTION;
    }

    public void setLABNAME(String LABNAME) {
        this.LABNAME = LABNAME;
    }

    public void setREF(String REF) {
        this.REF = REF;
    }

    public void setREPORTTIME(String REPORTTIME) {
        this.REPORTTIME = REPORTTIME;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    @Override
    public String toString() {
        // Prints ENNAME through getENNAME, so the output can differ from what was passed to
        // setENNAME.
        return "PatientLab(LABNAME=" + this.getLABNAME() + ", REPORTTIME=" + this.getREPORTTIME() + ", CNNAME=" + this.getCNNAME() + ", ENNAME=" + this.getENNAME() + ", VALUE=" + this.getVALUE() + ", UNIT=" + this.getUNIT() + ", REF=" + this.getREF() + ", EXCEPTION=" + this.getEXCEPTION() + ", isCritical=" + this.isCritical() + ")";
    }

}
