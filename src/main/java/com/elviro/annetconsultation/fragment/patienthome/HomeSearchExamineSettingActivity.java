/*
 * Searches LAB personalized settings by a typed term and lets the user switch the matches on or
 * off. Every text change shows the progress bar and posts a search to the loader's single worker
 * thread, so searches run one after another and the last edit's results are applied last. Taps
 * queue a status flip and upload on the same thread, with the redraw posted to the main looper. On
 * finish it returns haveChangeSetting, which the overview screen uses to decide whether to reload
 * its LAB list.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.drugdetail.SimpleTextWatcher;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.personalized.SettingItem;
import com.elviro.annetconsultation.bean.personalized.SettingRoot;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.FlowLayoutManager;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 患者首页-检验检查设置搜索
 */
public class HomeSearchExamineSettingActivity extends Activity {

    /**
     * Replaced with the parsed LAB list each time a search completes.
     */
    private BaseRecycleAdapter<SettingItem> resultAdapter;
    private ProgressBar progressBar;
    private ImageView searchIcon;
    private ExamineSettingLoader loader;
    private EditText searchInput;
    /**
     * Set on the tap itself, before the loader checks token or hospital, so it can be true even
     * when no upload happens.
     */
    private boolean settingChanged = false;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        RecyclerView rvLabSetting = findViewById(R.id.rv_examine_setting);
        rvLabSetting.setLayoutManager(new FlowLayoutManager());

        resultAdapter = new BaseRecycleAdapter<SettingItem>(R.layout.item_patient_overview_setting) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, SettingItem item, int i) {
                View view = holder.itemView;
                if (view instanceof TextView) {
                    TextView tvName = (TextView) view;
                    ViewUtils.setTextValue(tvName, item.getSETTING());
                    tvName.setSelected("1".equals(item.getSTATUS()));
                }
            }
        };

        // The item is looked up by position in the data shown at tap time, and that object is
        // handed to the loader, which flips it later on the main thread.
        resultAdapter.setOnItemClickListener(i -> {
            settingChanged = true;
            loader.toggleSetting(resultAdapter.getData().get(i));
        });
        rvLabSetting.setAdapter(resultAdapter);

        searchIcon = findViewById(R.id.iv_search_icon);
        progressBar = findViewById(R.id.progress);

        searchInput = findViewById(R.id.et_search_input);
        // Fires on every edit, so typing "ab" posts two searches, for "a" and then "ab", which run
        // in that order.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                startSearch();
            }
        });

    }

    private void startSearch() {
        // Surrounding spaces are trimmed; an empty input still searches, with an empty term.
        String input = searchInput.getText().toString().trim();
        // The progress bar stays visible until a search posts a result. A search that returns
        // early (no token) leaves it shown.
        progressBar.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        loader.searchLabSettings(input);
    }

    @Override
    public void finish() {
        // Always RESULT_OK, so callers must read the extra to see whether anything changed.
        Intent data = new Intent();
        data.putExtra("haveChangeSetting", settingChanged);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the worker looper; searches and uploads already due still run, and later posts are
        // dropped.
        loader.quit();
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before initViews and the first search because startSearch posts through it; the
        // first search runs with an empty term.
        loader = new ExamineSettingLoader(this);
        setContentView(R.layout.activity_home_search_examine_setting);
        initViews();
        startSearch();
    }


    /**
     * Worker for this screen: one HandlerThread for searches and uploads, the main looper for UI
     * updates, and a weak reference so queued work does not keep the activity reachable.
     */
    private static class ExamineSettingLoader {

        private final HandlerThread handlerThread;
        private final Handler workHandler;
        private final Handler mainHandler;
        private final WeakReference<HomeSearchExamineSettingActivity> activityRef;

        public ExamineSettingLoader(HomeSearchExamineSettingActivity activity) {
            handlerThread = new HandlerThread("LoadingPatientOverviewDataManager");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        private void quit() {
            handlerThread.quitSafely();
        }


        /**
         * The term goes in the argument where the overview screen passes an empty string. An empty
         * reply or an empty array still posts null settings, which also hides the progress bar and
         * shows the icon again.
         */
        private void searchLabSettings(String item) {
            workHandler.post(() -> {
                if (TextUtils.isEmpty(SessionCache.getDataToken())) {
                    return;
                }
                String sign = AppUtils.md5Hex(SessionCache.getDataAccount() + ";"
                        + SessionCache.getDataToken() + ";");
                String timestamp = System.currentTimeMillis() + "";
                DcmtkJni dcmtkJni = new DcmtkJni();
                // Out-array for the native error code; this method never reads it.
                int[] errorStr = new int[1];
                String result = dcmtkJni.GetPersonalizedSetting(24567, sign, timestamp, SessionCache.getUserId(),
                        SessionCache.getDataAccount(), "LAB", item, errorStr);
                List<SettingItem> settings = null;
                if (!AppUtils.isEmpty(result)) {
                    List<SettingRoot> settingRoots = JsonBeanUtils.parseBeanArray(result, SettingRoot[].class);
                    if (settingRoots.size() > 0) {
                        settings = settingRoots.get(0).getLAB();
                    }
                }
                final List<SettingItem> finalSettings = settings;
                mainHandler.post(() -> {
                    HomeSearchExamineSettingActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.resultAdapter.setData(finalSettings);
                        activity.progressBar.setVisibility(View.GONE);
                        activity.searchIcon.setVisibility(View.VISIBLE);
                    }
                });
            });

        }

        /**
         * Unlike the overview screen, the new status is worked out on the worker thread and
         * applied on the main thread. It is skipped
         * entirely when there is no token or no selected hospital. The redraw is posted before the
         * upload, so the screen does not wait for the network.
         */
        private void toggleSetting(SettingItem settingItem) {
            workHandler.post(() -> {
                if (TextUtils.isEmpty(SessionCache.getDataToken())) {
                    return;
                }
                NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
                if (selectedHospital == null) {
                    return;
                }
                String opsIP = selectedHospital.getOrganizationConfig().getCdsIp();
                int opsPort = selectedHospital.getOrganizationConfig().getCdsPort();
                String sign = AppUtils.md5Hex(SessionCache.getDataAccount() + ";"
                        + SessionCache.getDataToken() + ";");
                String timestamp = System.currentTimeMillis() + "";
                // Worked out from the status at the time the task runs: "0" gives "1" and anything
                // else "0", so params reads "LAB,1" or "LAB,0".
                final String newStatus = "0".equals(settingItem.getSTATUS()) ? "1" : "0";
                // The item is shared with the adapter, so it is changed on the main thread, where
                // the adapter reads it.
                mainHandler.post(() -> {
                    settingItem.setSTATUS(newStatus);
                    HomeSearchExamineSettingActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.resultAdapter.notifyDataSetChanged();
                    }
                });
                String params = "LAB," + newStatus;
                DcmtkJni dcmtkJni = new DcmtkJni();
                // Sends newStatus rather than reading the item again, because the main-thread
                // update may not have run yet; the return code is only logged.
                int ret = dcmtkJni.UpdatePersonalizedSetting(opsIP, opsPort, sign, timestamp, SessionCache.getUserId(),
                        SessionCache.getDataAccount(), params, settingItem.getSETTING());
                LogUtils.logDebug("更新设置结果:" + ret);
            });
        }
    }
}
