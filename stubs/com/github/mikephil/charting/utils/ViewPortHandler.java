// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the chart's content area, where the data is drawn.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    public final RectF contentRect = new RectF();
}
