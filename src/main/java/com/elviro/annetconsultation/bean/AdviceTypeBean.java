/*
 * Serializable holder for one order type name, with no setter.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceTypeBean implements Serializable {
    private String orderName;

    public String getOrderName() {
        return orderName;
    }
}
