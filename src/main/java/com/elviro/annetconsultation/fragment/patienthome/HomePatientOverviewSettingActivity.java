/*
 * Shows three lists of personalized overview settings, one per category (EMR, LAB, EXAM), and lets
 * the user switch each item on or off. The activity owns the three adapters and a loader. The
 * loader runs every fetch and upload on one HandlerThread, so requests run one at a time in the
 * order they were posted, and it posts list updates back to the main looper. A tap flips the
 * item's STATUS on the main thread, redraws that list, then queues an upload. On finish the
 * activity returns haveChangeSetting, which is true once any item was tapped; the examine search
 * screen returns the same flag, which decides whether LAB is reloaded here.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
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
import com.elviro.annetconsultation.tools.result.ActivityResultHelper;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.FlowLayoutManager;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * 患者首页-患者概览设置
 */
public class HomePatientOverviewSettingActivity extends BaseActivity {


    /**
     * Created in onCreate after initViews; the listeners set up there only read it when a tap or
     * result arrives, so it is set by then.
     */
    private PatientOverviewSettingLoader dataLoader;
    /**
     * Set on every tap, even when a second tap puts the item back, and handed to the caller in
     * finish.
     */
    private boolean settingChanged = false;
    /**
     * The loader reaches these adapters through its weak reference, and its type numbers 0, 1 and
     * 2 map to EMR, LAB and EXAM in this order.
     */
    private BaseRecycleAdapter<SettingItem> emrAdapter;
    private BaseRecycleAdapter<SettingItem> labAdapter;
    private BaseRecycleAdapter<SettingItem> examAdapter;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.ll_examine_setting).setOnClickListener(view -> {
            Intent intent = new Intent(this, HomeSearchExamineSettingActivity.class);
            // Opens the LAB search screen; only the LAB list (type 1) is reloaded, and only when
            // that screen reports a change, since it sends only LAB updates.
            ActivityResultHelper.startForResult(this, intent, 0x42, (requestCode, resultCode, data) -> {
                if (data != null && data.getBooleanExtra("haveChangeSetting", false)) {
                    dataLoader.loadSettings(1);
                }
            });
        });

        RecyclerView rvEmrSetting = findViewById(R.id.rv_emr_setting);
        // Nested scrolling is turned off so this list does not scroll separately inside the page.
        rvEmrSetting.setNestedScrollingEnabled(false);
        rvEmrSetting.setLayoutManager(new FlowLayoutManager());
        emrAdapter = new BaseRecycleAdapter<SettingItem>(R.layout.item_patient_overview_setting) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, SettingItem item, int i) {
                View view = holder.itemView;
                if (view instanceof TextView) {
                    TextView tvName = (TextView) view;
                    ViewUtils.setTextValue(tvName, item.getSETTING());
                    // Only STATUS "1" shows as selected; "0", null or any other value shows
                    // unselected.
                    tvName.setSelected("1".equals(item.getSTATUS()));
                }
            }
        };
        // The item is looked up by position in the adapter's current data and flipped in place, so
        // the same object stays in the list and notifying the adapter is enough to redraw it.
        emrAdapter.setOnItemClickListener(i -> dataLoader.toggleSetting(0, emrAdapter.getData().get(i)));
        rvEmrSetting.setAdapter(emrAdapter);

        RecyclerView rvLabSetting = findViewById(R.id.rv_examine_setting);
        rvLabSetting.setNestedScrollingEnabled(false);
        rvLabSetting.setLayoutManager(new FlowLayoutManager());
        labAdapter = new BaseRecycleAdapter<SettingItem>(R.layout.item_patient_overview_setting) {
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
        labAdapter.setOnItemClickListener(i -> dataLoader.toggleSetting(1, labAdapter.getData().get(i)));
        rvLabSetting.setAdapter(labAdapter);

        RecyclerView rvExamSetting = findViewById(R.id.rv_pacs_setting);
        rvExamSetting.setNestedScrollingEnabled(false);
        rvExamSetting.setLayoutManager(new FlowLayoutManager());
        examAdapter = new BaseRecycleAdapter<SettingItem>(R.layout.item_patient_overview_setting) {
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
        examAdapter.setOnItemClickListener(i -> dataLoader.toggleSetting(2, examAdapter.getData().get(i)));
        rvExamSetting.setAdapter(examAdapter);
    }

    @Override
    public void finish() {
        // Always RESULT_OK, even when nothing changed, so callers must read the extra to tell
        // whether anything changed.
        Intent data = new Intent();
        data.putExtra("haveChangeSetting", settingChanged);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_patient_overview_setting);
        initViews();

        // The loader writes to the adapters, so it is built after initViews; the three loads share
        // one worker thread and run EMR, LAB, EXAM in that order.
        dataLoader = new PatientOverviewSettingLoader(this);
        dataLoader.loadSettings(0);
        dataLoader.loadSettings(1);
        dataLoader.loadSettings(2);
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets messages already due finish and drops later ones; a task still running
        // may post to the main thread, where the weak reference check skips the update once the
        // activity has been collected.
        dataLoader.workHandler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Keeps server calls off the main thread for this screen; results reach the UI only through
     * mainHandler, and the activity is held weakly so queued work does not keep it reachable.
     */
    private static class PatientOverviewSettingLoader {

        private final Handler workHandler;
        private final Handler mainHandler;
        private final WeakReference<HomePatientOverviewSettingActivity> activityRef;

        public PatientOverviewSettingLoader(HomePatientOverviewSettingActivity activity) {
            // One thread per loader; with a single looper, loads and uploads never overlap.
            HandlerThread handlerThread = new HandlerThread("LoadingPatientOverviewDataManager");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Type 0, 1 and 2 pick EMR, LAB and EXAM; any other value posts nothing.
         */
        private void loadSettings(int type) {
            switch (type) {
                case 0:
                    workHandler.post(this::loadEmrSettings);
                    break;
                case 1:
                    workHandler.post(this::loadLabSettings);
                    break;
                case 2:
                    workHandler.post(this::loadExamSettings);
                    break;
            }
        }

        /**
         * Runs on the worker thread and returns without touching the list when there is no data
         * token. The signature is the MD5 hex of account, token and a trailing ';', e.g. account
         * "a" and token "t" give md5Hex("a;t;").
         */
        private void loadEmrSettings() {
            if (TextUtils.isEmpty(SessionCache.getDataToken())) {
                return;
            }
            String sign = AppUtils.md5Hex(SessionCache.getDataAccount() + ";"
                    + SessionCache.getDataToken() + ";");
            String timestamp = System.currentTimeMillis() + "";
            DcmtkJni dcmtkJni = new DcmtkJni();
            // One-slot out-array for the native error code; it is only logged, and whether the
            // result string is empty decides what happens next.
            int[] errorStr = new int[1];
            String result = dcmtkJni.GetPersonalizedSetting(24567, sign, timestamp, SessionCache.getUserId(),
                    SessionCache.getDataAccount(), "EMR", "", errorStr);
            LogUtils.logDebug("患者概览EMR设置:errCode:" + Arrays.toString(errorStr));
            if (AppUtils.isEmpty(result)) {
                return;
            }
            // The reply is a JSON array; only the first root's EMR list is used, and an empty
            // array leaves settings null, which is still posted to the adapter.
            List<SettingRoot> settingRoots = JsonBeanUtils.parseBeanArray(result, SettingRoot[].class);
            List<SettingItem> settings = null;
            if (settingRoots.size() > 0) {
                settings = settingRoots.get(0).getEMR();
            }
            final List<SettingItem> finalSettings = settings;
            // Adapters are touched only on the main thread; if the activity has been collected,
            // the result is dropped.
            mainHandler.post(() -> {
                HomePatientOverviewSettingActivity activity = activityRef.get();
                if (activity != null) {
                    activity.emrAdapter.setData(finalSettings);
                }
            });
        }

        /**
         * Same steps as loadEmrSettings, with category "LAB" and the first root's LAB list.
         */
        private void loadLabSettings() {
            if (TextUtils.isEmpty(SessionCache.getDataToken())) {
                return;
            }
            String sign = AppUtils.md5Hex(SessionCache.getDataAccount() + ";"
                    + SessionCache.getDataToken() + ";");
            String timestamp = System.currentTimeMillis() + "";
            DcmtkJni dcmtkJni = new DcmtkJni();
            int[] errorStr = new int[1];
            String result = dcmtkJni.GetPersonalizedSetting(24567, sign, timestamp, SessionCache.getUserId(),
                    SessionCache.getDataAccount(), "LAB", "", errorStr);
            LogUtils.logDebug("患者概览LAB设置:errCode:" + Arrays.toString(errorStr));
            if (AppUtils.isEmpty(result)) {
                return;
            }
            List<SettingRoot> settingRoots = JsonBeanUtils.parseBeanArray(result, SettingRoot[].class);
            List<SettingItem> settings = null;
            if (settingRoots.size() > 0) {
                settings = settingRoots.get(0).getLAB();
            }
            final List<SettingItem> finalSettings = settings;
            mainHandler.post(() -> {
                HomePatientOverviewSettingActivity activity = activityRef.get();
                if (activity != null) {
                    activity.labAdapter.setData(finalSettings);
                }
            });
        }

        /**
         * Same steps as loadEmrSettings, with category "EXAM" and the first root's EXAM list.
         */
        private void loadExamSettings() {
            if (TextUtils.isEmpty(SessionCache.getDataToken())) {
                return;
            }
            String sign = AppUtils.md5Hex(SessionCache.getDataAccount() + ";"
                    + SessionCache.getDataToken() + ";");
            String timestamp = System.currentTimeMillis() + "";
            DcmtkJni dcmtkJni = new DcmtkJni();
            int[] errorStr = new int[1];
            String result = dcmtkJni.GetPersonalizedSetting(24567, sign, timestamp, SessionCache.getUserId(),
                    SessionCache.getDataAccount(), "EXAM", "", errorStr);
            LogUtils.logDebug("患者概览EXAM设置:errCode:" + Arrays.toString(errorStr));
            if (AppUtils.isEmpty(result)) {
                return;
            }
            List<SettingRoot> settingRoots = JsonBeanUtils.parseBeanArray(result, SettingRoot[].class);
            List<SettingItem> settings = null;
            if (settingRoots.size() > 0) {
                settings = settingRoots.get(0).getEXAM();
            }
            final List<SettingItem> finalSettings = settings;
            mainHandler.post(() -> {
                HomePatientOverviewSettingActivity activity = activityRef.get();
                if (activity != null) {
                    activity.examAdapter.setData(finalSettings);
                }
            });
        }

        /**
         * Called from an item click on the main thread, so the status flips and the list redraws
         * at once, before the upload is queued; the queued upload reads the item's STATUS when it
         * runs, not when it was posted.
         */
        private void toggleSetting(int type, SettingItem settingItem) {
            HomePatientOverviewSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.settingChanged = true;
            // "0" becomes "1"; "1", null or anything else becomes "0".
            settingItem.setSTATUS("0".equals(settingItem.getSTATUS()) ? "1" : "0");
            switch (type) {
                case 0:
                    activity.emrAdapter.notifyDataSetChanged();
                    workHandler.post(() -> uploadSetting("EMR", settingItem));
                    break;
                case 1:
                    activity.labAdapter.notifyDataSetChanged();
                    workHandler.post(() -> uploadSetting("LAB", settingItem));
                    break;
                case 2:
                    activity.examAdapter.notifyDataSetChanged();
                    workHandler.post(() -> uploadSetting("EXAM", settingItem));
                    break;
            }
        }


        /**
         * Skipped without a data token or a selected hospital. The server address and port come
         * from the selected hospital's organization config, params joins category and new status
         * with a comma, e.g. "EMR,1", and the setting name is passed separately. The return code
         * is only logged, so the local status stays flipped whatever the server answers.
         */
        private void uploadSetting(String type, SettingItem settingItem) {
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
            String params = type + "," + settingItem.getSTATUS();
            DcmtkJni dcmtkJni = new DcmtkJni();
            int ret = dcmtkJni.UpdatePersonalizedSetting(opsIP, opsPort, sign, timestamp, SessionCache.getUserId(),
                    SessionCache.getDataAccount(), params, settingItem.getSETTING());
            LogUtils.logDebug("更新设置结果:" + ret);
        }
    }

}
