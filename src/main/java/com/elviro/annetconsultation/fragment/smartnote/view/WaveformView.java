/*
 * Draws an animated set of stacked sine waves whose height follows setAmplitude. Each onDraw draws
 * waveCount paths: the first with an opaque 1px paint, and the rest thinner, fainter and smaller.
 * Each frame shifts the phase and calls invalidate, so the view keeps redrawing and the waves keep
 * moving.
 */
package com.elviro.annetconsultation.fragment.smartnote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音转写的动效
 */
public class WaveformView extends View {
    /**
     * 波形颜色
     */
    private int waveColor = Color.DKGRAY;
    /**
     * This is the normalized height factor, held at or above 0.0575 by setAmplitude.
     */
    private float amplitude = 0.0575f; // Amplitude (Normalized)
    private int waveCount = 5; // Number of waves to show
    /**
     * This is added to the sine argument and decreased by 0.1875 on every frame.
     */
    private float phase = -0.1875f; // Animation phase of the wave
    private Paint strokePaint;
    private Paint pathPaint; // Paint for drawing the secondary waves
    private Path wavePath;

    /**
     * This delegates to the three-argument constructor, which sets the colour and creates the
     * paints.
     */
    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        waveColor = context.getResources().getColor(android.R.color.holo_blue_bright);
    }

    public WaveformView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveColor = context.getResources().getColor(android.R.color.holo_blue_bright);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1f);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(waveColor);

        pathPaint = new Paint();
        pathPaint.setStrokeWidth(0.5f);
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(waveColor);

        wavePath = new Path();
    }

    /**
     * 设置音量
     */
    public void setAmplitude(float amplitude) {
        // Values below 0.0575 are raised to it, so the waves keep a small resting motion; larger
        // values are not capped.
        this.amplitude = Math.max(amplitude, 0.0575f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Get canvas dimensions and calculate values for each wave
        int width = getWidth();
        int height = getHeight();
        float centerY = height / 2.0f;
        float centerX = width / 2.0f;
        // The peak height is a quarter of the view height minus 4px, so a height of 200 gives 46.
        float maxAmplitude = centerY / 2.0f - 4f;
        for (int i = 0; i < waveCount; i++) {
            // With 5 waves, progress runs 1, .8, .6, .4, .2. The height factor 1.5p-.5 gives 1,
            // .7, .4, .1 and -.2, and the last value flips that wave. Alpha is min(1, 2p/3+1/3) ×
            // 255, giving about 255, 221, 187, 153 and 119.
            float progress = 1.0f - i * 1.0f / waveCount;
            float normedAmplitude = (1.5f * progress - 0.5f) * this.amplitude;
            float multiplier = (float) Math.min(1.0, (progress / 3.0f * 2.0f) + (1.0f / 3.0f));
            if (i != 0) pathPaint.setAlpha((int) (multiplier * 255));

            wavePath.reset();
            // 顺序绘制波峰、波谷
            for (int x = 0; x < width + 2; x += 2) {
                // This is a parabolic envelope: 1 at the horizontal centre and 0 at both edges, so
                // every wave tapers to the midline at the sides.
                float scaling = 1 - (float) Math.pow(1 / centerX * (x - centerX), 2);
                float y = scaling * maxAmplitude * normedAmplitude
                        * (float) Math.sin(180 * x * 1.5f / 8 / (width * Math.PI) + phase) + centerY;
                if (x == 0)
                    wavePath.moveTo(x, y);
                else
                    wavePath.lineTo(x, y);
            }
            if (i == 0)
                canvas.drawPath(wavePath, strokePaint);
            else
                canvas.drawPath(wavePath, pathPaint);
        }
        // Shifting the phase and invalidating makes the view redraw continuously, which produces
        // the animation.
        phase += -0.1875f;
        invalidate();
    }

    /**
     * 波纹条数
     */
    public void setWaveCount(int waveCount) {
        // A count of zero or less skips the drawing loop, so nothing is drawn.
        this.waveCount = waveCount;
    }
}
