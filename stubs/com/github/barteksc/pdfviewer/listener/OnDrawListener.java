// Stand-in for AndroidPdfViewer 2.8 (com.github.barteksc.pdfviewer): draws over the current page after it is drawn.
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
