/*
 * Binds one list item per group of lab results, taking the title, reference range and unit from
 * the group's first record. The number of values that parse as floats picks one of three views in
 * the same item layout. Two or more draw a line chart with dashed lines at the reference bounds.
 * Exactly one places the value on a RangeSelectionView against the reference range. None, or a
 * failed range parse, falls back to a ListView backed by OverviewLabAdapter. collectEntries builds
 * chart entries and x labels in step, and initData wraps them into LineData before the chart code
 * reads it back.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.OverviewLabAdapter;
import com.elviro.annetconsultation.bean.personalized.OverviewLAB;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.RangeSelectionView;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineRadarDataSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 描述:overview_lab列表
 */
public class ExamineLabAdapter extends BaseRecycleAdapter<List<OverviewLAB>> {
    public ExamineLabAdapter(int mLayoutId) {
        super(mLayoutId);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, List<OverviewLAB> overviewLABList, int position) {
        // The first record supplies the header text, so each item's list must hold at least one
        // record; an empty list throws here.
        OverviewLAB overviewLAB = overviewLABList.get(0);
        final ViewHolderHelper helper = ViewHolderHelper.get(holder);
        // Equal names, including both null, show once; otherwise the form is "CN (EN)", e.g. "GLU"
        // and "GLU" give "GLU" while "血糖" and "GLU" give "血糖 (GLU)".
        String itemName = Objects.equals(overviewLAB.getITEMCNNAME(), overviewLAB.getITEMENNAME())
                ? overviewLAB.getITEMCNNAME() : overviewLAB.getITEMCNNAME() + " (" + overviewLAB.getITEMENNAME() + ")";
        helper.setText(R.id.tv_examine_title, "检验 " + itemName);
        helper.setText(R.id.tv_reference, "参考值:" + overviewLAB.getREFERENCE());
        helper.setText(R.id.tv_unit, "单位:" + overviewLAB.getUNIT());

        LinkedList<Entry> yVals = new LinkedList<>();
        LinkedList<String> xVals = new LinkedList<>();
        // xVals ends up counting only numeric values, not records, and that count drives the
        // branch below; e.g. values "5.1", "abc", "6.0" give two entries and therefore a chart.
        collectEntries(overviewLABList, yVals, xVals);
        if (xVals.size() > 1) {
            helper.withView(R.id.fl_line_chart_examine, (FrameLayout fl_line_chart_examine) -> {               //设置曲线图
                // Each branch shows its own view and hides the other two, because a recycled
                // holder may still show whatever an earlier bind chose.
                fl_line_chart_examine.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.range_select_view, false);
                helper.setVisible(R.id.ll_examine, false);
                // The holder is reused across binds, so without clearing, each rebind would stack
                // one more chart into the frame.
                fl_line_chart_examine.removeAllViews();
                LineChart mChart = new LineChart(fl_line_chart_examine.getContext());
                mChart.setPadding(16, 0, 16, 0);
                fl_line_chart_examine.addView(mChart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mChart.setDescription(" "); // 不显示描述
                mChart.setNoDataTextDescription("暂无数据");
                // enable touch gestures
                mChart.setTouchEnabled(true);
                mChart.setDragDecelerationFrictionCoef(0.9f);
                mChart.setDragEnabled(false);
                mChart.setScaleEnabled(false);
                mChart.setDrawGridBackground(false);
                mChart.setHighlightPerDragEnabled(true);
                mChart.setPinchZoom(true);  //支持x轴和y轴同时缩放，false，表示X轴和Y轴可以被单独缩放
                // 不显示图表的说明 和 图标
                Legend mLegend = mChart.getLegend();
                mLegend.setEnabled(false);
                mChart.setBackgroundColor(CCPApplication.getInstance().getResources().getColor(R.color.examin_chat_bg));
                // This must run before the fill loop below, which casts mChart.getData() to
                // LineData and iterates its sets.
                initData(mChart, xVals, yVals);
                mChart.animateX(1000);
                Legend legend = mChart.getLegend();
                legend.setForm(Legend.LegendForm.LINE);
                legend.setTextSize(11f);
                legend.setTextColor(Color.BLACK);
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
                com.github.mikephil.charting.components.XAxis xAxis = mChart.getXAxis();
                xAxis.setTextSize(10f);
                xAxis.setTextColor(Color.BLACK);
                xAxis.setDrawGridLines(false);
                xAxis.setDrawAxisLine(true);
                xAxis.setSpaceBetweenLabels(1);
                xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);

                // 设置y轴样式
                YAxis axisLeft = mChart.getAxisLeft();
                axisLeft.setEnabled(false);
                axisLeft.setTextColor(Color.BLACK);     // 刻度标签字体颜色
                axisLeft.setDrawGridLines(false);
                // Lets the axis range sit around the values instead of being forced down to zero.
                axisLeft.setStartAtZero(false);

                // The reference must read "min-max"; a null reference, a missing dash, a
                // non-numeric part, or a negative lower bound (splitting "-1-5" gives an empty
                // first part) throws and skips this whole block, leaving no limit lines and the
                // default axis range.
                try {
                    String reference = overviewLAB.getREFERENCE();
                    String[] split = reference.split("-");
                    float min = Float.parseFloat(split[0]);
                    float max = Float.parseFloat(split[1]);
                    LimitLine hlHigh = new LimitLine(max, " ");
                    hlHigh.setLineWidth(1);
                    hlHigh.enableDashedLine(10, 10, 0);
                    hlHigh.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    hlHigh.setTextSize(10f);
                    hlHigh.setLineColor(ContextCompat.getColor(mChart.getContext(), R.color.red_dark));
                    axisLeft.addLimitLine(hlHigh);
                    LimitLine hlLow = new LimitLine(min, " ");
                    hlLow.setLineWidth(1);
                    hlLow.enableDashedLine(10, 10, 0);
                    hlLow.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                    hlLow.setTextSize(10f);
                    hlLow.setLineColor(ContextCompat.getColor(mChart.getContext(), R.color.green_end));
                    axisLeft.addLimitLine(hlLow);
                    // 让y轴范围同时包含参考值和所有检验值
                    for (OverviewLAB lab : overviewLABList) {
                        float value;
                        try {
                            value = Float.parseFloat(lab.getVALUE());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if (value > max) {
                            max = value;
                        } else if (value < min) {
                            min = value;
                        }
                    }
                    // Pads each side by 5% of the span so the extreme points and limit lines are
                    // not drawn on the edge; for 2.8 to 6.1 the pad is 0.165, giving an axis from
                    // 2.635 to 6.265.
                    float v = (max - min) * .05f;
                    axisLeft.setAxisMaxValue(max + v);
                    axisLeft.setAxisMinValue(min - v);
                } catch (Exception ignored) {
                }
                // 不显示右侧y轴
                mChart.getAxisRight().setEnabled(false);
                // The data set is built fresh in initData on every bind, so this toggle runs once
                // per new set and flips its fill flag from the library default.
                for (ILineDataSet set : ((LineData) mChart.getData()).getDataSets()) {
                    LineRadarDataSet dataSet = (LineDataSet) set;
                    dataSet.setDrawFilled(!dataSet.isDrawFilledEnabled());
                }
                // Redraws with the axis limits and fill settings applied after setData.
                mChart.invalidate();
            });
        } else if (xVals.size() == 1) {
            helper.withView(R.id.range_select_view, (RangeSelectionView ll_range_select) -> {
                ll_range_select.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.fl_line_chart_examine, false);
                helper.setVisible(R.id.ll_examine, false);
                try {
                    String value = overviewLAB.getVALUE();
                    String reference = overviewLAB.getREFERENCE();
                    float oValue = Float.parseFloat(value);
                    String[] split = reference.split("-");
                    float rMin = Float.parseFloat(split[0]);
                    float rMax = Float.parseFloat(split[1]);
                    // The shown range reaches half the reference width past each bound, and
                    // further if the value lies outside that; e.g. reference "4-10" gives span 3
                    // and range 1 to 13, so value 12 keeps 1 to 13 while value 20 is too big and
                    // the range becomes 1 to 23.
                    float span = (rMax - rMin) / 2f;
                    float rMinTemp = rMin - span;
                    float rMaxTemp = rMax + span;
                    boolean tooSmall = (oValue < rMinTemp);
                    boolean tooBig = (oValue > rMaxTemp);
                    float min = tooSmall ? oValue - span : rMinTemp;
                    float max = !tooBig ? rMaxTemp : oValue + span;
                    ll_range_select.setRange(oValue, min, max, rMin, rMax);
                } catch (Exception e) {
                    LogUtils.logDebug(e);
                    helper.withView(R.id.ll_examine, (ListView ll_examine) -> {
                        ll_examine.setVisibility(View.VISIBLE);
                        helper.setVisible(R.id.range_select_view, false);
                        helper.setVisible(R.id.fl_line_chart_examine, false);
                        ll_examine.setAdapter(new OverviewLabAdapter(ll_examine.getContext(), overviewLABList, R.layout.item_home_examine_detail));
                    });
                }
            });
        } else {
            // No value parsed as a number, so every record is listed as text.
            helper.withView(R.id.ll_examine, (ListView listView) -> {
                listView.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.range_select_view, false);
                helper.setVisible(R.id.fl_line_chart_examine, false);
                listView.setAdapter(new OverviewLabAdapter(listView.getContext(), overviewLABList, R.layout.item_home_examine_detail));
            });
        }
    }

    /**
     * Only values that parse as floats add an entry and an x label, and the others are skipped
     * silently. The entry index is the position in xVals, not the position in the full list.
     */
    private void collectEntries(List<OverviewLAB> overviewLABList, LinkedList<Entry> yVals, LinkedList<String> xVals) {
        // The entry is added before the date label is computed, so if getDateTime throws, the
        // catch keeps that entry without a matching label.
        for (int i = 0; i < overviewLABList.size(); i++) {
            OverviewLAB lab = overviewLABList.get(i);
            String value = lab.getVALUE();
            try {
                float v = Float.parseFloat(value);
                yVals.add(new Entry(v, xVals.size(), lab));
                // Labels longer than five characters drop their first five, e.g. a 16-character
                // string keeps its last 11; a shorter or null result is added unchanged.
                String datePart = AppUtils.getDateTime(lab.getREPORTTIME());
                if (datePart != null && datePart.length() > 5) {
                    xVals.add(datePart.substring(5));
                } else {
                    xVals.add(datePart);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData(LineChart lineChart, List<String> xVals, List<Entry> yVals) {
        // initData creates one LineDataSet on the left axis with an empty label, so the legend has
        // nothing to name.
        if (lineChart == null) {
            return;
        }
        LineDataSet set;
        set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(Color.BLUE);
        set.setCircleColor(CCPApplication.getInstance().getResources().getColor(R.color.blue_end));
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setCircleHoleRadius(1.5f);
        set.setCircleColorHole(CCPApplication.getInstance().getResources().getColor(R.color.blue_start));
        set.setFillAlpha(60);
        set.setFillColor(CCPApplication.getInstance().getResources().getColor(R.color.blue_start));
        set.setHighLightColor(CCPApplication.getInstance().getResources().getColor(R.color.blue_start));

        // 设置数据
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        // The x labels pair with entries by index, which is why collectEntries numbers entries by
        // their position in xVals.
        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);
        lineChart.setData(data);
    }
}
