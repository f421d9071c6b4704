/*
 * Loads doctor advice records off the main thread, sorts them by advice type into maps keyed by
 * date, and shows four of those maps as pages of a ViewPager with a row of tab labels and a
 * sliding underline. Loading starts in onCreateView through initAdviceTabs. Its AsyncTask fills
 * the maps in the background, then runs bindTabViews, initTabLine and bindTabListeners in that
 * order on the main thread, because the underline width depends on the tab list and the listeners
 * use both. filterAdvices repeats the same classify-and-bind chain synchronously on a subset of
 * the loaded list. While resumed, the fragment is registered in the host activity's screen task
 * listener list.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.ReportFileCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HoloMedicalDoctorAdviceFragment extends ConsultationMedicalBaseFragment implements ConsultationMedicalMainActivity.ScreenTaskListener {
    private ConsultationMedicalMainActivity mainActivity;
    private View rootView;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Parallel lists: tabViews.get(i) is the label that selects tabFragments.get(i), and both are
     * cleared and refilled on every bind.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();

    private TextView allTempAdviceTab;
    private TextView todayTempAdviceTab;
    private TextView allLongAdviceTab;
    private TextView todayLongAdviceTab;
    private View tabLine;
    /**
     * Pixel width of one tab, used both as the underline width and as the step for the underline's
     * left margin per page.
     */
    private float tabLineWidth;
    /**
     * Per-date maps that are filled in place by copyAdviceMap. The objects themselves are never
     * replaced, only cleared and refilled on each load or filter.
     */
    Map<String, List<AdviceAllBean>> allLongAdviceMap = new HashMap<>();
    Map<String, List<AdviceAllBean>> allTempAdviceMap = new HashMap<>();
    Map<String, List<AdviceAllBean>> todayLongAdviceMap = new HashMap<>();
    Map<String, List<AdviceAllBean>> todayTempAdviceMap = new HashMap<>();
    Map<String, List<AdviceAllBean>> allOtherAdviceMap = new HashMap<>();
    /**
     * Unfiltered list from the last load. filterAdvices always starts from this list, so
     * successive filters replace each other instead of narrowing each other.
     */
    private List<AdviceAllBean> allAdvices;
    /**
     * Either 0 or 1, chosen in onCreateView from the arguments and passed to RecordRepository when
     * loading.
     */
    private int sameScreenMode = 0;
    private AsyncTask<Void, Void, Void> loadTask;

    private void loadAdvices(){
        // Runs on the AsyncTask's background thread, so the repository call and all map filling
        // happen off the main thread.
        List<AdviceAllBean> adviceList = RecordRepository.getInstance().getAdviceList(sameScreenMode);
        allAdvices = adviceList;
        classifyAdvices(adviceList);
    }

    /**
     * 对医嘱分类
     */
    private void classifyAdvices(List<AdviceAllBean> adviceList) {
        List<AdviceAllBean> allTempAdvices = new ArrayList<>();
        List<AdviceAllBean> allLongAdvices = new ArrayList<>();
        List<AdviceAllBean> allOhterAdvices = new ArrayList<>();
        // A null or empty list leaves all three lists empty, so every map below is cleared and the
        // tabs show nothing.
        if (null != adviceList && adviceList.size() > 0) {
            for (int i = 0; i < adviceList.size(); i++) {
                // Advice types other than "1", "2" and "3" match no branch and are dropped from
                // every map.
                if ("1".equals(adviceList.get(i).getAdviceType())) {
                    allTempAdvices.add(adviceList.get(i));
                } else if ("2".equals(adviceList.get(i).getAdviceType())) {
                    allLongAdvices.add(adviceList.get(i));
                } else if ("3".equals(adviceList.get(i).getAdviceType())) {
                    allOhterAdvices.add(adviceList.get(i));
                }
            }
        }

        Map<String, List<AdviceAllBean>> tempAdviceMap = RecordRepository.getInstance().groupAdviceByDate(allLongAdvices);
        copyAdviceMap(tempAdviceMap, allLongAdviceMap);

        tempAdviceMap = RecordRepository.getInstance().groupAdviceByDate(allTempAdvices);
        copyAdviceMap(tempAdviceMap, allTempAdviceMap);

        tempAdviceMap = RecordRepository.getInstance().groupAdviceByDate(allOhterAdvices);
        copyAdviceMap(tempAdviceMap, allOtherAdviceMap);

        // 获得今日的日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Today's date as a year-month-day string in the US locale, so the digits stay ASCII. It
        // is the key used to pick out today's long and temp advices.
        String dateStr = format.format(new Date());
        // 复制一份
        List<AdviceAllBean> todayLongAdvices = new ArrayList<>();
        // Each today bean is a new object made by the copy constructor, so the today maps hold
        // different instances from the all maps built above.
        for (AdviceAllBean adviceBean : allLongAdvices) {
            AdviceAllBean adviceAllBean = new AdviceAllBean(adviceBean);
            todayLongAdvices.add(adviceAllBean);
        }

        List<AdviceAllBean> todayTempAdvices = new ArrayList<>();
        for (AdviceAllBean adviceBean : allTempAdvices) {
            AdviceAllBean adviceAllBean = new AdviceAllBean(adviceBean);
            todayTempAdvices.add(adviceAllBean);
        }
        // 筛选出今天的
        tempAdviceMap = RecordRepository.getInstance().filterAdviceByKeyword(dateStr, todayLongAdvices);
        copyAdviceMap(tempAdviceMap, todayLongAdviceMap);

        // Today's temp advices go through groupValidAdvice rather than the keyword filter used for
        // the long ones.
        tempAdviceMap = RecordRepository.getInstance().groupValidAdvice(dateStr, todayTempAdvices);
        copyAdviceMap(tempAdviceMap, todayTempAdviceMap);
    }

    /**
     * Page i reports code 33 + i; for example, selecting page 2 reports 35. Positions outside 0 to
     * 3 report nothing.
     */
    private void trackTabSelected(int position) {
        switch (position) {
            case 0:
                ResultCodes.reportCode(33);
                break;
            case 1:
                ResultCodes.reportCode(34);
                break;
            case 2:
                ResultCodes.reportCode(35);
                break;
            case 3:
                ResultCodes.reportCode(36);
                break;
            default:
                break;
        }
    }

    /**
     * The anonymous AsyncTask keeps a reference to this fragment; onDestroy cancels it if it is
     * still running.
     */
    @SuppressLint("StaticFieldLeak")
    private void initAdviceTabs(View view) {
        initViewPager(view);
        // Kept in a field so onDestroy can cancel an unfinished load. A reload from
        // onHiddenChanged overwrites it.
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadAdvices();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The dialog is dismissed whether or not the bind runs, so a cancelled load still
                // closes the waiting dialog.
                if(!isCancelled()) {
                    bindTabViews(view);
                    initTabLine(view);
                    bindTabListeners();
                }
                DialogUtils.dismissDialogs();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the waiting dialog on the main thread before the background load begins.
                DialogUtils.showWaiting(getHostActivity());
            }
        }.execute();
    }

    /**
     * Needs viewPager, which initViewPager sets before the task starts.
     */
    private void bindTabViews(View view){
        allTempAdviceTab = view.findViewById(R.id.tv_all_temp_advice_tab);
        todayTempAdviceTab = view.findViewById(R.id.tv_today_temp_advice_tab);
        todayLongAdviceTab = view.findViewById(R.id.tv_today_long_advice_tab);
        allLongAdviceTab = view.findViewById(R.id.tv_all_long_advice_tab);

        tabViews.clear();
        tabFragments.clear();
        // Page order: today temp, today long, all temp, all long. The labels for these pages are,
        // in order, the views held in todayLongAdviceTab, todayTempAdviceTab, allLongAdviceTab and
        // allTempAdviceTab.
        Fragment frg = TabAdviceAllLongFragment.newInstance(todayTempAdviceMap);
        tabFragments.add(frg);
        tabViews.add(todayLongAdviceTab);

        frg = TabAdviceAllLongFragment.newInstance(todayLongAdviceMap);
        tabFragments.add(frg);
        tabViews.add(todayTempAdviceTab);

        frg = TabAdviceAllLongFragment.newInstance(allTempAdviceMap);
        tabFragments.add(frg);
        tabViews.add(allLongAdviceTab);

        frg = TabAdviceAllLongFragment.newInstance(allLongAdviceMap);
        tabFragments.add(frg);
        tabViews.add(allTempAdviceTab);

        // A new adapter is built on every bind over the same tabFragments list, using the
        // activity's support fragment manager.
        pagerAdapter = new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }


    private void bindTabListeners() {
        for (int i = 0; i < tabViews.size(); i++) {
            final int j = i;
            tabViews.get(i).setOnClickListener(v -> viewPager.setCurrentItem(j, false));
        }
        // Clearing first stops the listeners from earlier binds (reload or filter) from stacking,
        // each recoloring tabs and reporting the selection again.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // The underline follows the swipe. With a tab width of 270, position 1 and offset
                // 0.5 give a left margin of 405.
                layoutParams.leftMargin = (int) ((position + positionOffset) * tabLineWidth);
                tabLine.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // All labels return to black, then only the selected one takes the theme accent
                // color.
                resetTabColors();
                ViewUtils.setTextColorRes(tabViews.get(position), ThemeResources.themeAccentColor());
                trackTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabLine(View view) {
        tabLine = view.findViewById(R.id.doctor_advice_tab_line);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Integer division happens before the float conversion, so the remainder is dropped: a
        // width of 1081 with four tabs gives 270. bindTabViews always adds four tabs first, so the
        // divisor is not zero.
        tabLineWidth = screenWidth / tabViews.size();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        layoutParams.width = (int) tabLineWidth;
        tabLine.setLayoutParams(layoutParams);
        resetTabColors();
        tabLine.setBackgroundColor(getResources().getColor(ThemeResources.themeAccentColor()));
        // This view is tabViews.get(0), so after every bind the first page's label starts
        // highlighted.
        ViewUtils.setTextColorRes(todayLongAdviceTab, ThemeResources.themeAccentColor());
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.doctor_advice_viewpager);
        // A limit of 4 covers all other pages of the four, so every page stays created while
        // swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    private void resetTabColors() {
        for (final TextView t : tabViews) {
            ViewUtils.setTextColorRes(t, R.color.common_font_black);
        }
    }

    /**
     * 将dataMap复制到targetMap中
     *
     * @param dataMap   要复制的元素
     * @param targetMap 复制后的元素
     */
    private void copyAdviceMap(Map<String, List<AdviceAllBean>> dataMap, Map<String, List<AdviceAllBean>> targetMap) {
        // Clearing first means keys from a previous load or filter do not survive when the new
        // data lacks them. A null or empty source leaves the target empty.
        targetMap.clear();
        if (null != dataMap && dataMap.size() > 0) {
            targetMap.putAll(dataMap);
        }
    }


    @Override
    public void onScreenTask(ScreenTask screenTaskBean) {
        // Screen task events are only logged here; no view or data changes.
        LogUtils.logInfoMessage("HoloMedicalDoctorAdviceFragment :" + screenTaskBean.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so returning to this fragment neither reinflates nor reloads. Later
        // reloads come only from onHiddenChanged or filterAdvices.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consultation_advice, container, false);
            mainActivity = ((ConsultationMedicalMainActivity) getActivity());
            Bundle arguments = getArguments();
            // The value is also stored in the base class's shared static count; any positive
            // count selects mode 1, and zero or a missing key selects mode 0.
            int count = ConsultationMedicalBaseFragment.count = arguments.getInt("SAMESCREENMODE",0);
            if(count>0){
                sameScreenMode = 1;
            }else{
                sameScreenMode = 0;
            }
            initAdviceTabs(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        if (null != loadTask && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
            DialogUtils.dismissDialogs();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before the first onCreateView there are no views to rebuild.
        if (rootView == null) {
            return;
        }
        boolean adviceLoaded = ReportFileCache.isAdviceLoaded();
        // Becoming visible with the cache flag set starts a whole new load task, which rebinds
        // every tab.
        if(!hidden && adviceLoaded) {
            initAdviceTabs(rootView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainActivity!= null) {
            // Paired with the add in onResume, so the activity notifies this fragment only while
            // it is resumed.
            mainActivity.screenTaskListeners.remove(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalDoctorAdviceFragment onPause() consultationMedicalMainActivity is null");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity!= null) {
            mainActivity.screenTaskListeners.add(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalDoctorAdviceFragment onResume()  consultationMedicalMainActivity is null");
        }
    }

    /**
     * Requires allAdvices to be set, which happens only after a load finishes. Everything,
     * including the repository grouping, runs on the caller's thread. The value "全部" acts as a
     * wildcard for either argument: forderType "A" with state "全部" keeps every advice whose forder
     * type is "A", whatever its state.
     */
    public void filterAdvices(String forderType, String state) {
        List<AdviceAllBean> selectedAdvices = new ArrayList<>();
        for(AdviceAllBean advice: allAdvices){
            if((advice.getForderType().equals(forderType) || forderType.equals("全部")) &&
                    (advice.getState().equals(state) || state.equals("全部"))){
                selectedAdvices.add(advice);
            }
        }
        classifyAdvices(selectedAdvices);
        // Rebuilds the adapter, underline and listeners. The highlight returns to the first tab.
        bindTabViews(rootView);
        initTabLine(rootView);
        bindTabListeners();
    }
}
