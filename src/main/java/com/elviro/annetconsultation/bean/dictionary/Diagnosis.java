/*
 * Models one diagnosis record as a flat, mutable bean carrying codes, flags, names and several
 * Date values, with field names that double as JSON keys under Gson's default naming. Every
 * persistent field is marked @Expose, which only matters when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. In that case exactly these fields go in and out of JSON,
 * while the two display-name fields are skipped both ways. The class is also Serializable for Java
 * object streams, which do write those two display-name fields because they are not transient.
 */
package com.elviro.annetconsultation.bean.dictionary;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * Silences unused-member warnings across the whole class, including its many accessors.
 */
@SuppressWarnings("unused")
public class Diagnosis implements Serializable {
    /**
     * All flags and codes are plain strings, so no set of allowed values is enforced here; any
     * text, including null, is accepted.
     */
    @Expose
    private String cl_pa;
    @Expose
    private String diag_kind;
    @Expose
    private String diagnosis_flag;
    @Expose
    private String main_flag;
    @Expose
    private String dubdiag_flag;
    /**
     * Date fields are stored and returned by reference, so mutating a Date obtained from a getter
     * changes this record too.
     */
    @Expose
    private Date diag_date;
    @Expose
    private String oper_code;
    @Expose
    private String diag_name;
    @Expose
    private String persson_type;
    @Expose
    private String operation_flag;
    @Expose
    private String diag_outstate;
    @Expose
    private String inpatient_no;
    @Expose
    private String level_code;
    @Expose
    private Date in_date;
    @Expose
    private Date out_date;
    @Expose
    private String perior_code;
    @Expose
    private String doct_code;
    /**
     * Boxed Long may be null; unboxing it to a long without a check throws NullPointerException.
     */
    @Expose
    private Long happen_no;
    @Expose
    private String second_icd;
    @Expose
    private String doct_name;
    @Expose
    private String remark;
    @Expose
    private Date oper_date;
    @Expose
    private String icd_code;
    /**
     * 默认为1
     */
    @Expose
    private String oper_type = "1";

    /**
     * 默认为0
     */
    @Expose
    private String is30disease = "0";

    /**
     * Same default pattern as above: it starts as "1" on a freshly constructed instance. Gson
     * keeps that value when the JSON omits the key, because it builds objects through the implicit
     * no-argument constructor. An explicit JSON null replaces it with null.
     */
    @Expose
    private String valid_flag = "1";

    /**
     * Has no default, so it stays null unless set or supplied in the input.
     */
    @Expose
    private String syndrome_id;


    //不参与序列化
    @Expose(serialize = false, deserialize = false)
    private String diagKindName;  //诊断编码类型
    /**
     * These name fields are only filled by callers through their setters; this class never derives
     * them from diag_kind or level_code.
     */
    @Expose(serialize = false, deserialize = false)
    private String levelCodeName; //出院情况

    /**
     * Accessors simply read or replace fields with no validation or conversion; the snake_case
     * method names mirror the field names.
     */
    public String getCl_pa() {
        return cl_pa;
    }

    public void setCl_pa(String cl_pa) {
        this.cl_pa = cl_pa;
    }

    public String getDiag_kind() {
        return diag_kind;
    }

    public void setDiag_kind(String diag_kind) {
        this.diag_kind = diag_kind;
    }

    public String getDiagnosis_flag() {
        return diagnosis_flag;
    }

    public void setDiagnosis_flag(String diagnosis_flag) {
        this.diagnosis_flag = diagnosis_flag;
    }

    public String getMain_flag() {
        return main_flag;
    }

    public void setMain_flag(String main_flag) {
        this.main_flag = main_flag;
    }

    public String getDubdiag_flag() {
        return dubdiag_flag;
    }

    public void setDubdiag_flag(String dubdiag_flag) {
        this.dubdiag_flag = dubdiag_flag;
    }

    public Date getDiag_date() {
        return diag_date;
    }

    public void setDiag_date(Date diag_date) {
        this.diag_date = diag_date;
    }

    public String getOper_code() {
        return oper_code;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public String getDiag_name() {
        return diag_name;
    }

    public void setDiag_name(String diag_name) {
        this.diag_name = diag_name;
    }

    public String getPersson_type() {
        return persson_type;
    }

    public void setPersson_type(String persson_type) {
        this.persson_type = persson_type;
    }

    public String getOperation_flag() {
        return operation_flag;
    }

    public void setOperation_flag(String operation_flag) {
        this.operation_flag = operation_flag;
    }

    public String getDiag_outstate() {
        return diag_outstate;
    }

    public void setDiag_outstate(String diag_outstate) {
        this.diag_outstate = diag_outstate;
    }

    public String getInpatient_no() {
        return inpatient_no;
    }

    public void setInpatient_no(String inpatient_no) {
        this.inpatient_no = inpatient_no;
    }

    public String getLevel_code() {
        return level_code;
    }

    public void setLevel_code(String level_code) {
        this.level_code = level_code;
    }

    public Date getIn_date() {
        return in_date;
    }

    public void setIn_date(Date in_date) {
        this.in_date = in_date;
    }

    public Date getOut_date() {
        return out_date;
    }

    public void setOut_date(Date out_date) {
        this.out_date = out_date;
    }

    public String getPerior_code() {
        return perior_code;
    }

    public void setPerior_code(String perior_code) {
        this.perior_code = perior_code;
    }

    public String getDoct_code() {
        return doct_code;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    /**
     * Returns the boxed value as is, so null passes through to callers.
     */
    public Long getHappen_no() {
        return happen_no;
    }

    public void setHappen_no(Long happen_no) {
        this.happen_no = happen_no;
    }

    public String getSecond_icd() {
        return second_icd;
    }

    public void setSecond_icd(String second_icd) {
        this.second_icd = second_icd;
    }

    public String getDoct_name() {
        return doct_name;
    }

    public void setDoct_name(String doct_name) {
        this.doct_name = doct_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public String getIcd_code() {
        return icd_code;
    }

    public void setIcd_code(String icd_code) {
        this.icd_code = icd_code;
    }

    /**
     * Returns "1" unless it was changed by the setter or by input data.
     */
    public String getOper_type() {
        return oper_type;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public String getIs30disease() {
        return is30disease;
    }

    public void setIs30disease(String is30disease) {
        this.is30disease = is30disease;
    }

    public String getValid_flag() {
        return valid_flag;
    }

    /**
     * Accepts null as well, which replaces the "1" default.
     */
    public void setValid_flag(String valid_flag) {
        this.valid_flag = valid_flag;
    }

    public String getSyndrome_id() {
        return syndrome_id;
    }

    public void setSyndrome_id(String syndrome_id) {
        this.syndrome_id = syndrome_id;
    }

    public String getDiagKindName() {
        return diagKindName;
    }

    public void setDiagKindName(String diagKindName) {
        this.diagKindName = diagKindName;
    }

    public String getLevelCodeName() {
        return levelCodeName;
    }

    public void setLevelCodeName(String levelCodeName) {
        this.levelCodeName = levelCodeName;
    }


}
