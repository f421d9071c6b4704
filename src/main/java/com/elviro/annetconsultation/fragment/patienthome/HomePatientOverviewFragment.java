/*
 * Shows a patient overview made of three lists: medical record entries, lab results grouped by
 * item, and imaging exams. Each list has its own progress bar, and all three share one no-data
 * view. A refresh can come from pull-to-refresh, the page becoming visible, a changed setting, or
 * the parent calling initViews. Every refresh goes through refreshOverviewData, which shows the
 * progress bars and queues four jobs on OverviewDataLoader's single background thread: EMR, LAB,
 * EXAM, then stopping the spinner. Each fetch hashes session credentials, calls the native
 * GetPersonalizedData, parses the JSON into an OverviewRoot and posts the result to the main
 * thread. Because the worker queue runs in order, the spinner stop is posted only after all three
 * result posts.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.bean.personalized.OverviewEMR;
import com.elviro.annetconsultation.bean.personalized.OverviewEXAM;
import com.elviro.annetconsultation.bean.personalized.OverviewLAB;
import com.elviro.annetconsultation.bean.personalized.OverviewRoot;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.tools.result.ActivityResultHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.click.ClickIntervalGuard;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 患者详情-患者概览
 */
public class HomePatientOverviewFragment extends HomeBaseFragment {

    /**
     * Kept across onCreateView calls so views, adapters and the loader are created once;
     * refreshOverviewData treats null as "no view yet".
     */
    private View rootView;

    private SwipeRefreshLayout refreshLayout;

    private ProgressBar emrProgress;
    private ProgressBar labProgress;
    private ProgressBar pacsProgress;

    private BaseRecycleAdapter<OverviewEMR> emrAdapter;
    /**
     * Each lab item is a whole group of results that share one key, built in loadLab.
     */
    private BaseRecycleAdapter<List<OverviewLAB>> labAdapter;
    private BaseRecycleAdapter<OverviewEXAM> pacsAdapter;

    /**
     * Created right after initViews, and rootView is set before it. The rootView guard in
     * refreshOverviewData therefore means the loader already exists when it is used.
     */
    private OverviewDataLoader loader;

    private void openSettings() {
        // Request code 0x60. Data is reloaded only when the settings screen returns an Intent with
        // "haveChangeSetting" true; a result with no Intent is ignored.
        ActivityResultHelper.startForResult(this, new Intent(getContext(), HomePatientOverviewSettingActivity.class), 0x60, new ActivityResultHelper.OnResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, @Nullable Intent data) {
                //设置有变化时刷新
                if (data == null) return;
                if (data.getBooleanExtra("haveChangeSetting", false)) refreshOverviewData();
            }
        });
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(this::refreshOverviewData);

        //配置按钮
        rootView.findViewById(R.id.tv_setting).setOnClickListener(v -> openSettings());
        rootView.findViewById(R.id.btn_setting).setOnClickListener(v -> openSettings());

        emrProgress = rootView.findViewById(R.id.progress_emr);
        labProgress = rootView.findViewById(R.id.progress_examine);
        pacsProgress = rootView.findViewById(R.id.progress_pacs);

        //电子病历
        RecyclerView emrRecyclerView = rootView.findViewById(R.id.rv_emr_overview);
        // Nested scrolling is turned off on each list so scrolling passes to the enclosing scroll
        // container.
        emrRecyclerView.setNestedScrollingEnabled(false);
        (emrAdapter = new BaseRecycleAdapter<OverviewEMR>(R.layout.item_overview_emr) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, OverviewEMR data, int position) {
                ViewHolderHelper helper = ViewHolderHelper.get(holder);
                helper.setText(R.id.tv_emr_title, "电子病历 " + data.getTITLE());
                helper.setText(R.id.tv_emr_content, data.getCONTENT());
            }
        }).setOnItemClickListener(new OnItemClickListener() {
            final ClickIntervalGuard guard = new ClickIntervalGuard(300);
            HomeOverviewDetailsEmrFragment emrDetailFragment;

            @Override
            public void onItemClick(int position) {
                // Clicks that the guard reports as rapid are dropped, so one tap cannot open the
                // dialog twice.
                if (guard.isRapidClick()) return;
                // The detail dialog is created lazily once and reused for every row; only its
                // record is swapped through setEmr.
                if (emrDetailFragment == null) {
                    emrDetailFragment = new HomeOverviewDetailsEmrFragment();
                }

                OverviewEMR data = emrAdapter.getData().get(position);
                emrDetailFragment.setEmr(data);
                emrDetailFragment.show(Objects.requireNonNull(getFragmentManager()), "HomeOverviewDetailsEmrFragment");
            }
        });
        emrRecyclerView.setAdapter(emrAdapter);

        //化验检查
        RecyclerView labRecyclerView = rootView.findViewById(R.id.rv_examine_overview);
        labRecyclerView.setNestedScrollingEnabled(false);
        labAdapter = new ExamineLabAdapter(R.layout.item_overview_examine);
        labRecyclerView.setAdapter(labAdapter);

        //PACS
        RecyclerView pacsRecyclerView = rootView.findViewById(R.id.rv_pacs_overview);
        pacsRecyclerView.setNestedScrollingEnabled(false);
        (pacsAdapter = new BaseRecycleAdapter<OverviewEXAM>(R.layout.item_overview_pacs) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, OverviewEXAM data, int position) {
                ViewHolderHelper helper = ViewHolderHelper.get(holder);
                helper.setText(R.id.tv_pacs_title, "医学影像 " + data.getMODALITY());
                helper.setText(R.id.tv_pacs_subtitle, "检查结论:\n" + data.getEXAMDESC());
                helper.setText(R.id.tv_pacs_content, "影像所见:\n" + data.getIMAGEDESC());
            }
        }).setOnItemClickListener(new OnItemClickListener() {
            final ClickIntervalGuard guard = new ClickIntervalGuard(300);
            HomeOverviewDetailsPacsFragment pacsDetailFragment;

            @Override
            public void onItemClick(int position) {
                // Same repeat-click guard and lazily reused dialog as the EMR list, here fed
                // through setExam.
                if (guard.isRapidClick()) return;
                if (pacsDetailFragment == null) {
                    pacsDetailFragment = new HomeOverviewDetailsPacsFragment();
                }

                OverviewEXAM data = pacsAdapter.getData().get(position);
                pacsDetailFragment.setExam(data);
                pacsDetailFragment.show(Objects.requireNonNull(getFragmentManager()), "HomeOverviewDetailsEmrFragment");
            }
        });
        pacsRecyclerView.setAdapter(pacsAdapter);

        //监听所有列表为空的事件
        EmptyStateObserver observer = new EmptyStateObserver(rootView.findViewById(R.id.ll_no_data), emrRecyclerView, labRecyclerView, pacsRecyclerView);
        emrAdapter.registerAdapterDataObserver(observer);
        labAdapter.registerAdapterDataObserver(observer);
        pacsAdapter.registerAdapterDataObserver(observer);
    }

    /**
     * 刷新数据
     */
    private void refreshOverviewData() {
        LogUtils.logInfoMessage("刷新患者概览的数据");
        // Does nothing before the view exists or when no patient is focused; in that case the
        // spinner is not started.
        if (rootView == null || SelectedHospitalCache.getFocusPatient() == null) return;

        emrProgress.setVisibility(View.VISIBLE);
        pacsProgress.setVisibility(View.VISIBLE);
        labProgress.setVisibility(View.VISIBLE);

        refreshLayout.setRefreshing(true);
        // All four jobs run one after another on the single worker thread; -1 falls to the default
        // branch, which stops the spinner.
        loader.dispatchLoad(0);
        loader.dispatchLoad(1);
        loader.dispatchLoad(2);
        loader.dispatchLoad(-1);//关闭下拉刷新
    }

    @Override
    void loadData() {
    }

    @Override
    void initViews() {
        // Called by the parent after a patient change. It reloads only if this page is visible
        // now; otherwise setUserVisibleHint reloads when the page is shown.
        if (getUserVisibleHint()) refreshOverviewData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_list, container, false);
            initViews(rootView);
            loader = new OverviewDataLoader(this);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.logInfoMessage("患者概览页面可见：" + isVisibleToUser);
        // The page reloads every time it becomes visible; before the view exists
        // refreshOverviewData returns early.
        if (isVisibleToUser) {
            refreshOverviewData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Ends the worker thread's looper. Jobs still queued there are dropped, while main-thread
        // posts already made still run against the weak reference.
        if (loader != null) loader.quit();
        super.onDestroy();
    }

    /**
     * 在工作线程加载患者概览数据，结果在主线程显示
     */
    private static class OverviewDataLoader {

        private final Handler workerHandler;
        private final Handler mainHandler;
        /**
         * Weak so that queued jobs do not keep a destroyed fragment alive; each UI post first
         * checks that the fragment is still referenced.
         */
        private final WeakReference<HomePatientOverviewFragment> fragmentRef;

        /**
         * Each loader starts its own HandlerThread; all loads share that one background queue, and
         * UI updates go through the main looper.
         */
        public OverviewDataLoader(HomePatientOverviewFragment p) {
            HandlerThread thread = new HandlerThread("LoadingPatientOverviewDataManager");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(p);
        }

        private void dispatchLoad(int action) {
            switch (action) {
                case 0:
                    workerHandler.post(this::loadEmr);
                    break;
                case 1:
                    workerHandler.post(this::loadLab);
                    break;
                case 2:
                    workerHandler.post(this::loadExam);
                    break;
                default:
                    workerHandler.post(this::stopRefresh);
            }
        }

        private void quit() {
            workerHandler.getLooper().quit();
        }

        private void loadEmr() {
            // Without a data token or a focused patient, returns before any UI post.
            if (TextUtils.isEmpty(SessionCache.getDataToken()) || SelectedHospitalCache.getFocusPatient() == null)
                return;

            // Builds "account;token;" and hashes it with md5Hex, e.g. account "a" and token "t"
            // give the string "a;t;".
            String toMD5 = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
            String md5 = AppUtils.md5Hex(toMD5);
            String timeStamp = System.currentTimeMillis() + "";
            String doctorId = SessionCache.getUserId();
            String account = SessionCache.getDataAccount();

            // One-element array used as an out parameter for the native call; its value is only
            // logged.
            int[] errCode = new int[1];
            String result = new DcmtkJni().GetPersonalizedData(
                    24567, md5, timeStamp, doctorId, account,
                    SessionCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatient().getPatientSno(), "EMR", errCode);
            LogUtils.logDebug("患者概览EMR:errCode:" + Arrays.toString(errCode));

            // The progress bar is hidden before parsing, whatever the call returned.
            mainHandler.post(() -> {
                HomePatientOverviewFragment p = fragmentRef.get();
                if (p != null) p.emrProgress.setVisibility(View.GONE);
            });

            // Parsing runs on the worker thread. A null OverviewRoot makes the adapter receive
            // null.
            OverviewRoot overview = JsonBeanUtils.parseBean(result, OverviewRoot.class);

            mainHandler.post(() -> {
                HomePatientOverviewFragment p = fragmentRef.get();
                if (p != null) p.emrAdapter.setData(overview == null ? null : overview.getEMR());
            });
        }

        private void loadLab() {
            if (TextUtils.isEmpty(SessionCache.getDataToken()) || SelectedHospitalCache.getFocusPatient() == null)
                return;

            String toMD5 = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
            String md5 = AppUtils.md5Hex(toMD5);
            String timeStamp = System.currentTimeMillis() + "";
            String doctorId = SessionCache.getUserId();
            String account = SessionCache.getDataAccount();

            int[] errCode = new int[1];
            String result = new DcmtkJni().GetPersonalizedData(
                    24567, md5, timeStamp, doctorId, account,
                    SessionCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatient().getPatientSno(), "LAB", errCode);
            LogUtils.logDebug("患者概览LAB:errCode:" + Arrays.toString(errCode));

            mainHandler.post(() -> {
                HomePatientOverviewFragment p = fragmentRef.get();
                if (p != null) p.labProgress.setVisibility(View.GONE);
            });

            OverviewRoot overview = JsonBeanUtils.parseBean(result, OverviewRoot.class);

            //分组：相同类型的检验项目一组
            mainHandler.post(() -> {
                HomePatientOverviewFragment p = fragmentRef.get();
                if (p == null) return;
                if (overview == null || overview.getLAB() == null) {
                    p.labAdapter.setData(null);
                } else {
                    List<OverviewLAB> labList = overview.getLAB();
                    List<List<OverviewLAB>> results = new ArrayList<>();
                    Map<String, List<OverviewLAB>> map = new HashMap<>();
                    for (OverviewLAB lab : labList) {
                        boolean number;
                        try {
                            // Only tests whether VALUE parses as a float. A null or non-numeric
                            // value throws, is caught, and counts as non-numeric.
                            Float.valueOf(lab.getVALUE());
                            number = true;
                        } catch (Exception e) {
                            number = false;
                        }
                        // Group key is English name + Chinese name + reference + numeric flag. For
                        // example, the same item with values "5.2" and "阴性" ends with "true" and
                        // "false" and so lands in two groups.
                        String key = lab.getITEMENNAME() + lab.getITEMCNNAME() + lab.getREFERENCE() + number;
                        List<OverviewLAB> list = map.get(key);
                        if (list == null) {
                            list = new ArrayList<>();
                            // results keeps the groups in order of first appearance, while the map
                            // finds an existing group by its key.
                            results.add(list);
                            map.put(key, list);
                        }
                        list.add(lab);
                    }

                    //排序
                    for (List<OverviewLAB> result_ : results) {
                        // Orders each group ascending by REPORTTIME using String.compareTo, which
                        // compares the text character by character.
                        Collections.sort(result_, (o1, o2) -> o1.getREPORTTIME().compareTo(o2.getREPORTTIME()));
                    }
                    p.labAdapter.setData(results);
                }
            });
        }

        /**
         * Runs on the worker thread after the three fetches queued before it. Its main-thread post
         * therefore comes after their result posts, so the spinner stops once the data is set.
         */
        private void stopRefresh() {
            mainHandler.post(() -> {
                HomePatientOverviewFragment p = fragmentRef.get();
                if (p != null) p.refreshLayout.setRefreshing(false);
            });
        }

        private void loadExam() {
            if (TextUtils.isEmpty(SessionCache.getDataToken()) || SelectedHospitalCache.getFocusPatient() == null)
                return;

            String toMD5 = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
            String md5 = AppUtils.md5Hex(toMD5);
            String timeStamp = System.currentTimeMillis() + "";
            String doctorId = SessionCache.getUserId();
            String account = SessionCache.getDataAccount();

            int[] errCode = new int[1];
            String result = new DcmtkJni().GetPersonalizedData(
                    24567, md5, timeStamp, doctorId, account,
                    SessionCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatient().getPatientSno(), "EXAM", errCode);
            LogUtils.logDebug("患者概览EXAM:errCode:" + Arrays.toString(errCode));

            mainHandler.post(() -> {
                HomePatientOverviewFragment p = fragmentRef.get();
                if (p != null) p.pacsProgress.setVisibility(View.GONE);
            });

            OverviewRoot overview = JsonBeanUtils.parseBean(result, OverviewRoot.class);

            mainHandler.post(() -> {
                HomePatientOverviewFragment p = fragmentRef.get();
                // Receives the EXAM list, or null when parsing gave no OverviewRoot.
                if (p != null) p.pacsAdapter.setData(overview == null ? null : overview.getEXAM());
            });
        }
    }
}
