// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a line chart that draws its axes, limit lines, lines, values, legend and tapped-entry marker on its Canvas.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {
    private static final int LABEL_COUNT = 6;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");
    private final GestureDetector tapDetector;
    private final float dp;
    private ChartData data;
    private String description = "Description";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private boolean drawGridBackground = true;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlight;
    private float phaseX = 1f;
    private float yMin;
    private float yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectAt(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setData(ChartData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public ChartData getData() {
        return data;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    // The whole x range is always in view (no drag or zoom), so these settings change nothing.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /**
     * Does nothing here; the library scrolls the view with an animation to center the given x
     * index and value.
     */
    public void centerViewToAnimated(float xIndex, float yValue, YAxis.AxisDependency axis, long duration) {
    }

    // Ranges are computed on every draw.
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && tapDetector.onTouchEvent(event);
    }

    private List<LineDataSet> sets() {
        return (List<LineDataSet>) data.getDataSets();
    }

    private int xCount() {
        return Math.max(1, data.getXVals() == null ? 0 : data.getXVals().size());
    }

    private float px(int xIndex) {
        RectF r = viewPortHandler.contentRect;
        return xCount() == 1 ? r.centerX() : r.left + r.width() * xIndex / (xCount() - 1);
    }

    private float py(float value) {
        RectF r = viewPortHandler.contentRect;
        return r.bottom - (value - yMin) / (yMax - yMin) * r.height();
    }

    private void selectAt(float x, float y) {
        if (data == null) return;
        Highlight found = null;
        Entry foundEntry = null;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < sets().size(); s++) {
            for (Entry e : sets().get(s).getYVals()) {
                float dist = Math.abs(px(e.getXIndex()) - x) + Math.abs(py(e.getVal()) - y) / 4;
                if (dist < best) {
                    best = dist;
                    found = new Highlight(e.getXIndex(), s);
                    foundEntry = e;
                }
            }
        }
        if (found == null || best > 40 * dp) {
            highlight = null;
            if (selectedListener != null) selectedListener.onNothingSelected();
        } else {
            highlight = found;
            if (selectedListener != null) selectedListener.onValueSelected(foundEntry, found.getDataSetIndex(), found);
        }
        invalidate();
    }

    private void computeYRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : sets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) min = max = 0;
        if (min == max) {
            min -= 1;
            max += 1;
        }
        float range = max - min;
        yMin = axisLeft.getAxisMinValue() != null ? axisLeft.getAxisMinValue()
                : axisLeft.isStartAtZeroEnabled() ? Math.min(0, min) : min - range * 0.1f;
        yMax = axisLeft.getAxisMaxValue() != null ? axisLeft.getAxisMaxValue() : max + range * 0.1f;
        if (yMax <= yMin) yMax = yMin + 1;
    }

    private String yLabel(YAxis axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis)
                : valueFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        if (data == null || data.getDataSetCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF7BD33);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + 16 * dp, paint);
            }
            return;
        }
        computeYRange();
        String[] yLabels = new String[LABEL_COUNT];
        float[] yValues = new float[LABEL_COUNT];
        paint.setTextSize(axisLeft.getTextSize() * dp);
        float labelWidth = 0;
        // Labels cut the y range into five equal steps with no rounding, so a range of 0 to 11
        // gives 0, 2.2, 4.4, 6.6, 8.8 and 11. The library picks rounded steps and takes its label
        // count from the axis.
        for (int i = 0; i < LABEL_COUNT; i++) {
            yValues[i] = yMin + (yMax - yMin) * i / (LABEL_COUNT - 1);
            yLabels[i] = yLabel(axisLeft, yValues[i]);
            labelWidth = Math.max(labelWidth, paint.measureText(yLabels[i]));
        }
        float xLabelHeight = xAxis.isEnabled() ? xAxis.getTextSize() * dp + 6 * dp : 0;
        float legendHeight = legend.isEnabled() ? legend.getTextSize() * dp * 2 : 0;
        // Only TOP is told apart; any other position draws the labels below the content, where the
        // library also has both-sided and inside placements.
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF r = viewPortHandler.contentRect;
        r.set(getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth + 10 * dp : 5 * dp),
                getPaddingTop() + 10 * dp + (xTop ? xLabelHeight : 0),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? labelWidth + 10 * dp : 10 * dp),
                getHeight() - getPaddingBottom() - legendHeight - (xTop ? 0 : xLabelHeight) - 5 * dp);
        if (r.width() <= 0 || r.height() <= 0) return;
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(r, paint);
        }
        drawAxes(canvas, r, yLabels, yValues, xTop);
        // Limit lines go under the data here; the library draws them over the data unless the axis
        // is set to draw them behind.
        for (LimitLine line : axisLeft.getLimitLines()) drawLimitLine(canvas, r, line);
        for (int s = 0; s < sets().size(); s++) drawDataSet(canvas, r, sets().get(s), s);
        drawHighlight(canvas, r);
        drawLegend(canvas, r);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF000000);
        paint.setTextSize(9 * dp);
        paint.setTextAlign(Paint.Align.RIGHT);
        if (description != null) canvas.drawText(description, r.right - 4 * dp, r.bottom - 4 * dp, paint);
    }

    private void drawAxes(Canvas canvas, RectF r, String[] yLabels, float[] yValues, boolean xTop) {
        paint.setStrokeWidth(1f);
        paint.setColor(0xFFA0A0A0);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : yValues) canvas.drawLine(r.left, py(v), r.right, py(v), paint);
        }
        List<String> xVals = data.getXVals();
        paint.setTextSize(xAxis.getTextSize() * dp);
        float widest = 0;
        for (String s : xVals) widest = Math.max(widest, paint.measureText(s));
        widest += xAxis.getSpaceBetweenLabels() * paint.measureText("h");
        int modulus = Math.max(1, (int) Math.ceil(xVals.size() * widest / r.width()));
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < xVals.size(); i += modulus) canvas.drawLine(px(i), r.top, px(i), r.bottom, paint);
        }
        paint.setColor(0xFF000000);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) canvas.drawLine(r.right, r.top, r.right, r.bottom, paint);
        float xLine = xTop ? r.top : r.bottom;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) canvas.drawLine(r.left, xLine, r.right, xLine, paint);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xTop ? r.top - 4 * dp : r.bottom + xAxis.getTextSize() * dp + 3 * dp;
            for (int i = 0; i < xVals.size(); i += modulus) canvas.drawText(xVals.get(i), px(i), y, paint);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            paint.setColor(axis.getTextColor());
            paint.setTextSize(axis.getTextSize() * dp);
            boolean left = axis == axisLeft;
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (int i = 0; i < yValues.length; i++) {
                // Right-hand labels reuse the left axis range and positions, so the right axis's
                // own minimum, maximum and start-at-zero settings have no effect. In the library
                // each axis scales the data sets that depend on it.
                String label = left ? yLabels[i] : yLabel(axis, yValues[i]);
                canvas.drawText(label, left ? r.left - 5 * dp : r.right + 5 * dp, py(yValues[i]) + paint.getTextSize() / 3, paint);
            }
        }
    }

    private void drawLimitLine(Canvas canvas, RectF r, LimitLine line) {
        float y = py(line.getLimit());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.getLineColor());
        paint.setStrokeWidth(line.getLineWidth() * dp);
        float[] dash = line.getDash();
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        Path path = new Path();
        path.moveTo(r.left, y);
        path.lineTo(r.right, y);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        if (line.getLabel() == null || line.getLabel().isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(line.getTextColor());
        paint.setTextSize(line.getTextSize() * dp);
        paint.setTextAlign(Paint.Align.RIGHT);
        boolean top = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
        canvas.drawText(line.getLabel(), r.right - 4 * dp, top ? y - 4 * dp : y + paint.getTextSize() + 4 * dp, paint);
    }

    private void drawDataSet(Canvas canvas, RectF r, LineDataSet set, int index) {
        float lastX = phaseX * (xCount() - 1);
        Path path = new Path();
        float firstX = 0;
        float endX = 0;
        boolean started = false;
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() > lastX) break;
            float x = px(e.getXIndex());
            if (!started) {
                path.moveTo(x, py(e.getVal()));
                firstX = x;
                started = true;
            } else {
                path.lineTo(x, py(e.getVal()));
            }
            endX = x;
        }
        if (!started) return;
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(endX, r.bottom);
            fill.lineTo(firstX, r.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * dp);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * dp);
        // Every entry gets its circle and value text; the library leaves the values out when more
        // entries are on screen than its maximum visible count, which is 100 by default.
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() > lastX) break;
            float x = px(e.getXIndex());
            float y = py(e.getVal());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, set.getCircleRadius() * dp, paint);
            paint.setColor(set.getCircleColorHole());
            canvas.drawCircle(x, y, set.getCircleHoleRadius() * dp, paint);
            paint.setColor(data.getValueTextColor());
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(e.getVal(), e, index, viewPortHandler)
                    : valueFormat.format(e.getVal());
            canvas.drawText(text, x, y - set.getCircleRadius() * dp - 4 * dp, paint);
        }
    }

    private void drawHighlight(Canvas canvas, RectF r) {
        if (highlight == null || highlight.getDataSetIndex() >= sets().size()) return;
        LineDataSet set = sets().get(highlight.getDataSetIndex());
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() != highlight.getXIndex()) continue;
            float x = px(e.getXIndex());
            float y = py(e.getVal());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            paint.setColor(set.getHighLightColor());
            canvas.drawLine(x, r.top, x, r.bottom, paint);
            canvas.drawLine(r.left, y, r.right, y, paint);
            if (markerView != null) {
                markerView.refreshContent(e, highlight);
                markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                canvas.save();
                canvas.translate(x + markerView.getXOffset(x), y + markerView.getYOffset(y));
                markerView.draw(canvas);
                canvas.restore();
            }
            return;
        }
    }

    /**
     * Always drawn in one row at the bottom left; the library places the legend by its position
     * setting.
     */
    private void drawLegend(Canvas canvas, RectF r) {
        if (!legend.isEnabled()) return;
        float size = legend.getTextSize() * dp;
        float x = getPaddingLeft() + 5 * dp;
        float y = getHeight() - getPaddingBottom() - size;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : sets()) {
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.FILL);
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStrokeWidth(3 * dp);
                canvas.drawLine(x, y - size / 3, x + size, y - size / 3, paint);
            } else {
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            }
            x += size + 4 * dp;
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + 8 * dp;
        }
    }
}
