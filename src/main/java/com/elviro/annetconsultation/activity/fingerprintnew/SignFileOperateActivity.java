/*
 * Shows one document as a PDF and opens the signature role list for it. The DocumentInfo from the
 * intent supplies the title and the file unique id. onCreate runs LoadDocumentDataTask once, which
 * fetches the document by that id and parses it into RequestResult<DocumentData>.
 * onDocumentDataLoaded keeps the DocumentData and renders its base64 PDF. The signature button
 * works only after that data has arrived and passes it, tagged with the file unique id, to
 * SignatureRoleListFragment.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.bean.ParameterizedTypeImpl;
import com.elviro.annetconsultation.bean.signature.DocumentData;
import com.elviro.annetconsultation.bean.signature.DocumentInfos;
import com.elviro.annetconsultation.bean.signature.RequestResult;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 操作Pdf文档，包括查看文档和用户签字
 */
public class SignFileOperateActivity extends BaseActivity_ {
	//待签名的文档信息，有文档ID，用于取信息
	private DocumentInfos.DocumentInfo documentInfo;
	// 待签名的文档信息
	private DocumentData documentData;
	private PDFView pdfView;

	/**
	 * Uses the same intent key as the list screen, but expects a DocumentInfo instead of a
	 * patient.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra("signFilesInfo");
			if (serializable instanceof DocumentInfos.DocumentInfo) {
				documentInfo = ((DocumentInfos.DocumentInfo) serializable);
			}
		}
		if (documentInfo == null) {
			ToastUtil.showToast("数据异常");
			finish();
		}
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(v -> SignFileOperateActivity.this.finish());
		pdfView = (PDFView) findViewById(R.id.pdfView);
		// The guard is needed because finish() in readIntent does not stop onCreate from calling
		// initViews.
		if (documentInfo != null) {
			ViewUtils.setTextValue((TextView) findViewById(R.id.tv_title), documentInfo.getFileTopic());
		}
		((TextView) findViewById(R.id.tv_signature)).setOnClickListener(new View.OnClickListener() {
			// Created on the first click and then reused, so its arguments keep the documentData
			// present at that first click.
			SignatureRoleListFragment roleListFragment;

			@Override
			public void onClick(View v) {
				// Clicks are refused until a load has succeeded, because documentData is assigned
				// only in onDocumentDataLoaded.
				if (documentData == null) {
					ToastUtil.showToast("文档信息为空，请稍后再试");
					return;
				}
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (roleListFragment == null) {
					roleListFragment = new SignatureRoleListFragment();
					Bundle bundle = new Bundle();
					// Copies the list item's file unique id onto the data object, because the
					// fragment receives only documentData.
					documentData.setFileUniqueId(documentInfo.getFileUniqueId());
					bundle.putSerializable("signFilesInfo", documentData);
					roleListFragment.setArguments(bundle);
				}
				roleListFragment.show(fragmentManager, "SignatureRoleListFragment");
			}
		});
	}

	private void loadDocumentData() {
		new LoadDocumentDataTask(this).execute();
	}

	private void onDocumentDataLoaded(RequestResult<DocumentData> documentDataRequestResult) {
		// A null result or null data leaves documentData null, so the signature button keeps
		// refusing.
		if (documentDataRequestResult != null && documentDataRequestResult.getData() != null) {
			documentData = documentDataRequestResult.getData();
			// The PDF arrives as base64 text and is decoded into raw bytes for the viewer.
			byte[] data = Base64.decode(documentData.getPdfBase64(), Base64.DEFAULT);
			pdfView.fromBytes(data)
					.enableSwipe(true)
					.onError(e -> {
						ToastUtil.showToast("打开pdf异常");
						LogUtils.logDebug("打开pdf异常：");
						LogUtils.logDebug(e);
					}).load();
		} else {
			ToastUtil.showToast("pdf数据文件为空");
			LogUtils.logInfoMessage("pdf数据文件为空");
		}
	}

	public static void start(Context context, DocumentInfos.DocumentInfo signFilesInfo) {
		Intent intent = new Intent(context, SignFileOperateActivity.class);
		intent.putExtra("signFilesInfo", signFilesInfo);
		context.startActivity(intent);
	}

	public DocumentInfos.DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_file_operate);
		readIntent();
		initViews();
		// Loaded once per activity, unlike the list screen, which reloads on every resume.
		loadDocumentData();
	}

	/**
	 * 根据点击的Document id，获取需要被签名的文档的信息
	 */
	private static class LoadDocumentDataTask extends AsyncTask<Void, Void, RequestResult<DocumentData>> {

		private final WeakReference<SignFileOperateActivity> activityRef;

		private LoadDocumentDataTask(SignFileOperateActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showWaiting(activityRef.get());
		}

		@Override
		protected RequestResult<DocumentData> doInBackground(Void... voids) {
			SignFileOperateActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}
			// Reads the id from the activity on the worker thread; the fetch below blocks until
			// the service answers.
			String fileUniqueId = activity.getDocumentInfo().getFileUniqueId();
			String documentDataStr = EmrServiceClient.getDocumentData(fileUniqueId);
			return JsonBeanUtils.parseBeanWithType(documentDataStr, new ParameterizedTypeImpl(RequestResult.class, new Class[]{DocumentData.class}));
		}

		@Override
		protected void onPostExecute(RequestResult<DocumentData> documentDataRequestResult) {
			// Closes the waiting dialog whether or not the activity still exists to take the
			// result.
			DialogUtils.dismissDialogs();
			SignFileOperateActivity activity = activityRef.get();
			if (activity != null) {
				activity.onDocumentDataLoaded(documentDataRequestResult);
			}
		}
	}
}
