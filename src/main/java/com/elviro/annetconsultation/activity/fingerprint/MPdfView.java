/*
 * Extends PDFView to report scrolling and zooming. On each invalidate it compares the current
 * offsets and zoom with those saved at the last change. If any differ, it gives the
 * PositionChangeListener the zoom ratio and the part of the offset shift that the ratio does not
 * explain.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

public class MPdfView extends PDFView {
    private float lastXOffset = 0.0f;
    private float lastYOffset = 0.0f;
    private float lastZoom = 1.0f;
    private PositionChangeListener positionChangeListener;

    public MPdfView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        float currentXOffset = getCurrentXOffset();
        float currentYOffset = getCurrentYOffset();
        float zoom = getZoom();
        if (lastXOffset != currentXOffset || lastYOffset != currentYOffset || zoom != lastZoom) {
            if (positionChangeListener != null) {
                // factor is the new zoom over the old one, and dx/dy subtract the old offset
                // scaled by factor. For example, zoom 1→2 with x offset -100→-250 gives factor 2
                // and dx = -250 - (-200) = -50.
                float factor = zoom / lastZoom;
                positionChangeListener.onPositionChanged(factor, currentXOffset - (lastXOffset * factor), currentYOffset - (lastYOffset * factor));
            }
            // The saved values are updated even when no listener is set, so a listener added later
            // sees only changes from then on.
            lastXOffset = currentXOffset;
            lastYOffset = currentYOffset;
            lastZoom = zoom;
        }
    }

    public void setPositionChangeListener(PositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }


    public interface PositionChangeListener {
        /**
         * 位置发生改变的回调
         *
         * @param factor 放大或者缩小的系数
         * @param dx     x轴的偏移量
         * @param dy     y轴的偏移量
         */
        void onPositionChanged(float factor, float dx, float dy);
    }

}
