/*
 * Wraps the orderType list, returned as stored and possibly null.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class AdviceTypes {
    private List<AdviceTypeBean> orderType;

    public List<AdviceTypeBean> getOrderType() {
        return orderType;
    }
}
