/*
 * Draws a horizontal gauge for one measured value: a full track from min to max, a thicker segment
 * for the normal range, the normal bounds and a 正常 label below it, and the current value as a
 * coloured dot with its number above. setRange stores all five values and redraws. Every position
 * comes from mapping a value linearly onto the padded width. The dot and the value are red outside
 * the normal range and green inside it.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elviro.annetconsultation.yxys.R;

public class RangeSelectionView extends View {
    private float minValue = 0;
    private float maxValue = 0;
    private float currentValue = 0;
    private float normalMin = 0;
    private float normalMax = 0;
    private Paint linePaint;
    private Paint selectedPaint;
    private Paint circlePaint;
    private Paint textPaint;

    public RangeSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.orange));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(10);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        selectedPaint = new Paint();
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_end));
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeWidth(15);
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(0);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);
    }

    /**
     * Centres the text on x and centerY: x moves left by half the text width, and the baseline
     * drops by half the ascent-to-descent height minus the descent. Draws with textPaint's current
     * size and colour.
     */
    public void drawLabel(Canvas canvas, String text, float x, float centerY) {
        x -= (textPaint.measureText(text) / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float descent = fm.descent;
        centerY = centerY + (descent - fm.ascent) / 2.0f - descent;

        canvas.drawText(text, x, centerY, textPaint);
    }

    public void setRange(float current, float min, float max, float normalMin, float normalMax) {
        this.currentValue = current;
        minValue = min;
        maxValue = max;
        this.normalMin = normalMin;
        this.normalMax = normalMax;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Equal bounds would divide by zero in the mapping, so nothing is drawn; this is also the
        // state before setRange is called.
        if (minValue == maxValue) {
            return;
        }

        float start = getPaddingLeft();
        float end = getWidth() - getPaddingRight();
        float len = end - start;
        float height = getHeight();
        float centerY = height / 2;
        // A value v lands at start + (v - min) / (max - min) * len; e.g. min 0, max 10, no padding
        // and width 200 put a normal range of 2 to 6 at x 40 to 120, and a current value of 8 at
        // 160, drawn red. Values outside min..max land off the track.
        float normalMinX = (normalMin - minValue) / (maxValue - minValue) * len + start;
        float normalMaxX = (normalMax - minValue) / (maxValue - minValue) * len + start;
        canvas.drawLine(start, centerY, end, centerY, linePaint);
        canvas.drawLine(normalMinX, centerY, normalMaxX, centerY, selectedPaint);

        // Text sizes and vertical offsets are raw pixels, not scaled for density.
        textPaint.setTextSize(64);
        // The bounds are inclusive: a value equal to normalMin or normalMax counts as normal.
        if (currentValue < normalMin || currentValue > normalMax) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.red_dark));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_start));
        }
        drawLabel(canvas, String.valueOf(currentValue), (currentValue - minValue) / (maxValue - minValue) * len + start, centerY - 70.4f);

        textPaint.setTextSize(48);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_font_gray));
        drawLabel(canvas, String.valueOf(normalMin), normalMinX, centerY + 64);
        drawLabel(canvas, String.valueOf(normalMax), normalMaxX, centerY + 64);
        // The 正常 label is centred midway between the two bound positions.
        drawLabel(canvas, "正常", normalMinX + (normalMaxX - normalMinX) / 2, centerY + 64);

        if (currentValue < normalMin || currentValue > normalMax) {
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.red_dark));
        } else {
            circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.green_start));
        }
        canvas.drawCircle((currentValue - minValue) / (maxValue - minValue) * len + start, centerY, 15, circlePaint);
    }
}
