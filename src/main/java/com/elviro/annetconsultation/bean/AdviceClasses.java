/*
 * Wraps the orderClass list, returned as stored and possibly null.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class AdviceClasses {
    private List<AdviceClassBean> orderClass;

    public List<AdviceClassBean> getOrderClass() {
        return orderClass;
    }
}
