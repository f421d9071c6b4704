/*
 * Draws a progress overlay directly on the image: a translucent black band over the unfinished
 * lower part, with the progress number centred in the view. setProgress stores the value and
 * requests a redraw.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ProgressImageViewNew extends AppCompatImageView {
    private int progress = 0;
    private Paint bgPaint;
    private final Rect rect = new Rect();
    private Paint textPaint;

    public ProgressImageViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void drawProgressText(Canvas canvas) {
        int rectHalfHeight = canvas.getHeight() / 2;
        int rectHalfWidth = canvas.getWidth() / 2;

        Paint paint = textPaint;
        // Text size is about a tenth of the canvas height, computed with integer division; e.g.
        // height 200 gives 20.
        float textSize = rectHalfHeight / 5;
        paint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        // Subtracting the midpoint of the font's top and bottom from the centre puts the centre of
        // the glyph box on the vertical centre.
        int baseLineY = (int) (rectHalfHeight - top/2 - bottom/2);
        canvas.drawText(progress + "", rectHalfWidth, baseLineY, paint);
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(0x66000000);
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // No overlay is drawn at 0 or below or at 100 or above, so an unstarted or finished image
        // shows plain.
        if((progress <= 0)||(progress >= 100)){
            return;
        }

        // The band runs from progress percent of the height down to the bottom; e.g. height 200 at
        // 25 covers rows 50 to 200.
        rect.set(0, getHeight() * progress / 100, getWidth(), getHeight());
        canvas.drawRect(rect, bgPaint);
        drawProgressText(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public ProgressImageViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
