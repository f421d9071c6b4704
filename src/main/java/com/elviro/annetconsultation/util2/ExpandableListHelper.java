/*
 * Draws the watermark once into a bitmap and sets it as the view's background. attach, apply,
 * showMark, applyBackground and setup all call applyToView with a transparent tile, so only the
 * text shows over what lies behind the view. Each call builds a new width-by-height bitmap and
 * replaces the view's background.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a watermark of the given text (the user's name or session summary) on a view's
 * background: the text, turned by -30 degrees, centred in a width x height tile that repeats
 * over the view.
 */
public class ExpandableListHelper {

    public void attach(Context context, View view, String text, int width, int height) {
        applyToView(context, view, text, width, height, Color.TRANSPARENT);
    }

    public void apply(Context context, View view, String text, int width, int height) {
        attach(context, view, text, width, height);
    }

    public void showMark(Context context, View view, String text, int width, int height) {
        attach(context, view, text, width, height);
    }

    public void applyBackground(Context context, View view, String text, int width, int height) {
        attach(context, view, text, width, height);
    }

    public void setup(Context context, View view, String text, int width, int height) {
        attach(context, view, text, width, height);
    }

    /**
     * backgroundColor fills the tile under the text (-1 is white).
     */
    public void applyToView(Context context, View view, String text, int width, int height, int backgroundColor) {
        // A null context or view leaves the view unchanged. Width and height must be positive, or
        // createBitmap throws.
        if (context == null || view == null) {
            return;
        }
        Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 0x1A (26 of 255, about 10 percent) keeps the mark faint.
        paint.setColor(Color.parseColor("#1A000000"));
        // Converting 16sp with the display metrics makes the mark follow the user's font-size
        // setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Rotating about the tile centre keeps the text inside the tile. CENTER alignment centres
        // it horizontally, but y is the baseline, so the text sits slightly above the centre.
        canvas.rotate(-30, width / 2f, height / 2f);
        canvas.drawText(text == null ? "" : text, width / 2f, height / 2f, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), tile);
        // Without REPEAT on both axes, the drawable would stretch one tile over the view instead
        // of repeating it.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setBackground(drawable);
    }
}
