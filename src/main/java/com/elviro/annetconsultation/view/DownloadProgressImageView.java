/*
 * Shows its image normally, but while showProgress is set it draws a ring with a white arc and a
 * percentage instead. Ring sizes come from the screen density and the view's centre, computed
 * lazily on the first progress draw. setProgress is ignored unless progress is showing, so
 * setShowProgress(true) must come first.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class DownloadProgressImageView extends AppCompatImageView {
    private final Context context;
    private Paint progressPaint;
    private int progress;
    private boolean showProgress = false;

    /**
     * Filled by initLayout, which sets them from the view size and density.
     */
    private int centerX, centerY;
    private int radius, circleDiameter;
    private int textSize;
    private int strokeWidth;
    private float textY;
    private RectF arcRect;

    public DownloadProgressImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
    }

    /**
     * Ring diameter and stroke width are in dp, converted by density. The text baseline sits 11/28
     * of the text size below centre so the digits sit around it; example: 28 px text puts it 11 px
     * below.
     */
    private void initLayout() {
        float fontScale = context.getResources().getDisplayMetrics().density;

        textSize = (int) (14 * fontScale);
        circleDiameter = (int) (50 * fontScale);
        strokeWidth = (int) (7 * fontScale);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setTextSize(textSize);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = circleDiameter / 2;
        textY = centerY + (textSize * 11f / 28f);
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showProgress) {
            // Layout is computed while the centre is still 0, which is the case before the view is
            // measured. It is not recomputed when the view is resized later.
            if (centerX == 0 || centerY == 0) {
                initLayout();
            }

            progressPaint.setColor(Color.DKGRAY);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(centerX, centerY, radius, progressPaint);

            progressPaint.setStrokeWidth(0);
            progressPaint.setColor(Color.WHITE);
            progressPaint.setTypeface(Typeface.MONOSPACE);
            progressPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(progress + "%", centerX, textY, progressPaint);

            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setColor(Color.WHITE);
            // The sweep starts at the 3 o'clock position and grows clockwise; integer division
            // truncates. Example: 25 gives 90 degrees and 33 gives 118.
            canvas.drawArc(arcRect, 0, (progress * 360 / 100), false, progressPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Values sent while progress is hidden are dropped.
     */
    public void setProgress(int progress) {
        if (showProgress) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * True while a download runs: the ring shows the progress set from then on. False shows the
     * image again.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }
}
