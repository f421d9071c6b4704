/*
 * Shows an in-hospital summary for the focused patient as swipeable tabs: EMR condition records,
 * imaging conclusions, long-term orders grouped by day, and abnormal lab results. onCreate sets up
 * the header and starts an AsyncTask that loads EMR, PACS and order data from RecordRepository in
 * the background. onPostExecute then builds, on the main thread, the pages, the indicator line and
 * the tab listeners, in that order, because the line's width depends on the page count and the
 * scroll listener uses the line. The orders tab and page exist only when the patient's treat type
 * is not "1", which keeps tabViews and fragments the same length and in matching order. onDestroy
 * cancels the task if it is still running.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.fragment.HoloMedicalLisExamineFragment;
import com.elviro.annetconsultation.fragment.TabAdviceAllLongFragment;
import com.elviro.annetconsultation.fragment.TabEmrInHospitalFragment;
import com.elviro.annetconsultation.fragment.TabImageConclusionFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 住院摘要页面
 */
public class HoloMedicalSummaryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tabWidth is the screen width divided by the page count; it sets both the indicator's width
     * and how far the indicator moves per page.
     */
    private float tabWidth;
    private ViewPager summaryPager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private TextView conditionTab, imageConclusionTab, todayTempTab, examineExceptionTab;
    private TabEmrInHospitalFragment emrFragment;
    private TabImageConclusionFragment imageFragment;
    private TabAdviceAllLongFragment adviceFragment;
    private HoloMedicalLisExamineFragment examineFragment;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * 病历摘要数据
     */
    private LinkedHashMap<String, String> emrMap;
    private List<EmrInHospitalBean> inHospitalEmrs;
    /**
     * 数据加载任务
     */
    private AsyncTask<Void, Void, Void> loadTask;
    /**
     * 影像报告摘要
     */
    List<PacsSummaryBean> pacsSummaries;
    /**
     * 长期医嘱
     */
    Map<String, List<AdviceAllBean>> adviceMap = new HashMap<>();
    private View tabLine;

    private void initHeader() {
        summaryPager = findViewById(R.id.summary_viewpager);
        // A limit of 4 keeps every page alive, since at most four pages are ever added.
        summaryPager.setOffscreenPageLimit(4);
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setImageResource(R.drawable.annet_nav_typesize);
        rightImage.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        rightImage.setVisibility(View.INVISIBLE);
        emrSummaryLayout.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.tab_homepage_summary));
        ViewUtils.setTextValue(patientNameText, SelectedHospitalCache.getFocusPatientName());
        String bedNo = SelectedHospitalCache.getFocusPatientBedNo();
        ViewUtils.setPatientBedText(patientBedText, bedNo);
        ViewUtils.setTextValue(patientAgeText, SelectedHospitalCache.getFocusPatientAge());
        backImage.setOnClickListener(this);

    }

    /**
     * 加载病历摘要
     */
    private void loadEmrData() {
        List<EmrBean> emrBeans = RecordRepository.getInstance().getEmrList(0, "3013001");
        emrMap = new LinkedHashMap<>();
        inHospitalEmrs=new ArrayList<>();
        // When no records come back, emrMap and inHospitalEmrs stay empty rather than null, so the
        // EMR fragment always receives a list.
        if (emrBeans != null && emrBeans.size() > 0) {
            emrMap = RecordRepository.getInstance().buildHistoryItems(emrBeans);
            inHospitalEmrs=RecordRepository.getInstance().toInHospitalBeanList(emrMap);
        } else {
            emrMap = new LinkedHashMap<>();
        }
    }

    /**
     * 获取pacs数据
     */
    private void loadPacsData() {
        pacsSummaries = new ArrayList<>();
        // The empty list assigned just above is replaced by whatever the repository returns for
        // the image fragment.
        pacsSummaries = RecordRepository.getInstance().getPacsSummaries(0);

    }

    /**
     * 获取长期医嘱并根据每一天分组
     */
    private void loadAdviceData() {
        // Today's date as yyyy-MM-dd is passed to filterAdviceByKeyword together with the kept
        // orders.
        String nowData = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<AdviceAllBean> list = new ArrayList<>();
        List<AdviceAllBean> allAdviceBeanList = RecordRepository.getInstance().getAdviceList(0);
        if (allAdviceBeanList != null) {
            for (int i = 0; i < allAdviceBeanList.size(); i++) {
                // Only orders whose type is "2" are kept; a null list from the repository leaves
                // list empty.
                if ("2".equals(allAdviceBeanList.get(i).getAdviceType())) {
                    list.add(allAdviceBeanList.get(i));
                }
            }

        }
        adviceMap = RecordRepository.getInstance().filterAdviceByKeyword(nowData, list);

    }

    /**
     * 初始化标签和页面
     */
    private void setupPager() {
        conditionTab = findViewById(R.id.tv_summary_condition_tab);
        imageConclusionTab = findViewById(R.id.tv_summary_image_conclusion_tab);
        todayTempTab = findViewById(R.id.tv_summary_today_temp_tab);
        examineExceptionTab = findViewById(R.id.tv_summary_examine_exception_tab);
        conditionTab.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
        PatientBean patientBean = SelectedHospitalCache.getFocusPatient();
        // 治疗类型不为"1"时显示今日体温和长期医嘱
        boolean halfCure;
        // A missing focused patient counts as halfCure, so the orders tab is shown in that case
        // too.
        if (patientBean != null && "1".equals(patientBean.getTreatType())) {
            halfCure = false;
        } else {
            halfCure = true;
        }
        tabViews.add(conditionTab);
        tabViews.add(imageConclusionTab);

        // todayTempTab is added only in this branch, and adviceFragment is added at the same slot
        // below, so tab index i always selects page i. With halfCure there are four pages; without
        // it there are three, and the exam page moves to index 2.
        if (halfCure) {
            tabViews.add(todayTempTab);
        } else {
            todayTempTab.setVisibility(View.GONE);
        }

        tabViews.add(examineExceptionTab);
        emrFragment = TabEmrInHospitalFragment.newInstance(inHospitalEmrs);
        imageFragment = TabImageConclusionFragment.newInstance(pacsSummaries);
        if (halfCure) {
            adviceFragment = TabAdviceAllLongFragment.newInstance(adviceMap);
        }

        examineFragment = new HoloMedicalLisExamineFragment();
        Bundle arguments = new Bundle();
        // HoloMedicalLisExamineFragment reads these arguments. businessType is 2 when the orders
        // tab is shown and 1 otherwise, and orgCode is left out when there is no focused patient.
        arguments.putInt("SAMESCREENMODE", 0);
        if (patientBean != null) {
            arguments.putString("orgCode", patientBean.getHospital());
        }
        arguments.putBoolean("isException", true);
        arguments.putInt("businessType", halfCure ? 2 : 1);
        examineFragment.setArguments(arguments);
        fragments.add(emrFragment);
        fragments.add(imageFragment);
        if (halfCure) {
            fragments.add(adviceFragment);
        }
        fragments.add(examineFragment);

        // The adapter only serves fragments from the prebuilt list, so getCount and getItem follow
        // its current size and order.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        summaryPager.setAdapter(pagerAdapter);

    }

    private void setupTabListeners() {
        for (int i = 0; i < tabViews.size(); i++) {
            // Each listener keeps its own copy of the index. Passing false switches pages without
            // the scroll animation.
            final int index = i;
            tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    summaryPager.setCurrentItem(index, false);
                }
            });
        }

        summaryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // The indicator's left margin follows the swipe. At position 1, offset 0.5 and
                // tabWidth 270, it sits at 405 pixels.
                layoutParams.leftMargin = (int) ((position + positionOffset) * tabWidth);
                tabLine.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabViews.size(); i++) {
                    // The selected tab gets the accent color and every other tab a fixed color.
                    // This recolours all tabs on each selection, so the first tab's initial
                    // highlight colour is overwritten too.
                    tabViews.get(position).setTextColor(getResources().getColor(ThemeResources.themeAccentColor()));
                    if (position != i) {
                        tabViews.get(i).setTextColor(Color.parseColor("#DE000000"));
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @SuppressLint("StaticFieldLeak")
    private void startLoading() {
        // The header is built before the task starts, so it is visible while the waiting dialog
        // shows.
        initHeader();
        DialogUtils.showWaiting(HoloMedicalSummaryActivity.this);
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadAllData();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (!isCancelled()) {
                    setupPager();
                    setupTabLine();
                    setupTabListeners();
                }
                // The waiting dialog is dismissed whether or not the pages were built.
                DialogUtils.dismissDialogs();
            }
        }.execute();
    }

    private void loadAllData() {
        loadEmrData();
        loadPacsData();
        loadAdviceData();
    }

    private void setupTabLine() {
        tabLine = findViewById(R.id.summary_tab_line);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        // The division is done on ints before conversion to float. For example, 1080 pixels over 4
        // pages gives 270, and 1000 over 3 gives 333, not 333.33.
        tabWidth = displayWidth / fragments.size();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        layoutParams.width = (int) tabWidth;
        tabLine.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        startLoading();

    }

    @Override
    protected void onDestroy() {
        // The task is interrupted and the dialog closed here, because onPostExecute will not run
        // for a cancelled task.
        if (loadTask != null && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
            DialogUtils.dismissDialogs();
        }
        super.onDestroy();
    }
}
