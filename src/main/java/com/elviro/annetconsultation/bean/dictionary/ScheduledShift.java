/*
 * Holds one scheduling entry as 23 String fields, each with a setter. Getters cover the
 * identifying and timing fields (date, timeNo, item and type code and name, id, doctor code and
 * name, begin and end time); week, the limits and reserved counts, and the stop and validity
 * fields are set but not read back through this class.
 */
package com.elviro.annetconsultation.bean.dictionary;

public class ScheduledShift implements java.io.Serializable {
    /**
     * date is text, so its format is whatever the source supplies; nothing parses or validates it.
     */
    private String date;
    private String timeNo;
    private String itemCode;
    private String itemName;
    private String typeCode;
    private String typeName;
    private String id;
    private String doctorCode;
    private String doctorName;
    /**
     * beginTime and endTime are separate strings with no check that the end follows the begin.
     */
    private String beginTime;
    private String endTime;
    private String week;
    /**
     * The three limits and three reserved counts are text; nothing here keeps a reserved count
     * within its limit, so a caller finding spare places must parse both, e.g. limit "20" and
     * reserved "18" give 2, and guard against null or non-numeric text.
     */
    private String reservationLimit;
    private String hospitalLimit;
    private String publicLimit;
    private String alreadyReserved;
    private String hospitalAlreadyReserved;
    private String publicAlreadyReserved;
    /**
     * isStop and isValid are String flags rather than booleans, and the stop date, reason and
     * stopper code are stored independently of isStop.
     */
    private String isStop;
    private String stopReason;
    private String stopDate;
    private String stopperCode;
    private String isValid;

    public String getDate() {
        return date;
    }

    public String getTimeNo() {
        return timeNo;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getId() {
        return id;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setReservationLimit(String reservationLimit) {
        this.reservationLimit = reservationLimit;
    }

    public void setHospitalLimit(String hospitalLimit) {
        this.hospitalLimit = hospitalLimit;
    }

    public void setPublicLimit(String publicLimit) {
        this.publicLimit = publicLimit;
    }

    public void setAlreadyReserved(String alreadyReserved) {
        this.alreadyReserved = alreadyReserved;
    }

    public void setHospitalAlreadyReserved(String hospitalAlreadyReserved) {
        this.hospitalAlreadyReserved = hospitalAlreadyReserved;
    }

    public void setPublicAlreadyReserved(String publicAlreadyReserved) {
        this.publicAlreadyReserved = publicAlreadyReserved;
    }

    public void setIsStop(String isStop) {
        this.isStop = isStop;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    public void setStopperCode(String stopperCode) {
        this.stopperCode = stopperCode;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setTimeNo(String timeNo) {
        this.timeNo = timeNo;
    }
}
