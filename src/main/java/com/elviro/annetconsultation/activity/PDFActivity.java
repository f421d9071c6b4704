/*
 * Shows one PDF document picked from three sources and downloads it first when no cached copy
 * exists. onCreate builds the views, reads the hospital and patient from the intent, then calls
 * loadPdf. loadPdf chooses the source. A fileLink extra means an anesthesia file fetched through
 * CdsService on a worker thread. An empty patient number means an operation record fetched by the
 * native DcmtkJni call. Otherwise a patient summary is fetched over HTTP with OkHttp. The native
 * path reports progress through a Timer and a Handler. The CdsService path hops back with
 * runOnUiThread. A file cached in the target directory is loaded directly.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PDFActivity extends Activity implements OnPageChangeListener,View.OnClickListener, OnDrawListener {

	/**
	 * Receives the loaded document; onPageChanged is registered on every load call so the page
	 * counter stays current.
	 */
	private PDFView pdfView;

	private TextView pageNumberView;

	protected View headView;
	protected ImageView backButton;
	protected TextView titleView;
	protected ImageView rightButton;

	private NewHospitalBean hospital;

	private ProgressDialog progressDialog;

	/**
	 * Created only by startProgressTimer on the native download path; it is cancelled by handler
	 * messages 101 and 102 and by onDestroy.
	 */
	private Timer progressTimer;

    /**
     * These two flags are set by loadPdf and pick both the base directory used by the path check
     * and the download routine.
     */
    private boolean isOperationFile = false;
    private boolean isAnesthesiaFile = false;
	/**
	 * Messages 100, 101 and 102 come from the native download thread and the progress timer, so
	 * the UI work they cause runs on the main thread.
	 */
	private final Handler handler = new ProgressHandler(this);

    /**
     * Set only by downloadAnesthesiaFile; finish passes it to FileUtils.deleteRecursive so that
     * file is removed when the screen closes.
     */
    private String filePath = "";

    /**
     * A static class holding a WeakReference, so queued messages do not hold a strong reference to
     * the activity.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<Context> activityRef;

        public ProgressHandler(Context context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null){
                return;
            }
            PDFActivity activity = (PDFActivity) activityRef.get();
            switch (msg.what) {
                // Progress update: arg1 holds the percentage (0 to 100, matching setMax in
                // loadPdf) read from DcmtkJni by the timer task.
                case 100: {
                    int progress = msg.arg1;
                    activity.progressDialog.setProgress(progress);
                    LogUtils.logInfoMessage("progress = " + progress + "%");
                    break;
                }
                // Download succeeded: the timer stops before the dialog closes and obj carries the
                // path of the written PDF.
                case 101: {
                    activity.progressTimer.cancel();
                    String path = (String) msg.obj;
                    File file = new File(path);
                    activity.progressDialog.dismiss();
                    activity.pdfView.fromFile(file).defaultPage(1).onPageChange(activity)
                            .enableSwipe(true).load();
                    break;
                }
                // Download failed: stop polling, close the dialog and tell the user with a toast.
                case 102: {
                    activity.progressTimer.cancel();
                    activity.progressDialog.dismiss();
                    ToastUtil.showToast(AppUtils.getStringById(R.string.load_fail));
                    break;
                }
            }
        }
    }

	class ProgressTimerTask extends TimerTask {
	    public ProgressTimerTask(DcmtkJni dcmtkJni) {}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.arg1 = DcmtkJni.nLoadAnesFileProgress;
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}
    
    private String patientSno = "";
    private String orgCode = "";
    /**
     * Fills orgCode and patientSno from the serialized "hospital" extra and its focus patient.
     * Each missing piece ends the method early and leaves the fields at "". An empty orgCode also
     * returns before patientSno is read, so loadPdf then takes the operation-record branch.
     */
    private void loadHospitalInfo(){
    	Intent intent = getIntent();
    	if(intent == null){
    		LogUtils.logInfoMessage("intent == null");
    		return;
    	}
    	hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
    	if(hospital == null){
    		LogUtils.logInfoMessage("hospital == null");
    		return;
    	}
    	PatientBean patientBean = hospital.getFocusPatient();
    	if(patientBean == null){
    		LogUtils.logInfoMessage("focusPatient == null");
    		return;
    	}
    	orgCode = hospital.getOrgCode();
    	if(AppUtils.isEmpty(orgCode)){
    		LogUtils.logInfoMessage("StringUtil.StringisEmpty(orgCode)");
    		return;
    	}
    	patientSno = patientBean.getPatientSno();
    	if(AppUtils.isEmpty(patientSno)){
    		LogUtils.logInfoMessage("StringUtil.StringisEmpty(patientSno)");
    		return;
    	}
    }
    
    /**
     * Chooses the source in a fixed order. A non-empty fileLink means the anesthesia file named by
     * the fileName extra. Otherwise an empty patientSno means "<operationId>.pdf". Otherwise it is
     * "<patientSno>.pdf" in the patient PDF directory.
     */
    private void loadPdf(){
		String fileLink = this.getIntent().getStringExtra("fileLink");
		String fileName = this.getIntent().getStringExtra("fileName");

		File file;
		String operationId = "";
        if (!AppUtils.isEmpty(fileLink)) {
			file = new File(StoragePaths.anesthesiaPdfDir, fileName);
			ViewUtils.setTextValue(titleView, AppUtils.isEmpty("") ? AppUtils.getStringById(R.string.anesthesia_title) : "");
            isAnesthesiaFile = true;
		} else {
			if (AppUtils.isEmpty(patientSno)){
				operationId = this.getIntent().getStringExtra("operationId");
				file = new File(StoragePaths.anesthesiaPdfDir, operationId + ".pdf");
				ViewUtils.setTextValue(titleView, AppUtils.isEmpty("") ?
						AppUtils.getStringById(R.string.monitor_record) : "");
                isOperationFile = true;
			}else{
				file = new File(StoragePaths.pdfDir,  patientSno + ".pdf");
				ViewUtils.setTextValue(titleView, AppUtils.isEmpty("") ?
						AppUtils.getStringById(R.string.tab_homepage_summary) : "");
			}
		}

		// The resolved file must lie under its base directory. For example, a fileName of
		// "../x.pdf" resolves above anesthesiaPdfDir, so a toast is shown and nothing is read or
		// downloaded.
		String baseDir = (isAnesthesiaFile || isOperationFile) ? StoragePaths.anesthesiaPdfDir : StoragePaths.pdfDir;
		if (!isInsideDir(baseDir, file)) {
			LogUtils.logInfoMessage("file path outside of pdf directory: " + file.getPath());
			ToastUtil.showToast(AppUtils.getStringById(R.string.load_fail));
			return;
		}

        // A file already in place is shown at once with no network call; only the missing case
        // opens the progress dialog.
        if (file.exists()) {
            LogUtils.logInfoMessage(patientSno + ".pdf is exists");
            pdfView.fromFile(file).defaultPage(1).onPageChange(this).enableSwipe(true).onDraw(this)
                    .load();
        } else {
            // The dialog is created only here, and the download callbacks and handler messages use
            // it, so all three download routines depend on this step running first.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.setTitle(AppUtils.getStringById(R.string.on_download_data));
            progressDialog.show();
            if(isOperationFile) {
				// The native call writes straight into this directory, so it is created beforehand
				// if absent.
				file = new File(StoragePaths.anesthesiaPdfDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				downloadViaDcmtk(operationId);
			}
			else if(isAnesthesiaFile){
				downloadAnesthesiaFile(fileLink, fileName);
			} else {
				file = new File(StoragePaths.pdfDir);
				if (!file.exists()) {
					file.mkdirs();
				}
            	downloadPdfFromServer();
			}
        }
    }
	
	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. A trailing
	 * separator is added to the base so that "/data/pdf" does not match "/data/pdfx/a.pdf". If a
	 * canonical path cannot be computed, the file counts as outside.
	 */
	private static boolean isInsideDir(String dir, File file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fetches "<orgCode>/<patientSno>/<patientSno>.pdf" and saves it as "<patientSno>.pdf" in
	 * pdfDir. FileCallBack reports progress as a fraction from 0 to 1, so 0.42 becomes 42 on the
	 * dialog.
	 */
	private void downloadPdfFromServer() {
	    String url = String.format("http://203.0.113.20:80/%1$s/%2$s/%3$s.pdf", orgCode, patientSno, patientSno);
		OkHttpUtils.get().url(url).build().execute(new FileCallBack(StoragePaths.pdfDir, patientSno + ".pdf") {
			@Override
			public void onResponse(File file, int id) {
				progressDialog.dismiss();
				pdfView.fromFile(file).defaultPage(1).onPageChange(PDFActivity.this).enableSwipe(true).load();
			}

			@Override
			public void inProgress(float progress, long total, int id) {
				progressDialog.setProgress((int) (100 * progress));
				LogUtils.logInfoMessage("progress = " + 100 * progress + "%");
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// A failed download closes the dialog and only logs the exception; no toast is
				// shown here.
				progressDialog.dismiss();
				LogUtils.logInfoMessage(e.toString());
			}
		});
	}

	/**
	 * Shows a separate loading dialog and re-checks the cache before downloading. Both the success
	 * and failure outcomes close that dialog and the progress dialog.
	 */
	private void downloadAnesthesiaFile(String fileLink, String fileName) {
		DialogUtils.showLoading(this, "正在加载文件...");
		filePath = StoragePaths.anesthesiaPdfDir+"/"+fileName;
		File file = new File(StoragePaths.anesthesiaPdfDir, fileName);
		if (file.exists()) {
			pdfView.fromFile(file)
					.defaultPage(1)
					.onPageChange(this)
					.enableSwipe(true)
					.onDraw(this)
					.load();
			DialogUtils.dismissDialogs();
		} else {
			// The download runs on its own thread; its result is shown on the main thread.
			new Thread(() -> {
				// A blocking call on the worker thread; the result code 0 is treated as success
				// below.
				CDSRequestResult result = CdsService.getInstance().downloadPatientMedicalFile(
						0, fileLink, StoragePaths.anesthesiaPdfDir + "/" + fileName);
				// The dialogs and pdfView are views, so the result is handled on the main thread.
				runOnUiThread(() -> {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
					if (result.getCode() == 0) {
						File downloaded = new File(StoragePaths.anesthesiaPdfDir, fileName);
						pdfView.fromFile(downloaded)
								.defaultPage(1)
								.onPageChange(this)
								.enableSwipe(true)
								.onDraw(this)
								.load();

					} else {
						LogUtils.logInfoMessage("downAnesthesiaFile ---- " + result.getCode());
					}
					DialogUtils.dismissDialogs();
				});
			}).start();
		}
	}
	
	/**
	 * Runs the blocking native download on a new thread. The session id is the MD5 hex of
	 * "account;token;" and the time argument is the current epoch milliseconds as a string. The
	 * outcome goes to the handler as message 101 carrying the path, or 102.
	 */
	private void downloadViaDcmtk(final String operationId){
		Thread thread = new Thread(() -> {
			DcmtkJni dcmtkJni = new DcmtkJni();
			String time = System.currentTimeMillis()+"";
			String sessionId = SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";";
			sessionId = AppUtils.md5Hex(sessionId);
			String filePath = StoragePaths.anesthesiaPdfDir+"/"+operationId + ".pdf";

			// Polling starts before the native call because that call blocks until the file is
			// written, and progress is read from a static field meanwhile.
			startProgressTimer(dcmtkJni);

			int error = dcmtkJni.DownLoadAnesWardRcdFile(24567, sessionId,
					time, operationId, filePath);
			if (error == 0) {
				Message m = handler.obtainMessage();
				m.what = 101;
				m.obj = filePath;
				handler.sendMessage(m);
			} else {
				handler.sendEmptyMessage(102);
				LogUtils.logInfoMessage("errCode:" + error + " ; DcmtkJni ：" + DcmtkJni.nLoadAnesFileProgress);
			}
		});
		thread.start();
	}

	private void startProgressTimer(DcmtkJni dcmtkJni) {
		progressTimer = new Timer();
		progressTimer.schedule(new ProgressTimerTask(dcmtkJni), 0, 500);
	}

    /**
     * Deletion errors are caught so the screen still closes.
     */
    @Override
    public void finish() {
        try {
            FileUtils.deleteRecursive(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Must run before loadPdf, which writes the title and loads into pdfView; only headView is
     * null-checked, so the other header views must exist in activity_pdf.
     */
    private void initViews(){
		pdfView = (PDFView) findViewById(R.id.pdfView);
		headView = findViewById(R.id.include_pdf_head);
		backButton = (ImageView) findViewById(R.id.iv_basehead_back);
		titleView = (TextView) findViewById(R.id.tv_basehead_title);
		rightButton = (ImageView) findViewById(R.id.iv_basehead_right);
		pageNumberView = (TextView) findViewById(R.id.tv_pdf);

        if (headView != null) {
			headView.setBackgroundResource(R.color.common_base_head);
		}
        backButton.setImageResource(R.drawable.annet_nav_back_black);
		titleView.setTextColor(getResources().getColor(R.color.common_font_black));

		rightButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);
    }

	

    @Override
	public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.iv_basehead_back) {
			finish();
		}
	}

    /**
     * requestWindowFeature has to come before setContentView. FLAG_SECURE keeps the window content
     * out of screenshots and screen recordings. loadHospitalInfo must precede loadPdf because
     * patientSno decides which source is used.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

		setContentView(R.layout.activity_pdf);
		
		initViews();
		StoragePaths.createDirs();
		loadHospitalInfo();
		loadPdf();
	}

	/**
	 * Stops the timer thread so it stops posting progress after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressTimer != null) {
			progressTimer.cancel();
		}
	}


	@Override
	public void onPageChanged(int page, int pageCount) {
		pageNumberView.setText(page+"/"+pageCount);
	}

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
    }
}
