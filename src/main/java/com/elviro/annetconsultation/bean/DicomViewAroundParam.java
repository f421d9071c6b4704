/*
 * Carries a set of patient and image text values. Every value is a String except patientPosition,
 * which is a String array. Values pass through unchanged: setters store the argument, and getters
 * return the stored reference with no parsing, trimming or defaults. Most fields have both a
 * setter and a getter, while studyID, manufacturerModelName, windowWidth and windowCenter have
 * only setters here.
 */
package com.elviro.annetconsultation.bean;

public class DicomViewAroundParam {
    private String patientName;
    private String patientGender;
    private String patientBirthDate;
    /**
     * patientAge is stored apart from patientBirthDate, and nothing here derives one from the
     * other, so both must be set.
     */
    private String patientAge;
    private String patientId;
    private String modality;
    private String manufacturer;
    private String institutionName;
    private String seriesDescription;
    private String bodyPartExamined;
    /**
     * Date and time fields are kept as text in whatever format the caller supplies. Comparing them
     * as strings orders them correctly only if every value uses the same fixed-width form.
     */
    private String studyDate;
    private String studyTime;
    private String contentDate;
    private String contentTime;
    /**
     * sliceLocation and sliceThickness hold numbers as text, so arithmetic needs parsing first,
     * and a null or empty value must be handled before that.
     */
    private String sliceLocation;
    private String sliceThickness;
    /**
     * rows and columns are strings too, so a caller needing integer counts must parse them. For
     * example, Integer.parseInt("512") gives 512, and a non-numeric value throws
     * NumberFormatException.
     */
    private String rows;
    private String columns;
    /**
     * patientPosition is the only array field. The setter stores the caller's array itself, so
     * later changes to its elements are visible through the getter.
     */
    private String[] patientPosition;
    private String studyID;
    private String manufacturerModelName;
    private String windowWidth;
    private String windowCenter;

    /**
     * Getters return null for any field whose setter was never called.
     */
    public String getPatientName() {
        return patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientBirthDate() {
        return patientBirthDate;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getModality() {
        return modality;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public String getBodyPartExamined() {
        return bodyPartExamined;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public String getContentDate() {
        return contentDate;
    }

    public String getContentTime() {
        return contentTime;
    }

    public String getSliceLocation() {
        return sliceLocation;
    }

    public String getSliceThickness() {
        return sliceThickness;
    }

    public String getRows() {
        return rows;
    }

    public String getColumns() {
        return columns;
    }

    /**
     * Returns the stored array, not a copy, so a caller writing into it changes the value held
     * here.
     */
    public String[] getPatientPosition() {
        return patientPosition;
    }

    public void setPatientPosition(String[] patientPosition) {
        this.patientPosition = patientPosition;
    }

    /**
     * Each setter overwrites the earlier value; passing null clears it.
     */
    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientBirthDate(String patientBirthDate) {
        this.patientBirthDate = patientBirthDate;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setManufacturerModelName(String manufacturerModelName) {
        this.manufacturerModelName = manufacturerModelName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public void setWindowWidth(String windowWidth) {
        this.windowWidth = windowWidth;
    }

    public void setWindowCenter(String windowCenter) {
        this.windowCenter = windowCenter;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public void setBodyPartExamined(String bodyPartExamined) {
        this.bodyPartExamined = bodyPartExamined;
    }

    public void setContentDate(String contentDate) {
        this.contentDate = contentDate;
    }

    public void setSliceLocation(String sliceLocation) {
        this.sliceLocation = sliceLocation;
    }

    public void setSliceThickness(String sliceThickness) {
        this.sliceThickness = sliceThickness;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }
}
