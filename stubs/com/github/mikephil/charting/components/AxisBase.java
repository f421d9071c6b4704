// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): an axis: its line, grid lines, limit lines and custom range.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps axis settings in plain fields for the getters; the custom minimum and maximum stay null
 * until set.
 */
public abstract class AxisBase extends ComponentBase {
    final List<LimitLine> limitLines = new ArrayList<>();
    Float axisMaxValue;
    Float axisMinValue;
    boolean drawAxisLine = true;
    boolean drawGridLines = true;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public Float getAxisMaxValue() {
        return axisMaxValue;
    }

    public Float getAxisMinValue() {
        return axisMinValue;
    }

    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
