/*
 * Shows a patient's temperature, pulse, heart-rate, breathing and pain readings as a landscape
 * line chart, and a popup menu switches which series are drawn. onCreate sets up the views, then
 * an AsyncTask runs loadData off the UI thread. loadData fetches, filters and sorts the records
 * and stores per-series entry lists, 4-hour time labels and per-series minimum values in fields.
 * Back on the UI thread, initChart wraps those lists in styled LineDataSets and showAllChart draws
 * them. The other show*Chart methods rebuild chart data from the same data sets and set the
 * left-axis floor from the stored minima, and tapping a point centers the view on it and shows its
 * text through ValueMarkerView.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ThreeSingleActivity extends FragmentActivity {

    /**
     * Found in initViews, so initViews must run before initChart or any show*Chart call uses it.
     */
    private LineChart lineChart;
    /**
     * X-axis labels, one per 4-hour slot starting at midnight of the earliest record's day. It
     * stays null until loadData keeps at least one usable record, and every show*Chart method
     * checks for that before drawing.
     */
    private List<String> timeLabels;

    /**
     * One list per measurement kind. Each Entry holds the reading as its value and its 4-hour slot
     * number as its x index, and carries its tooltip text as data. loadData creates these lists
     * anew, and initChart wraps each in the matching data set.
     */
    private LinkedList<Entry> axillaryEntries, oralEntries, rectalEntries, earEntries, breathEntries, pulseEntries, heartRateEntries, painEntries;
    private LineDataSet axillaryDataSet, oralDataSet, rectalDataSet, earDataSet, breathDataSet, pulseDataSet, heartRateDataSet, painDataSet;
    /**
     * Lowest reading per series, used as the left-axis floor; Float.MAX_VALUE marks a series with
     * no readings. Pain level has no minimum here.
     */
    private float minAxillary = Float.MAX_VALUE, minOral = Float.MAX_VALUE, minRectal = Float.MAX_VALUE, minEar = Float.MAX_VALUE,
            minBreath = Float.MAX_VALUE, minPulse = Float.MAX_VALUE, minHeartRate = Float.MAX_VALUE;

    /**
     * Records after parsing, removal of empty ones and sorting by date. It is null until loadData
     * runs, and onPostExecute treats null the same as an empty list.
     */
    ArrayList<ThreeSingle.ParseThreeSingle> threeSingles;

    /**
     * Returns the smallest argument, or Float.MAX_VALUE for null or no arguments. For example,
     * minOf(36.8f, 36.2f) first takes 36.8 and then replaces it with 36.2.
     */
    private float minOf(float ...values)
    {
        float result = Float.MAX_VALUE;
        if (values != null)
        {
            for (float v : values)
                if (result < v)
                    continue;
                else
                    result = v;
        }
        return result;
    }

    /** Returns 0 when min is Float.MAX_VALUE, that is, when no reading was seen. */
    private float axisMinOrZero(float min)
    {
        return min == Float.MAX_VALUE ? 0 : min;
    }

    /**
     * Created on the first menu tap and reused afterwards.
     */
    ListPopupWindow menuPopup;

    /**
     * Draws all eight series together over the shared time labels, with point values shown as
     * plain float strings.
     */
    private void showAllChart()
    {
        // timeLabels is set only when loadData kept at least one record, so null here means there
        // is nothing to draw.
        if (timeLabels == null)
        {
            ToastUtil.showToast("数据为空");
            return;
        }

        final ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value));
        data.addDataSet(axillaryDataSet);
        data.addDataSet(oralDataSet);
        data.addDataSet(rectalDataSet);
        data.addDataSet(earDataSet);

        data.addDataSet(pulseDataSet);
        data.addDataSet(heartRateDataSet);

        data.addDataSet(breathDataSet);

        data.addDataSet(painDataSet);

        // The trailing 0 keeps the floor at or below zero. With readings 36.2, 20 and 70 the
        // result is 0, and with no readings at all it is 0 rather than Float.MAX_VALUE.
        lineChart.getAxisLeft().setAxisMinValue(minOf(minAxillary, minOral, minRectal, minEar,
                minBreath, minPulse, minHeartRate, 0));
        lineChart.setDescription("全部");
        lineChart.invalidate();
        lineChart.setData(data);
    }

    /** 显示呼吸图表 */
    private void showBreathChart()
    {
        if (timeLabels == null)
        {
            ToastUtil.showToast("数据为空");
            return;
        }

        final ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value));
        data.addDataSet(breathDataSet);

        // Auto-scaling is switched off so the fixed left-axis minimum set below is used.
        lineChart.setAutoScaleMinMaxEnabled(false);
        AxisBase leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinValue(0);
        // The axis starts at the lowest breathing reading; when none was recorded, axisMinOrZero
        // turns the sentinel into 0.
        leftAxis.setAxisMinValue(axisMinOrZero(minBreath));
        lineChart.setDescription("呼吸");
        lineChart.invalidate();
        lineChart.setData(data);
    }

    /**
     * Shows only the pain-level series, with the left axis starting at zero.
     */
    private void showPainChart()
    {
        if (timeLabels == null)
        {
            ToastUtil.showToast("数据为空");
            return;
        }

        ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value));
        data.addDataSet(painDataSet);

        lineChart.setAutoScaleMinMaxEnabled(false);
        AxisBase leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisMinValue(0);
        lineChart.setDescription("疼痛等级");
        lineChart.invalidate();
        lineChart.setData(data);
    }

    /** 显示脉搏图表 */
    private void showPulseChart()
    {
        if (timeLabels == null)
        {
            ToastUtil.showToast("数据为空");
            return;
        }

        final ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value));
        data.addDataSet(pulseDataSet);
        data.addDataSet(heartRateDataSet);

        // minOf gives Float.MAX_VALUE when neither pulse nor heart rate was recorded.
        lineChart.getAxisLeft().setAxisMinValue(axisMinOrZero(minOf(minPulse, minHeartRate)));
        lineChart.setDescription("脉搏");
        lineChart.invalidate();
        lineChart.setData(data);
    }

    /** 显示温度图表 */
    private void showTempChart()
    {
        if (timeLabels == null)
        {
            ToastUtil.showToast("数据为空");
            return;
        }

        final ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value));
        data.addDataSet(axillaryDataSet);
        data.addDataSet(oralDataSet);
        data.addDataSet(rectalDataSet);
        data.addDataSet(earDataSet);

        // With axillary 36.4 and ear 36.1 and no oral or rectal readings, minOf gives 36.1, so the
        // axis begins there instead of at zero.
        lineChart.getAxisLeft().setAxisMinValue(axisMinOrZero(minOf(minAxillary, minOral, minRectal, minEar)));
        lineChart.setDescription("温度");
        lineChart.invalidate();
        lineChart.setData(data);
    }

    /**
     * Must run after loadData, because the data sets wrap the entry lists that loadData creates.
     * The show*Chart methods reuse these same data sets each time they draw.
     */
    private void initChart()
    {
        lineChart.setAutoScaleMinMaxEnabled(false);

        // When a point is highlighted, the marker displays the data string attached to its Entry.
        lineChart.setMarkerView(new ValueMarkerView(this, R.layout.simple_text_view));

        axillaryDataSet = new LineDataSet(axillaryEntries, "腋表");
        axillaryDataSet.setColor(Color.RED);
        axillaryDataSet.setCircleColor(Color.RED);

        oralDataSet = new LineDataSet(oralEntries, "口表");
        oralDataSet.setColor(Color.GREEN);
        oralDataSet.setCircleColor(Color.GREEN);

        rectalDataSet = new LineDataSet(rectalEntries, "肛表");
        rectalDataSet.setColor(Color.BLUE);
        rectalDataSet.setCircleColor(Color.BLUE);

        earDataSet = new LineDataSet(earEntries, "耳温");
        earDataSet.setColor(Color.BLACK);
        earDataSet.setCircleColor(Color.BLACK);

        // 呼吸次数
        breathDataSet = new LineDataSet(breathEntries, "呼吸");
        breathDataSet.setColor(Color.GRAY);
        breathDataSet.setCircleColor(Color.GRAY);

        // 脉搏次数
        pulseDataSet = new LineDataSet(pulseEntries, "脉搏");
        pulseDataSet.setColor(getResources().getColor(R.color.red_dark));
        pulseDataSet.setCircleColor(getResources().getColor(R.color.red_dark));
        // 心律次数
        heartRateDataSet = new LineDataSet(heartRateEntries, "心律");
        heartRateDataSet.setColor(Color.CYAN);
        heartRateDataSet.setCircleColor(Color.CYAN);

        painDataSet = new LineDataSet(painEntries, "疼痛等级");
        painDataSet.setColor(Color.MAGENTA);
        painDataSet.setCircleColor(Color.MAGENTA);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // Only the left axis is drawn, and the show*Chart methods change only its minimum.
        lineChart.getAxisRight().setEnabled(false);

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, com.github.mikephil.charting.highlight.Highlight highlight) {
                // Pans the chart so the tapped point is centered, using the axis its data set is
                // bound to, with a 500 ms animation.
                lineChart.centerViewToAnimated(entry.getXIndex(), entry.getVal(),
                        ((LineData)lineChart.getData()).getDataSetByIndex(dataSetIndex).getAxisDependency(), 500L);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Left-axis labels use two decimal places, so 36.5 is shown as "36.50".
        lineChart.getAxisLeft().setValueFormatter((value, axis) -> String.valueOf(new DecimalFormat("#.00").format(value)));
    }


    /**
     * Runs on the AsyncTask's background thread and only fills fields; drawing is left to
     * onPostExecute.
     */
    private void loadData()
    {
        if (getIntent() != null)
        {
            // Each record is converted to its parsed form; a null list from the parser leaves
            // threeSingles empty.
            ArrayList<ThreeSingle> list = XmlBeanParser.parseThreeSingles(CdsService.getInstance()
                    .getMedicalRecord(1, "", 0, "PROC_THREE_SINGLE_01").getData());
            threeSingles = new ArrayList<>();

            if (list != null)
            {
                for (ThreeSingle threeSingle : list)
                {
                    threeSingles.add(threeSingle.parseThreeSingle());
                }
            }

            //删除所有数据为空的数据
            for (Iterator<ThreeSingle.ParseThreeSingle> iterator = threeSingles.iterator(); iterator.hasNext();)
            {
                ThreeSingle.ParseThreeSingle threeSingle = iterator.next();
                // A record is dropped when it is null, has no date, or has none of the eight
                // readings. Every kept record therefore has a date and at least one value.
                if (threeSingle == null || threeSingle.getRecordDate() == null || (
                        threeSingle.getaTem() == null && threeSingle.getmTep() == null
                        && threeSingle.getrTem() == null && threeSingle.getEarTem() == null
                        && threeSingle.getBreath() == null && threeSingle.getPulses() == null
                        && threeSingle.getHearTrate() == null && threeSingle.getPainLevel() == null)
                        )
                {
                    iterator.remove();
                }
            }

            // With nothing left, the entry lists and timeLabels keep their earlier values, which
            // are null on a first load.
            if (threeSingles.size() == 0)
                return;

            // 排序
            Collections.sort(threeSingles, new Comparator<ThreeSingle.ParseThreeSingle>() {
                @Override
                public int compare(ThreeSingle.ParseThreeSingle lhs, ThreeSingle.ParseThreeSingle rhs) {
                    Date date1 = lhs.getRecordDate();
                    Date date2 = rhs.getRecordDate();

                    if (date1 == date2) {
                        return 0;
                    }
                    if (date1 == null) {
                        return -1;
                    }
                    if (date2 == null) {
                        return 1;
                    }

                    return date1.compareTo(date2);
                }
            });

            // beginDate is midnight, in local time, of the earliest record's day, and it is slot 0
            // of the x axis.
            final Date startDate = threeSingles.get(0).getRecordDate(),
                    beginDate = new Date(startDate.getYear(), startDate.getMonth(), startDate.getDate());

            Date endDate = threeSingles.get(threeSingles.size() - 1).getRecordDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            // Extending the end by 4 hours makes the label loop below still emit the slot that
            // contains the last record.
            calendar.add(Calendar.HOUR, 4);
            final Date endInDate = calendar.getTime();

            axillaryEntries = new LinkedList<>();
            oralEntries = new LinkedList<>();
            rectalEntries = new LinkedList<>();
            earEntries = new LinkedList<>();
            breathEntries = new LinkedList<>();
            pulseEntries = new LinkedList<>();
            heartRateEntries = new LinkedList<>();
            painEntries = new LinkedList<>();

            // Reset so that a repeated load does not keep minima from earlier data.
            minAxillary = Float.MAX_VALUE;
            minOral = Float.MAX_VALUE;
            minRectal = Float.MAX_VALUE;
            minEar = Float.MAX_VALUE;
            minBreath = Float.MAX_VALUE;
            minPulse = Float.MAX_VALUE;
            minHeartRate = Float.MAX_VALUE;

            for (ThreeSingle.ParseThreeSingle item : threeSingles) {
                // 每4小时为一个刻度
                int count = (int) ((item.getRecordDate().getTime() - beginDate.getTime()) / (4 * 60 * 60 * 1000L));
                if (item.getaTem() != null) {
                    Entry entry = new Entry(item.getaTem(), count);
                    // Tooltip text for ValueMarkerView: the reading, a hospital-day line only when
                    // getDays is present, and the time to the minute. Each series below uses the
                    // same layout.
                    entry.setData("腋表: " + item.getaTem() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    axillaryEntries.add(entry);

                    // Each series keeps its lowest reading in the same way, for the axis floor.
                    if (item.getaTem() < minAxillary)
                        minAxillary = item.getaTem();
                }
                if (item.getmTep() != null) {
                    Entry entry = new Entry(item.getmTep(), count);
                    entry.setData("口表: " + item.getmTep() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    oralEntries.add(entry);

                    if (item.getmTep() < minOral)
                        minOral = item.getmTep();
                }
                if (item.getrTem() != null) {
                    Entry entry = new Entry(item.getrTem(), count);
                    entry.setData("肛表: " + item.getrTem() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    rectalEntries.add(entry);

                    if (item.getrTem() < minRectal)
                        minRectal = item.getrTem();
                }
                if (item.getEarTem() != null) {
                    Entry entry = new Entry(item.getEarTem(), count);
                    entry.setData("耳温: " + item.getEarTem() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    earEntries.add(entry);

                    if (item.getEarTem() < minEar)
                        minEar = item.getEarTem();
                }
                if (item.getBreath() != null) {
                    Entry entry = new Entry(item.getBreath(), count);
                    entry.setData("呼吸: " + item.getBreath() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    breathEntries.add(entry);

                    if (item.getBreath() < minBreath)
                        minBreath = item.getBreath();
                }
                if (item.getPulses() != null) {
                    Entry entry = new Entry(item.getPulses(), count);
                    entry.setData("脉搏: " + item.getPulses() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    pulseEntries.add(entry);

                    if (item.getPulses() < minPulse)
                        minPulse = item.getPulses();
                }
                if (item.getHearTrate() != null) {
                    Entry entry = new Entry(item.getHearTrate(), count);
                    entry.setData("心律: " + item.getHearTrate() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    heartRateEntries.add(entry);

                    if (item.getHearTrate() < minHeartRate)
                        minHeartRate = item.getHearTrate();
                }
                // Pain readings are charted but not tracked for a minimum.
                if (item.getPainLevel() != null) {
                    Entry entry = new Entry(item.getPainLevel(), count);
                    entry.setData("疼痛等级: " + item.getPainLevel() + "\n"
                            + (item.getDays() == null ? "" : "\n住院天数: " + item.getDays())
                            + "\n时间: " + AppUtils.formatDateMinute(item.getRecordDate()));
                    painEntries.add(entry);
                }
            }

            // Labels step 4 hours from beginDate while still before endInDate. Records from 06:15
            // to 13:00 on one day give labels at 0, 4, 8, 12 and 16 hours, five in total, so the
            // last record's slot 3 has a label.
            timeLabels = new ArrayList<>();
            Calendar labelTime = Calendar.getInstance();
            labelTime.setTime(beginDate);
            while (labelTime.getTime().before(endInDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时", Locale.SIMPLIFIED_CHINESE);
                // Labels are formatted in the GMT+08 zone whatever the device's zone is.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                String xValue = sdf.format(labelTime.getTime());
                timeLabels.add(xValue);
                labelTime.add(Calendar.HOUR, 4);
            }
        }

    }

    /**
     * Wires the back button and the chart-selection menu, and looks up the chart view.
     */
    private void initViews()
    {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        final View tvMenu = findViewById(R.id.tv_menu);
        // menuItems and runnables are matched by index, so the popup position picks the chart
        // method; both arrays must be kept in the same order.
        final String[] menuItems = {"温度", "脉搏", "呼吸", "疼痛等级", "全部"};
        final Runnable[] runnables = {() -> showTempChart(), () -> showPulseChart(), () -> showBreathChart(),
                () -> showPainChart(), () -> showAllChart()};
        tvMenu.setOnClickListener(v -> {
            // The popup is built once, on the first tap, as a modal list anchored to the menu
            // view.
            if (menuPopup == null) {
                menuPopup = new ListPopupWindow(this);
                menuPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
                ArrayAdapter adapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_1, menuItems);
                menuPopup.setAdapter(adapter);
                menuPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                menuPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
                menuPopup.setOnItemClickListener((parent, view, position, id) -> {
                    runnables[position].run();
                    menuPopup.dismiss();
                });
                menuPopup.setAnchorView(tvMenu);
                menuPopup.setModal(true);
            }

            // Each tap toggles the popup: it is shown if hidden and dismissed if showing.
            if (menuPopup != null && !menuPopup.isShowing()) {
                menuPopup.show();
            } else {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        });

        lineChart = (LineChart) findViewById(R.id.line_chart);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Comes after the window feature, flags and orientation above, because Android requires
        // window features to be requested before content is set.
        setContentView(R.layout.activity_three_single);

        // initViews runs first so that lineChart exists when onPostExecute calls initChart.
        initViews();

        // The waiting dialog stays up until onPostExecute dismisses it, whether or not data was
        // found.
        DialogUtils.showWaiting(this);
        // 异步加载并绘图
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params) {
                loadData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // initChart must follow loadData because it wraps the entry lists. showAllChart
                // then draws everything or, with no data, shows the empty-data toast.
                initChart();
                showAllChart();

                DialogUtils.dismissDialogs();
                // With no records left after filtering, a prompt says the patient has no data. Its
                // button only closes the prompt and leaves the activity open.
                if (threeSingles == null || threeSingles.size() <= 0) {

                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ThreeSingleActivity.this);
                    builder.setTitle("提示");
                    builder.setLayoutRes(R.layout.view_base_dialog);
                    builder.setContent("该患者无数据");

                    builder.setConfirmButton("返回", (dialog, which) -> {

                        dialog.dismiss();
                    });

                    CustomDialog dialog = builder.buildConfirmDialog();
                    dialog.show();
                }
            }
        }.execute();

    }

    /**
     * 自定义标注
     */
    private static class ValueMarkerView extends MarkerView {

        /**
         * Text view from the marker layout, filled with each highlighted entry's data string.
         */
        private final TextView valueText;

        /**
         * Constructor. Sets up the MarkerView with a custom layout resource.
         *
         * @param context
         * @param layoutResource the layout resource to use for the MarkerView
         */
        public ValueMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            valueText = (TextView) findViewById(R.id.text);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        @Override
        public int getXOffset(float xpos) {
            // Moves the marker left by half its width plus 24 px, centering it over the point and
            // then shifting it slightly left.
            return -(getWidth() / 2) - 24;
        }

        @Override
        public int getYOffset(float ypos) {
            // A zero vertical offset puts the marker's top edge at the point.
            return 0;
        }

        /**
         * Shows the Entry's data string, which is the tooltip text built in loadData.
         */
        @Override
        public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
            // set content
            ViewUtils.setTextValue(valueText, e.getData());
        }
    }
}
