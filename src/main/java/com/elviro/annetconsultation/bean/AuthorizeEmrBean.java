/*
 * Tracks four independent choices as booleans and answers whether any of them is chosen. Each flag
 * has its own getter and setter, while clearEmrBean and selectAllEmrBean change all four at once.
 * The per-part toggles and the all-at-once methods therefore work on the same state.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

// EMR parts chosen for an authorisation: admission record, first course, daily visits, others.
public class AuthorizeEmrBean implements Serializable {
    private boolean inHospital;
    private boolean firstCourse;
    private boolean dailyVisit;
    private boolean other;

    public AuthorizeEmrBean(boolean inHospital, boolean firstCourse, boolean dailyVisit, boolean other) {
        this.inHospital = inHospital;
        this.firstCourse = firstCourse;
        this.dailyVisit = dailyVisit;
        this.other = other;
    }

    public boolean isInHospital() {
        return inHospital;
    }

    public void setInHospital(boolean inHospital) {
        this.inHospital = inHospital;
    }

    public boolean isFirstCourse() {
        return firstCourse;
    }

    public void setFirstCourse(boolean firstCourse) {
        this.firstCourse = firstCourse;
    }

    public boolean isDailyVisit() {
        return dailyVisit;
    }

    public void setDailyVisit(boolean dailyVisit) {
        this.dailyVisit = dailyVisit;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    // True while at least one part is chosen.
    public boolean isSelectd() {
        // Example: after clearEmrBean this returns false; calling setDailyVisit(true) alone makes
        // it return true again.
        return inHospital || firstCourse || dailyVisit || other;
    }

    public void clearEmrBean() {
        // The chained assignment gives all four flags the same value. A new flag must be added
        // here, in selectAllEmrBean and in isSelectd.
        inHospital = firstCourse = dailyVisit = other = false;
    }

    public void selectAllEmrBean() {
        inHospital = firstCourse = dailyVisit = other = true;
    }
}
