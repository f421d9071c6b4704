/*
 * Holds one surgery dictionary entry as five String fields with setters; name, surgeryLevel and
 * validFlag have getters, while code and inputCode are set but not read back here.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

public class SurgeryBaseInfo implements Serializable {
    private String name;
    private String surgeryLevel;
    /**
     * validFlag is text, not a boolean, so callers compare strings to pick out valid entries.
     */
    private String validFlag;
    private String code;
    private String inputCode;

    public String getName() {
        return name;
    }

    public String getSurgeryLevel() {
        return surgeryLevel;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInputCode(String inputCode) {
        this.inputCode = inputCode;
    }

    public void setSurgeryLevel(String surgeryLevel) {
        this.surgeryLevel = surgeryLevel;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }
}
