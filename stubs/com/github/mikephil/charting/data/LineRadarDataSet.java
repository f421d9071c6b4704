// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a data set that may fill the area under its line.
package com.github.mikephil.charting.data;

/**
 * Holds fill and line width settings.
 */
public abstract class LineRadarDataSet {
    boolean drawFilled;
    int fillColor = 0xFF8CEAFF;
    int fillAlpha = 85;
    float lineWidth = 2.5f;

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    /**
     * Same clamp as the library, without its dp-to-pixel conversion.
     */
    public void setLineWidth(float width) {
        lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
