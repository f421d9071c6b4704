/*
 * One serializable string field with a getter only; nothing here assigns it.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class DrugStoreBean implements Serializable {
    private String drugDeptName;

    public String getDrugDeptName() {
        return drugDeptName;
    }
}
