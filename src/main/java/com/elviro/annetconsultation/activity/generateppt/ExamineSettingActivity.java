/*
 * Lets the user look up item settings for a typed patient id, toggle items on or off, and return
 * the chosen names to the caller. Each text change calls search(), which shows the spinner and
 * asks SearchHelper to fetch "LAB" settings on its worker thread; the parsed items are then posted
 * back to the main thread into the adapter. Selection lives in selectedItems, which both the click
 * listener and bindView read. finish always returns RESULT_OK with the selected names. onCreate
 * must create searchHelper before the first search(), and onDestroy stops the worker thread.
 */
package com.elviro.annetconsultation.activity.generateppt;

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
import com.elviro.annetconsultation.bean.personalized.SettingItem;
import com.elviro.annetconsultation.bean.personalized.SettingRoot;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.recycle.FlowLayoutManager;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：检验项目设置页面
 */
public class ExamineSettingActivity extends Activity {

    /**
     * Pairs a private background thread for the native fetch with a main-thread Handler for UI
     * updates. It holds the activity only weakly, so a queued result for a closed screen finds
     * null and is dropped.
     */
    private static class SearchHelper {
        private final WeakReference<ExamineSettingActivity> activityRef;
        private final Handler workerHandler;
        private final Handler mainHandler;

        public SearchHelper(ExamineSettingActivity activity) {
            // Each helper starts its own thread, and onDestroy quits its looper.
            HandlerThread handlerThread = new HandlerThread("ExamineSettingActivity");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Every call queues one task on the single worker thread, so tasks run in posting order.
         * Their main-thread posts also arrive in that order, which means the list shown after fast
         * typing comes from the latest query.
         */
        private void search(final String patientId) {
            workerHandler.post(() -> {
                // Without a token no request is made; only the spinner and search icon are
                // restored.
                if (TextUtils.isEmpty(SessionCache.getDataToken())) {
                    postDone();
                    return;
                }
                // The check value is the MD5 hex of "account;token;". For example, account "a"
                // with token "t" hashes the string "a;t;".
                String check = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
                String aTime = "" + System.currentTimeMillis();
                String userId = SessionCache.getUserId();
                String account = SessionCache.getDataAccount();
                // A one-element array that the native call can use as an out parameter; it is not
                // read afterwards.
                int[] errorCode = new int[1];
                DcmtkJni dcmtkJni = new DcmtkJni();
                String settingJson = dcmtkJni.GetPersonalizedSetting(24567, check, aTime, userId, account, "LAB", patientId, errorCode);
                // An empty reply becomes an empty list instead of being parsed.
                List<SettingRoot> jsonList = AppUtils.isEmpty(settingJson) ? new ArrayList<>()
                        : JsonBeanUtils.parseBeanArray(settingJson, SettingRoot[].class);
                // Only the first root's LAB list is used; with no roots the adapter receives null.
                final List<SettingItem> settingList = jsonList.size() > 0 ? jsonList.get(0).getLAB() : null;
                mainHandler.post(() -> {
                    ExamineSettingActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.adapter.setItems(settingList);
                        activity.progressBar.setVisibility(View.GONE);
                        activity.searchIcon.setVisibility(View.VISIBLE);
                    }
                });
            });
        }

        /**
         * Used when no request is made, so the spinner does not keep spinning.
         */
        private void postDone() {
            mainHandler.post(() -> {
                ExamineSettingActivity activity = activityRef.get();
                if (activity != null) {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.searchIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shown while a search runs; searchIcon is hidden for that time and restored when it ends.
     */
    private ProgressBar progressBar;
    private ImageView searchIcon;
    private EditText searchInput;
    private BaseRecycleAdapter<SettingItem> adapter;

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.rv_examine_setting);
        recyclerView.setLayoutManager(new FlowLayoutManager());
        // The highlight comes from selectedItems membership, not from the view, so recycled rows
        // redraw correctly. contains relies on SettingItem equality.
        adapter = new BaseRecycleAdapter<SettingItem>(R.layout.item_patient_overview_setting) {
            @Override
            public void bindView(RecyclerView.ViewHolder holder, SettingItem data, int position) {
                View itemView = holder.itemView;
                if (itemView instanceof TextView) {
                    TextView textView = (TextView) itemView;
                    ViewUtils.setTextValue(textView, data.getSETTING());
                    textView.setSelected(selectedItems.contains(data));
                }
            }
        };
        // Toggles membership. notifyItemChanged rebinds the row so setSelected matches the new
        // state.
        adapter.setOnItemClickListener(position -> {
            SettingItem setting = adapter.getItems().get(position);
            if (selectedItems.contains(setting)) {
                selectedItems.remove(setting);
            } else {
                selectedItems.add(setting);
            }
            adapter.notifyItemChanged(position);
        });
        recyclerView.setAdapter(adapter);

        searchIcon = findViewById(R.id.iv_search_icon);
        progressBar = findViewById(R.id.progress);
        searchInput = findViewById(R.id.et_search_input);
        // Fires a fresh search on every edit, including deletions.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
    }

    /**
     * Empty or whitespace-only input, e.g. "  " trimmed to "", starts no search and leaves the
     * spinner hidden.
     */
    private void search() {
        String patientId = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(patientId)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        searchHelper.search(patientId);
    }

    private SearchHelper searchHelper;

    /**
     * Kept across searches, so picks from earlier results stay selected. An item is added only
     * when not already present, so it holds no equal duplicates.
     */
    private final List<SettingItem> selectedItems = new ArrayList<>();

    /**
     * Every exit through finish, including the back icon, returns RESULT_OK with the selected
     * SETTING names under "Setting". The list may be empty.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        ArrayList<String> settingList = new ArrayList<>();
        for (SettingItem settingItem : selectedItems) {
            settingList.add(settingItem.getSETTING());
        }
        intent.putStringArrayListExtra("Setting", settingList);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView and search() run, because search() calls into it. With an empty
        // field, the initial search() returns at once.
        searchHelper = new SearchHelper(this);
        setContentView(R.layout.activity_home_search_examine_setting);
        initView();
        search();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper ends the worker thread and discards tasks still queued on it.
        searchHelper.workerHandler.getLooper().quit();
        super.onDestroy();
    }
}
