/*
 * Shows a patient's examination results in two interchangeable lists: an expandable list grouped
 * by examine name and a flat list of every result sorted by report time. onCreateView reads the
 * arguments, picks the consultation mode and data version, and starts an AsyncTask. That task's
 * background step builds examineMap and groupNames from RecordRepository, optionally keeping only
 * abnormal results, and onPostExecute then binds both lists through setupViews. Tapping a row maps
 * it back to its group in examineMap and hands that group, reversed, to a detail screen. The
 * fragment is registered as a screen-task listener only between onResume and onPause.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.LisExamineDetailActivity;
import com.elviro.annetconsultation.activity.LisExamineDetailNewActivity;
import com.elviro.annetconsultation.adapter.ExamineTimesAdapter;
import com.elviro.annetconsultation.adapter.LisTimeAdapter;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.ReportFileCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 检验fragment
 */
public class HoloMedicalLisExamineFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener,
    ExpandableListView.OnChildClickListener, ConsultationMedicalMainActivity.ScreenTaskListener,
    AdapterView.OnItemClickListener {
    private View rootView;// 总视图
    private ExpandableListView expandableListView;
    private ExamineTimesAdapter expandableAdapter;// 列表适配器
    //检验指标按时间排序的列表
    private ListView listView;
    /**
     * Every LisTimeBean from all groups, sorted by report time; flat-list positions index into it,
     * and each load clears and refills this same list object instead of replacing it.
     */
    private List<LisTimeBean> flatTimeList = new ArrayList<>();
    private LisTimeAdapter listAdapter;
    /**
     * When true, loading keeps only results with a non-zero up or down exception value and drops
     * groups left empty; the flag is also passed to the detail screen.
     */
    private boolean isException = false; // 是否仅显示异常
    /**
     * Keys of examineMap in its iteration order; the grouped adapter receives this list, so group
     * positions follow the map's key order.
     */
    private List<String> groupNames;// 组项名称集合
    /**
     * Maps an examine name to its results; it is rebuilt on the background thread by
     * loadExamineData and read on the main thread by setupViews and the click handlers.
     */
    private LinkedHashMap<String, List<LisTimeBean>> examineMap;
    private String orgCode;// 机构号
    /**
     * Stays 1.0, which selects the legacy loader, until onCreateView reads the version from the
     * session or consultation cache; 2.1 or above selects loadExamineDataV2.
     */
    private double sdkVersion = 1.0;//判断返回数据类型
    /**
     * 0 for the normal view, 1 when the SAMESCREENMODE argument is positive; it is passed to
     * RecordRepository and to detail screens, and it decides how the flat list opens details.
     */
    private int consultationMode = 0;
    private int businessType;// 业务类型
    /**
     * Most recent load; onDestroy cancels it if it has not finished.
     */
    private AsyncTask<Void, Void, Void> loadTask;
    /**
     * Null when the host is another activity type, in which case listener registration is skipped
     * and logged.
     */
    private ConsultationMedicalMainActivity mainActivity;

    /**
     * 创建组项，根据数据列表生成组项集合数据
     */
    private void buildGroupNames() {
        // A fresh list is assigned even when there is no data, so after a load groupNames is never
        // null and the adapter gets an empty list.
        groupNames = new ArrayList<>();
        if (examineMap == null || examineMap.size() == 0) {
            return;
        }

        groupNames.addAll(examineMap.keySet());
    }

    /**
     * 从创建好的map中取出组项
     */
    private List<String> extractGroupNames(LinkedHashMap<String, List<LisTimeBean>> examineMap) {
        // Returns null rather than an empty list for a missing or empty map, and both callers
        // check for null. Keys come out in insertion order, the same order buildGroupNames uses,
        // so a group position maps to the same name here.
        if (examineMap == null || examineMap.size() < 1) {
            return null;
        }
        List<String> groupNames = new ArrayList<>();
        for (Map.Entry<String, List<LisTimeBean>> entry : examineMap.entrySet()) {
            String key = entry.getKey().toString(); // 检验组项名称
            groupNames.add(key);
        }
        return groupNames;
    }

    /**
     * 设置控件
     */
    private void setupViews(View view) {
        //显示按时间排序的指标列表
        listView.setOnItemClickListener(this);
        // Flattens every group into one list; for a null or empty map the list ends up empty and
        // the flat view shows nothing.
        flatTimeList.clear();
        if (examineMap != null) {
            for (Map.Entry<String, List<LisTimeBean>> entry : examineMap.entrySet()) {
                flatTimeList.addAll(entry.getValue());
            }
        }
        AppUtils.sortLisTimeByReportTime(flatTimeList);
        // The adapter is created once with this list object; later loads refill the same list and
        // set the adapter again.
        if (listAdapter == null) {
            listAdapter = new LisTimeAdapter(getHostActivity(), flatTimeList, R.layout.item_time_sort_examine);
        }
        listView.setAdapter(listAdapter);

        TextView tv_no_data = view.findViewById(R.id.tv_lis_examine_no_data);
        // The empty-view text depends on the login state.
        if (CCPApplication.getInstance().getLoginFlag()) {
            ViewUtils.setTextValue(tv_no_data, AppUtils.getStringById(R.string.consultation_no_data));
        } else {
            ViewUtils.setTextValue(tv_no_data, AppUtils.getStringById(R.string.current_no_data));
        }
        expandableListView.setEmptyView(tv_no_data);
        // A new grouped adapter is built on every load from the freshly built map and names.
        expandableAdapter = new ExamineTimesAdapter(getHostActivity(), examineMap, groupNames);
        // 设置适配器
        expandableListView.setAdapter(expandableAdapter);

        expandableListView.setOnChildClickListener(this);
        ExpandableListHelper listHelper = new ExpandableListHelper();

        listHelper.attach(getHostActivity(), expandableListView, SessionCache.getSessionSummary(),
            1000, 1000);
        listHelper.attach(getHostActivity(), listView, SessionCache.getSessionSummary(),
            1000, 1000);
    }

    /**
     * 获取检验数据
     * SDKV2.1 LIS 指标数据格式为LinkedHashMap<String,List<LisTimeBean>>
     */
    private void loadExamineData() {
        List<LisDataBean> data = new ArrayList<>();
        List<LisTimeBean> times = new ArrayList<>();
        // A new empty map is assigned first, so a load that finds no data leaves an empty map
        // rather than the previous results.
        examineMap = new LinkedHashMap<>();

        // Example: a version of 2.1 or 3.0 takes the V2 path, which reads the prebuilt time map;
        // 2.0 or the default 1.0 builds the map from raw records.
        if (sdkVersion >= 2.1) {
            loadExamineDataV2();
        } else {
            loadExamineDataLegacy();
        }
        // Runs after either loader so that groupNames matches whatever examineMap now holds.
        buildGroupNames();
    }

    private void loadExamineDataV2() {
        LinkedHashMap<String, List<LisTimeBean>> formatData = RecordRepository.getInstance().getLisTimeMap(
            consultationMode);
        // With no formatted data, examineMap stays as the empty map created by loadExamineData.
        if (formatData != null && formatData.size() >= 1) {
            if (isException) {
                // 在这里过滤出那些独自有异常的项
                LinkedHashMap<String, List<LisTimeBean>> abnormalMap = new LinkedHashMap<>();
                for (Map.Entry<String, List<LisTimeBean>> entry : formatData.entrySet()) {
                    String examineType = entry.getKey();
                    List<LisTimeBean> timeBeanList = entry.getValue();
                    List<LisTimeBean> abnormalList = new ArrayList<>();
                    for (LisTimeBean bean : timeBeanList) {
                        // A result counts as abnormal when either its up or down exception value
                        // is non-zero. Example: a group holding results with (0,0) and (1,0) keeps
                        // only the second, and a group with only (0,0) results is skipped
                        // entirely.
                        int exceptionUp = bean.getExceptionUp(isException);
                        int exceptionDown = bean.getExceptionDown(isException);
                        if (exceptionUp != 0 || exceptionDown != 0) {
                            abnormalList.add(bean);
                        }
                    }
                    if (abnormalList.size() < 1) {
                        continue;
                    }
                    abnormalMap.put(examineType, abnormalList);
                }

                // Filtered or not, groups enter examineMap in the order returned by sortMapByName,
                // which fixes the group order of the grouped view.
                examineMap.clear();
                examineMap.putAll(RecordRepository.getInstance().sortMapByName(abnormalMap));
            } else {
                examineMap.clear();
                examineMap.putAll(RecordRepository.getInstance().sortMapByName(formatData));
            }
        }

    }

    private void loadExamineDataLegacy() {
        // Raw records are split by examine name, then each name's records are split by report
        // time, and the pieces are joined into the same name-to-results map shape that the V2 path
        // reads directly.
        List<LisDataBean> data = RecordRepository.getInstance().getLisData(consultationMode);
        List<String> allNames = RecordRepository.getInstance().getExamineNames(data);
        // 先按名字不同分割
        List<List<LisDataBean>> sameNameDifferentTimeLis = RecordRepository.getInstance().groupLisByName(allNames, data);
        // 分割不同名字里面重合的时间
        List<List<List<LisDataBean>>> sameTimesLis = RecordRepository.getInstance().groupByReportTime(sameNameDifferentTimeLis);
        //拼接成一个带有时间显示的名字
        LinkedHashMap<String, List<LisTimeBean>> formatData = RecordRepository.getInstance().buildLisTimeMap(allNames, sameTimesLis);
        if (isException) {
            // 在这里过滤出那些独自有异常的项
            LinkedHashMap<String, List<LisTimeBean>> abnormalData = RecordRepository.getInstance().filterLisTimeMap(allNames, formatData);
            RecordRepository.getInstance().getMapKeys(abnormalData);
            // If filtering leaves nothing, examineMap keeps the empty map from loadExamineData.
            if (abnormalData != null && abnormalData.size() > 0) {
                // 对名字进行排序
                examineMap = RecordRepository.getInstance().sortMapByName(abnormalData);
            }
        } else {
            if (formatData != null && formatData.size() > 0) {
                // 对名字进行排序
                examineMap = RecordRepository.getInstance().sortMapByName(formatData);
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void startLoadTask() {
        // Only the map building runs off the main thread; dialog handling and view setup run in
        // the main-thread callbacks before and after it.
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LogUtils.logInfoMessage("开始获取检验数据");
                DialogUtils.showWaiting(HoloMedicalLisExamineFragment.this.getActivity());
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Writes examineMap and groupNames, which onPostExecute reads after this returns.
                loadExamineData();
                return null;
            }

            @Override
            protected void onCancelled(Void aVoid) {
                DialogUtils.dismissDialogs();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                LogUtils.logInfoMessage("获取检验数据结束");
                // The waiting dialog is dismissed here and in onCancelled, so it is closed on
                // both paths.
                DialogUtils.dismissDialogs();
                if (isCancelled()) {
                    return;
                }
                // Views are bound only once the data is ready; setupViews relies on rootView and
                // both lists found in onCreateView.
                setupViews(rootView);
                //特定机构默认显示按时间排序的列表
                if ("12440000455350680K".equals(orgCode)|| "121000004250050696".equals(orgCode)) {
                    // Posting runs the switch after the current main-thread work, once the
                    // adapters have been set.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            setListVisible(false);
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * 将原始顺序反转
     *
     * @param origin 原始列表
     * @return 逆序的列表
     */
    private List<LisTimeBean> reverseList(List<LisTimeBean> origin) {
        // Returns a new list in every case, empty for null or empty input, so callers can
        // serialize it directly.
        List<LisTimeBean> reverse = new ArrayList<>();
        if (origin == null || origin.size() < 1) {
            return reverse;
        }
        if (origin.size() > 0) {
            for (int i = origin.size() - 1; i >= 0; i--) {
                reverse.add(origin.get(i));
            }
        }
        return reverse;
    }

    /**
     * 打开详情页面
     *
     * @param data     数据源
     * @param examine  检验名
     * @param lisTime  展示第一条结果识别时间
     * @param position 数据集中的所点项位置
     */
    private void openDetailActivity(List<LisTimeBean> data, String examine, String lisTime, int position) {
        Intent intent = new Intent(getActivity(), LisExamineDetailActivity.class);
        // With an empty group the activity is still started, but without extras.
        if (data.size() > 0) {
            Bundle bundle = new Bundle();
            // The detail screen gets the group in reverse order, so the tapped index is mirrored:
            // with 5 results and position 1, currentPosition is 5-1-1 = 3, and reversed index 3
            // holds original index 1.
            bundle.putSerializable("lisTimeBeans", (Serializable) reverseList(data));
            bundle.putInt("currentPosition", data.size() - 1 - position);
            bundle.putInt("consultationMode", consultationMode);
            bundle.putBoolean("isException", isException);
            //类型区分显示时间获取数据
            bundle.putString("strLabName", examine);
            bundle.putString("strLabTime", lisTime);
            bundle.putInt("businessType", businessType);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 打开详情页面  新tab
     *
     * @param data     数据源
     * @param examine  检验名
     * @param lisTime  展示第一条结果识别时间
     * @param position 数据集中的所点项位置
     */
    private void openDetailFragment(List<LisTimeBean> data, String examine, String lisTime, int position) {
        // Builds the same extras as openDetailActivity, but the detail is shown as a
        // LisExamineDetailFragment inside the host's content container.
        Intent intent = new Intent(getActivity(), LisExamineDetailNewActivity.class);
        if (data.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("lisTimeBeans", (Serializable) reverseList(data));
            bundle.putInt("currentPosition", data.size() - 1 - position);
            bundle.putInt("consultationMode", consultationMode);
            bundle.putBoolean("isException", isException);
            //类型区分显示时间获取数据
            bundle.putString("strLabName", examine);
            bundle.putString("strLabTime", lisTime);
            bundle.putInt("businessType", businessType);
            // businessType is recomputed here: 1 when the selected hospital's focus patient has
            // treat type "1", otherwise 2. The putInt below replaces the value stored above.
            int type = 2;
            NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
            if (selectedHospital != null) {
                String treatType = selectedHospital.getFocusPatient().getTreatType();
                if (!AppUtils.isEmpty(treatType) && treatType.equals("1")) {
                    type = 1;
                }

            }
            bundle.putInt("businessType", type);

            intent.putExtras(bundle);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new LisExamineDetailFragment();
            fragment.setArguments(bundle);
            // This cast requires the host to be ConsultationMedicalMainActivity; any other host
            // would throw ClassCastException.
            ConsultationMedicalMainActivity consultationMedicalMainActivity = (ConsultationMedicalMainActivity) getHostActivity();

            consultationMedicalMainActivity.hideHeadWithAnimation();
            // Other fragments are hidden and the transaction goes on the back stack, so Back
            // removes the detail fragment and undoes the hiding.
            consultationMedicalMainActivity.hideAllFragments(transaction);
            transaction.add(R.id.fl_consultation_medical_content, fragment, "2008");
            transaction.show(fragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }

    }

    @Override
    public void onScreenTask(ScreenTask s) {
        // Screen tasks are only logged.
        LogUtils.logInfoMessage("HoloMedicalLisExamineFragment :" + s.toString());
    }

    /**
     * true shows the grouped list and hides the flat one; false does the reverse.
     */
    public void setListVisible(boolean hor) {
        expandableListView.setVisibility(hor ? View.VISIBLE : View.GONE);
        listView.setVisibility(hor ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns true on every path, marking the click as handled even when there is nothing to
        // open.
        if (examineMap == null || examineMap.size() < 1) {
            return true;
        }
        List<String> namelist = extractGroupNames(examineMap);
        if (namelist == null || namelist.size() < 1) {
            return true;
        }
        // groupPosition indexes the key list in map order, which matches the adapter's groupNames
        // order, so it selects the tapped group.
        List<LisTimeBean> data = examineMap.get(namelist.get(groupPosition));
        LisTimeBean timeBean = data.get(childPosition);
        String examineType = timeBean.getExamineType();
        String reportTime = timeBean.getReportTime();

        // Both consultation modes open the detail Activity here; any other mode value is only
        // logged.
        if (consultationMode == 0) {
            // 打开检验详情页面的Activity
            openDetailActivity(data, examineType, reportTime, childPosition);
        } else if (1 == consultationMode) {
            openDetailActivity(data, examineType, reportTime, childPosition);
        } else {
            LogUtils.logClassMessage(HoloMedicalLisExamineFragment.class, "consultationMode状态出错：" + consultationMode);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, the arguments read and the load started only on the first call;
        // later calls return the cached view without reloading.
        if (rootView == null) {
            // 初始化布局控件
            rootView = inflater.inflate(R.layout.fragment_consultation_examine, container, false);
            expandableListView = rootView.findViewById(R.id.elv_lis_examine);
            listView = rootView.findViewById(R.id.lv_time_sort_examine);
            FragmentActivity activity = getActivity();
            if (activity instanceof ConsultationMedicalMainActivity) {
                mainActivity = (ConsultationMedicalMainActivity) activity;
            }
            // 获取参数
            Bundle bundle = getArguments();
            // Arguments are required here; a null bundle from getArguments() would throw.
            count = bundle.getInt("SAMESCREENMODE", 0);
            isException = bundle.getBoolean("isException", false);
            businessType = bundle.getInt("businessType", 1);
            // Example: SAMESCREENMODE 2 gives mode 1, and the version is read from
            // ConsultationCache; 0 or an absent value gives mode 0 and SessionCache.
            consultationMode = count > 0 ? 1 : 0;
            if (consultationMode == 0) {
                sdkVersion = SessionCache.getCdsVersion();
            } else {
                sdkVersion = ConsultationCache.getCdsVersion();
            }
            startLoadTask();

            orgCode = bundle.getString("orgCode");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A pending or running load is cancelled, so onCancelled runs instead of onPostExecute and
        // no views of a destroyed fragment are bound; cancel(true) also interrupts the worker
        // thread.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * 重新显示时自动加载LIS
     *
     * @param hidden is hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ignores visibility changes that arrive before the view exists.
        if (rootView == null) {
            return;
        }
        boolean pacsLoaded = ReportFileCache.isPacsLoaded();
        // Reloads each time the fragment becomes visible, but only once ReportFileCache reports
        // the PACS data as loaded.
        if (!hidden && pacsLoaded) {
            startLoadTask();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (examineMap == null || examineMap.size() < 1) {
            return;
        }
        if (flatTimeList == null || flatTimeList.size() < 1) {
            return;
        }
        List<String> namelist = extractGroupNames(examineMap);
        if (namelist == null || namelist.size() < 1) {
            return;
        }
        // position indexes flatTimeList, the same list the flat adapter shows, so it refers to the
        // time-sorted order rather than the grouped one.
        LisTimeBean timeBean = flatTimeList.get(position);
        String examineType = timeBean.getExamineType();
        String reportTime = timeBean.getReportTime();
        // Finds the tapped result's group by its examine type, and its place in that group with
        // indexOf; the detail opener then mirrors that index for the reversed list.
        List<LisTimeBean> data = examineMap.get(examineType);

        // Unlike the grouped list, mode 1 here opens the in-activity detail fragment.
        if (consultationMode == 0) {
            // 打开检验详情页面的Activity
            openDetailActivity(data, examineType, reportTime, data.indexOf(timeBean));
        } else if (1 == consultationMode) {
            openDetailFragment(data, examineType, reportTime, data.indexOf(timeBean));
        } else {
            LogUtils.logClassMessage(HoloMedicalLisExamineFragment.class, "consultationMode状态出错：" + consultationMode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainActivity != null) {
            // The listener is held only while the fragment is resumed, so screen tasks reach it
            // only when it is in the foreground.
            mainActivity.screenTaskListeners.remove(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalLisExamineFragment onPause() consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            // Paired with the removal in onPause.
            mainActivity.screenTaskListeners.add(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalLisExamineFragment onResume() " + " consultationMedicalMainActivity is null");
        }
    }
}
