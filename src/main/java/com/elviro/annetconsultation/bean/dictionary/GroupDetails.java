/*
 * Carries one detail row of a group set as 29 snake_case fields mixing String, boxed Double and
 * Integer, and java.util.Date. Every field has a setter, while getters exist only for the sixteen
 * fields from class_code through minunit_flag, so values such as groupid, seqid, sort_id and the
 * two dates are set here but not read back through this class. Unlike the other dictionary beans
 * it does not implement Serializable.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.util.Date;

public class GroupDetails {
    private String class_code;
    private String item_code;
    private String item_name;
    private String frequency_code;
    /**
     * days, once_dose and qty are boxed Double, so each is null until set; unboxing a null into a
     * double, for example in qty * 2, throws NullPointerException.
     */
    private Double days;
    private String usage_code;
    private String usage;
    private Double once_dose;
    private String dose_unit;
    private Double qty;
    private String qty_unit;
    private String comb_no;
    private String main_drug;
    private String exe_deptcode;
    private String remark;
    private String minunit_flag;
    private String groupid;
    private String seqid;
    private String type_code;
    private String item_note;
    private String remark_comb;
    /**
     * intervaldays is text while days is a Double, so any arithmetic mixing the two needs a parse
     * first.
     */
    private String intervaldays;
    private String ext_code;
    private String ext_code1;
    private String display_doseonce;
    private String display_doseunit;
    /**
     * sort_id is a boxed Integer and stays null when no sort value is given, which a caller
     * sorting by it must handle.
     */
    private Integer sort_id;
    /**
     * The Date setters store the caller's object itself; java.util.Date is mutable, so later
     * changes to that object show up in this bean.
     */
    private Date date_bgn;
    private Date date_end;

    /**
     * Getters return field values directly with no conversion, so string fields such as class_code
     * are null until their setter runs.
     */
    public String getClass_code() {
        return class_code;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getFrequency_code() {
        return frequency_code;
    }

    /**
     * Returns the boxed value as stored, null included; no default such as 0 is substituted.
     */
    public Double getDays() {
        return days;
    }

    public String getUsage_code() {
        return usage_code;
    }

    public String getUsage() {
        return usage;
    }

    public Double getOnce_dose() {
        return once_dose;
    }

    public String getDose_unit() {
        return dose_unit;
    }

    public Double getQty() {
        return qty;
    }

    public String getQty_unit() {
        return qty_unit;
    }

    public String getComb_no() {
        return comb_no;
    }

    public String getMain_drug() {
        return main_drug;
    }

    public String getExe_deptcode() {
        return exe_deptcode;
    }

    public String getRemark() {
        return remark;
    }

    public String getMinunit_flag() {
        return minunit_flag;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public void setFrequency_code(String frequency_code) {
        this.frequency_code = frequency_code;
    }

    public void setUsage_code(String usage_code) {
        this.usage_code = usage_code;
    }

    public void setOnce_dose(Double once_dose) {
        this.once_dose = once_dose;
    }

    public void setDose_unit(String dose_unit) {
        this.dose_unit = dose_unit;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setQty_unit(String qty_unit) {
        this.qty_unit = qty_unit;
    }

    public void setDays(Double days) {
        this.days = days;
    }

    public void setComb_no(String comb_no) {
        this.comb_no = comb_no;
    }

    public void setMain_drug(String main_drug) {
        this.main_drug = main_drug;
    }

    public void setItem_note(String item_note) {
        this.item_note = item_note;
    }

    public void setExe_deptcode(String exe_deptcode) {
        this.exe_deptcode = exe_deptcode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemark_comb(String remark_comb) {
        this.remark_comb = remark_comb;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setIntervaldays(String intervaldays) {
        this.intervaldays = intervaldays;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public void setExt_code(String ext_code) {
        this.ext_code = ext_code;
    }

    public void setMinunit_flag(String minunit_flag) {
        this.minunit_flag = minunit_flag;
    }

    public void setExt_code1(String ext_code1) {
        this.ext_code1 = ext_code1;
    }

    public void setDisplay_doseonce(String display_doseonce) {
        this.display_doseonce = display_doseonce;
    }

    public void setDisplay_doseunit(String display_doseunit) {
        this.display_doseunit = display_doseunit;
    }

    public void setSort_id(Integer sort_id) {
        this.sort_id = sort_id;
    }

    public void setDate_bgn(Date date_bgn) {
        this.date_bgn = date_bgn;
    }

    public void setDate_end(Date date_end) {
        this.date_end = date_end;
    }
}
