/*
 * Shows a landscape line chart of one lab item's results over time, with a toggle between two X
 * layouts. onCreate reads the item name and a sample bean from the intent, then gets the records
 * either from the CDS service (loadFromServer, when the cached CDS version is 2.1 or higher) or
 * from RecordRepository. refreshData filters and orders them into exameDatas and builds two
 * label/point list pairs: one label per calendar day, and one per report. processData turns the
 * reference-range text into numeric limits and widens the value range to hold them. setData draws
 * the per-day pair with limit lines, and onCheckedChanged swaps the chart between the pairs.
 */
package com.elviro.annetconsultation.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.LineChartEntry;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.ChartMarkerView;
import com.elviro.annetconsultation.yxys.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineRadarDataSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Listens for chart point selection, back-icon clicks and the toggle button that switches between
 * the per-day and per-report views.
 */
public class ExamineLineChartActivity extends FragmentActivity implements OnChartValueSelectedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{

    /**
     * Created in initChart; setChartData logs and returns while it is still null.
     */
    private LineChart mChart;

    /**
     * Item name from the intent's "type" extra; used as the filter key against getItemEnName and
     * as the data set label.
     */
    private String type;

    /**
     * Beans of the charted item, in the order refreshData leaves them after sorting and reversing;
     * the first one supplies the unit and reference text read in processData.
     */
    private List<LisDataBean> exameDatas = new ArrayList<LisDataBean>();

    // X坐标上显示的日期
    private LinkedList<String> xList = new LinkedList<String>();

    /**
     * Labels for the per-report view, one per report whose getDateTime string is longer than five
     * characters.
     */
    private LinkedList<String> reportXList = new LinkedList<String>();

    // X坐标上显示的日期对应的数据
    private LinkedList<Entry> yList = new LinkedList<Entry>();

    /**
     * Points for the per-report view; an entry's X is the index of its report time in exameDatas
     * order.
     */
    private LinkedList<Entry> reportYList = new LinkedList<Entry>();

    /**
     * Largest parsed value; starting at 0 means the axis top never drops below 0, even if every
     * result is negative.
     */
    private float maxValue = 0;

    /**
     * Starts at Float.MAX_VALUE so the first value compared replaces it.
     */
    private float minValue = Float.MAX_VALUE;

    /**
     * Upper reference limit drawn as a limit line; set from the server bean in loadFromServer and
     * overwritten by processData when the reference text parses.
     */
    private float maxRefValue = 0;

    /**
     * Lower reference limit, set the same way as maxRefValue.
     */
    private float minRefValue = 0;

    /**
     * Cached CDS version; 2.1 or more selects the server path in onCreate.
     */
    private double cdsVersion = 1.0d;

    /**
     * 0 reads the CDS version from SessionCache, other values from ConsultationCache; also passed
     * to the server query and to RecordRepository.
     */
    private int consultationMode = 0;

    /**
     * Set when the first bean has no reference text; limit lines are then skipped and the marker
     * view receives the flag.
     */
    private boolean isEmpty = false;

    /**
     * Keeps the beans whose getItemEnName equals searchType and tracks the value range. It fills
     * xList/yList (per-day view) and reportXList/reportYList (per-report view).
     */
    private void refreshData(List<LisDataBean> listDatas, String searchType)
    {
        // Collects only this item's beans so just they are sorted and appended to exameDatas.
        List<LisDataBean> currentTypelist = new ArrayList<LisDataBean>();

        for (LisDataBean bean : listDatas)
        {
            if (!searchType.equals(bean.getItemEnName()))
            {
                continue;
            }

            currentTypelist.add(bean);

            // A bean whose value is empty skips the range update below, but it has already been
            // added to the list.
            float bigOrDown = 0;
            try
            {
                String strValue = bean.getTrueValue();
                if (AppUtils.isEmpty(strValue))
                {
                    continue;
                }

                bigOrDown = Float.valueOf(strValue);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.logClassMessage(ExamineLineChartActivity.class,
                        "getCurrentType" + e.getMessage());
            }

            if (bigOrDown > maxValue)
            {
                maxValue = bigOrDown;
            }
            if (bigOrDown < minValue)
            {
                minValue = bigOrDown;
            }
        }

        // Reverses the order sortLisDataByReportTime produces; index 0 is then taken as the start
        // of the date axis and the last bean as its end.
        AppUtils.sortLisDataByReportTime(currentTypelist);

        Collections.reverse(currentTypelist);

        exameDatas.addAll(currentTypelist);

        if (exameDatas.size() > 0)
        {
            LisDataBean fristBean = exameDatas.get(0);
            LisDataBean lastBean = exameDatas.get(currentTypelist.size() - 1);
            String fristTime = fristBean.getReportTime();
            String lastTime = lastBean.getReportTime();
            Date chartDate = AppUtils.getDate(fristTime);
            Date currentDate = AppUtils.getDate(lastTime);
            // Stays 1 if the day count throws ParseException, which gives two day labels.
            int chartOffest = 1;
            try
            {
                chartOffest = AppUtils.getDaysBetween(fristTime, lastTime);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            List<String> list = new ArrayList<String>();

            // one X label per calendar day between the first and last report
            for (int x = 0; x < chartOffest + 1; x++)
            {
                // list keeps the full date string for matching against report dates, while xList
                // gets a short label: a string shaped like yyyy-MM-dd drops its first five
                // characters and becomes MM.dd.
                String chartDateStr = AppUtils.getDateAfterDays(chartDate, x);
                list.add(chartDateStr);
                if (!AppUtils.isEmpty(chartDateStr) && chartDateStr.length() > 5)
                {
                    xList.add(chartDateStr.substring(5).replace("-", "."));
                }
                else
                {
                    xList.add(chartDateStr);
                }
            }

            // reportTimes keeps the raw report time of every bean, one per bean, in exameDatas
            // order.
            List<String> reportTimes = new ArrayList<String>();

            for (LisDataBean bean : exameDatas)
            {
                reportTimes.add(bean.getReportTime());
                String disCurrentTime = AppUtils.getDateTime(bean.getReportTime());
                if (!AppUtils.isEmpty(disCurrentTime) && disCurrentTime.length() > 5)
                {
                    reportXList.add(disCurrentTime.substring(5).replace("-", "."));
                }
            }

            // k counts the extra X slots already inserted for earlier days, so every later day's
            // position shifts right by that many.
            int k = 0;
            for (int x = 0; x < list.size(); x++)
            {
                LisDataBean currentNewDataBean = null;
                String listDate = list.get(x);

                int count = 0;

                // 存储重复数据的Map ,key为索引值，value为对应的bean
                LinkedHashMap<Integer, LisDataBean> duMap = new LinkedHashMap<Integer, LisDataBean>();

                for (LisDataBean currentDataBean : exameDatas)
                {

                    String currentTime = currentDataBean.getReportTime();
                    String disCurrentTime = AppUtils.getDateTime(currentTime);
                    String trueValue = currentDataBean.getTrueValue();

                    // Beans with an empty value are skipped, so they neither take a day's first
                    // slot nor count as duplicates.
                    if (AppUtils.isEmpty(trueValue))
                    {
                        continue;
                    }
                    float yValue = AppUtils.parseFloatSafe(trueValue);
                    // Matching compares the day string with getDateTime of the report time, so
                    // several reports can fall on one day.
                    if (listDate.equals(disCurrentTime))
                    {
                        count++;

                        // Worked case with k = 0: on day x = 0 the first report is plotted at 0, a
                        // second one gets key 0 + 0 + 2 - 1 = 1 and a third key 2.
                        if (count > 1)
                        {
                            duMap.put(x + k + count - 1, currentDataBean);
                            currentNewDataBean = null;
                        }
                        else
                        {

                            currentNewDataBean = currentDataBean;
                        }
                    }

                    // Only the first report of the day is plotted here, at x + k; later ones wait
                    // in duMap.
                    if (null != currentNewDataBean && 1 == count)
                    {
                        LineChartEntry chartEntry = new LineChartEntry(yValue, x + k,
                                currentNewDataBean);
                        yList.add(chartEntry);
                        currentNewDataBean = null;
                    }
                }

                if (duMap.size() > 0)
                {
                    // extra reports on the same day get their own inserted X positions
                    Iterator<Map.Entry<Integer, LisDataBean>> iter = duMap.entrySet().iterator();

                    while (iter.hasNext())
                    {
                        Map.Entry<Integer, LisDataBean> entry = iter.next();
                        LisDataBean resultDataBean = entry.getValue();
                        LineChartEntry chartEntry = new LineChartEntry(AppUtils.parseFloatSafe(resultDataBean
                                .getTrueValue()), entry.getKey(), resultDataBean);
                        yList.add(chartEntry);
                        // Inserting at the key shifts every later label right by one, keeping
                        // xList aligned with the point indexes: in the example above, day 1's
                        // label moves from index 1 to 2.
                        xList.add(entry.getKey(), AppUtils
                                .getDateTime(resultDataBean.getReportTime()).substring(5)
                                .replace("-", "."));
                    }

                    // With one extra report on day 0, k becomes 1 and day 1's first report is
                    // plotted at 1 + 1 = 2.
                    k = k + duMap.size();

                }
            }

            // one point per report time for the alternative (toggled) view
            for (int x = 0; x < reportTimes.size(); x++)
            {
                LisDataBean currentNewDataBean = null;
                String listDate = reportTimes.get(x);

                int count = 0;

                for (LisDataBean currentDataBean : exameDatas)
                {

                    String currentTime = currentDataBean.getReportTime();

                    if (AppUtils.isEmpty(currentDataBean.getTrueValue()))
                    {
                        continue;
                    }

                    float yValue = AppUtils.parseFloatSafe(currentDataBean.getTrueValue());
                    // Matching here uses the exact report time rather than the day, so each report
                    // index gets its own point.
                    if (listDate.equals(currentTime))
                    {
                        count++;

                        currentNewDataBean = currentDataBean;
                    }

                    // A point is added only at the first exact match for index x, with that bean's
                    // value; a later bean with the same time raises count past 1 and adds nothing.
                    if (null != currentNewDataBean && 1 == count)
                    {
                        LineChartEntry chartEntry = new LineChartEntry(yValue, x,
                                currentNewDataBean);
                        reportYList.add(chartEntry);
                        currentNewDataBean = null;
                    }
                }
            }

        }
    }

    /**
     * Fetches the item's history with CdsService.getLabGraph, fills the name label and draws the
     * chart. Each check from the empty name through an empty parse result returns without drawing
     * and without finishing the activity.
     */
    private void loadFromServer(String searchName, LisDataBean dataBean)
    {
        if (AppUtils.isEmpty(searchName))
        {
            return;
        }

        CdsService cdsService = CdsService.getInstance();

        // businessType is 1 when the intent lacks it.
        int businessType = getIntent().getIntExtra("businessType", 1);

        CDSRequestResult requestResult = cdsService.getLabGraph(searchName, consultationMode,
                businessType);

        if (null == requestResult)
        {
            return;
        }

        if (!requestResult.isRequestSuccess())
        {
            return;
        }

        String returnString = requestResult.getData();

        if (AppUtils.isEmpty(returnString))
        {
            return;
        }

        List<LisDataBean> listDatas = XmlBeanParser.parseLisDataBeans(returnString, searchName);

        if (null == listDatas || listDatas.size() < 1)
        {
            return;
        }

        // Each server bean gets the unit, reference text and Chinese name of the bean passed in;
        // processData later reads the unit and reference from exameDatas.get(0).
        for (LisDataBean bean : listDatas)
        {
            bean.setResultUnit(dataBean.getResultUnit());
            bean.setResultReference(dataBean.getResultReference());
            bean.setItemChName(dataBean.getItemChName());
        }

        LisDataBean currentBean = listDatas.get(0);

        if (null == currentBean)
        {
            return;
        }

        // Limits come from the first bean's max and min strings; if either fails to parse, both
        // are reset to 0. processData may overwrite them from the reference text.
        try
        {
            maxRefValue = Float.valueOf(currentBean.getMaxValue());
            minRefValue = Float.valueOf(currentBean.getMinValue());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.logClassMessage(ExamineLineChartActivity.class,
                    "转换为Float出错：" + e.getMessage());
            maxRefValue = 0;
            minRefValue = 0;
        }

        refreshData(listDatas, searchName);

        TextView tvName = (TextView) findViewById(R.id.tv_examline_name);
        String chName = currentBean.getItemChName();
        String enName = currentBean.getItemEnName();
        if (!AppUtils.isEmpty(enName))
        {
            enName = enName.trim();
            // Only the part after the last "@@@" is shown: a name "A@@@B" displays as "B".
            int index = enName.lastIndexOf("@@@");
            if (index >= 0)
            {
                enName = enName.substring(index + "@@@".length());
            }
        }

        // Without a Chinese name the English part is shown alone; otherwise both are shown,
        // separated by a space.
        String nameStr = AppUtils.isEmpty(chName) ? enName : chName + " " + enName;

        ViewUtils.setTextValue(tvName, nameStr);

        // An empty exameDatas or a reference that processData rejects ends in finish(); the toast
        // is shown only in the rejected case.
        if (exameDatas.size() > 0)
        {
            if (processData())
            {
                setData();
                return;
            }
            ToastUtil.showToast("该项目数值不适合进行曲线描绘");
        }
        finish();
    }

    /**
     * Draws the per-day lists; it relies on processData having run, since it uses the widened
     * range, the reference limits and isEmpty.
     */
    private void setData()
    {

        setChartData(xList, yList);

        // Animates along the X axis over 2500 ms.
        mChart.animateX(2500);

        ChartMarkerView mv = null;

        WindowManager manage = getWindowManager();
        @SuppressWarnings("deprecation")
        int width = manage.getDefaultDisplay().getWidth();
        // The marker view is given the reference limits, the screen width and the isEmpty flag.
        mv = new ChartMarkerView(this, R.layout.custom_marker_view, this.maxRefValue,
                this.minRefValue, width, this.isEmpty);

        mChart.setMarkerView(mv);

        // get the legend (only possible after setting data)
        Legend legend = mChart.getLegend();

        legend.setForm(Legend.LegendForm.LINE); // modify the legend ...
        legend.setTextSize(11f);
        legend.setTextColor(Color.WHITE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // Pads the range by 5%: maxValue 200 gives 210, minValue 40 gives 38. A negative minValue
        // moves away from zero, so -40 gives -42.
        leftAxis.setAxisMaxValue((maxValue + maxValue * 0.05f));

        leftAxis.setAxisMinValue((minValue - Math.abs(minValue) * 0.05f));

        leftAxis.setDrawGridLines(false);
        leftAxis.setStartAtZero(false);

        // Reference limit lines are added only when reference text was present; both are white
        // dashes, 10 on and 10 off.
        if (!this.isEmpty)
        {

            com.github.mikephil.charting.components.LimitLine maxLimitLine = new com.github.mikephil.charting.components.LimitLine(maxRefValue, " ");
            maxLimitLine.setLineWidth(1f);
            maxLimitLine.enableDashedLine(10f, 10f, 0f);

            maxLimitLine.setLabelPosition(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
            maxLimitLine.setTextSize(10f);
            maxLimitLine.setLineColor(Color.WHITE);

            com.github.mikephil.charting.components.LimitLine minLimitLine = new com.github.mikephil.charting.components.LimitLine(minRefValue, " ");

            minLimitLine.setLineWidth(1f);
            minLimitLine.enableDashedLine(10f, 10f, 0f);

            minLimitLine.setLabelPosition(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            minLimitLine.setTextSize(10f);
            minLimitLine.setLineColor(Color.WHITE);

            leftAxis.addLimitLine(maxLimitLine);
            leftAxis.addLimitLine(minLimitLine);
        }

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Flips the fill setting of each data set, reading its current state from the set itself.
        for (com.github.mikephil.charting.interfaces.datasets.ILineDataSet set : ((LineData) mChart.getData()).getDataSets())
        {
            LineRadarDataSet lineSet = (LineDataSet) set;
            lineSet.setDrawFilled(!lineSet.isDrawFilledEnabled());
        }

        mChart.invalidate();
    }

    /**
     * Parses the first bean's reference text into maxRefValue and minRefValue, then widens
     * maxValue and minValue to include them. Returns false when the first bean is null or the text
     * can't be split and parsed, and true otherwise, including when there is no reference text.
     */
    private boolean processData()
    {

        LisDataBean currentBean = this.exameDatas.get(0);
        if (null == currentBean)
        {
            return false;
        }

        String lisStr = currentBean.getResultReference();
        // With no reference, isEmpty is set and the method returns before the range is widened, so
        // the axis covers only the results.
        if (AppUtils.isEmpty(lisStr))
        {
            this.isEmpty = true;
            return true;
        }

        String unit = currentBean.getResultUnit();

        if (lisStr.length() > 0)
        {
            // The unit is stripped first so it is not read as part of a number: "3.5-5.2 mmol/L"
            // with unit "mmol/L" becomes "3.5-5.2 ".
            if (!AppUtils.isEmpty(unit) && lisStr.contains(unit.trim()))
            {
                lisStr = lisStr.replace(unit.trim(), "");
            }

            String[] indexArray = null;

            // the first separator that splits the reference range wins
            String[] indexLineArray = new String[]{"-", "~", "<", ">", "≤"};

            // Separators are tried in order: "3.5~5.2" gives one piece under "-" and two under
            // "~", so "~" is used. If none gives two pieces, indexArray keeps the single piece
            // from the last split and reading indexArray[1] below throws, which the catch turns
            // into false.
            for (String spLine : indexLineArray)
            {
                indexArray = lisStr.split(spLine);

                if (indexArray.length >= 2)
                {
                    break;
                }
            }

            if (null == indexArray)
            {
                return false;
            }

            try
            {

                // A leading minus makes "-" split off an empty first piece: "-5-10" gives ["",
                // "5", "10"], so the lower limit is rebuilt as -5 and the upper one is read from
                // the third piece, 10.
                if (lisStr.startsWith("-"))
                {

                    maxRefValue = AppUtils.parseFloatSafe(indexArray[2]);

                    minRefValue = AppUtils.parseFloatSafe("-" + indexArray[1]);
                }
                else
                {
                    // Otherwise the upper limit is the second piece passed through
                    // AppUtils.extractNumericPrefix, and the lower limit is the first piece.
                    maxRefValue = AppUtils.parseFloatSafe(AppUtils.extractNumericPrefix(indexArray[1]));

                    minRefValue = AppUtils.parseFloatSafe(indexArray[0]);

                }
            }
            catch (Exception e)
            {
                LogUtils.logClassMessage(ExamineLineChartActivity.class, e.getMessage());
                e.printStackTrace();
                return false;
            }

        }
        else
        {
            LogUtils.logClassMessage(ExamineLineChartActivity.class,
                    "data error referenceValue is null");
            finish();
        }
        // Widening keeps both limit lines inside the padded axis: results peaking at 8 with a
        // reference top of 10 give maxValue 10, so setData's axis top is 10.5.
        maxValue = maxValue > maxRefValue ? maxValue : maxRefValue;

        minValue = minValue < minRefValue ? minValue : minRefValue;

        return true;
    }

    @Override
    public void onNothingSelected()
    {
        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * Centers the chart on the tapped point over 500 ms, using the axis its data set depends on.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.highlight.Highlight h)
    {
        mChart.centerViewToAnimated(e.getXIndex(), e.getVal(), ((LineData) mChart.getData())
                .getDataSetByIndex(dataSetIndex).getAxisDependency(), 500);
    }

    /**
     * Configures mChart before any data is set; setChartData returns early while mChart is null,
     * so this must run first.
     */
    private void initChart()
    {
        mChart = (LineChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);

        // no description text
        mChart.setDescription(" ");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setDrawGridBackground(false);

        // enable highlight
        mChart.setHighlightPerDragEnabled(true);

        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(getResources().getColor(R.color.examin_chart_bg_blue));
    }

    /**
     * The first call builds a new white data set labelled with type. Later calls, such as those
     * from the toggle, swap the first set's points and the X labels in place and notify the chart.
     * Labels and points must come as a matching pair, since each entry's X is an index into the
     * labels.
     */
    private void setChartData(List<String> xAxisData, List<Entry> yAxisData)
    {
        if (null == mChart)
        {

            LogUtils.logClassMessage(ExamineLineChartActivity.class, "setData ---- mChart == null");
            return;
        }

        if (mChart.getData() != null && ((LineData) mChart.getData()).getDataSetCount() > 0)
        {

            ((LineDataSet) ((LineData) mChart.getData()).getDataSetByIndex(0)).setYVals(yAxisData);
            ((LineData) mChart.getData()).setXVals(xAxisData);
            mChart.notifyDataSetChanged();

        }
        else
        {
            // create a dataset and give it a type
            LineDataSet lineDataSet = new LineDataSet(yAxisData, type);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(Color.WHITE);
            lineDataSet.setCircleColor(Color.WHITE);
            lineDataSet.setLineWidth(1f);
            lineDataSet.setCircleRadius(5f);
            lineDataSet.setCircleHoleRadius(2.5f);

            lineDataSet.setCircleColorHole(getResources().getColor(R.color.examin_chart_bg_blue));
            lineDataSet.setFillAlpha(120);
            lineDataSet.setFillColor(Color.WHITE);

            lineDataSet.setHighLightColor(Color.WHITE);

            // create a data object with the datasets
            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
            dataSets.add(lineDataSet);

            com.github.mikephil.charting.data.ChartData<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> data = new LineData(xAxisData, dataSets);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);
            mChart.setData(data);
        }

    }

    /**
     * Checked shows one point per report; unchecked shows one slot per calendar day plus the slots
     * inserted for same-day reports. invalidate redraws after the swap.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        if (isChecked)
        {
            setChartData(reportXList, reportYList);

        }
        else
        {

            setChartData(xList, yList);

        }

        mChart.invalidate();
    }

    /**
     * Only the back icon is handled; it closes the screen.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_chart_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the full-screen chart screen, then loads data. It finishes when the type extra is
     * empty, when the lisDataBean extra is null, or when the local path yields no data or an
     * unusable reference; on the server path, loadFromServer handles those outcomes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏

        setContentView(R.layout.layout_examine_line_chat1);
        findViewById(R.id.iv_chart_back).setOnClickListener(this);
        ActivityStack.getInstance().addActivity(this);
        initChart();

        ToggleButton tb = (ToggleButton) findViewById(R.id.tb_chart);
        tb.setOnCheckedChangeListener(this);

        type = getIntent().getStringExtra("type");

        // Without a type there is nothing to chart.
        if (AppUtils.isEmpty(type))
        {
            finish();
            return;
        }

        consultationMode = getIntent().getIntExtra("consultationMode", 0);

        LisDataBean currentBean = (LisDataBean) getIntent()
                .getSerializableExtra("lisDataBean");

        if (null == currentBean)
        {
            finish();
            return;
        }

        // Which cache holds the CDS version depends on consultationMode: 0 uses SessionCache.
        if (consultationMode == 0)
        {
            cdsVersion = SessionCache.getCdsVersion();
        }
        else
        {
            cdsVersion = ConsultationCache.getCdsVersion();
        }

        // Version 2.1 or later fetches the history from the server; older versions chart the
        // locally cached records.
        if (cdsVersion >= 2.1)
        {
            loadFromServer(type, currentBean);
            return;
        }

        List<LisDataBean> listDatas = new ArrayList<LisDataBean>();

        listDatas = RecordRepository.getInstance().getLisData(consultationMode);

        // Local records are filtered by the same type that labels the chart.
        refreshData(listDatas, type);

        TextView tvName = (TextView) findViewById(R.id.tv_examline_name);

        String chName = currentBean.getItemChName();
        String enName = currentBean.getItemEnName();

        if (!AppUtils.isEmpty(enName))
        {
            enName = enName.trim();
            int index = enName.lastIndexOf("@@@");
            if (index >= 0)
            {
                enName = enName.substring(index + "@@@".length());
            }
        }

        String nameStr = AppUtils.isEmpty(chName) ? enName : chName + " " + enName;

        ViewUtils.setTextValue(tvName, nameStr);

        // Same outcome as on the server path, except that an empty result also shows the
        // data_error toast before finishing.
        if (exameDatas.size() > 0)
        {
            if (processData())
            {
                setData();
                return;
            }
            ToastUtil.showToast("该项目数值不适合进行曲线描绘");
        }
        else
        {
            ToastUtil.showToast(AppUtils.getStringById(R.string.data_error));
        }
        finish();
    }

    /**
     * Requests landscape only when another orientation is set, before calling the base class.
     */
    @Override
    protected void onResume()
    {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

}
