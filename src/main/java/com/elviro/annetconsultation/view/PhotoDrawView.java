/*
 * Lets the user draw red strokes over a zoomable PhotoView image and publishes each finished
 * stroke as a list of DrawPoint on the default EventBus. Points are stored in image coordinates.
 * Touches are converted using the scale and the image offset that onDraw last read from the image
 * matrix, and onDraw applies that same offset and scale before drawing the path, so strokes stay
 * on the image while it is zoomed or panned. dispatchTouchEvent decides for each event whether the
 * gesture draws or goes to PhotoView. loadPoints rebuilds a path from stored points with the same
 * smoothing used during live drawing.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.engine.payload.SignalHolder;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoDrawView extends PhotoView {
    private Path path = new Path();
    private Paint paint;
    private float lastX;
    private float lastY;
    /**
     * Image translation in view pixels, updated on every onDraw from the image matrix and read by
     * the touch handlers.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Every point of the current stroke in image coordinates, including points too close together
     * to extend the path.
     */
    private final List<DrawPoint> points = new ArrayList<>();
    private boolean canDoodle = false;
    private boolean multiTouch = false;
    /**
     * Set once a finger travels more than 20 view pixels from its start; only then do moves draw,
     * and touches stop reaching PhotoView.
     */
    private boolean moved = false;
    /**
     * True from ACTION_DOWN while drawing is enabled, until a second finger lands; it guards the
     * multi-touch publish.
     */
    private boolean started = false;

    /**
     * Draws a lone dot when the stroke has exactly one point, because a path holding only a moveTo
     * draws nothing.
     */
    private void drawSinglePoint(Canvas canvas) {
        if (points == null) {
            return;
        }

        if (points.size() == 1) {
            DrawPoint point = points.get(0);
            canvas.drawPoint(point.getX(), point.getY(), paint);
        }
    }

    public PhotoDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();

        //设置抗锯齿
        paint.setAntiAlias(true);
        //防抖动
        paint.setDither(true);

        //设置画笔的颜色
        paint.setColor(Color.RED);
        //设置画笔样式为空心
        paint.setStyle(Paint.Style.STROKE);
        //结合处的形状
        paint.setStrokeJoin(Paint.Join.ROUND);
        //线条端点的形状
        paint.setStrokeCap(Paint.Cap.ROUND);
        //设置画笔的宽度
        paint.setStrokeWidth(4);
    }

    /**
     * Maps the view point to image coordinates as (x - offsetX) / scale; e.g. scale 2, offsetX 100
     * and a touch at 300 give 100.
     */
    private void onTouchDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        lastX /= getScale();
        lastY /= getScale();
        lastX -= offsetX / getScale();
        lastY -= offsetY / getScale();

        path.moveTo(lastX, lastY);
        started = true;
        points.add(new DrawPoint(lastX, lastY));
    }

    private void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The slop is measured in view pixels by mapping the stored start back through scale and
        // offset, so a tap or small jitter does not begin a stroke.
        if (!multiTouch && !this.moved && started) {
            if (Math.abs(x - (this.lastX * getScale() + offsetX)) > 20 ||
                    Math.abs(y - (this.lastY * getScale() + offsetY)) > 20) {
                this.moved = true;
            }
        }
        if (!this.moved) {
            return;
        }

        x /= getScale();
        y /= getScale();
        x -= offsetX / getScale();
        y -= offsetY / getScale();

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        points.add(new DrawPoint(x, y));
        // Every point is recorded, but the path only grows after at least 3 image units of travel
        // on either axis. Each segment uses the previous anchor as its control point and ends
        // halfway to the new point, which smooths the line.
        if (dx >= 3 || dy >= 3) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
        invalidate();
    }

    private void onTouchUp() {
        // Only a single-finger gesture that passed the slop publishes its stroke.
        if (canDoodle && moved && !multiTouch) {
            EventBus.getDefault().post(new SignalHolder(points));
        }
    }

    private void applyImageMatrix(Canvas canvas){
        if(canvas == null){
            return;
        }

        Matrix m = getImageMatrix();
        if (m == null) {
            return;
        }

        //step1 get the image xy offset
        float[] values = new float[9];
        // Entries 2 and 5 of the 3x3 matrix values hold the x and y translation.
        m.getValues(values);

        //移动坐标系原点
        offsetX = values[2];
        offsetY = values[5];
        canvas.translate(offsetX, offsetY);

        // Translating first and then scaling maps an image point p to offset + scale * p, which
        // reverses the conversion done on touch.
        canvas.scale(getScale(), getScale());
    }

    public void clearPoints() {
        if (points == null) {
            return;
        }

        points.clear();
    }

    /**
     * Expects a non-empty list, since the first element is read before any size check. A single
     * point replaces the stored points so drawSinglePoint shows it. Longer lists are appended to
     * the current path without touching the stored points, using the 3-unit and midpoint rule from
     * onTouchMove, but measured between consecutive points.
     */
    public void loadPoints(List<DrawPoint> points) {
        if (points == null) {
            return;
        }

        if (path == null) {
            return;
        }

        DrawPoint startPoint = points.get(0);
        if (startPoint == null) {
            return;
        }

        if (this.points == null) {
            return;
        }

        if (1 == points.size()) {
            this.points.clear();
            this.points.addAll(points);
            invalidate();
            return;
        }

        path.moveTo(startPoint.getX(), startPoint.getY());
        for (int i = 1; i < points.size(); i++) {
            DrawPoint lastPoint = points.get(i - 1);
            DrawPoint point = points.get(i);
            float dx = Math.abs(point.getX() - lastPoint.getX());
            float dy = Math.abs(point.getY() - lastPoint.getY());
            if (dx >= 3 || dy >= 3) {
                float controllX = (lastPoint.getX() + point.getX()) / 2;
                float controllY = (lastPoint.getY() + point.getY()) / 2;
                path.quadTo(lastPoint.getX(), lastPoint.getY(), controllX, controllY);
            }
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A new gesture starts unmoved, so the slop check runs again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        // A second finger makes the gesture a pinch. A stroke already begun with more than 5
        // points is published, a shorter one is discarded, and started is cleared so the stroke is
        // not published again.
        multiTouch = (event.getPointerCount() > 1);
        if (multiTouch) {
            moved = false;
            if (points.size() > 5) {
                if (started) {
                    EventBus.getDefault().post(new SignalHolder(points));
                }
            } else {
                clearPoints();
            }
            started = false;
        }

        if (canDoodle) {
            // Pointer down and up events carry index bits in getAction, so they match none of
            // these cases.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    break;
            }
        }


        // Once moved is set, true is returned without calling super, so PhotoView stops seeing the
        // gesture and does not pan while drawing.
        if (moved || super.dispatchTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCanDoodle() {
        return canDoodle;
    }

    public void clearPath() {
        clearPoints();
        if (path == null) {
            return;
        }
        path.reset();
        invalidate();
    }

    public Path getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Save and restore keep the offset and scale from carrying over into any later drawing on
        // this canvas.
        canvas.save();
        applyImageMatrix(canvas);
        canvas.drawPath(path, paint);
        drawSinglePoint(canvas);
        canvas.restore();
    }

    public void setCanDoodle(boolean canDoodle) {
        this.canDoodle = canDoodle;
    }

    /**
     * The stored points are left as they are, so drawSinglePoint and the next published stroke
     * still use the previous list.
     */
    public void setPath(Path path) {
        this.path = path;
        invalidate();
    }
}
