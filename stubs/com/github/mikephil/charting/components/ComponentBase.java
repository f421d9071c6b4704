// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): enabled flag and text style shared by axes, legend and limit lines.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    boolean enabled = true;
    int textColor = 0xFF000000;
    float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float size) {
        textSize = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return textSize;
    }
}
