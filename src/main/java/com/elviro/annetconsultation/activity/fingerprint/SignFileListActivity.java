/*
 * Lists the documents that still need signing for the patient passed in the intent, and opens the
 * signing screen for a tapped entry. onCreate reads the patient, wires the RecyclerView and
 * pull-to-refresh, then starts SignFilesLoadTask, which calls DocumentService with the patient's
 * zy_no and intimes off the main thread and parses the XML reply. The result comes back through
 * showSignFiles, which replaces signFileList, stops the spinner and notifies the adapter; pulling
 * to refresh repeats the same load.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.signfiles.SignFilesInfo;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SignFileListActivity extends BaseActivity_ {
    private SwipeRefreshLayout refreshLayout;
    private final List<SignFilesInfo> signFileList = new ArrayList<>();
    private BaseRecycleAdapter<SignFilesInfo> signFileAdapter;
    private PatientInfoBean patientInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_file_list);
        // If no patient is found, finish() does not stop onCreate: the load still runs, the task
        // returns null, and the list is shown empty.
        readIntentPatient();
        initRecycler();
        loadSignFiles();
        // The spinner started here is turned off only in showSignFiles, after the task posts its
        // result.
        refreshLayout.setRefreshing(true);
    }

    private void readIntentPatient() {
        Intent intent = getIntent();
        if (intent != null) {
            // The patient is read from the "signFilesInfo" extra, and only a PatientInfoBean is
            // accepted.
            Serializable serializableExtra = intent.getSerializableExtra("signFilesInfo");
            if (serializableExtra instanceof PatientInfoBean) {
                patientInfo = (PatientInfoBean) serializableExtra;
            }
        }
        if (patientInfo == null) {
            ToastUtil.showToast("数据异常");
            finish();
        }
    }

    private void initRecycler() {
        final SignFileListActivity activity = this;
        findViewById(R.id.iv_back).setOnClickListener((view)-> finish());
        RecyclerView listView = findViewById(R.id.rv_sing_file_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerDividerDecoration decoration = new RecyclerDividerDecoration();
        listView.addItemDecoration(decoration);
        // The adapter holds signFileList itself, so showSignFiles changes the rows by editing that
        // list and notifying.
        signFileAdapter = new BaseRecycleAdapter<SignFilesInfo>(R.layout.item_sing_file,
                signFileList) {
            @Override
            public void onBindItem(RecyclerView.ViewHolder viewHolder, SignFilesInfo item, int position) {
                View view = viewHolder.itemView;
                // Only a TextView row gets the file topic; any other row layout is left as
                // inflated.
                if (view instanceof TextView) {
                    ViewUtils.setTextValue((TextView) view, item.getFileTopic());
                }
            }
        };
        // The position indexes signFileList, the same list the adapter shows.
        signFileAdapter.setOnItemClickListener((position)-> SignFileOperateActivity.startOperateSignFile(activity, signFileList.get(position)));
        listView.setAdapter(signFileAdapter);
        signFileAdapter.registerAdapterDataObserver(new EmptyStateObserver(listView, findViewById(R.id.tv_no_context_text)));
        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(this::loadSignFiles);
    }

    /**
     * Static and holding only a weak reference, so a running task does not keep a closed activity
     * alive; if the activity is gone, the result is dropped.
     */
    private static class SignFilesLoadTask extends AsyncTask<Void, Void, List<SignFilesInfo>> {
        private final WeakReference<SignFileListActivity> activityRef;

        private SignFilesLoadTask(SignFileListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<SignFilesInfo> doInBackground(Void... voids) {
            SignFileListActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // Read on the background thread; a null patient yields null, which showSignFiles
            // treats as an empty list.
            PatientInfoBean patientInfo = activity.getPatientInfo();
            if (patientInfo == null) {
                return null;
            }
            String resultXml = DocumentService.getNeedSignFiles(patientInfo.getZy_no(), patientInfo.getIntimes());
            return XmlBeanParser.parseSignFilesInfos(resultXml);
        }

        @Override
        protected void onPostExecute(List<SignFilesInfo> signFilesInfos) {
            SignFileListActivity activity = activityRef.get();
            if (activity != null) {
                activity.showSignFiles(signFilesInfos);
            }
        }
    }


    private void loadSignFiles() {
        SignFilesLoadTask loadTask = new SignFilesLoadTask(this);
        loadTask.execute();
    }

    /**
     * Clears before adding, so each load replaces the rows instead of appending to them.
     */
    private void showSignFiles(List<SignFilesInfo> signFilesInfos){
        refreshLayout.setRefreshing(false);
        signFileList.clear();
        if (signFilesInfos != null) {
            signFileList.addAll(signFilesInfos);
        }
        signFileAdapter.notifyDataSetChanged();
    }

    public PatientInfoBean getPatientInfo() {
        return patientInfo;
    }
}
