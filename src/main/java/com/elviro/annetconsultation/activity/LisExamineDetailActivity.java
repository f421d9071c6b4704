/*
 * Shows a patient's lab results one report time per page in a ViewPager, with arrows and swiping
 * to move between times. Tapping a numeric item opens its trend chart. initData reads the list,
 * mode and selected report time from the intent. It then either pages the passed list directly or,
 * when the cached CDS version is 2.1 or higher, reloads details in the background before building
 * the pager. currentIndex, currentBean and totalCount are shared by the loader, the page listener,
 * the arrow handler and showExamineInfo. In exception mode only abnormal items are shown and items
 * cannot be tapped through to the chart.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ExamineDetailAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: LisExamineDetailActivity
 * Description: 病历摘要检验检查动态详情
 */

public class LisExamineDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initData, because the pager adapter is created with it.
     */
    private Context context;
    private ViewPager viewPager;
    /**
     * Read from the "isException" extra. When true, only abnormal items are kept and the item tap
     * that opens the chart is not wired.
     */
    private boolean exceptionMode = false;
    private List<LisTimeBean> lisTimeBeans;
    private int totalCount;
    private ListView examineDetailList;
    private LisTimeBean currentBean;
    /**
     * Cached CDS version; 2.1 or higher makes initData load from the server instead of paging the
     * intent's list.
     */
    private double version = 1.0;
    /**
     * Zero-based position of the shown report time; the counter shown to the user is this plus
     * one.
     */
    private int currentIndex = 0;
    private LinearLayout rootLayout;
    /**
     * 0 takes patient details and version from SessionCache and SelectedHospitalCache, 1 from
     * ConsultationCache. The value is also passed to the server call and to the chart activity.
     */
    private int consultationMode = 0;
    private TextView examineTypeView;
    private ExamineDetailAdapter detailAdapter;
    private TextView examineTimesView;
    private TextView examineTimeView;
    private TextView currentIndexView;
    private TextView dataCountView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ExamineDetailPagerAdapter pagerAdapter;
    private String labName;
    private String labTime;
    private int businessType;


    /**
     * 过滤检验，获取异常数据
     */
    private List<LisTimeBean> filterExceptionData(List<LisTimeBean> list) {
        // Each entry's items are replaced by those with a non-empty exception flag, while the
        // original lists are kept in order so they can be restored. Example: with three report
        // times where only the second has abnormal items, the list ends up holding just that
        // second time with only its abnormal items.
        List<LisDataBean> lisExceptionVoBeans;
        List<List<LisDataBean>> originalBeans = new ArrayList<>();
        for (LisTimeBean lisTimeBean : list) {
            lisExceptionVoBeans = new ArrayList<>();
            List<LisDataBean> beans = lisTimeBean.getBeans();
            originalBeans.add(beans);
            // A null item list is still recorded in originalBeans, keeping its indexes aligned
            // with list. The entry's items stay null, so the entry is dropped below.
            if(beans == null){
                continue;
            }
            for (LisDataBean lisDataBean : beans) {
                if (AppUtils.isEmpty(lisDataBean.getIsException())) {
                    continue;
                }
                lisExceptionVoBeans.add(lisDataBean);
            }
            lisTimeBean.setBeans(lisExceptionVoBeans);
        }
        List<LisTimeBean> timesWithExceptions = new ArrayList<>();
        //处理不符合要求的检验项目
        for (LisTimeBean lisTimeBean : list) {
            if (lisTimeBean.getBeans() == null || lisTimeBean.getBeans().size() < 1) {
                continue;
            }
            timesWithExceptions.add(lisTimeBean);
        }
        // When no report time has any abnormal item, every entry gets its original items back and
        // the full list is returned, so the full set is shown rather than nothing.
        if (timesWithExceptions.size() < 1) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setBeans(originalBeans.get(i));
            }
            return list;
        }
        // The same list object is refilled, so callers holding the list passed in see the filtered
        // content.
        list.clear();
        list.addAll(timesWithExceptions);
        return list;

    }

    private void loadFromServer() {
        // Loads details for labName from CdsService on a background thread, then rebuilds the
        // pager on the UI thread. The waiting dialog spans the whole load.
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                DialogUtils.showWaiting(LisExamineDetailActivity.this);
            }

            @Override
            protected Object doInBackground(Object... params) {
                CdsService cdsService = CdsService.getInstance();
                CDSRequestResult result = cdsService.getExamineDetail(labName, "", consultationMode, businessType);
                // The intent's list is required even here: without entries the result is discarded
                // and nothing is shown.
                if (lisTimeBeans == null || lisTimeBeans.size() < 1) {
                    return null;
                }
                if (result == null) {
                    return null;
                }
                String xmlData = result.getData();
                if (AppUtils.isEmpty(xmlData)) {
                    return null;
                }

                // The intent's list object is handed to XmlBeanParser together with the XML and
                // then stored back, so lisTimeBeans keeps the same instance.
                List<LisTimeBean> parsedTimeBeans = LisExamineDetailActivity.this.lisTimeBeans;
                XmlBeanParser.parseLisTimeBeans(xmlData, parsedTimeBeans);
                LisExamineDetailActivity.this.lisTimeBeans = parsedTimeBeans;
                if (exceptionMode) {
                    List<LisTimeBean> filteredTimeBeans = lisTimeBeans;
                    // filterExceptionData changes filteredTimeBeans in place, so its return value is not
                    // needed.
                    filterExceptionData(filteredTimeBeans);
                    lisTimeBeans = filteredTimeBeans;
                }
                // Taken after filtering, so the counter and the right-arrow limit follow the
                // entries actually paged.
                totalCount = LisExamineDetailActivity.this.lisTimeBeans.size();
                // currentIndex counts up to the entry whose report time equals labTime. If none
                // matches, the last entry is used.
                currentIndex = 0;
                for (LisTimeBean lisTimeBean : LisExamineDetailActivity.this.lisTimeBeans) {
                    if (lisTimeBean.getReportTime().equals(labTime)) {
                        currentBean = LisExamineDetailActivity.this.lisTimeBeans.get(currentIndex);
                        break;
                    }
                    currentIndex++;
                }
                // Example: with four entries and no report time equal to labTime, currentIndex
                // ends at 4 and is set to 3, the last entry.
                if (currentIndex >= totalCount) {
                    currentIndex = totalCount - 1;
                    currentBean = LisExamineDetailActivity.this.lisTimeBeans.get(currentIndex);
                }
                // Returned to onPostExecute, where null means there is nothing to show and only
                // the dialog is dismissed.
                return lisTimeBeans;
            }

            @Override
            protected void onPostExecute(Object o) {
                DialogUtils.dismissDialogs();
                if (o == null) {
                    return;
                }
                List<LisTimeBean> lisTimeBeans = (List<LisTimeBean>) o;
                if (lisTimeBeans.size() < 1) {
                    return;
                }
                // Runs on the UI thread after doInBackground has set currentIndex, currentBean and
                // totalCount.
                setupViewPager();
            }
        };
        task.execute();
    }


    private void initData() {
        // Starts as an empty LisTimeBean and is replaced only once an entry is chosen.
        currentBean = new LisTimeBean();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            lisTimeBeans = (List<LisTimeBean>) extras.getSerializable("lisTimeBeans");
            exceptionMode = extras.getBoolean("isException", false);
            labName = extras.getString("strLabName", "");
            labTime = extras.getString("strLabTime", "");
            businessType = extras.getInt("businessType", 1);
        }
        // Read straight from the intent rather than from extras, with a default of 0.
        consultationMode = intent.getIntExtra("consultationMode", 0);

        if (consultationMode == 0) {
            version = SessionCache.getCdsVersion();
        } else {
            version = ConsultationCache.getCdsVersion();
        }
        // Example: a cached version of 2.0 takes the else branch and pages the list passed in,
        // while 2.1 reloads from the server.
        if (version >= 2.1) {
            loadFromServer();
        } else {
            if (lisTimeBeans != null && lisTimeBeans.size() > 0) {
                totalCount = lisTimeBeans.size();
                // Without a "currentPosition" extra, the last entry (index size minus one) is
                // shown first.
                currentIndex = intent.getIntExtra("currentPosition", lisTimeBeans.size() - 1);
                currentBean = lisTimeBeans.get(currentIndex);
            }
            // Called even when the passed list is empty or missing; then setupViewPager only
            // installs the page listener.
            setupViewPager();
        }
    }

    private void initView() {
        // Fills the header with the patient's name, bed and age from the cache chosen by
        // consultationMode, and looks up the views that the pager and arrows update.
        rootLayout = (LinearLayout) findViewById(R.id.ll_examine_root_view);
        new ExpandableListHelper().apply(this, rootLayout, SessionCache.getSessionSummary(), 1000, 1000);
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        emrSummaryLayout.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.tab_homepage_flask));
        // Any mode other than 0 or 1 leaves the patient fields unset.
        if (consultationMode == 0) {
            String patientName = SelectedHospitalCache.getFocusPatientName();
            if (!AppUtils.isEmpty(patientName)) {
                patientName = patientName.trim();
            }
            ViewUtils.setTextValue(patientNameText,
                    patientName);
            ViewUtils.setPatientBedText(patientBedText,
                    SelectedHospitalCache.getFocusPatientBedNo());
            ViewUtils.setTextValue(patientAgeText,
                    SelectedHospitalCache.getFocusPatientAge());
        } else if (1 == consultationMode) {
            String patientName = ConsultationCache.getPatientName();
            if (!AppUtils.isEmpty(patientName)) {
                patientName = patientName.trim();
            }
            ViewUtils.setTextValue(patientNameText,
                    patientName);
            ViewUtils.setPatientBedText(patientBedText,
                    ConsultationCache.getBedNo());
            ViewUtils.setTextValue(patientAgeText,
                    ConsultationCache.getPatientAge());
        }
        backImage.setOnClickListener(this);

        examineTypeView = (TextView) findViewById(R.id.tv_examine_type);
        examineTimesView = (TextView) findViewById(R.id.tv_examine_times);
        examineTimeView = (TextView) findViewById(R.id.tv_examine_time);
        currentIndexView = (TextView) findViewById(R.id.tv_current_index);
        dataCountView = (TextView) findViewById(R.id.tv_examine_data_count);
        leftArrow = (ImageView) findViewById(R.id.iv_examine_detail_left);
        rightArrow = (ImageView) findViewById(R.id.iv_examine_detail_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_lis_examine_detail);
    }

    private void setupViewPager() {
        // The adapter is created only on the first call, so a later call reuses it. The pager then
        // moves to currentIndex, and the index is read back from the item the pager actually
        // selected.
        if (lisTimeBeans != null && lisTimeBeans.size() > 0) {
            // Keeps up to two pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(2);
            if (pagerAdapter == null) {
                pagerAdapter = new ExamineDetailPagerAdapter(context);
                viewPager.setAdapter(pagerAdapter);
            }

            viewPager.setCurrentItem(currentIndex);
            currentIndex = viewPager.getCurrentItem();
            showExamineInfo(currentBean);
            ViewUtils.setTextValue(examineTypeView, currentBean.getExamineType());
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and arrow moves both end here, so this is where currentBean follows the
                // page that is shown.
                currentIndex = position;
                currentBean = lisTimeBeans.get(currentIndex);
                showExamineInfo(currentBean);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void showExamineInfo(LisTimeBean lisTimeBean) {
        // Example: index 2 with seven entries shows 3 and 7. The type text is set only in
        // setupViewPager, not here.
        ViewUtils.setTextValue(currentIndexView, (currentIndex + 1));
        ViewUtils.setTextValue(dataCountView, totalCount);
        ViewUtils.setTextValue(examineTimesView, lisTimeBean.getExamineTimes());
        ViewUtils.setTextValue(examineTimeView, lisTimeBean.getReportTime());
    }

    /**
     * Serves one page per entry of lisTimeBeans, each an inflated list of that entry's items.
     * instantiateItem returns the inflated view itself as the page key, and isViewFromObject
     * compares by identity.
     */
    class ExamineDetailPagerAdapter extends PagerAdapter {
        private final Context context;

        public ExamineDetailPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return lisTimeBeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            List<LisDataBean> beans = lisTimeBeans.get(position).getBeans();
            View view = getLayoutInflater().inflate(R.layout.lis_examine_detail_list, container, false);
            // These fields are overwritten for each page built, so they refer to the most recently
            // instantiated page, not necessarily the one shown.
            examineDetailList = (ListView) view.findViewById(R.id.lv_examine_detail_list);
            detailAdapter = new ExamineDetailAdapter(context, beans, R.layout.item_examine_detail);
            examineDetailList.setAdapter(detailAdapter);
            if (!exceptionMode) {
                examineDetailList.setOnItemClickListener((parent, itemView, itemPosition, id) -> {
                    // Ignores taps on positions beyond the item list and logs them.
                    if (itemPosition > beans.size() - 1) {
                        LogUtils.logClassMessage(LisExamineDetailActivity.class, "数据异常");
                        return;
                    }
                    LisDataBean lisDataBean = beans.get(itemPosition);
                    if (lisDataBean != null) {
                        try {
                            // The value is parsed only as a check: a text result such as
                            // "positive" throws, and the user is told that non-numeric values
                            // cannot be charted.
                            Double.valueOf(lisDataBean.getResultValue());
                        } catch (Exception e) {
                            ToastUtil.showToast("非数字无法统计");
                            return;
                        }
                        Intent intent = new Intent(LisExamineDetailActivity.this, ExamineLineChartActivity.class);
                        String itemEnName = lisDataBean.getItemEnName();
                        // An item without an English name opens nothing, since the chart is keyed
                        // by that name under "type".
                        if (AppUtils.isEmpty(itemEnName)) {
                            return;
                        }
                        intent.putExtra("type", itemEnName);
                        intent.putExtra("consultationMode", consultationMode);
                        intent.putExtra("lisDataBean", lisDataBean);
                        intent.putExtra("businessType", businessType);
                        startActivity(intent);
                    }
                });
            }
            ((ViewPager) container).addView(view, 0);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // The arrows move currentIndex by one within 0 to totalCount minus one and hand it to the
        // pager. At either end a toast is shown and the index stays. Example: with totalCount 5
        // and currentIndex 4, the right arrow computes count 4, shows the last-item toast and
        // stays on page 4.
        switch (v.getId()) {
            case R.id.iv_examine_detail_left:
                LogUtils.logClassMessage(LisExamineDetailActivity.class, "左翻页");
                if (currentIndex > 0) {
                    currentIndex--;
                } else if (currentIndex == 0) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.is_first_examine));
                }
                // The pager reports a change of page through onPageSelected, which is where
                // currentBean follows the new page.
                viewPager.setCurrentItem(currentIndex);
                currentIndex = viewPager.getCurrentItem();
                showExamineInfo(currentBean);
                break;
            case R.id.iv_examine_detail_right:
                LogUtils.logClassMessage(LisExamineDetailActivity.class, "右翻页");
                int count = totalCount - 1;
                if (currentIndex < count) {
                    currentIndex++;
                } else if (count == currentIndex) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.is_last_examine));
                }
                viewPager.setCurrentItem(currentIndex);
                currentIndex = viewPager.getCurrentItem();
                showExamineInfo(currentBean);
                break;
            case R.id.iv_basehead_back:
                this.finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lis_examine_detail);
        context = this;
        // initView must run first, because initData can call setupViewPager at once, and that
        // needs viewPager and the text views.
        initView();
        initData();
    }

}
