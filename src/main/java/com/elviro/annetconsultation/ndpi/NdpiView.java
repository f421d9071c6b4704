/*
 * Draws the srcRect part of a bitmap into dstRect and lets the activity pan or scale that
 * rectangle during gestures. savedRect holds the rectangle from the last saveSelection; translate
 * and scaleSelection build dstRect from it, so each gesture update starts from the same base. On a
 * layout change it fills the view and sends the broadcast the activity waits for before loading.
 */
package com.elviro.annetconsultation.ndpi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class NdpiView extends View
{
    private Bitmap bitmap = null;
    private float bitmapWidth = 0;
    private float bitmapHeight = 0;
    private Rect srcRect = null;

    private RectF dstRect = null;
    private RectF savedRect = null;

    private Context context = null;
    /**
     * Last result of scaleSelection; translate returns it unchanged, and it starts at 1.0.
     */
    private double scale = 1.0;

    public NdpiView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        srcRect = new Rect(-1, -1, -1, -1);
        dstRect = new RectF(-1, -1, -1, -1);
        savedRect = new RectF(-1, -1, -1, -1);
    }

    /**
     * Example: pivot (100, 100), point (50, 80) and scale 2 give (0, 60). Returns false for a
     * scale of zero or less and leaves the point unchanged.
     */
    private boolean scalePoint(final float scale, final PointF pivot, PointF point)
    {
        if (scale == 1f)
            return true;
        if (scale <= 0f)
            return false;
        float x = point.x;
        float y = point.y;
        point.x = (x - pivot.x) * scale + pivot.x;
        point.y = (y - pivot.y) * scale + pivot.y;
        return true;
    }

    /**
     * Offsets are measured from savedRect, so repeated calls during one drag do not add up.
     */
    public double translate(float x, float y)
    {
        dstRect.left = savedRect.left + x;
        dstRect.right = savedRect.right + x;
        dstRect.top = savedRect.top + y;
        dstRect.bottom = savedRect.bottom + y;
        return scale;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public void saveSelection()
    {
        savedRect.set(dstRect);
    }

    public void setSelection(float left, float top, float right, float bottom)
    {
        dstRect.set(left, top, right, bottom);
    }

    /**
     * width and height are the region size, used as the reference diagonal in scaleSelection.
     */
    public void setBitmapRect(int left, int top, int right, int bottom, float width, float height)
    {
        srcRect.set(left, top, right, bottom);
        bitmapWidth = width;
        bitmapHeight = height;
    }

    /**
     * Both corners use the same scale, so for a scale of zero or less it returns 1.0 before
     * touching dstRect. Otherwise it returns the scaled diagonal divided by the region diagonal.
     */
    public double scaleSelection(final float scale, final PointF pivot)
    {
        PointF point = new PointF();

        point.x = savedRect.left;
        point.y = savedRect.top;
        if (!scalePoint(scale, pivot, point))
        {
            return 1.0;
        }
        dstRect.left = point.x;
        dstRect.top = point.y;

        point.x = savedRect.right;
        point.y = savedRect.bottom;
        if (!scalePoint(scale, pivot, point))
        {
            return 1.0;
        }
        dstRect.right = point.x;
        dstRect.bottom = point.y;

        float width = dstRect.width();
        float height = dstRect.height();
        return this.scale = Math.sqrt(width * width + height * height) / Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(changed)
        {
            // Fires on every changed layout; the activity ignores repeats after its first load.
            dstRect.set(0f, 0f, getWidth(), getHeight());
            Intent intent = new Intent("com.elviro.dicomcontrol.MainActivity");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
