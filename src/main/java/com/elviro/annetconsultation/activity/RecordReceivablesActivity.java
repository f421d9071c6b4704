/*
 * Displays a received medical record's fee, message and owner label, taken from the
 * "medicalRecordBean" extra, and lets the user leave or open the record. The back icon just closes
 * the screen. The return row sets the record's mode to 3, starts MedicalRecordActivity with the
 * same bean, and then closes this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

public class RecordReceivablesActivity extends BaseActivity implements View.OnClickListener {
    private MedicalRecordBean medicalRecord;
    private ImageView backView;
    private TextView nameView;
    private TextView feeView;
    private TextView messageView;
    private View returnView;
    private Context context;

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.iv_receivables_record_back);
        backView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_record_receivables_name);
        feeView = (TextView) findViewById(R.id.tv_record_receivables_fee);
        messageView = (TextView) findViewById(R.id.tv_record_receivables_message);

        returnView = findViewById(R.id.ll_record_return);
        returnView.setOnClickListener(this);

        // Expects the "medicalRecordBean" extra; its fee, message and patient name fill the three
        // text views.
        medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");
        String fee = medicalRecord.getFee();
        String message = medicalRecord.getMessage();
        //病历名字
        String patientName = medicalRecord.getPatientName();
        // With no patient name, the label is the fixed prefix plus a generic suffix string;
        // otherwise it is the name plus a possessive suffix string.
        String patientFlag = "未知姓名患者的";
        if (!AppUtils.isEmpty(patientName)) {
            //非空正常创建名字
            patientFlag = patientName + AppUtils.getStringById(R.string.ones_record);
        } else {
            patientFlag += AppUtils.getStringById(R.string.pepple_record);
        }

        // The fee string is shown through AppUtils.formatTwoDecimals.
        feeView.setText(AppUtils.formatTwoDecimals(fee));
        messageView.setText(message);
        nameView.setText(patientFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_receivables_record_back:
                this.finish();
                break;
            case R.id.ll_record_return:
                ToastUtil.showToast(AppUtils.getStringById(R.string.to_record));
                // The mode is changed on the same bean that is then passed on, so
                // MedicalRecordActivity receives it with RECORD_MODE 3.
                medicalRecord.setRECORD_MODE(3);
                Intent intent = new Intent();
                intent.setClass(context, MedicalRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("medicalRecordBean", medicalRecord);
                intent.putExtras(bundle);
                context.startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set here because onClick uses it to start MedicalRecordActivity.
        context = this;
        setContentView(R.layout.activity_record_receivables);
        bindViews();
    }
}
