// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the legend: one form and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, LINE }

    public enum LegendPosition { BELOW_CHART_LEFT }

    LegendForm form = LegendForm.SQUARE;
    LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
