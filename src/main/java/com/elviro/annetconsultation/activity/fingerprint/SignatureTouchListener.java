/*
 * Draws a freehand signature into an ImageView. On the first touch it copies the view's current
 * rendering into a bitmap with a canvas. Each move then extends one shared Path with a curve,
 * redraws the whole path onto that bitmap and shows it. The first drawn segment clears the
 * pristine flag and runs the optional draw listener once, and clear() wipes the bitmap and resets
 * that flag. A touch that ends with nothing drawn becomes a performClick on the touched view.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.activity.HandWrittenActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;

public class SignatureTouchListener implements View.OnTouchListener {

    private float lastX;
    private float lastY;

    /**
     * The path is reset only in clear(), not between strokes, so each redraw paints every stroke
     * made so far.
     */
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * True until a segment is drawn, whether since construction or since the last clear().
     */
    private boolean pristine = true;
    private Runnable drawListener;
    private final ImageView imageView;

    /**
     * @param imageView on which the signature will be drawn
     */
    public SignatureTouchListener(@Nullable ImageView imageView) {
        this.imageView = imageView;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is 4 dp, converted to pixels with DialogUtils.
        paint.setStrokeWidth(DialogUtils.dpToPx(4.0f));
    }

    private void startStroke(MotionEvent event) {
        // first touch
        if (bitmap == null) {
            // The bitmap is made once, from the view as it looks at the first touch, so its size
            // is fixed from then on. The imageView must be non-null by this point, because it is
            // used here.
            imageView.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
            imageView.setDrawingCacheEnabled(false);
            canvas = new Canvas(bitmap);
        }
        try {
            lastX = event.getX();
            lastY = event.getY();
            path.moveTo(lastX, lastY);
        } catch (Exception e) {
            LogUtils.logException(HandWrittenActivity.class, e);
        }
    }

    private void continueStroke(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        // Moves under 3 pixels on both axes are skipped without updating lastX and lastY, so small
        // movements add up until one axis crosses 3. For example, from (10,10), a move to (11,12)
        // is skipped, and a move to (10,14) draws a curve to (10,12).
        if ((Math.abs(eventX - lastX) >= 3) || (Math.abs(eventY - lastY) >= 3)) {
            // The previous point is the control point and the midpoint is the end, which gives a
            // smooth line through the sampled points.
            path.quadTo(lastX, lastY, (eventX + lastX) / 2, (eventY + lastY) / 2);
            canvas.drawPath(path, paint);
            lastX = eventX;
            lastY = eventY;
            if (pristine) {
                pristine = false;
                if (drawListener != null) {
                    drawListener.run();
                }
            }
        }
        // The bitmap is set on the view again on every move, even when the move was skipped.
        imageView.setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void clear() {
        if (bitmap != null) {
            path.reset();
            // CLEAR mode erases to transparent, and the white fill that follows leaves the bitmap
            // solid white, not the original snapshot.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            canvas.drawColor(Color.WHITE);
            imageView.setImageBitmap(bitmap);
            pristine = true;
        }
    }

    public void setOnDrawListener(Runnable drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                continueStroke(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (pristine) {
                    view.performClick();
                }
                return true;
        }
        return true;
    }
}
