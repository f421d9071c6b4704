// Stand-in for AndroidPdfViewer 2.8 (com.github.barteksc.pdfviewer): told when the displayed page changes (page from 1, as the app counts them).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
