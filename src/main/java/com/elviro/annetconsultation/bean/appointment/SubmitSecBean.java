/*
 * Carries one resultDesc string with a plain getter and setter and no checks.
 */
package com.elviro.annetconsultation.bean.appointment;

public class SubmitSecBean {
    private String resultDesc;

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
