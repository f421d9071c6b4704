/*
 * Holds one operator entry as five String fields, each with a setter; only the name, code and
 * department code can be read back, while nursingStationCode and validState have no getter here.
 */
package com.elviro.annetconsultation.bean.dictionary;

public class OperatorBaseInfo implements java.io.Serializable {
    private String operatorName;
    private String operatorCode;
    private String departmentCode;
    private String nursingStationCode;
    /**
     * validState is text rather than a boolean, so no set of allowed values is enforced.
     */
    private String validState;

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setNursingStationCode(String nursingStationCode) {
        this.nursingStationCode = nursingStationCode;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }
}
