/*
 * Wraps the orderDrug list, returned as stored and possibly null.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class AdviceDrugs {
    private List<AdviceDrugBean> orderDrug;

    public List<AdviceDrugBean> getOrderDrug() {
        return orderDrug;
    }
}
