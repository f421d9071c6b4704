/*
 * Carries one prescription line together with its order data. This covers item and dose, usage and
 * frequency, quantities and price, flags, dates, prescribing doctor and departments, and the
 * patient's demographic and identity fields. All forty-six values are Strings, so arithmetic on
 * quantities or prices, and any date handling, must parse them first. Setters cover every field,
 * but getters exist only for the first twenty-one, from operate_date to fexec_dept. The class is
 * Serializable, so an instance can go through Java object serialization as a whole.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class Prescription implements Serializable {
    private String operate_date;
    private String item_name;
    /**
     * dose_once holds only the amount; its unit is the separate dose_unit. Showing a dose means
     * joining the two, for example "0.5" and "g".
     */
    private String dose_once;
    private String dose_unit;
    private String use_name;
    private String recipe_avge;
    private String recipe_type;
    private String begin_date;
    /**
     * skin_test, limit_flag and urgent_flag are flags kept as text, so tests on them are string
     * comparisons. A null flag must be handled by the caller before calling equals on it.
     */
    private String skin_test;
    private String limit_flag;
    private String urgent_flag;
    /**
     * groupid is stored as given; this class does not relate it to any other object.
     */
    private String groupid;
    /**
     * qty pairs with qty_unit the same way dose_once pairs with dose_unit. A quantity of "2" only
     * reads as a full amount once combined with its unit.
     */
    private String qty;
    private String qty_unit;
    /**
     * recipe_avge_code sits beside recipe_avge. The two are set separately, and nothing here keeps
     * them consistent.
     */
    private String recipe_avge_code;
    private String times;
    /**
     * drug_sum is text too, so summing it across lines needs parsing. A blank or non-numeric value
     * would make Integer or Double parsing throw NumberFormatException.
     */
    private String drug_sum;
    private String recipe_dept;
    private String doctor_name;
    private String fsub_dept;
    private String fexec_dept;
    /**
     * From address onward, every field has a setter but no getter in this class.
     */
    private String address;
    private String age;
    private String agent_idno;
    private String agent_name;
    private String anaphylaxis;
    private String clinic_code;
    /**
     * days, like qty, is a String, so any count-based calculation has to parse it first.
     */
    private String days;
    private String dept_code;
    private String dept_name;
    private String diagnosis;
    private String doctor_code;
    private String drug_quality;
    private String fexam_part;
    private String gender;
    private String idno;
    private String item_code;
    private String name;
    private String org_code;
    private String pack_qty;
    private String paykind;
    private String price_unit;
    private String recipe_no;
    private String remark;
    private String treat_type;
    /**
     * unit_price is text as well; multiplying it by a quantity needs both values parsed, and
     * either failing to parse stops the calculation.
     */
    private String unit_price;

    public String getOperate_date() {
        return operate_date;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getDose_once() {
        return dose_once;
    }

    public String getDose_unit() {
        return dose_unit;
    }

    public String getUse_name() {
        return use_name;
    }

    public String getRecipe_avge() {
        return recipe_avge;
    }

    public String getRecipe_type() {
        return recipe_type;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getSkin_test() {
        return skin_test;
    }

    public String getLimit_flag() {
        return limit_flag;
    }

    public String getUrgent_flag() {
        return urgent_flag;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getQty() {
        return qty;
    }

    public String getQty_unit() {
        return qty_unit;
    }

    public String getRecipe_avge_code() {
        return recipe_avge_code;
    }

    public String getTimes() {
        return times;
    }

    public String getDrug_sum() {
        return drug_sum;
    }

    public String getRecipe_dept() {
        return recipe_dept;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getFsub_dept() {
        return fsub_dept;
    }

    public String getFexec_dept() {
        return fexec_dept;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAgent_idno(String agent_idno) {
        this.agent_idno = agent_idno;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public void setAnaphylaxis(String anaphylaxis) {
        this.anaphylaxis = anaphylaxis;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDoctor_code(String doctor_code) {
        this.doctor_code = doctor_code;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public void setDose_once(String dose_once) {
        this.dose_once = dose_once;
    }

    public void setDose_unit(String dose_unit) {
        this.dose_unit = dose_unit;
    }

    public void setDrug_quality(String drug_quality) {
        this.drug_quality = drug_quality;
    }

    public void setDrug_sum(String drug_sum) {
        this.drug_sum = drug_sum;
    }

    public void setFexam_part(String fexam_part) {
        this.fexam_part = fexam_part;
    }

    public void setFexec_dept(String fexec_dept) {
        this.fexec_dept = fexec_dept;
    }

    public void setFsub_dept(String fsub_dept) {
        this.fsub_dept = fsub_dept;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setLimit_flag(String limit_flag) {
        this.limit_flag = limit_flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperate_date(String operate_date) {
        this.operate_date = operate_date;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public void setPack_qty(String pack_qty) {
        this.pack_qty = pack_qty;
    }

    public void setPaykind(String paykind) {
        this.paykind = paykind;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setQty_unit(String qty_unit) {
        this.qty_unit = qty_unit;
    }

    public void setRecipe_avge(String recipe_avge) {
        this.recipe_avge = recipe_avge;
    }

    public void setRecipe_avge_code(String recipe_avge_code) {
        this.recipe_avge_code = recipe_avge_code;
    }

    public void setRecipe_dept(String recipe_dept) {
        this.recipe_dept = recipe_dept;
    }

    public void setRecipe_no(String recipe_no) {
        this.recipe_no = recipe_no;
    }

    public void setRecipe_type(String recipe_type) {
        this.recipe_type = recipe_type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSkin_test(String skin_test) {
        this.skin_test = skin_test;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTreat_type(String treat_type) {
        this.treat_type = treat_type;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public void setUrgent_flag(String urgent_flag) {
        this.urgent_flag = urgent_flag;
    }

    public void setUse_name(String use_name) {
        this.use_name = use_name;
    }
}
