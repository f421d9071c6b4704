/*
 * Builds the text of a chart marker from the highlighted entry and places the marker above the
 * touched point, shifting it sideways so it stays inside the given screen width. refreshContent
 * sets the text and colour for each highlight, and the offset methods work from the marker's
 * current width and height.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LineChartEntry;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.yxys.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Marker of the lab-value chart: shows the selected report's value and time, in red when the value
 * lies outside the reference range (no colouring when there is no range). It is kept inside the
 * screen width it is given.
 */
public class ChartMarkerView extends MarkerView {
    private final TextView content;
    private final float maxRefValue;
    private final float minRefValue;
    private final int screenWidth;
    private final boolean noReference;

    public ChartMarkerView(Context context, int layoutResource, float maxRefValue, float minRefValue, int screenWidth, boolean noReference) {
        super(context, layoutResource);
        // The layout passed in must contain tv_marker_content, and the cast requires it to be a
        // TextView.
        content = (TextView) findViewById(R.id.tv_marker_content);
        this.maxRefValue = maxRefValue;
        this.minRefValue = minRefValue;
        this.screenWidth = screenWidth;
        this.noReference = noReference;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A LineChartEntry supplies its value as text through getTrueValue rather than the plotted
        // float; any other entry falls back to the float turned into text.
        String text = e instanceof LineChartEntry ? ((LineChartEntry) e).getTrueValue() : String.valueOf(e.getVal());
        if (e instanceof LineChartEntry) {
            LisDataBean bean = ((LineChartEntry) e).getmLisDataBean();
            if (bean.getResultUnit() != null) {
                text += " " + bean.getResultUnit();
            }
            if (bean.getReportTime() != null) {
                text += "\n" + bean.getReportTime();
            }
        }
        content.setText(text);
        // The range test uses the plotted float e.getVal(), not the displayed text. With max 10
        // and min 3, a value of 12 is red, while noReference keeps every value white.
        boolean outOfRange = !noReference && (e.getVal() > maxRefValue || e.getVal() < minRefValue);
        content.setTextColor(outOfRange ? Color.RED : Color.WHITE);
    }

    @Override
    public int getXOffset(float xpos) {
        int width = getWidth();
        // Example with width 200 and screenWidth 1080: xpos 1000 gives 1100 > 1080, so -200 puts
        // the marker's right edge on the point. xpos 50 is under 100, so 0 starts the marker at
        // the point. Any other xpos gets -100, which centres it.
        if (xpos + width / 2f > screenWidth) {
            return -width;
        }
        if (xpos < width / 2f) {
            return 0;
        }
        return -(width / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Lifts the marker by its full height so its bottom edge sits on the touched point.
        return -getHeight();
    }
}
