/*
 * Collects the values of one surgical application: patient identifiers, dates, staff codes,
 * numeric long and double values, and many string flags and codes. Patient identity can be copied
 * in one step from a PatientBean through initPatientInfo, and every other field is filled through
 * its own setter. The class has no getters and does no validation, so the setters store exactly
 * what they receive and the last write to a field wins.
 */
package com.elviro.annetconsultation.bean.commit;

import com.elviro.annetconsultation.bean.PatientBean;
import java.util.Date;

public class MetOpsApply {
    /**
     * clinic_code and patient_no are the two fields that initPatientInfo overwrites; values set
     * earlier through setClinic_code or setPatient_no are lost if initPatientInfo runs afterwards.
     */
    private String clinic_code;
    private String patient_no;
    /**
     * The four Date fields apply_date, appr_date, pre_date and oper_date keep the caller's Date
     * objects rather than copies.
     */
    private Date apply_date;
    private Date appr_date;
    private String blood_unit;
    private String execstatus;
    private String doc_phone;
    private String isolation;
    private String ynheavy;
    private String anes_type;
    private Date pre_date;
    private Date oper_date;
    /**
     * prepay_cost and duration are primitive doubles, so unset values read as 0.0 rather than
     * null.
     */
    private double prepay_cost;
    private double duration;
    private String displanagainflag;
    private String ynfinished;
    private String ynanesth;
    private String ynchange;
    private String lasttime;
    /**
     * wash_nurse, acco_nurse and prep_nurse are primitive longs: an application that never sets
     * them carries 0 for each.
     */
    private long wash_nurse;
    private long acco_nurse;
    private long prep_nurse;
    private String yngerm;
    /**
     * blood_num is a double and blood_unit is a separate string; nothing here ties the amount to
     * its unit.
     */
    private double blood_num;
    private String ynurgent;
    private String ynvalid;
    private String ynspecial;
    private String ynunite;
    private String isneedacco;
    private String isneedprep;
    private String anes_way;
    private String degree;
    private String position;
    private String apply_note;
    /**
     * helper_num stays 0 when setHelper_num is not called.
     */
    private long helper_num;
    /**
     * diagnose holds a single string; structured diagnoses are carried separately as
     * MetComDiagnose entries in SurgicalApplicationOrder.
     */
    private String diagnose;
    private String ops_kind;
    private String ops_docd;
    private String doc_dpcd;
    private String exec_dept;
    private String appr_docd;
    private String apply_docd;
    private String apply_dpcd;
    private String oper_code;
    private String appr_note;
    /**
     * hbsag, anti_hiv, anti_hiv1_2 and tp are free strings, and no fixed set of values is enforced
     * here.
     */
    private String hbsag;
    private String anti_hiv;
    private String anti_hiv1_2;
    private String tp;
    private String console_type;
    private String inci_type;

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public void setPatient_no(String patient_no) {
        this.patient_no = patient_no;
    }

    public void setApply_date(Date apply_date) {
        this.apply_date = apply_date;
    }

    public void setAppr_date(Date appr_date) {
        this.appr_date = appr_date;
    }

    public void setBlood_unit(String blood_unit) {
        this.blood_unit = blood_unit;
    }

    public void setExecstatus(String execstatus) {
        this.execstatus = execstatus;
    }

    public void setDoc_phone(String doc_phone) {
        this.doc_phone = doc_phone;
    }

    public void setIsolation(String isolation) {
        this.isolation = isolation;
    }

    public void setYnheavy(String ynheavy) {
        this.ynheavy = ynheavy;
    }

    public void setAnes_type(String anes_type) {
        this.anes_type = anes_type;
    }

    public void setPre_date(Date pre_date) {
        this.pre_date = pre_date;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    /**
     * A null Double passed here unboxes and throws NullPointerException at the call, before the
     * field is touched.
     */
    public void setPrepay_cost(double prepay_cost) {
        this.prepay_cost = prepay_cost;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setDisplanagainflag(String displanagainflag) {
        this.displanagainflag = displanagainflag;
    }

    public void setYnfinished(String ynfinished) {
        this.ynfinished = ynfinished;
    }

    public void setYnanesth(String ynanesth) {
        this.ynanesth = ynanesth;
    }

    public void setYnchange(String ynchange) {
        this.ynchange = ynchange;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public void setWash_nurse(long wash_nurse) {
        this.wash_nurse = wash_nurse;
    }

    public void setAcco_nurse(long acco_nurse) {
        this.acco_nurse = acco_nurse;
    }

    public void setPrep_nurse(long prep_nurse) {
        this.prep_nurse = prep_nurse;
    }

    public void setYngerm(String yngerm) {
        this.yngerm = yngerm;
    }

    public void setBlood_num(double blood_num) {
        this.blood_num = blood_num;
    }

    public void setYnurgent(String ynurgent) {
        this.ynurgent = ynurgent;
    }

    public void setYnvalid(String ynvalid) {
        this.ynvalid = ynvalid;
    }

    public void setYnspecial(String ynspecial) {
        this.ynspecial = ynspecial;
    }

    public void setYnunite(String ynunite) {
        this.ynunite = ynunite;
    }

    public void setIsneedacco(String isneedacco) {
        this.isneedacco = isneedacco;
    }

    public void setIsneedprep(String isneedprep) {
        this.isneedprep = isneedprep;
    }

    public void setAnes_way(String anes_way) {
        this.anes_way = anes_way;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setApply_note(String apply_note) {
        this.apply_note = apply_note;
    }

    public void setHelper_num(long helper_num) {
        this.helper_num = helper_num;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public void setOps_kind(String ops_kind) {
        this.ops_kind = ops_kind;
    }

    public void setOps_docd(String ops_docd) {
        this.ops_docd = ops_docd;
    }

    public void setDoc_dpcd(String doc_dpcd) {
        this.doc_dpcd = doc_dpcd;
    }

    public void setExec_dept(String exec_dept) {
        this.exec_dept = exec_dept;
    }

    public void setAppr_docd(String appr_docd) {
        this.appr_docd = appr_docd;
    }

    public void setAppr_note(String appr_note) {
        this.appr_note = appr_note;
    }

    public void setHbsag(String hbsag) {
        this.hbsag = hbsag;
    }

    public void setAnti_hiv(String anti_hiv) {
        this.anti_hiv = anti_hiv;
    }

    public void setAnti_hiv1_2(String anti_hiv1_2) {
        this.anti_hiv1_2 = anti_hiv1_2;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setConsole_type(String console_type) {
        this.console_type = console_type;
    }

    public void setInci_type(String inci_type) {
        this.inci_type = inci_type;
    }

    /**
     * Copies getPatientSno into clinic_code and getPatientNo into patient_no; a null patient
     * throws NullPointerException. Calling it after setClinic_code or setPatient_no replaces those
     * values, so call it first when the setters are meant to override it.
     */
    public void initPatientInfo(PatientBean patient) {
        clinic_code = patient.getPatientSno();
        patient_no = patient.getPatientNo();
    }

    /**
     * setApply_docd, setApply_dpcd and setOper_code are independent of initPatientInfo, which
     * leaves these fields untouched.
     */
    public void setApply_docd(String apply_docd) {
        this.apply_docd = apply_docd;
    }

    public void setApply_dpcd(String apply_dpcd) {
        this.apply_dpcd = apply_dpcd;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }
}
