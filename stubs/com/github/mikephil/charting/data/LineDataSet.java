// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): one labelled line of entries with its colours and sizes.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stores one line's entries, label and colours as plain fields that the getters read back.
 */
public class LineDataSet extends LineRadarDataSet implements ILineDataSet {
    List<Entry> yVals;
    final String label;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    int color = 0xFF8CEAFF;
    int highLightColor = 0xFFBB7354;
    int circleColor = 0xFF8CEAFF;
    int circleColorHole = 0xFFFFFFFF;
    float circleRadius = 8f;
    float circleHoleRadius = 4f;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setYVals(List<Entry> yVals) {
        this.yVals = yVals;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    /**
     * Keeps the radius as given, where the library converts it from dp to pixels.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleColorHole() {
        return circleColorHole;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }
}
