// Stand-in for AndroidPdfViewer 2.8 (com.github.barteksc.pdfviewer): shows a PDF's pages in a scrolling, zoomable strip; structure read with OpenPDF, pages drawn with android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PDFView extends FrameLayout {
    private final List<float[]> pageSizes = new ArrayList<>();
    private List<PdfDocument.Bookmark> bookmarks = new ArrayList<>();
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private PdfRenderer renderer;
    private ParcelFileDescriptor fileDescriptor;
    private Configurator config;
    private boolean recycled = true;
    private float xOffset;
    private float yOffset;
    private float zoom = 1f;
    private int currentPage = -1;
    private int pendingPage = -1;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (config == null || !config.swipe) return false;
                moveTo(xOffset - dx, yOffset - dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (config == null || !config.doubletap) return false;
                // Double tap toggles between 1x and 2.5x here, while the library steps from 1 to
                // its middle zoom of 1.75, then to its maximum of 3, then back to 1.
                zoomAround(zoom > 1f ? 1f / zoom : 2.5f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomAround(Math.max(1f / zoom, Math.min(3f / zoom, d.getScaleFactor())), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    /**
     * The bytes are written to a temporary file in the cache folder and opened from there, while
     * the library hands them to its PDF engine in memory.
     */
    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnDrawListener onDrawListener;
        private OnErrorListener onErrorListener;
        private DefaultScrollHandle scrollHandle;
        private boolean swipe = true;
        private boolean horizontal;
        private boolean doubletap = true;
        private boolean antialiasing = true;

        Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDrawListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        /**
         * The flag is ignored here; in the library it decides whether annotations are drawn.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    /**
     * Loading runs at once on the calling thread and reads the file twice: once with OpenPDF for
     * sizes and bookmarks, and once with PdfRenderer. The library decodes in a background task and
     * calls back when it is done.
     */
    private void load(Configurator c) {
        recycle();
        config = c;
        try {
            File file = c.file;
            if (file == null) {
                file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                file.deleteOnExit();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(c.bytes);
                }
            }
            PdfReader reader = new PdfReader(file.getPath());
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                Rectangle r = reader.getPageSizeWithRotation(i);
                pageSizes.add(new float[]{r.getWidth(), r.getHeight()});
            }
            bookmarks = toBookmarks(SimpleBookmark.getBookmark(reader));
            reader.close();
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                renderer = new PdfRenderer(fileDescriptor);
            } catch (IOException | RuntimeException | LinkageError e) {
                // From here on, sizes, bookmarks and scrolling still work, but every page draws as
                // a blank white sheet and nothing reaches onError. The library sends a document
                // that its engine cannot open to onError.
                Log.w("PDFView", "pages cannot be rendered here: " + e);
            }
        } catch (Exception e) {
            pageSizes.clear();
            if (c.onErrorListener != null) c.onErrorListener.onError(e);
            else Log.e("PDFView", "load pdf error", e);
            return;
        }
        recycled = false;
        paint.setAntiAlias(c.antialiasing);
        if (c.scrollHandle != null) c.scrollHandle.setupLayout(this);
        pendingPage = c.defaultPage;
        if (getWidth() > 0) jumpTo(pendingPage);
    }

    private static List<PdfDocument.Bookmark> toBookmarks(List<?> outline) throws ReflectiveOperationException {
        List<PdfDocument.Bookmark> result = new ArrayList<>();
        if (outline == null) return result;
        Field title = PdfDocument.Bookmark.class.getDeclaredField("title");
        Field pageIdx = PdfDocument.Bookmark.class.getDeclaredField("pageIdx");
        title.setAccessible(true);
        pageIdx.setAccessible(true);
        for (Object o : outline) {
            Map<?, ?> entry = (Map<?, ?>) o;
            PdfDocument.Bookmark b = new PdfDocument.Bookmark();
            title.set(b, entry.get("Title"));
            Object page = entry.get("Page");
            if (page != null) pageIdx.setLong(b, Long.parseLong(page.toString().trim().split(" ")[0]) - 1);
            b.getChildren().addAll(toBookmarks((List<?>) entry.get("Kids")));
            result.add(b);
        }
        return result;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return bookmarks;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        for (int i = 0; i < bitmaps.size(); i++) bitmaps.valueAt(i).recycle();
        bitmaps.clear();
        try {
            if (renderer != null) renderer.close();
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (IOException ignored) {
        }
        renderer = null;
        fileDescriptor = null;
        pageSizes.clear();
        bookmarks = new ArrayList<>();
        xOffset = yOffset = 0;
        zoom = 1f;
        currentPage = -1;
        recycled = true;
    }

    public float getCurrentXOffset() {
        return xOffset;
    }

    public float getCurrentYOffset() {
        return yOffset;
    }

    public float getZoom() {
        return zoom;
    }

    public float getOptimalPageHeight() {
        return pageSizes.isEmpty() ? 0 : pageHeight(0);
    }

    // Height of a page fitted to the view's width, at zoom 1.
    private float pageHeight(int page) {
        float[] size = pageSizes.get(page);
        return getWidth() * size[1] / size[0];
    }

    // Start of a page along the scroll direction, at zoom 1.
    private float pageStart(int page) {
        if (config.horizontal) return page * getWidth();
        float start = 0;
        for (int i = 0; i < page; i++) start += pageHeight(i);
        return start;
    }

    public void jumpTo(int page) {
        if (pageSizes.isEmpty() || getWidth() == 0) {
            pendingPage = page;
            return;
        }
        pendingPage = -1;
        page = Math.max(0, Math.min(pageSizes.size() - 1, page));
        if (config.horizontal) moveTo(-pageStart(page) * zoom, yOffset);
        else moveTo(xOffset, -pageStart(page) * zoom);
    }

    private void zoomAround(float factor, float px, float py) {
        zoom *= factor;
        moveTo(px - (px - xOffset) * factor, py - (py - yOffset) * factor);
    }

    private void moveTo(float x, float y) {
        if (pageSizes.isEmpty()) return;
        int n = pageSizes.size();
        float docWidth = (config.horizontal ? n * getWidth() : getWidth()) * zoom;
        float docHeight = (config.horizontal ? maxPageHeight() : pageStart(n)) * zoom;
        xOffset = Math.min(0, Math.max(Math.min(0, getWidth() - docWidth), x));
        yOffset = Math.min(0, Math.max(Math.min(0, getHeight() - docHeight), y));
        float along = config.horizontal ? getWidth() / 2f - xOffset : getHeight() / 2f - yOffset;
        int page = 0;
        while (page < n - 1 && pageStart(page + 1) * zoom <= along) page++;
        if (page != currentPage) {
            currentPage = page;
            if (config.onPageChangeListener != null) config.onPageChangeListener.onPageChanged(page + 1, n);
        }
        if (config.scrollHandle != null) {
            float range = config.horizontal ? getWidth() - docWidth : getHeight() - docHeight;
            config.scrollHandle.setScroll(range < 0 ? (config.horizontal ? xOffset : yOffset) / range : 0, page + 1);
        }
        invalidate();
    }

    private float maxPageHeight() {
        float max = 0;
        for (int i = 0; i < pageSizes.size(); i++) max = Math.max(max, pageHeight(i));
        return max;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < bitmaps.size(); i++) bitmaps.valueAt(i).recycle();
        bitmaps.clear();
        if (pendingPage >= 0) jumpTo(pendingPage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recycled || pageSizes.isEmpty() || getWidth() == 0) return;
        for (int i = 0; i < pageSizes.size(); i++) {
            float left = xOffset + (config.horizontal ? pageStart(i) * zoom : 0);
            float top = yOffset + (config.horizontal ? 0 : pageStart(i) * zoom);
            RectF rect = new RectF(left, top, left + getWidth() * zoom, top + pageHeight(i) * zoom);
            if (!RectF.intersects(rect, new RectF(0, 0, getWidth(), getHeight()))) {
                Bitmap old = bitmaps.get(i);
                if (old != null) old.recycle();
                bitmaps.remove(i);
                continue;
            }
            Bitmap bitmap = pageBitmap(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawRect(rect, paint);
            }
            if (i == currentPage && config.onDrawListener != null) {
                canvas.save();
                canvas.translate(left, top);
                config.onDrawListener.onLayerDrawn(canvas, rect.width(), rect.height(), i);
                canvas.restore();
            }
        }
    }

    /**
     * Each visible page is rendered whole, at view width and zoom 1, on the UI thread during
     * onDraw, and is then stretched when zoomed. The library renders tiles in a background thread
     * and redraws them sharper after a zoom.
     */
    private Bitmap pageBitmap(int page) {
        Bitmap bitmap = bitmaps.get(page);
        if (bitmap != null || renderer == null) return bitmap;
        try (PdfRenderer.Page p = renderer.openPage(page)) {
            bitmap = Bitmap.createBitmap(getWidth(), Math.max(1, (int) pageHeight(page)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (RuntimeException e) {
            return null;
        }
        bitmaps.put(page, bitmap);
        return bitmap;
    }
}
