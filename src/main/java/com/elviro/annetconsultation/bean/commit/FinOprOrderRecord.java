/*
 * Flat record of one order: patient, doctor, department, item and scheduling values are held as
 * strings, the time points as Date, and the item cost as a primitive double. Thirteen fields, from
 * cancle_flag through cancel_date, can be read back through getters; every other field can only be
 * written, through its own setter. No method checks or derives a value, so each setter stores
 * exactly what it is given, null included, and callers decide which fields a record carries.
 */
package com.elviro.annetconsultation.bean.commit;

import java.util.Date;

public class FinOprOrderRecord {
    private String cancle_flag;
    private String mt_code;
    private String exec_deptcode;
    private String exec_deptname;
    private String telephone;
    private String arrival_pattern;
    private String historycough;
    private String historyallergy;
    private String historyallergysel;
    private String item_purpose;
    private String medical_history;
    /**
     * The five Date fields hold the caller's Date objects rather than copies, so changing a Date
     * after passing it in also changes what this record holds.
     */
    private Date begin_time;
    private Date cancel_date;
    private Date apply_date;
    private Date end_time;
    private Date arrange_date;
    private String order_type;
    private String doct_code;
    private String oper_code;
    private String dept_code;
    private String dept_name;
    private Date oper_date;
    private String is_valite;
    private String card_no;
    private String clinic_code;
    private String name;
    private String age;
    private String sex;
    private String bed_no;
    private String doct_name;
    private String diagnosis;
    private String checkresult;
    private String timeno;
    private String mt_name;
    private String type_code;
    private String type_name;
    private String arrange_id;
    private String exec_doctcode;
    private String exec_doctname;
    private String item_code;
    private String item_name;
    /**
     * Unlike the boxed or String fields, item_cost cannot be null: a record whose cost was never
     * set carries 0.0, which cannot be told apart from a real zero cost.
     */
    private double item_cost;
    private String checkpurpose;
    private String sequence_no;

    /**
     * Returns the flag as stored by setCancle_flag, or null if that setter was never called.
     */
    public String getCancle_flag() {
        return cancle_flag;
    }

    public String getMt_code() {
        return mt_code;
    }

    public String getExec_deptcode() {
        return exec_deptcode;
    }

    public String getExec_deptname() {
        return exec_deptname;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getArrival_pattern() {
        return arrival_pattern;
    }

    public String getHistorycough() {
        return historycough;
    }

    public String getHistoryallergy() {
        return historyallergy;
    }

    public String getHistoryallergysel() {
        return historyallergysel;
    }

    public String getItem_purpose() {
        return item_purpose;
    }

    public String getMedical_history() {
        return medical_history;
    }

    /**
     * Returns null until setBegin_time has been called; no default start time is filled in.
     */
    public Date getBegin_time() {
        return begin_time;
    }

    public Date getCancel_date() {
        return cancel_date;
    }

    /**
     * setApply_date, setEnd_time, setArrange_date and setOper_date have no matching getters, so
     * these dates can be stored but not read back through this class.
     */
    public void setApply_date(Date apply_date) {
        this.apply_date = apply_date;
    }

    public void setBegin_time(Date begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public void setArrange_date(Date arrange_date) {
        this.arrange_date = arrange_date;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setIs_valite(String is_valite) {
        this.is_valite = is_valite;
    }

    /**
     * Setters do not validate values; an empty string and null are stored as given and stay
     * distinct.
     */
    public void setCancle_flag(String cancle_flag) {
        this.cancle_flag = cancle_flag;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBed_no(String bed_no) {
        this.bed_no = bed_no;
    }

    public void setDoct_name(String doct_name) {
        this.doct_name = doct_name;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Whatever string is stored here is returned unchanged by getTelephone, with no format check.
     */
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setItem_purpose(String item_purpose) {
        this.item_purpose = item_purpose;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
    }

    public void setCheckresult(String checkresult) {
        this.checkresult = checkresult;
    }

    /**
     * Stores the cancel date independently of cancle_flag; nothing in the class keeps the two
     * consistent, so callers set both.
     */
    public void setCancel_date(Date cancel_date) {
        this.cancel_date = cancel_date;
    }

    public void setTimeno(String timeno) {
        this.timeno = timeno;
    }

    public void setMt_code(String mt_code) {
        this.mt_code = mt_code;
    }

    public void setMt_name(String mt_name) {
        this.mt_name = mt_name;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setArrange_id(String arrange_id) {
        this.arrange_id = arrange_id;
    }

    public void setExec_doctcode(String exec_doctcode) {
        this.exec_doctcode = exec_doctcode;
    }

    public void setExec_doctname(String exec_doctname) {
        this.exec_doctname = exec_doctname;
    }

    public void setExec_deptcode(String exec_deptcode) {
        this.exec_deptcode = exec_deptcode;
    }

    public void setExec_deptname(String exec_deptname) {
        this.exec_deptname = exec_deptname;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    /**
     * Takes a primitive double, so a caller passing a null Double gets a NullPointerException from
     * unboxing before the value reaches the field.
     */
    public void setItem_cost(double item_cost) {
        this.item_cost = item_cost;
    }

    public void setArrival_pattern(String arrival_pattern) {
        this.arrival_pattern = arrival_pattern;
    }

    public void setHistorycough(String historycough) {
        this.historycough = historycough;
    }

    public void setHistoryallergy(String historyallergy) {
        this.historyallergy = historyallergy;
    }

    public void setHistoryallergysel(String historyallergysel) {
        this.historyallergysel = historyallergysel;
    }

    public void setCheckpurpose(String checkpurpose) {
        this.checkpurpose = checkpurpose;
    }

    /**
     * sequence_no is stored as a String, so any numeric ordering of records has to be done by the
     * caller after parsing.
     */
    public void setSequence_no(String sequence_no) {
        this.sequence_no = sequence_no;
    }
}
