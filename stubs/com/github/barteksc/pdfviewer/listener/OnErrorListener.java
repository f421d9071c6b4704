// Stand-in for AndroidPdfViewer 2.8 (com.github.barteksc.pdfviewer): told when a document cannot be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
