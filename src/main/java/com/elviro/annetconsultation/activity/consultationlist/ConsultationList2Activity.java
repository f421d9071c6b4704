/*
 * Shows a paged list of consultations with pull-to-refresh and load-more, and opens one when a row
 * is tapped. When the isPatient extra is set, pages come from the patient list keyed by the
 * focused patient's number; otherwise they come from the list keyed by the cached phone. Each page
 * is parsed through ConsultationListResponseType and handed to the adapter, which replaces its
 * rows on refresh or appends them on load-more. Tapping a row fetches that consultation's detail,
 * then either starts ChatActivity with it or shows a prompt dialog.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.view.refresh.ProgressRefreshHeader;
import com.elviro.annetconsultation.yxys.R;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ConsultationList2Activity extends BaseActivity_ {

	/**
	 * The adapter holds the only copy of the loaded rows. The row-click handler reads the tapped
	 * consultation back through getConsultations().
	 */
	private final ConsultationListAdapter adapter = new ConsultationListAdapter();
	
	/**
	 * 是否按患者加载会诊列表
	 */
	boolean patientMode;
	/**
	 * Zero-based page number for the next request. A refresh resets it to 0, and each successful
	 * response moves it up by one. For example, a refresh requests page 0, after which this is 1,
	 * so the next load-more asks for page 1 of 15.
	 */
	private int pageIndex = 0;
	/**
	 * Assigned in initViews. finishRefresh relies on it, so no load may start before initViews has
	 * run.
	 */
	private TwinklingRefreshLayout refreshLayout;
	
	/**
	 * Requests one consultation's detail and chooses a screen from the parsed bean. A null or
	 * empty id returns before any request is sent.
	 */
	private void loadConsultationDetail(final String consultationId) {
		if (TextUtils.isEmpty(consultationId)) return;

		String url = "http://consultation.example:9871/api/consultation/api/getDetail/" + consultationId;
		VolleyRequestManager.getInstance().get(url, response -> {
			DialogUtils.dismissDialogs();
			LogUtils.logInfoMessage(response.toString());
			// The TypeToken subclass carries the full generic type
			// InternetHospitalResponse<Consultation>, so Gson can build the nested Consultation
			// rather than an untyped map.
			Type consultationType = new ConsultationResponseType(this).getType();
			InternetHospitalResponse<Consultation> responseMessage = JsonBeanUtils.parseBeanWithType(response.toString(), consultationType);
			Consultation bean = responseMessage.getData();
			if (!bean.getEffective()) {
				Intent intent =new Intent(this, ChatActivity.class);
				// These extras and the serialized consultation under "consultation" are the inputs
				// ChatActivity reads. The session id is copied out of the bean separately.
				intent.putExtra("sessionType", 2);
				intent.putExtra("isWebViewConsultation", true);
				intent.putExtra("isFirstShowWebView", patientMode);
				Bundle  bundle =  new  Bundle();
				bundle.putSerializable("consultation",   bean);
				bundle.putString("sessionId", bean.getSessionId());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				showInvalidDialog(bean);
			}
		}, error -> {
			DialogUtils.dismissDialogs();
			LogUtils.parseVolleyError(ConsultationService.class, error);
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_list_2);
		// Defaults to false when the extra is missing, which selects the phone-keyed list.
		patientMode = getIntent().getBooleanExtra("isPatient", false);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(v -> finish());
		RecyclerView recyclerView = findViewById(R.id.rv_consultation_list_2);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		// Registered on the same adapter that setData notifies, so the observer hears about every
		// change to the row set.
		adapter.registerAdapterDataObserver(new EmptyStateObserver(recyclerView, findViewById(R.id.tv_no_context_text)));
		adapter.setItemClickListener(index -> {
			loadConsultationDetail(adapter.getConsultations().get(index).getConsultationId());
		});

		refreshLayout = findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setHeaderView(new ProgressRefreshHeader(this));
		// A refresh passes true so the list is cleared and paging restarts at 0. A load-more
		// passes false so the next page is appended.
		refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			
			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				super.onLoadMore(refreshLayout);
				loadConsultations(false);
			}

			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				super.onRefresh(refreshLayout);
				loadConsultations(true);
			}
		});

		// Starts the refresh animation, which ends in the onRefresh callback above. That callback
		// makes the first page request.
		refreshLayout.startRefresh();
	}

	/**
	 * Entry point for other screens. isPatient is stored as the extra that onCreate reads into
	 * patientMode.
	 */
	public static void start(Context context, boolean isPatient) {
		Intent intent = new Intent(context, ConsultationList2Activity.class);
		intent.putExtra("isPatient", isPatient);
		context.startActivity(intent);
	}

	/**
	 * 加载会诊数据
	 * @param clear - <code>true</code>以覆盖
	 */
	private void loadConsultations(boolean clear) {
		// A refresh must restart from the first page. Without this reset, a refresh after some
		// load-mores would replace the list with a later page.
		if (clear) pageIndex = 0;
		// Builds the URL from the mode's key, the current page and a fixed page size of 15.
		final String url = patientMode ?
				("http://consultation.example:9871/api/consultation/api/getPatientList/" + SelectedHospitalCache.getFocusPatientSno() + "/" + pageIndex + "/15") :
				("http://consultation.example:9871/api/consultation/api/getList/" + SessionCache.getCachedPhone() + "/" + pageIndex + "/15");

		VolleyRequestManager.getInstance().get(url, response -> {
			// The page number moves forward on any HTTP success, including when the body's code is
			// non-zero and no rows are added.
			pageIndex += 1;
			// Passing the same flag ends whichever animation started this load: the header for a
			// refresh, the footer for a load-more.
			finishRefresh(clear);

			Type listType = new ConsultationListResponseType(this).getType();
			InternetHospitalResponse<ArrayList<Consultation>> responseMessage = JsonBeanUtils.parseBeanWithType(response.toString(), listType);
			if (responseMessage.getCode() == 0) {
				final ArrayList<Consultation> consultations = responseMessage.getData();
				// fillNewNums runs on the page before the adapter sees it, so rows bind with the
				// values it sets.
				ConsultationListPresenter.fillNewNums(consultations);
				// 会诊列表
				adapter.setData(consultations, clear);
			} else {
				ToastUtil.showToast(responseMessage.getError());
			}
		}, error -> {
			// On a network error pageIndex is left as it was, so the next load-more asks for the
			// same page again.
			finishRefresh(clear);
			LogUtils.parseVolleyErrorBody(error);
		});
	}

	/**
	 * Builds a one-button dialog whose text is the consultation's invalid prompt. The button only
	 * dismisses the dialog.
	 */
	private void showInvalidDialog(Consultation consultation){
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
		builder.setLayoutRes(R.layout.view_base_dialog);
		builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> dialog.dismiss());
		builder.setTitle("提示");
		builder.setContent(consultation.getInvalidPrompt());
		builder.buildConfirmDialog().show();
	}

	/**
	 * 结束刷新动画
	 * @param isRefresh - <code>true</code>下拉刷新
	 */
	public void finishRefresh(boolean isRefresh) {
		// Pull-to-refresh and load-more run separate animations on the layout, so each one has to
		// be ended by its own call.
		if (isRefresh) {
			refreshLayout.finishRefreshing();
		} else {
			refreshLayout.finishLoadmore();
		}
	}

}
