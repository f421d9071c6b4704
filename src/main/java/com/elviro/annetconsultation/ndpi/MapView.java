/*
 * Draws a bitmap fitted into the view with its aspect ratio kept, plus a blue rectangle given in
 * image coordinates and the zoom level as a centred red percentage. onLayout records the view
 * size, resets destRect to the whole view and sends a local broadcast. setBitmap computes the
 * letterboxed destRect. setImageSize supplies the image size that setViewport uses to map its
 * rectangle onto destRect before redrawing.
 */
package com.elviro.annetconsultation.ndpi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

@SuppressLint("DrawAllocation")
public class MapView extends View {
    private Bitmap bitmap = null;
    private Context context = null;
    private Rect srcRect = null;
    private RectF destRect = null;
    private int imageWidth = 0;                // 渲染Bitmap宽度
    private int imageHeight = 0;               // 渲染Bitmap高度
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Paint borderPaint = null;          // 边框画笔
    private Paint textPaint = null;
    /**
     * Kept in view pixels; stays (-1,-1,-1,-1) until setViewport runs.
     */
    private RectF viewport = null;
    private final float[] offset = new float[2];
    /**
     * Zoom factor; 1.0 is shown as 100.00%.
     */
    private double scale = 1.0;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.viewport = new RectF(-1, -1, -1, -1);
        this.srcRect = new Rect(-1, -1, -1, -1);
        this.destRect = new RectF(-1, -1, -1, -1);
        resetOffset();
        initPaints();
    }

    private void initPaints() {
        borderPaint = new Paint(Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setAntiAlias(true);
        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(2);
        textPaint.setColor(Color.RED);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(40);
    }

    private final void resetOffset() {
        this.offset[0] = -1;
        this.offset[1] = -1;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = null;
        this.bitmap = bitmap;
        if (this.bitmap == null)
            return;

        int imageW = this.bitmap.getWidth();
        int imageH = this.bitmap.getHeight();
        srcRect.set(0, 0, imageW, imageH);
        if (imageW <= viewWidth && imageH <= viewHeight) {
            // Long products compare aspect ratios without int overflow; a proportionally wider
            // image fits the width and is centred vertically, so view 1000x500 and image 400x100
            // give scale 2.5, offset 125, destRect (0,125,1000,375).
            if ((long) imageW * viewHeight >= (long) imageH * viewWidth) {
                float scale = viewWidth / ((1.0f * imageW));
                float offset = (viewHeight - (imageH * scale)) / 2;
                destRect.set(0, offset, viewWidth, viewHeight - offset);
            } else {
                float scale = viewHeight / ((1.0f * imageH));
                float offset = (viewWidth - (imageW * scale)) / 2;
                destRect.set(offset, 0, viewWidth - offset, viewHeight);
            }
        } else if ((long) imageW * viewHeight > (long) imageH * viewWidth) {
            float scale = viewWidth / ((1.0f * imageW));
            float offset = (viewHeight - (imageH * scale)) / 2;
            destRect.set(0, offset, viewWidth, viewHeight - offset);
        } else {
            // A proportionally taller image fits the height: view 1000x500 and image 2000x2000
            // give scale 0.25, offset 250, destRect (250,0,750,500); with a zero view size before
            // layout, destRect comes out empty.
            float scale = viewHeight / ((1.0f * imageH));
            float offset = (viewWidth - (imageW * scale)) / 2;
            destRect.set(offset, 0, viewWidth - offset, viewHeight);
        }
    }

    /**
     * Needs a nonzero size from setImageSize: image coordinates are scaled by destRect size over
     * image size and shifted by its corner, so destRect (250,0,750,500) and a 4000-wide image map
     * left 800 to 350. A scale of zero or less keeps the old zoom.
     */
    public void setViewport(float left, float top, float right, float bottom, double scale) {
        float fScaleW = destRect.width() / (1.0f * imageWidth);
        float fScaleH = destRect.height() / (1.0f * imageHeight);
        float fScreenLeft = destRect.left + left * fScaleW;
        float fScreenTop = destRect.top + top * fScaleH;
        float fScreenRight = destRect.left + right * fScaleW;
        float fScreenBottom = destRect.top + bottom * fScaleH;
        viewport.set(fScreenLeft, fScreenTop, fScreenRight, fScreenBottom);
        if (scale > 0.0) {
            this.scale = scale;
        }
        invalidate();
    }

    // Only the image size is stored; the virtual size is ignored
    public void setImageSize(int imageW, int imageH, int virtualW, int virtualH) {
        this.imageWidth = imageW;
        this.imageHeight = imageH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bitmap != null) {
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
        }

        if (borderPaint != null) {
            canvas.drawRect(viewport, borderPaint);
        }

        if (textPaint != null) {
            // Summing glyph widths centres the text horizontally; its baseline sits at y 70, and
            // scale 0.5 shows 50.00%.
            DecimalFormat df = new DecimalFormat("0.00");
            String scaleText = df.format(scale * 100) + "%";
            float[] widths = new float[scaleText.length()];
            int count = textPaint.getTextWidths(scaleText, widths);
            float width = 0.0f;
            for(int i = 0; i < count; i++){
                width += widths[i];
            }
            float offsetX = (1.0f * viewWidth - width) / 2;
            canvas.drawText(scaleText, offsetX, 70, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on a size change, replacing any letterbox rect from setBitmap until it is
        // called again.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            destRect.set(0, 0, viewWidth, viewHeight);
            Intent intent = new Intent("com.elviro.dicomcontrol.MainActivity");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
