/*
 * Shows lab examination reports one per ViewPager page, each page being a list of result items,
 * under a header with the patient's name, bed and age and an indicator of current index, total
 * count, report time and examine type. onActivityCreated binds the views first and then calls
 * readArguments, which takes the report list from the arguments. When the cached version value is
 * at least 2.1, a background task refetches the data into that list, optionally keeps only
 * abnormal items, and selects the page whose report time matches the passed time; otherwise the
 * passed position is used directly. setupViewPager then attaches the adapter. Arrow clicks and
 * page swipes keep currentPosition, currentTime and the indicator in step, and tapping an item
 * opens a trend chart screen unless only abnormal data is shown.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ExamineLineChartActivity;
import com.elviro.annetconsultation.adapter.ExamineDetailAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class LisExamineDetailFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener {
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView optionTitleView;
    protected ImageView rightIcon;
    protected TextView rightText;
    protected ImageView refreshIcon;
    protected TextView emrTitleView;
    protected TextView patientNameView;
    protected TextView patientBedView;
    protected TextView patientAgeView;
    private TextView examineTimeView;
    private TextView examineTypeView;
    private TextView examineTimesView;
    protected ImageView optionIcon;
    protected LinearLayout titleLayout;
    protected View titleOptionLayout;
    protected View baseHeadLayout;
    protected View emrSummaryLayout;
    private View rootView;
    private ListView listView;
    private ExamineDetailAdapter listAdapter;
    private List<LisTimeBean> timeBeans;
    private TextView dataCountView;
    private TextView currentIndexView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private String labName;
    private String labTime;
    private Context context;
    /**
     * When true, loaded reports are cut down to abnormal items and list items get no click
     * handler.
     */
    private boolean isException = false;
    /**
     * Holds the CDS version value read from the session or consultation cache; 2.1 or above
     * selects the network load path in readArguments.
     */
    private double fontRatio = 1.0;
    private ViewPager pager;
    private LisPagerAdapter pagerAdapter;
    /**
     * Zero-based index of the shown page, written by the loader, the page listener and both arrow
     * handlers.
     */
    private int currentPosition = 0;
    private int pageCount;
    /**
     * 0 takes the patient header and version from SelectedHospitalCache and SessionCache, 1 from
     * ConsultationCache; it is also sent with the data request and to the chart screen.
     */
    private int consultationMode = 0;
    private int businessType;
    /**
     * Report whose time is shown in the indicator; stays an empty bean until data selects a page.
     */
    private LisTimeBean currentTime;


    /**
     * Attaches the adapter only once, jumps to currentPosition and fills the indicator and examine
     * type; with a null or empty timeBeans it only installs the page listener.
     */
    private void setupViewPager() {
        if (timeBeans != null) {
            if (timeBeans.size() > 0) {
                // Keeps two pages on each side of the current one alive, so nearby lists are not
                // rebuilt on each swipe.
                pager.setOffscreenPageLimit(2);
                if (pagerAdapter == null) {
                    pagerAdapter = new LisPagerAdapter(context);
                    pager.setAdapter(pagerAdapter);
                }

                //当前显示位置
                pager.setCurrentItem(currentPosition);
                // Reads the index back because setCurrentItem clamps it to the adapter's range.
                currentPosition = pager.getCurrentItem();
                updateIndicator(currentTime);
                //施检类型
                ViewUtils.setTextValue(examineTypeView, currentTime.getExamineType());

            }
        }
        // Swipes update the shared index and current report, so a later arrow click starts from
        // the swiped page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentTime = timeBeans.get(currentPosition);
                updateIndicator(currentTime);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 只保留异常数据
     */
    private List<LisTimeBean> filterExceptionData(List<LisTimeBean> list) {
        //先过滤
        List<List<LisDataBean>> originalBeans = new ArrayList<>();
        // Each report's items are replaced by those with a non-empty exception flag, while the
        // full lists are kept in originalBeans in the same order for a possible restore.
        for (LisTimeBean timeBean : list) {
            List<LisDataBean> mBeanList = new ArrayList<>();
            originalBeans.add(timeBean.getBeans());
            for (LisDataBean dataBean : timeBean.getBeans()) {
                if (!AppUtils.isEmpty(dataBean.getIsException())) {
                    mBeanList.add(dataBean);
                }
            }
            timeBean.setBeans(mBeanList);
        }
        //再判断是否空
        List<LisTimeBean> mTimeList = new ArrayList<>();
        // Reports left with no items are dropped from the result.
        for (LisTimeBean mTime : list) {
            if (mTime.getBeans().size() < 1) {
                continue;
            } else mTimeList.add(mTime);
        }
        // If no report keeps any abnormal item, the list returns with every report's items as
        // they were.
        if (mTimeList.size() < 1) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setBeans(originalBeans.get(i));
            }
            return list;
        }
        //重新赋值
        list.clear();
        list.addAll(mTimeList);
        // The passed list itself is changed and returned, so callers holding it see the result;
        // e.g. three reports with 2, 0 and 1 abnormal items become two reports, while if all three
        // had 0 the three come back unfiltered.
        return list;
    }

    /**
     * 加载Lis施检数据(版本 >= 2.1)
     */
    @SuppressLint("StaticFieldLeak")
    private void loadLisData() {
        // Runs the request off the UI thread behind a waiting dialog; doInBackground writes
        // timeBeans, pageCount, currentPosition and currentTime directly, and onPostExecute builds
        // the pager only when a non-empty list comes back.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                DialogUtils.showWaiting(getHostActivity());
            }

            @Override
            protected Object doInBackground(Object... lists) {
                CdsService cdsService = CdsService.getInstance();

                // treatType starts at 2 and becomes 1 when the marker is "1": in mode 1 the
                // consultation passed in the host intent supplies it, in other modes the selected
                // hospital's focus patient does.
                int treatType = 2;
                if (consultationMode == 1) {
                    if (getHostActivity() != null) {
                        // Any failure reading the consultation extra leaves treatType at 2.
                        try {
                            Consultation consultation = (Consultation)
                                    getHostActivity().getIntent().getSerializableExtra("consultation");
                            if (consultation != null && "1".equals(consultation.getPatientSnoType())) {
                                treatType = 1;
                            }
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    NewHospitalBean mHospitalBean = SelectedHospitalCache.getSelectedHospital();
                    if (mHospitalBean != null) {
                        PatientBean mPatient = mHospitalBean.getFocusPatient();
                        if (mPatient != null && "1".equals(mPatient.getTreatType())) {
                            treatType = 1;
                        }
                    }
                }

                //请求检验数据
                CDSRequestResult result = cdsService.getExamineDetail(labName, "", consultationMode, treatType);
                // The response is merged into the report list from the arguments, so without that
                // list the task returns null after the request is made.
                if (timeBeans == null || timeBeans.size() < 1) {
                    return null;
                }
                if (result == null) {
                    return null;
                }
                //解析数据
                String data = result.getData();
                if (AppUtils.isEmpty(data)) {
                    return null;
                }
                //构建数据
                List<LisTimeBean> mTimeBeans = timeBeans;
                // timeBeans is handed to the parser together with the response text and keeps the
                // same list reference afterwards.
                XmlBeanParser.parseLisTimeBeans(data, mTimeBeans);
                timeBeans = mTimeBeans;

                //异常过滤
                if (isException) {
                    List<LisTimeBean> filterBeans = timeBeans;
                    filterExceptionData(filterBeans);
                    timeBeans = filterBeans;
                }

                //总数
                pageCount = timeBeans.size();
                //当前在第几页
                currentPosition = 0;
                //当前显示位置
                for (LisTimeBean timeBean : timeBeans) {
                    // Counts up until a report time equals labTime. With no match the last page
                    // is shown.
                    if (timeBean.getReportTime().equals(labTime)) {
                        currentTime = timeBeans.get(currentPosition);
                        break;
                    } else {
                        ++currentPosition;
                    }
                }
                // Example: with 4 reports and no time match the loop leaves currentPosition at 4,
                // which is clamped to 3 so the last report becomes current.
                if (currentPosition >= pageCount) {
                    currentPosition = pageCount - 1;
                    currentTime = timeBeans.get(currentPosition);
                }
                return timeBeans;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The dialog is dismissed on every outcome, including the null returns for missing
                // input, no response or empty data.
                DialogUtils.dismissDialogs();
                if (result == null) {
                    return;
                }
                if (((List) result).size() < 1) {
                    return;
                }


                //加载viewpager
                setupViewPager();
            }
        }.execute();
    }

    /**
     * 读取传入参数
     */
    @SuppressWarnings("unchecked")
    private void readArguments() {
        // An empty report gives updateIndicator an object to read before any data selects a page.
        currentTime = new LisTimeBean();
        Bundle arguments = getArguments();
        if (arguments == null) { //没有传入参数
            return;
        }
        timeBeans = (List<LisTimeBean>) arguments.getSerializable("lisTimeBeans");//全部数据
        isException = arguments.getBoolean("isException", false);
        labName = arguments.getString("strLabName", "");
        labTime = arguments.getString("strLabTime", "");
        consultationMode = arguments.getInt("consultationMode", 0);
        // businessType defaults to 1 and is only forwarded to the chart screen.
        businessType = arguments.getInt("businessType", 1);
        // 判断标准版本
        if (consultationMode == 0) {
            // Mode 0 reads the version from the session cache, other modes from the consultation
            // cache.
            fontRatio = SessionCache.getCdsVersion();
        } else {
            fontRatio = ConsultationCache.getCdsVersion();
        }

        // At 2.1 or above the pager is set up when the background load finishes; below that the
        // passed list is shown as it is.
        if (fontRatio >= 2.1) {
            loadLisData();
        } else {
            if (timeBeans != null && timeBeans.size() > 0) {
                // Without a passed position the last report opens, e.g. 5 reports open on index 4.
                pageCount = timeBeans.size();
                //当前在第几页
                currentPosition = arguments.getInt("currentPosition", timeBeans.size() - 1);
                //当前显示位置
                currentTime = timeBeans.get(currentPosition);
            }
            // Called even with no data so the page listener is installed; setupViewPager skips the
            // adapter in that case.
            setupViewPager();
        }

        // 头部信息
        if (consultationMode == 0) {
            // Names are trimmed before display; modes other than 0 and 1 leave the header fields
            // unset.
            String patientName = SelectedHospitalCache.getFocusPatientName();
            if (!AppUtils.isEmpty(patientName)) patientName = patientName.trim();
            ViewUtils.setTextValue(patientNameView, patientName);
            ViewUtils.setPatientBedText(patientBedView, SelectedHospitalCache.getFocusPatientBedNo());
            ViewUtils.setTextValue(patientAgeView, SelectedHospitalCache.getFocusPatientAge());
        } else if (1 == consultationMode) {
            String patientName = ConsultationCache.getPatientName();
            if (!AppUtils.isEmpty(patientName)) patientName = patientName.trim();
            ViewUtils.setTextValue(patientNameView, patientName);
            ViewUtils.setPatientBedText(patientBedView, ConsultationCache.getBedNo());
            ViewUtils.setTextValue(patientAgeView, ConsultationCache.getPatientAge());
        }

    }


    /**
     * 查找头部View
     */
    private void bindHeadViews() {
        // Looks up the shared page-head views; initViews relies on these before configuring them.
        baseHeadLayout = rootView.findViewById(R.id.ll_basehead);
        titleOptionLayout = rootView.findViewById(R.id.ll_basehead_title_option);
        optionIcon = (ImageView) rootView.findViewById(R.id.iv_basehead_option);
        backButton = (ImageView) rootView.findViewById(R.id.iv_basehead_back);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_basehead_title);
        titleView = (TextView) rootView.findViewById(R.id.tv_basehead_title);
        optionTitleView = (TextView) rootView.findViewById(R.id.tv_basehead_option_title);
        rightIcon = (ImageView) rootView.findViewById(R.id.iv_basehead_right);
        rightText = (TextView) rootView.findViewById(R.id.tv_basehead_right_text);
        refreshIcon = (ImageView) rootView.findViewById(R.id.iv_basehead_refresh);
        emrSummaryLayout = rootView.findViewById(R.id.ll_basehead_emr_summary);
        emrTitleView = (TextView) rootView.findViewById(R.id.tv_basehead_emr_title);
        patientNameView = (TextView) rootView.findViewById(R.id.tv_basehead_patient_name);
        patientBedView = (TextView) rootView.findViewById(R.id.tv_basehead_patient_bedId);
        patientAgeView = (TextView) rootView.findViewById(R.id.tv_basehead_patient_age);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        bindHeadViews();
        // Switches the head to the patient summary style: gray background, dark back icon, hidden
        // right icon and title, summary row shown.
        baseHeadLayout.setBackgroundResource(R.color.common_bg_gray);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        //病人信息
        emrSummaryLayout.setVisibility(View.VISIBLE);
        // EMR摘要页面标题固定
        ViewUtils.setTextValue(emrTitleView, AppUtils.getStringById(R.string.tab_homepage_flask));

        backButton.setOnClickListener(this);

        // 施检类型和施检次数
        examineTypeView = (TextView) rootView.findViewById(R.id.tv_examine_type);
        examineTimesView = (TextView) rootView.findViewById(R.id.tv_examine_times);
        //施检时间
        examineTimeView = (TextView) rootView.findViewById(R.id.tv_examine_time);
        currentIndexView = (TextView) rootView.findViewById(R.id.tv_current_index);
        dataCountView = (TextView) rootView.findViewById(R.id.tv_examine_data_count);
        leftArrow = (ImageView) rootView.findViewById(R.id.iv_examine_detail_left);
        rightArrow = (ImageView) rootView.findViewById(R.id.iv_examine_detail_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        pager = rootView.findViewById(R.id.vp_lis_examine_detail);

    }

    /**
     * 更新当前查检查看张数
     */
    public void updateIndicator(LisTimeBean time) {
        // Shown 1-based: currentPosition 0 with pageCount 3 shows "1" and "3".
        ViewUtils.setTextValue(currentIndexView, currentPosition + 1);
        ViewUtils.setTextValue(dataCountView, pageCount);
        // The examine count in examineTimesView repeats the same 1-based index.
        ViewUtils.setTextValue(examineTimesView, currentPosition + 1);
        ViewUtils.setTextValue(examineTimeView, time.getReportTime());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lis_examine_detail_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views must be bound before readArguments, since the older load path builds the pager at
        // once and both paths write the header.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initViews();
        readArguments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back: //返回
                goBack();
                break;
            case R.id.iv_examine_detail_left: // 左上一页
                LogUtils.logClassMessage(LisExamineDetailFragment.class, "左翻页");
                // On the first page the index stays 0 and a toast is shown; setCurrentItem is
                // still called.
                if (currentPosition > 0) {
                    --currentPosition;
                } else if (currentPosition == 0) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.is_first_examine));
                }
                pager.setCurrentItem(currentPosition);
                // Reading back keeps the index within the pager's range.
                currentPosition = pager.getCurrentItem();
                // Refreshes the indicator from currentTime; when the page really changes,
                // onPageSelected also updates currentTime and the indicator.
                updateIndicator(currentTime);
                break;
            case R.id.iv_examine_detail_right: // 右下一页
                LogUtils.logClassMessage(LisExamineDetailFragment.class, "右翻页");
                // Upper bound is pageCount - 1, the last page index.
                if (currentPosition < pageCount - 1) { // 切换到下一页数据
                    ++currentPosition;
                } else if (currentPosition == pageCount - 1) {
                    // On the last page the index stays unchanged and a toast is shown instead.
                    ToastUtil.showToast(AppUtils.getStringById(R.string.is_last_examine));
                }
                pager.setCurrentItem(currentPosition);
                currentPosition = pager.getCurrentItem();
                updateIndicator(currentTime);
                break;
        }
    }

    /**
     * 返回
     */
    public void goBack() {
        // Injects a back key press through Instrumentation on a worker thread, since
        // sendKeyDownUpSync cannot run on the main thread; failures are only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = e.getMessage();
                    LogUtils.logClassMessage(LisExamineDetailFragment.class, "onBack ---- " + message);
                }
            }
        }.start();

    }

    /**
     * Builds one page per report from the fragment's timeBeans, so the page count follows that
     * shared list.
     */
    class LisPagerAdapter extends PagerAdapter {
        private final Context context;

        public LisPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            // Reads timeBeans directly; the adapter is only created once that list is non-empty.
            return timeBeans.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            final List<LisDataBean> beans = timeBeans.get(position).getBeans();
            // 每页显示一个检验明细列表
            View pageView = getActivity().getLayoutInflater().inflate(R.layout.lis_examine_detail_list,
                    view, false);
            // Each built page overwrites the fragment's listView and listAdapter fields, so they
            // refer to the most recently instantiated page.
            listView = (ListView) pageView.findViewById(R.id.lv_examine_detail_list);
            listAdapter = new ExamineDetailAdapter(context, beans, R.layout.item_examine_detail);
            listView.setAdapter(listAdapter);
            // 点击查看详情
            if (!isException) {
                listView.setOnItemClickListener((adapterView, itemView, i, l) -> {
                    // Positions beyond the page's item list are logged and ignored.
                    if (i > beans.size() - 1) {
                        LogUtils.logClassMessage(LisExamineDetailFragment.class, "数据异常");
                        return;
                    }
                    LisDataBean bean = beans.get(i);
                    if (bean != null) {
                        Intent intent = new Intent(getActivity(), ExamineLineChartActivity.class);
                        //指标名称
                        String itemEnName = bean.getItemEnName();
                        // Items without an English name open nothing.
                        if (AppUtils.isEmpty(itemEnName)) {
                            return;
                        }
                        //指标英文
                        intent.putExtra("type", itemEnName);
                        intent.putExtra("consultationMode", consultationMode);
                        //指标
                        intent.putExtra("lisDataBean", bean);
                        intent.putExtra("businessType", businessType);
                        getActivity().startActivity(intent);
                    }

                });
            }


            ((ViewPager) view).addView(pageView, 0);
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its own view, as returned by instantiateItem.
            return view == object;
        }
    }
}
