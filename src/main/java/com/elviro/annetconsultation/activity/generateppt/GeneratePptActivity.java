/*
 * Collects three groups of selectable items for building a PPT: examine items chosen in
 * ExamineSettingActivity, EMR settings fetched off the main thread by EmrSettingTask, and PACS
 * entries parsed from the cached report. Every item is wrapped in CommonDataAndData, with data1
 * holding the item and data2 a selected flag that row clicks flip and bindView renders through
 * setSelected. onCreate wires the lists in initView before loadData fills them. The create button
 * calls createPpt.
 */
package com.elviro.annetconsultation.activity.generateppt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.personalized.SettingItem;
import com.elviro.annetconsultation.bean.personalized.SettingRoot;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.tools.result.ActivityResultHelper;
import com.elviro.annetconsultation.view.recycle.FlowLayoutManager;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：生成PPT界面
 */
public class GeneratePptActivity extends AppCompatActivity {

    /**
     * Runs on TaskExecutor. It fetches the "EMR" personalized settings with an empty patient id,
     * wraps each one as unselected, and posts the list to the adapter on the main thread. The
     * adapter is held weakly, so a result that arrives after it is gone is dropped.
     */
    private static class EmrSettingTask implements Runnable {
        private final WeakReference<BaseRecycleAdapter<CommonDataAndData<SettingItem, Boolean>>> activityRef;

        public EmrSettingTask(BaseRecycleAdapter<CommonDataAndData<SettingItem, Boolean>> activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Without a token it returns without posting, so the EMR list stays as it was.
            if (TextUtils.isEmpty(SessionCache.getDataToken())) {
                return;
            }
            String check = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            String aTime = "" + System.currentTimeMillis();
            String userId = SessionCache.getUserId();
            String account = SessionCache.getDataAccount();
            int[] errorCode = new int[1];
            DcmtkJni dcmtkJni = new DcmtkJni();
            String settingJson = dcmtkJni.GetPersonalizedSetting(24567, check, aTime, userId, account, "EMR", "", errorCode);
            // The error code is only logged; the result is still judged by settingJson alone.
            LogUtils.logDebug("患者概览EMR设置:errCode:" + Arrays.toString(errorCode));
            // An empty reply posts nothing.
            if (AppUtils.isEmpty(settingJson)) {
                return;
            }
            List<SettingRoot> jsonList = JsonBeanUtils.parseBeanArray(settingJson, SettingRoot[].class);
            List<SettingItem> settingList = null;
            // Only the first root's EMR list is used.
            if (jsonList.size() > 0) {
                settingList = jsonList.get(0).getEMR();
            }
            // When there is no EMR list, an empty list is still posted, which clears the adapter.
            final List<CommonDataAndData<SettingItem, Boolean>> finalEmrList = new ArrayList<>();
            if (settingList != null) {
                for (SettingItem settingItem : settingList) {
                    finalEmrList.add(new CommonDataAndData<>(settingItem, false));
                }
            }
            // run executes on a worker thread, so the adapter update is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                BaseRecycleAdapter<CommonDataAndData<SettingItem, Boolean>> activity = activityRef.get();
                if (activity != null) {
                    activity.setItems(finalEmrList);
                }
            });
        }
    }

    private CheckBox addFrameCheckBox;

    /**
     * Starts with no items; entries appear only after the picker returns names, and they arrive
     * already selected.
     */
    private final BaseRecycleAdapter<CommonDataAndData<SettingItem, Boolean>> examineAdapter =
            new BaseRecycleAdapter<CommonDataAndData<SettingItem, Boolean>>(R.layout.item_patient_overview_setting) {
        @Override
        public void bindView(RecyclerView.ViewHolder holder, CommonDataAndData<SettingItem, Boolean> data, int position) {
            View itemView = holder.itemView;
            if (itemView instanceof TextView) {
                TextView textView = (TextView) itemView;
                ViewUtils.setTextValue(textView, data.getData1().getSETTING());
                textView.setSelected(data.getData2());
            }
        }
    };

    private final BaseRecycleAdapter<CommonDataAndData<SettingItem, Boolean>> emrAdapter =
            new BaseRecycleAdapter<CommonDataAndData<SettingItem, Boolean>>(R.layout.item_patient_overview_setting) {
        @Override
        public void bindView(RecyclerView.ViewHolder holder, CommonDataAndData<SettingItem, Boolean> data, int position) {
            View itemView = holder.itemView;
            if (itemView instanceof TextView) {
                TextView textView = (TextView) itemView;
                ViewUtils.setTextValue(textView, data.getData1().getSETTING());
                textView.setSelected(data.getData2());
            }
        }
    };

    /**
     * Rows read "modality(part)", e.g. "CT(Chest)". Entries are listed one per row rather than in
     * a flow.
     */
    private final BaseRecycleAdapter<CommonDataAndData<PACSDetailedBean, Boolean>> pacsAdapter =
            new BaseRecycleAdapter<CommonDataAndData<PACSDetailedBean, Boolean>>(R.layout.item_patient_overview_setting) {
        @Override
        public void bindView(RecyclerView.ViewHolder holder, CommonDataAndData<PACSDetailedBean, Boolean> data, int position) {
            View itemView = holder.itemView;
            if (itemView instanceof TextView) {
                TextView textView = (TextView) itemView;
                ViewUtils.setTextValue(textView, data.getData1().getFEXAM_MODALITY() + "(" + data.getData1().getFEXAM_PART() + ")");
                textView.setSelected(data.getData2());
            }
        }
    };

    private void loadData() {
        // A null parse result leaves the PACS list untouched; the EMR fetch below still starts.
        List<PACSDetailedBean> pacsList = XmlBeanParser.parsePacsDetailedBeans(UserReportFileCache.getPacsReport());
        if (pacsList != null) {
            // Orders by modality, with null modalities first and the rest in natural string order.
            // For example, [null, "MR", "CT"] sorts to [null, "CT", "MR"].
            Collections.sort(pacsList, (pacsDetailedBean, o) -> {
                String prEFE_NAME = pacsDetailedBean.getFEXAM_MODALITY();
                String asEFE_NAME = o.getFEXAM_MODALITY();
                if (prEFE_NAME == null) {
                    return asEFE_NAME == null ? 0 : -1;
                }
                if (asEFE_NAME == null) {
                    return 1;
                }
                return prEFE_NAME.compareTo(asEFE_NAME);
            });
            // Every PACS entry starts unselected.
            final List<CommonDataAndData<PACSDetailedBean, Boolean>> finalPacsList = new ArrayList<>(pacsList.size());
            for (PACSDetailedBean pacsDetailedBean : pacsList) {
                finalPacsList.add(new CommonDataAndData<>(pacsDetailedBean, false));
            }
            pacsAdapter.setItems(finalPacsList);
            pacsAdapter.notifyDataSetChanged();
        }
        // The EMR fetch runs off the main thread; its list arrives later through the posted
        // update.
        TaskExecutor.getInstance().execute(new EmrSettingTask(emrAdapter));
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // Shared by the empty-state text and the settings row. It opens ExamineSettingActivity
        // with request code 66, and the callback appends each returned name as a new selected
        // item.
        View.OnClickListener onClickListener = v -> {
            Intent intent = new Intent(this, ExamineSettingActivity.class);
            ActivityResultHelper.startForResult(this, intent, 66, (requestCode, resultCode, data) -> {
                if (data != null) {
                    ArrayList<String> settingList = data.getStringArrayListExtra("Setting");
                    if (settingList != null) {
                        // Returned names are appended to the current items rather than merged, so
                        // a name picked twice appears twice.
                        List<CommonDataAndData<SettingItem, Boolean>> items = examineAdapter.getItems();
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        for (String setting : settingList) {
                            // The SettingItem is rebuilt from the name alone, since only names
                            // come back in the result.
                            items.add(new CommonDataAndData<>(new SettingItem(setting), true));
                        }
                        examineAdapter.setItems(items);
                    }
                }
            });
        };
        View emptyView = findViewById(R.id.tv_examine_no_context);
        emptyView.setOnClickListener(onClickListener);
        findViewById(R.id.ll_examine_setting).setOnClickListener(onClickListener);
        RecyclerView rvExamineSetting = findViewById(R.id.rv_examine_setting);
        rvExamineSetting.setNestedScrollingEnabled(false);
        rvExamineSetting.setLayoutManager(new FlowLayoutManager());
        rvExamineSetting.setAdapter(examineAdapter);
        // Flips the flag in place and rebinds just that row; the three lists use the same pattern.
        examineAdapter.setOnItemClickListener(position -> {
            CommonDataAndData<SettingItem, Boolean> dataHolder = examineAdapter.getItems().get(position);
            dataHolder.setData2(!dataHolder.getData2());
            examineAdapter.notifyItemChanged(position);
        });
        // emptyView is also the view that opens the picker, so it doubles as the entry point when
        // there are no examine items.
        examineAdapter.registerAdapterDataObserver(new EmptyStateObserver(rvExamineSetting, emptyView));

        RecyclerView rvEmrSetting = findViewById(R.id.rv_emr_setting);
        rvEmrSetting.setNestedScrollingEnabled(false);
        rvEmrSetting.setLayoutManager(new FlowLayoutManager());
        rvEmrSetting.setAdapter(emrAdapter);
        emrAdapter.setOnItemClickListener(position -> {
            CommonDataAndData<SettingItem, Boolean> dataHolder = emrAdapter.getItems().get(position);
            dataHolder.setData2(!dataHolder.getData2());
            emrAdapter.notifyItemChanged(position);
        });

        RecyclerView rvPacsSetting = findViewById(R.id.rv_pacs_setting);
        rvPacsSetting.setNestedScrollingEnabled(false);
        rvPacsSetting.setLayoutManager(new LinearLayoutManager(this));
        rvPacsSetting.setAdapter(pacsAdapter);
        pacsAdapter.setOnItemClickListener(position -> {
            CommonDataAndData<PACSDetailedBean, Boolean> dataHolder = pacsAdapter.getItems().get(position);
            dataHolder.setData2(!dataHolder.getData2());
            pacsAdapter.notifyItemChanged(position);
        });
        findViewById(R.id.tv_create_ppt).setOnClickListener(v -> {
            createPpt();
        });
        addFrameCheckBox = findViewById(R.id.rb_is_add_frame);
    }

    /**
     * No extras are needed; all data comes from caches and the EMR fetch.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GeneratePptActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_ppt);
        // initView runs first, so adapters and listeners are in place before loadData sets items
        // or posts the EMR list.
        initView();
        loadData();
    }

    private void createPpt() {
    }
}
