/*
 * Binds a name to a list of EmrOtherBean entries; the list reference is stored as passed, not
 * copied.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class EmrOtherBeanList {
    private String name;
    private List<EmrOtherBean> beans;

    public EmrOtherBeanList(String name, List<EmrOtherBean> beans) {
        this.name = name;
        this.beans = beans;
    }
}
