/*
 * Holds one push item: a type, a count and an index as text, plus a HospitalBean. Every field has
 * a setter, and setHospitalBean keeps the given object itself, so later changes to it show through
 * getHospitalBean.
 */
package com.elviro.annetconsultation.bean;

public class AnnetPushBean {
    private String type;
    private String count;
    private String index;
    private HospitalBean hospitalBean;

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }

    public String getIndex() {
        return index;
    }

    public HospitalBean getHospitalBean() {
        return hospitalBean;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setHospitalBean(HospitalBean hospitalBean) {
        this.hospitalBean = hospitalBean;
    }
}
