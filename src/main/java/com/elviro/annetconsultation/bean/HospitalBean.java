/*
 * Groups PushPatientBean entries under one hospital code. Both are set separately, and the list is
 * held by reference, so the caller and this object share it.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class HospitalBean {
    private String hospitalCode;
    private List<PushPatientBean> beanList;

    public String getHospitalCode() {
        return hospitalCode;
    }

    public List<PushPatientBean> getBeanList() {
        return beanList;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setBeanList(List<PushPatientBean> beanList) {
        this.beanList = beanList;
    }
}
