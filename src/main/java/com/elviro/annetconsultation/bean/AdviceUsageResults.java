/*
 * Wraps the orderUsage list of AdviceUsageBean items, returned as stored.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class AdviceUsageResults {
    private List<AdviceUsageBean> orderUsage;

    public List<AdviceUsageBean> getOrderUsage() {
        return orderUsage;
    }
}
