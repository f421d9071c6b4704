/*
 * One record date plus nine measurement strings, each with a plain getter and setter and no
 * checks, so every value stays the exact text it was given.
 */
package com.elviro.annetconsultation.bean;

public class ThreeSingleForm {
    /**
     * recordDate is a String and no format is enforced here, so code that compares or sorts
     * records must agree on one.
     */
    private String recordDate;
    private String stoolTimes;
    private String input;
    private String urineVolume;
    /**
     * The two pressure fields and weight hold text, not numbers. Parse them before doing
     * arithmetic, and expect null when a setter was never called.
     */
    private String amBldPressure;
    private String pmBldPressure;
    private String weight;
    private String skinTest;
    /**
     * othersA and othersB are free-form text; this class gives them no fixed meaning.
     */
    private String othersA;
    private String othersB;

    public String getRecordDate() {
        return recordDate;
    }

    public String getStoolTimes() {
        return stoolTimes;
    }

    public String getInput() {
        return input;
    }

    public String getUrineVolume() {
        return urineVolume;
    }

    public String getAmBldPressure() {
        return amBldPressure;
    }

    public String getPmBldPressure() {
        return pmBldPressure;
    }

    public String getWeight() {
        return weight;
    }

    public String getSkinTest() {
        return skinTest;
    }

    public String getOthersA() {
        return othersA;
    }

    public String getOthersB() {
        return othersB;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setStoolTimes(String stoolTimes) {
        this.stoolTimes = stoolTimes;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setUrineVolume(String urineVolume) {
        this.urineVolume = urineVolume;
    }

    public void setAmBldPressure(String amBldPressure) {
        this.amBldPressure = amBldPressure;
    }

    public void setPmBldPressure(String pmBldPressure) {
        this.pmBldPressure = pmBldPressure;
    }

    public void setOthersA(String othersA) {
        this.othersA = othersA;
    }

    public void setOthersB(String othersB) {
        this.othersB = othersB;
    }

    public void setSkinTest(String skinTest) {
        this.skinTest = skinTest;
    }
}
