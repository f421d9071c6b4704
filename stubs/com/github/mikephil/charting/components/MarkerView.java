// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a view from a layout, drawn at the selected entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public abstract int getXOffset(float xpos);

    public abstract int getYOffset(float ypos);

    public abstract void refreshContent(Entry e, Highlight highlight);
}
