/*
 * Chart point that keeps the LisDataBean it was built from and a copy of its true value. The copy
 * is taken once at construction, so later changes to the bean are not reflected.
 */
package com.elviro.annetconsultation.bean;

import com.github.mikephil.charting.data.Entry;

public class LineChartEntry extends Entry {
    private final LisDataBean mLisDataBean;
    private String trueValue = "";
    public LineChartEntry(float val, int xIndex, LisDataBean mLisDataBean) {
        super(val, xIndex);
        this.mLisDataBean = mLisDataBean;
        this.trueValue = mLisDataBean.getTrueValue();
    }

    public String getTrueValue() {
        return trueValue;
    }

    public LisDataBean getmLisDataBean() {
        return mLisDataBean;
    }
}
