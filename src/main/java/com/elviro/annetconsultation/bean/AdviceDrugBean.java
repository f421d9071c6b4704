/*
 * Holds one drug entry as text: name, type, grade, specification, pack quantity and unit, base
 * dose and unit, price and code. No field has a setter, and numbers such as price and quantities
 * are strings, so callers convert them before doing any arithmetic.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceDrugBean implements Serializable {
    private String drugName;
    private String drugType;
    private String itemGrade;
    private String specs;
    private String packQty;
    private String packUnit;
    private String baseDose;
    private String doseUnit;
    private String price;
    private String drugCode;

    public String getDrugName() {
        return drugName;
    }

    public String getDrugType() {
        return drugType;
    }

    public String getItemGrade() {
        return itemGrade;
    }

    public String getSpecs() {
        return specs;
    }

    public String getPackQty() {
        return packQty;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public String getBaseDose() {
        return baseDose;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public String getPrice() {
        return price;
    }

    public String getDrugCode() {
        return drugCode;
    }
}
