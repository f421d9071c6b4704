/*
 * Animates a wave line that drifts from left to right. While the window has focus, a Timer fires
 * every 10 ms and its task posts a message to a Handler. The Handler shifts every sample point 1.7
 * px to the right, recomputes each point's height from an envelope that depends on its position,
 * and adds a new point on the left every half period. updateCurve reduces the sample points to
 * curve points, smooths them with Bezier control points built from midpoints, and onDraw draws the
 * result. onMeasure must run first, because it sets the sizes derived from the width and seeds the
 * initial 11 points that everything else reads.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.elviro.annetconsultation.bean.VoicePoint;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceView extends View {
    // handler，接收到消息后就画线，实现不断的移动
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            phase += 1.7f;
            for (int i = 0; i < points.size(); i++) {
                points.get(i).setX(points.get(i).getX() + 1.7f);
                float x = points.get(i).getX();

                // 计算每个点的纵坐标
                if (x > 0 && x <= viewWidth / 2) {
                    amplitude = Float.parseFloat(x * x * x * x * rampCoefficient + "");
                } else if (x > viewWidth / 2 && x <= viewWidth) {
                    amplitude = Float.parseFloat(decayCoefficient * (x - viewWidth) * (x - viewWidth) * (x - viewWidth) * (x - viewWidth) + "");
                }

                // Type 0 stays on the center line, -1 is drawn above it (screen y grows downward)
                // and 1 below it.
                switch (points.get(i).getPointType()) {
                    case 0:
                        points.get(i).setY(centerY);
                        break;
                    case -1:
                        points.get(i).setY(centerY - amplitude);
                        break;
                    case 1:
                        points.get(i).setY(centerY + amplitude);
                        break;
                }

            }
            // Each window is 1.7 wide, the same as the per-tick step, so phase falls inside it on
            // a single tick. At the full period a centered point is added and phase restarts; at
            // half the period another point is added. A point therefore enters every pointSpacing
            // pixels of travel; for a width of 400 that is every 50 px, on about the 29th and 59th
            // ticks.
            if (phase >= period - 0.85f && phase < period + 0.85f) {
                VoicePoint tempPoint = new VoicePoint();
                tempPoint.setY(centerY);
                addPoint(tempPoint);
                phase = 0;
            } else if (phase >= (pointSpacing - 0.85f) && phase < (pointSpacing + 0.85f)) {
                addPoint(new VoicePoint());
            }
            updateCurve();
            LogUtils.logInfoMessage("updateHandler");
            invalidate();
        }
    };
    // 属性分别为振幅、周期、移动的速度
    private float amplitude = 80.0f;
    /**
     * onMeasure overwrites this with a quarter of the view width.
     */
    private float period = 200.0f;
    /**
     * Counts every point ever added; it selects the type that getCurrentPointType returns.
     */
    private int pointCount = 0;
    private boolean upward = true;
    /**
     * Set in onMeasure so that the envelope peaks at 270 at mid-width.
     */
    private double rampCoefficient;
    private double decayCoefficient;
    /**
     * Where new points enter: one period to the left of the view, off screen.
     */
    private float startX;
    private float centerY;
    private float pointSpacing;
    private int viewWidth;
    private int viewHeight;
    private float phase;
    /**
     * Holds at most 11 sample points, ordered left to right. New points go in at the head, and the
     * rightmost point is dropped.
     */
    private LinkedList<VoicePoint> points;
    private Timer timer;
    private MessageTimerTask timerTask;

    // 画笔
    private Paint paint;
    private Path path;

    /**
     * The points the curve passes through, rebuilt from points on every update.
     */
    private final List<Point> curvePoints = new ArrayList<>();

    /**
     * 控制线的中间点，如果已知控制线的第一个控制点则可以算出第二个点坐标
     */
    private final List<Point> firstMidPoints = new ArrayList<>();
    /**
     * Midpoints between consecutive first midpoints, so this list holds one fewer entry than
     * firstMidPoints.
     */
    private final List<Point> secondMidPoints = new ArrayList<>();
    /**
     * 存放所有控制点
     */
    private final List<Point> controlPoints = new ArrayList<>();
    /**
     * Makes onMeasure set up sizes and seed points only on the first measure; later size changes
     * do not recompute them.
     */
    private boolean initialized = false;

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Cycles with pointCount mod 4: a remainder of 1 gives 1 (below), 3 gives -1 (above), and 0 or
     * 2 give 0, so the wave alternates center, below, center, above. It also flips upward, which
     * only the seeding loop in onMeasure reads.
     */
    private int getCurrentPointType() {
        switch (pointCount % 4) {
            case 1:
                upward = true;
                return 1;
            case 3:
                upward = false;
                return -1;
            default:
                return 0;
        }
    }

    /**
     * 链表内最多11个点，满11个之后移除末尾的点并在头部添加新点
     *
     * @param voicePoint 添加点数据
     */
    private void addPoint(VoicePoint voicePoint) {
        // The first 12 points keep the type the caller set; from the 13th point on, the type comes
        // from the count cycle.
        pointCount += 1;
        if (pointCount > 12) {
            LogUtils.logInfoMessage("位置" + getCurrentPointType());
            voicePoint.setPointType(getCurrentPointType());
        }
        // While the list is filling, each point goes pointSpacing to the right of the last one.
        // With a width of 400, seeding places the points at -100, -50, and so on up to 400.
        if (points.size() < 11) {
            if (points.size() == 0) {
                voicePoint.setX(startX);
            } else {
                voicePoint.setX(points.getLast().getX() + pointSpacing);
            }
            points.add(voicePoint);
        } else {
            // Once the list is full, the rightmost point is removed and the new one enters at
            // startX on the left, which keeps the count at 11.
            if (points.size() == 11) {
                points.removeLast();
            }
            voicePoint.setX(startX);
            points.addFirst(voicePoint);
        }
    }

    /**
     * 画线
     */
    private void drawCurve(Canvas canvas) {
        // Sets black on every frame, overriding the blue set in initialize.
        paint.setColor(Color.BLACK);
        path.reset();
        // Needs at least three curve points so that a control point exists. Segment 0 is quadratic
        // through control 0. Segments 1 to n-3 are cubic through controls 2i-1 and 2i, the
        // outgoing control of point i and the incoming control of point i+1. Segment n-2 is
        // quadratic through the final control, and index n-1 draws nothing.
        for (int i = 0; i < curvePoints.size(); i++) {
            //对首个曲线点做特殊处理
            if (i == 0) {
                path.moveTo(curvePoints.get(i).x, curvePoints.get(i).y);
                path.quadTo(controlPoints.get(i).x, controlPoints.get(i).y, curvePoints.get(i + 1).x, curvePoints.get(i + 1).y);
                //对中间曲线点正常画
            } else if (i < curvePoints.size() - 2) {
                path.cubicTo(controlPoints.get(i * 2 - 1).x, controlPoints.get(i * 2 - 1).y, controlPoints.get(i * 2).x, controlPoints.get(i * 2).y,
                        curvePoints.get(i + 1).x, curvePoints.get(i + 1).y);
                //对尾部曲线点做特殊处理，以最后一个控制点画二次曲线
            } else {
                if (i == curvePoints.size() - 2) {
                    // Starts a new subpath at the point where the previous segment ended.
                    path.moveTo(curvePoints.get(i).x, curvePoints.get(i).y);
                    path.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y, curvePoints.get(i + 1).x, curvePoints.get(i + 1).y);
                }
            }
        }
        canvas.drawPath(path, paint);

    }

    private void initialize() {
        points = new LinkedList<>();
        timer = new Timer();
        // 创建画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        path = new Path();
    }

    /**
     * 根据当前的点重新计算曲线点、中间点和控制点
     */
    private void updateCurve() {
        // All four lists are cleared and rebuilt in this order, because each step reads the list
        // filled by the step before it.
        curvePoints.clear();
        firstMidPoints.clear();
        secondMidPoints.clear();
        controlPoints.clear();
        collectPoints(points);
        computeMidPoints(curvePoints);
        computeSecondMidPoints(firstMidPoints);
        computeControlPoints(curvePoints, firstMidPoints, secondMidPoints);
    }

    /**
     * 计算控制点
     */
    private void computeControlPoints(List<Point> curvePoints, List<Point> firstMidPoints, List<Point> secondMidPoints) {
        //两个控制点位移位曲线点与两个中间点直接的差值
        for (int i = 0; i < curvePoints.size(); i++) {
            if (i == 0 || i == curvePoints.size() - 1) {
                continue;
            } else {
                Point p1 = new Point();
                Point p2 = new Point();
                // Both neighboring first midpoints are shifted by the vector from second midpoint
                // i-1 to curve point i. The two controls therefore lie on a line through the curve
                // point, and each inner point yields two controls. For example, curve point
                // (100,50) with second midpoint (98,60) shifts both by (2,-10).
                p1.x = curvePoints.get(i).x - secondMidPoints.get(i - 1).x + firstMidPoints.get(i - 1).x;
                p1.y = curvePoints.get(i).y - secondMidPoints.get(i - 1).y + firstMidPoints.get(i - 1).y;
                p2.x = curvePoints.get(i).x - secondMidPoints.get(i - 1).x + firstMidPoints.get(i).x;
                p2.y = curvePoints.get(i).y - secondMidPoints.get(i - 1).y + firstMidPoints.get(i).y;
                controlPoints.add(p1);
                controlPoints.add(p2);
            }
        }
    }

    /**
     * 计算第二个中间点
     */
    private void computeSecondMidPoints(List<Point> firstMidPoints) {
        for (int i = 0; i < firstMidPoints.size(); i++) {
            if (i == firstMidPoints.size() - 1) {
                break;
            }
            // Point coordinates are ints, so halving truncates and each midpoint can be off by up
            // to one pixel.
            Point p = new Point((firstMidPoints.get(i).x + firstMidPoints.get(i + 1).x) / 2, (firstMidPoints.get(i).y + firstMidPoints.get(i + 1).y) / 2);
            secondMidPoints.add(p);
        }
    }

    /**
     * 计算第一个中间点
     */
    private void computeMidPoints(List<Point> curvePoints) {
        for (int i = 0; i < curvePoints.size(); i++) {
            if (i == curvePoints.size() - 1) {
                break;
            }
            Point p = new Point((curvePoints.get(i).x + curvePoints.get(i + 1).x) / 2, (curvePoints.get(i).y + curvePoints.get(i + 1).y) / 2);
            firstMidPoints.add(p);
        }

    }

    /**
     * 真点集合，The real point collection.
     */
    private void collectPoints(LinkedList<VoicePoint> points) {
        List<VoicePoint> realPoints = new ArrayList<>();
        for (int j = 0; j < points.size(); j++) {
            realPoints.add(points.get(j));
        }
        for (int i = 0; i < realPoints.size(); i++) {
            // Both ends are pinned to the center line, and inner points of type 0 are skipped, so
            // the curve passes only through the ends and the peaks and troughs. A non-zero point
            // second from either end is also flattened to the center, so the wave starts and ends
            // flat.
            if (i == 0 || i == realPoints.size() - 1) {
                curvePoints.add(new Point((int) realPoints.get(i).getX(), (int) centerY));
            } else {
                if (realPoints.get(i).getPointType() != 0) {
                    if (1 == i || realPoints.size() - 2 == i) {
                        curvePoints.add(new Point((int) realPoints.get(i).getX(), (int) centerY));
                    } else {
                        curvePoints.add(new Point((int) realPoints.get(i).getX(), (int) realPoints.get(i).getY()));
                    }
                }
            }
        }
    }

    /**
     * Drops any running task first so that only one task posts messages. With a 0 ms delay and a
     * 10 ms period, the first update happens immediately.
     */
    private void startTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // 已取消的Timer不能再调度，需要重新创建
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new MessageTimerTask(handler);
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * Cancels the Timer as well, so the next startTimer has to create a new one.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.logInfoMessage("onDraw");
        drawCurve(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!initialized) {
            LogUtils.logInfoMessage("onMeasure");
            initialized = true;
            // 获取View的测量宽高
            viewHeight = getMeasuredHeight();
            viewWidth = getMeasuredWidth();
            centerY = viewHeight / 2;
            // 周期设置为view宽度的四分之一
            period = viewWidth / 4;
            // 波峰波谷的起始位置
            pointSpacing = period / 2;
            startX = -period;
            // viewWidth * viewWidth / 4 uses integer arithmetic. Dividing 270 by its square makes
            // x to the fourth power times the coefficient equal 270 at x = width/2; for a width of
            // 400 this is 270 / 40000 / 40000, about 1.69e-7.
            rampCoefficient = 270f / (viewWidth * viewWidth / 4) / (viewWidth * viewWidth / 4); // 方案一：自定义，斜率算法
            // Same value as the ramp, so the decay mirrors the rise about the middle of the view.
            decayCoefficient = 270f / (viewWidth * viewWidth / 4) / (viewWidth * viewWidth / 4); // 方案一：自定义，斜率算法

            // Seeds 11 points: even indices sit on the center line, and odd indices alternate
            // between type 1 and -1, starting with 1.
            for (int i = 0; i < 11; i++) {
                // UI画这些点至有规律起伏的分布，y坐标默认为中心线
                VoicePoint voicePoint = new VoicePoint();
                voicePoint.setY(centerY);
                if (i % 2 == 1) {
                    if (upward) {
                        voicePoint.setPointType(1);
                        addPoint(voicePoint);
                        upward = false;
                    } else {
                        voicePoint.setPointType(-1);
                        addPoint(voicePoint);
                        upward = true;
                    }
                } else if (i % 2 == 0) {
                    voicePoint.setPointType(0);
                    addPoint(voicePoint);
                }
            }
            // ui 描点至平滑曲线方案
            updateCurve();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * Covers attaching while the window already has focus, when no focus change would otherwise
     * start the timer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasWindowFocus()) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        // Removes messages the timer has already posted, so none is handled after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    class MessageTimerTask extends TimerTask {
        Handler handler;

        public MessageTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer thread and only posts a message; the work happens in handleMessage
            // on the handler's thread.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
