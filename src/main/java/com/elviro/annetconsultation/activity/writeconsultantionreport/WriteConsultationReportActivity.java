/*
 * Screen where a user types or dictates a consultation report. It opens either with optional
 * prefilled text or as a CT-report flow carrying a report ID. Commit returns the trimmed text to
 * the caller, or for CT reports sends it to a SOAP service on a background task and shows a
 * success dialog. For dictation, the voice button asks for RECORD_AUDIO, the permission listener
 * starts a recognizer, and final results arrive as KeyHolder events through EventBus to be
 * inserted at the cursor. The PACS-report button opens another screen, whose conclusion and
 * findings replace the text.
 */
package com.elviro.annetconsultation.activity.writeconsultantionreport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.pacsreport.PacsReportActivity;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtils;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteConsultationReportActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    /**
     * Runs uploadAdvice off the main thread with params[0] as the advice. uploadAdvice catches its
     * own exceptions and returns "" when the call faults or fails.
     */
    class UploadTask extends AsyncTask<String, Integer, String> {

        private String result;

        UploadTask() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                result = uploadAdvice(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only "1" from the service counts as success; any other value, including "", shows a
            // failure toast and keeps the screen open for another try.
            if (result.equals("1")) {
                // The task can finish after the user has left, so no dialog is built on a
                // finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(WriteConsultationReportActivity.this);
                builder.setTitle("成功");
                builder.setLayoutRes(R.layout.view_base_dialog);
                builder.setContent("检查报告提交成功，请在云PACS中查看。");
                // Confirming closes the screen without setting a result.
                builder.setConfirmButton("好的", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                CustomDialog dialog = builder.buildConfirmDialog();
                dialog.show();
            } else {
                ToastUtils.show("提交失败，请检查当前网络环境");
            }
        }
    }

    private EditText contentEditText;
    /**
     * Selects the commit path: upload when true, return the text to the caller when false.
     */
    private boolean isCtReport;
    /**
     * Sent as sReportID. Replaced in initViews by the IDNO extra, which is null when the screen is
     * opened through start().
     */
    private String idNo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_consultation_report);
        initViews();
        // The window resizes when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        registerEventBus();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_pacs_report_mode)
                .setOnClickListener(v -> startActivityForResult(new Intent(this, PacsReportActivity.class), 1));
        contentEditText = findViewById(R.id.et_content);

        if (getIntent() != null) {
            String defaultInput = getIntent().getStringExtra("defaultInput");
            isCtReport = getIntent().getBooleanExtra("ISCTREPORT", false);
            idNo = getIntent().getStringExtra("IDNO");
            if (!AppUtils.isEmpty(defaultInput)) {
                contentEditText.setText(defaultInput);
            }
        }

        findViewById(R.id.btn_commit).setOnClickListener(v -> commit());
        // Request code 188; the listener receives this activity so the recognizer can be bound to
        // it.
        findViewById(R.id.tv_xunfei).setOnClickListener(v -> PermissionHelper.requestFromActivity(WriteConsultationReportActivity.this, 188, new String[]{
                Manifest.permission.RECORD_AUDIO
        }, new RecordAudioPermissionListener(WriteConsultationReportActivity.this)));
    }

    private void registerEventBus() {
        // The check stops a second register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Opens the plain flow: the text is prefilled with preInput and comes back through
     * onActivityResult under requestCode.
     */
    public static void start(Activity context, String preInput, int requestCode) {
        Intent intent = new Intent(context, WriteConsultationReportActivity.class);
        intent.putExtra("defaultInput", preInput);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the CT flow, with no prefilled text and idNo used as the report ID for the upload.
     */
    public static void startForCtReport(FragmentActivity context, boolean isCtReport, String idNo, int requestCode) {
        Intent intent = new Intent(context, WriteConsultationReportActivity.class);
        intent.putExtra("ISCTREPORT", isCtReport);
        intent.putExtra("IDNO", idNo);
        context.startActivityForResult(intent, requestCode);
    }

    private void commit() {
        String content = contentEditText.getText().toString().trim();
        if (isCtReport) {
            // The CT path keeps the activity open until the upload reports back; the other path
            // finishes at once with RESULT_OK and the text in the "resultCode" extra.
            new UploadTask().execute(content);
        } else {
            Intent intent = new Intent();
            intent.putExtra("resultCode", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Calls UpdateConsultationAdvice with the report ID and advice in a SOAP 1.0 envelope, with a
     * 50-second timeout. It returns the string of the response's first property, or "" on a SOAP
     * fault or any exception. The network call blocks, so it is only called from UploadTask's
     * background thread.
     */
    private String uploadAdvice(String advice) {
        String result = "";
        String HOST = "http://203.0.113.46:9874/AnnetPacsService.svc";
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_UNISOUND = "UpdateConsultationAdvice";
        String SOAPAction = "http://tempuri.org/IAnnetPacsService/" + METHOD_UNISOUND;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_UNISOUND);
        request.addProperty("sReportID", idNo);
        request.addProperty("sConsultationAdvice", advice);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
        // Makes ksoap2 encode the request in the form .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpConnection = new HttpTransportSE(HOST, 50000);
        androidHttpConnection.debug = false;
        try {
            androidHttpConnection.call(SOAPAction, envelope);
            if (envelope.bodyIn instanceof SoapFault) {
                SoapFault soapFault = (SoapFault) envelope.bodyIn;
                LogUtils.logInfoMessage("Write Error message : " + soapFault.toString());
            } else {
                SoapObject response = (SoapObject) envelope.bodyIn;
                result = response.getProperty(0).toString();
                Log.d("debug", result);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The finally block logs the request and response dumps after success, a fault or an
            // exception alike.
            Log.i(WriteConsultationReportActivity.class.getSimpleName(), "Write requestDump : " + androidHttpConnection.requestDump);
            Log.i(WriteConsultationReportActivity.class.getSimpleName(), "Write responseDump : " + androidHttpConnection.responseDump);
        }
        return result;
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Inserts at the cursor, or appends when the cursor is outside the text. For "ab", a cursor at
     * 1 gives "aXb". A cursor at 2 (equal to the length) or -1 (no selection) appends, giving
     * "abX".
     */
    public void insertText(String text) {
        int index = getCursorPosition();
        int length = getContentText().length();
        if (index >= 0 && index < length) {
            contentEditText.getEditableText().insert(index, text);
        } else {
            contentEditText.append(text);
        }
    }

    public int getCursorPosition() {
        return contentEditText.getSelectionStart();
    }

    public String getContentText() {
        return contentEditText.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the PACS report screen, is handled here.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                String conclusion = data.getStringExtra("conclusion");
                String report = data.getStringExtra("report");
                // The conclusion block comes first and ends in a blank line, and the findings
                // block follows. Either part is skipped when empty. If both are empty the existing
                // text is kept; otherwise it is replaced.
                String result = "";
                if (!AppUtils.isEmpty(conclusion)) {
                    result += "检查结论:\n" + conclusion + "\n\n";
                }
                if (!AppUtils.isEmpty(report)) {
                    result += "检查所见:\n" + report;
                }
                if (!AppUtils.isEmpty(result)) {
                    contentEditText.setText(result);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers speech results to this destroyed activity.
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyHolder event) {
        if (event == null) {
            LogUtils.logInfoMessage("event == null");
            return;
        }

        Object content = event.getValue();
        if (content instanceof SpeechResultBean) {
            SpeechResultBean resultBean = (SpeechResultBean) content;
            if (resultBean.isLast()) {
                contentEditText.requestFocus();
                if (isSentenceEnd(resultBean.getResult())) {
                    insertText(resultBean.getResult());
                }
            }
        }
    }

    /**
     * Checks for the marks anywhere in the string, not just at its end: "ok。then" passes, while
     * ASCII "?" or "." does not count.
     */
    private boolean isSentenceEnd(String s) {
        return !AppUtils.isEmpty(s) && (s.contains("？") || s.contains("。") || s.contains("！"));
    }

}
