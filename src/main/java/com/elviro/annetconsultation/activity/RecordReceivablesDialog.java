/*
 * Shows the same fee, message and owner summary as the receivables screen, and a tap on the
 * receive row calls a web service to confirm receipt of the record for the current user. The row
 * is disabled while the call runs and re-enabled on every outcome. On success the dialog's own
 * intent is redirected to RecordReceivablesActivity and this dialog closes.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

public class RecordReceivablesDialog extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView nameView;
    private TextView feeView;
    private TextView messageView;
    private View receivablesView;
    private MedicalRecordBean medicalRecord;
    private Context context;

    /**
     * 初始化界面
     */
    private void bindViews() {
        backView = (ImageView) findViewById(R.id.iv_receivables_record_back);
        backView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_record_receivables_name);
        feeView = (TextView) findViewById(R.id.tv_record_receivables_fee);
        messageView = (TextView) findViewById(R.id.tv_record_receivables_message);

        receivablesView = findViewById(R.id.ll_record_receivables);
        receivablesView.setOnClickListener(this);

        // Expects the "medicalRecordBean" extra; the label and fee are built the same way as in
        // RecordReceivablesActivity.
        medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");
        String fee = medicalRecord.getFee();
        String message = medicalRecord.getMessage();
        //病历名字
        String patientName = medicalRecord.getPatientName();
        String patientFlag = "未知姓名患者的";
        if (!AppUtils.isEmpty(patientName)) {
            //非空正常创建名字
            patientFlag = patientName + AppUtils.getStringById(R.string.ones_record);
        } else {
            patientFlag += AppUtils.getStringById(R.string.pepple_record);
        }

        feeView.setText(AppUtils.formatTwoDecimals(fee));
        messageView.setText(message);
        nameView.setText(patientFlag);
    }

    /**
     * 确认领收 API
     */
    private void confirmReceivables(MedicalRecordBean medicalRecord) {
        // Without a redirect id nothing is sent; the row is re-enabled here because onClick
        // disabled it before this call.
        if (AppUtils.isEmpty(medicalRecord.getMedicalRedirectId())) {
            receivablesView.setClickable(true);
            return;
        }
        // Keys and values are paired by index: the record's redirect id and the current user id.
        String[] paramsKeys = {"medicalRedirectId", "receiverId"};
        String[] values = {medicalRecord.getMedicalRedirectId(), SessionCache.getUserId()};

        // WebServiceTask sends the pairs through executeProxy under the numeric service id shown
        // below and hands the raw JSON reply to onPostExecute.
        new WebServiceTask<Object>() {

            @Override
            protected void onPostExecute(String json) {
                RequestNetDataBean dataBean = JsonBeanUtils.parseRequestNetData(json);
                // Re-enabled before branching so every result lets the user tap again.
                receivablesView.setClickable(true);
                if (dataBean != null && dataBean.checkRequestSucces()) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.receipts_success));
                    // Reuses this dialog's own intent, so the "medicalRecordBean" extra reaches
                    // RecordReceivablesActivity unchanged.
                    Intent intent = RecordReceivablesDialog.this.getIntent();
                    intent.setClass(context, RecordReceivablesActivity.class);
                    context.startActivity(intent);
                    finish();
                } else if (dataBean == null) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.receipts_fail));
                } else {
                    if ("6002".equals(dataBean.getStatusCode())) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.have_receipt));
                    } else {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.receipts_fail));
                    }
                }
            }

        }.executeProxy(10609, paramsKeys, values);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_receivables_record_back:
                this.finish();
                break;
            case R.id.ll_record_receivables:
                // Disabling the row first stops repeated taps from sending duplicate confirmations
                // while the request is pending.
                receivablesView.setClickable(false);
                confirmReceivables(medicalRecord);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.dialog_record_receivables);
        bindViews();
    }
}
