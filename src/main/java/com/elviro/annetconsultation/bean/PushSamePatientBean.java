/*
 * Wraps a list of PushBaseBean. Serializing it succeeds only if the list and every element are
 * serializable at runtime.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

public class PushSamePatientBean implements Serializable {
    private List<PushBaseBean> pushBaseBeanList;

    public List<PushBaseBean> getPushBaseBeanList() {
        return pushBaseBeanList;
    }

    public void setPushBaseBeanList(List<PushBaseBean> pushBaseBeanList) {
        this.pushBaseBeanList = pushBaseBeanList;
    }
}
