/*
 * Serializable holder for one advice class name, with no setter.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceClassBean implements Serializable {
    private String orderName;

    public String getOrderName() {
        return orderName;
    }
}
