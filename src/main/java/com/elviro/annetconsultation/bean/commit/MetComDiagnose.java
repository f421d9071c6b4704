/*
 * Holds one diagnosis entry. Every field is set through its own setter, and the class has no
 * getters or other method that reads its fields.
 */
package com.elviro.annetconsultation.bean.commit;

import java.util.Date;

public class MetComDiagnose {
    private String main_flag;
    private String card_no;
    /**
     * happen_no is a primitive long, so an entry whose setter was never called carries 0 rather
     * than null.
     */
    private long happen_no;
    private String inpatient_no;
    private String diag_kind;
    private String diag_doc_name;
    /**
     * Both Date fields keep the caller's Date objects as given, so later changes to those objects
     * show through.
     */
    private Date diag_date;
    private Date oper_date;
    private String oper_code;
    /**
     * oper_code, doct_code and dept_code are set independently; the class does not check that they
     * relate to one another.
     */
    private String doct_code;
    private String dept_code;
    private String icd_code;
    private String diag_name;
    private String diag_flag;

    public void setMain_flag(String main_flag) {
        this.main_flag = main_flag;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setHappen_no(long happen_no) {
        this.happen_no = happen_no;
    }

    public void setInpatient_no(String inpatient_no) {
        this.inpatient_no = inpatient_no;
    }

    public void setDiag_kind(String diag_kind) {
        this.diag_kind = diag_kind;
    }

    public void setDiag_doc_name(String diag_doc_name) {
        this.diag_doc_name = diag_doc_name;
    }

    public void setDiag_date(Date diag_date) {
        this.diag_date = diag_date;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setIcd_code(String icd_code) {
        this.icd_code = icd_code;
    }

    public void setDiag_name(String diag_name) {
        this.diag_name = diag_name;
    }

    public void setDiag_flag(String diag_flag) {
        this.diag_flag = diag_flag;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }
}
