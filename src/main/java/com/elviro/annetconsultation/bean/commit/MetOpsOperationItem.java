/*
 * Holds one operation item of a surgical application: codes, flags, a name, an oper_date, and
 * three primitive doubles for unit_price, fee_rate and qty. Every field is set through its own
 * setter, and none is read back within the class.
 */
package com.elviro.annetconsultation.bean.commit;

import java.util.Date;

public class MetOpsOperationItem {
    private String main_flag;
    private String clinic_code;
    private String dept_code;
    private String item_code;
    /**
     * oper_date keeps the caller's Date object, not a copy.
     */
    private Date oper_date;
    private String oper_code;
    /**
     * unit_price, fee_rate and qty are primitive doubles, so unset values are 0.0. The class
     * computes no total from them, so any amount such as unit_price times qty, e.g. 120.0 × 2.0 =
     * 240.0, is left to the caller.
     */
    private double unit_price;
    private double fee_rate;
    private double qty;
    private String stock_unit;
    private String yngerm;
    private String ynurgent;
    private String ynchange;
    private String ynheavy;
    private String ynspecial;
    private String item_name;
    private String ynvalid;

    public void setMain_flag(String main_flag) {
        this.main_flag = main_flag;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public void setFee_rate(double fee_rate) {
        this.fee_rate = fee_rate;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setStock_unit(String stock_unit) {
        this.stock_unit = stock_unit;
    }

    public void setYngerm(String yngerm) {
        this.yngerm = yngerm;
    }

    public void setYnurgent(String ynurgent) {
        this.ynurgent = ynurgent;
    }

    public void setYnchange(String ynchange) {
        this.ynchange = ynchange;
    }

    public void setYnheavy(String ynheavy) {
        this.ynheavy = ynheavy;
    }

    public void setYnspecial(String ynspecial) {
        this.ynspecial = ynspecial;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setYnvalid(String ynvalid) {
        this.ynvalid = ynvalid;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }
}
