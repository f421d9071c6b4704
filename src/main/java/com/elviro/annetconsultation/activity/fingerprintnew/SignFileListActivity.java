/*
 * Lists the documents awaiting signature for the patient passed in the intent, and opens
 * SignFileOperateActivity for the tapped one. Every onResume, and every pull-to-refresh, runs
 * LoadSignFilesTask. That task fetches the list with the patient's zy_no and intimes, parses the
 * JSON into RequestResult<DocumentInfos> and hands it to onSignFilesLoaded on the UI thread.
 * onSignFilesLoaded replaces the contents of the list the adapter was built on and notifies the
 * adapter.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.bean.ParameterizedTypeImpl;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.signature.DocumentInfos;
import com.elviro.annetconsultation.bean.signature.RequestResult;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 签名文档列表页面
 */
public class SignFileListActivity extends BaseActivity_ {

	private SwipeRefreshLayout refreshLayout;
	private BaseRecycleAdapter<DocumentInfos.DocumentInfo> adapter;
	/**
	 * The adapter holds this exact list, so loads mutate it in place and call notifyDataSetChanged
	 * instead of assigning a new list.
	 */
	private final List<DocumentInfos.DocumentInfo> documents = new ArrayList<>();
	//传过来的患者信息
	private PatientInfoBean patientInfo;

	/**
	 * finish() does not stop onCreate, so initViews still runs. The activity is then destroyed
	 * without reaching onResume, so no load starts with a null patient.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra("signFilesInfo");
			if (serializable instanceof PatientInfoBean) {
				patientInfo = ((PatientInfoBean) serializable);
			}
		}
		if (patientInfo == null) {
			ToastUtil.showToast("数据异常");
			finish();
		}
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(v -> SignFileListActivity.this.finish());
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_sing_file_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new RecyclerDividerDecoration());
		adapter = new BaseRecycleAdapter<DocumentInfos.DocumentInfo>(R.layout.item_sing_file, documents) {
			@Override
			public void bindItem(RecyclerView.ViewHolder holder, DocumentInfos.DocumentInfo documentInfo, int pos) {
				View item = holder.itemView;
				// Only a TextView item root gets the file topic; any other root is left unbound.
				if (item instanceof TextView) {
					ViewUtils.setTextValue((TextView) item, documentInfo.getFileTopic());
				}
			}
		};
		// The position indexes documents directly, so it stays valid only while the list and the
		// adapter agree.
		adapter.setOnItemClickListener(position -> SignFileOperateActivity.start(this, documents.get(position)));
		recyclerView.setAdapter(adapter);
		adapter.registerAdapterDataObserver(new EmptyStateObserver(recyclerView, findViewById(R.id.tv_no_context_text)));
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
		refreshLayout.setOnRefreshListener(this::loadSignFiles);
	}

	private void loadSignFiles() {
		new LoadSignFilesTask(this).execute();
	}

	/**
	 * The list is cleared before anything else, so any failed load leaves it empty. A toast
	 * appears only for a non-null result whose status is not "200"; a null result, such as one
	 * from a parse failure, empties the list silently.
	 */
	private void onSignFilesLoaded(RequestResult<DocumentInfos> requestResult) {
		refreshLayout.setRefreshing(false);
		documents.clear();
		if (requestResult != null && requestResult.getData() != null && requestResult.getData().getDocumentInfos() != null) {
			documents.addAll(requestResult.getData().getDocumentInfos());
		} else if (requestResult != null && !"200".equals(requestResult.getStatus())) {
			ToastUtil.showToast(requestResult.getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	public static void start(Context context, PatientInfoBean signFilesInfo) {
		Intent intent = new Intent(context, SignFileListActivity.class);
		intent.putExtra("signFilesInfo", signFilesInfo);
		context.startActivity(intent);
	}

	public PatientInfoBean getPatientInfo() {
		return patientInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_file_list);
		readIntent();
		initViews();
		// The spinner is turned on here, but the first load starts in onResume, and
		// onSignFilesLoaded turns the spinner off.
		refreshLayout.setRefreshing(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume also refreshes the list after the user returns from a document
		// screen.
		loadSignFiles();
	}

	/**
	 * 向服务器请求需要哪些签名的任务
	 */
	private static class LoadSignFilesTask extends AsyncTask<Void, Void, RequestResult<DocumentInfos>> {

		/**
		 * A weak reference keeps a running task from holding a finished activity. The activity is
		 * looked up again before each use.
		 */
		private final WeakReference<SignFileListActivity> activityRef;

		private LoadSignFilesTask(SignFileListActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showWaiting(activityRef.get());
		}

		@Override
		protected RequestResult<DocumentInfos> doInBackground(Void... voids) {
			SignFileListActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}
			PatientInfoBean patientInfo = activity.getPatientInfo();
			// A blocking fetch on the background thread, keyed by the patient's zy_no and intimes.
			String need_files = EmrServiceClient.getDocumentList(patientInfo.getZy_no(), patientInfo.getIntimes());
			// The parameterized type tells the parser to build the data field as DocumentInfos
			// inside the generic RequestResult.
			return JsonBeanUtils.parseBeanWithType(need_files, new ParameterizedTypeImpl(RequestResult.class, new Class[]{DocumentInfos.class}));
		}

		@Override
		protected void onPostExecute(RequestResult<DocumentInfos> documentInfosRequestResult) {
			// The waiting dialog is dismissed even when the activity is gone; only the result
			// handling needs the activity.
			DialogUtils.dismissDialogs();
			SignFileListActivity activity = activityRef.get();
			if (activity != null) {
				activity.onSignFilesLoaded(documentInfosRequestResult);
			}
		}
	}
}
