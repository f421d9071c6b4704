/*
 * A TextView that draws a thin circle behind its text, used to show a number set through
 * setNotifiText. It measures itself square so the ring fits the view.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以设置提示数量的圆环
 */

public class RingView extends TextView {
    private final Paint paint = new Paint();
    /**
     * Adds anti-aliasing and bitmap filtering to everything drawn on the canvas, not only the
     * ring.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public void initPaint(Context context) {
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        // The ring is drawn before super.draw, so the background and text paint over it. Its
        // radius is half the larger side, which after onMeasure is half the square's side.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2, paint);

        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides take the larger measured dimension, even when the specs ask for an exact
        // size.
        int width = Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
        int height = width;
        this.setMeasuredDimension(width, height);
    }

    /**
     * 设置圆环颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Only the ring colour changes; the view's background is left alone and no redraw is
        // requested.
        paint.setColor(color);
    }

    /**
     * 设置中间显示的数字
     */
    public void setNotifiText(int itemIndex) {
        setText(itemIndex + "");

    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }
}
