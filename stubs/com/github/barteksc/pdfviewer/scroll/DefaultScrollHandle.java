// Stand-in for AndroidPdfViewer 2.8 (com.github.barteksc.pdfviewer): a label at the view's right edge showing the current page number, moving with the scroll position.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public void setupLayout(PDFView pdfView) {
        if (getParent() == null) {
            pdfView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
    }

    /**
     * Only places a page-number label; the library's handle can also be dragged to scroll and
     * hides after a pause.
     */
    public void setScroll(float position, int pageNum) {
        setText(String.valueOf(pageNum));
        View parent = (View) getParent();
        if (parent != null) setTranslationY(Math.max(0, parent.getHeight() - getHeight()) * position);
    }
}
