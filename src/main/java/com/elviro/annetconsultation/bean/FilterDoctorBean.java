/*
 * Holds four independent filter flags, noLimit and three doctor-director options, each with a
 * getter and a setter, all starting false. Nothing here keeps them consistent: noLimit can be true
 * together with the others, so any rule that it excludes them has to be enforced by the caller.
 */
package com.elviro.annetconsultation.bean;

public class FilterDoctorBean {
    private boolean noLimit;
    private boolean doctorDirector;
    private boolean doctorSecondDirector;
    private boolean doctorIndicationsDirector;

    public boolean isNoLimit() {
        return noLimit;
    }

    public boolean isDoctorDirector() {
        return doctorDirector;
    }

    public boolean isDoctorSecondDirector() {
        return doctorSecondDirector;
    }

    public boolean isDoctorIndicationsDirector() {
        return doctorIndicationsDirector;
    }

    /**
     * Setting noLimit does not clear the three director flags.
     */
    public void setNoLimit(boolean noLimit) {
        this.noLimit = noLimit;
    }

    public void setDoctorDirector(boolean doctorDirector) {
        this.doctorDirector = doctorDirector;
    }

    public void setDoctorSecondDirector(boolean doctorSecondDirector) {
        this.doctorSecondDirector = doctorSecondDirector;
    }

    public void setDoctorIndicationsDirector(boolean doctorIndicationsDirector) {
        this.doctorIndicationsDirector = doctorIndicationsDirector;
    }
}
