/*
 * Shows a confirmation whose title depends on isShareMode. Share opens the member picker with the
 * record from the extras, and done asks the application to remove this screen and
 * MedicalRecordActivity.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.yxys.R;

/**
 * 病历保存成功（或分享病历，"isShareMode"）后的对话框：分享给同事或完成
 */
public class CreateRecordSucessDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MedicalRecordBean medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");
        setContentView(R.layout.activity_create_record_sucess);
        ((TextView) findViewById(R.id.tv_record_sucess_title)).setText(getIntent().getBooleanExtra("isShareMode", false) ? R.string.share_record_title : R.string.record_save_success);
        findViewById(R.id.btn_record_share).setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectGroupMemberActivity.class);
            // Mode 5 goes with the record to the member picker, and this dialog stays open
            // underneath.
            intent.putExtra("mode", 5);
            intent.putExtra("medicalRecordBean", medicalRecord);
            startActivity(intent);
        });
        findViewById(R.id.btn_record_done).setOnClickListener(v -> {
            // No result is returned. The application's removeActivity handles both screens by
            // class.
            CCPApplication.getInstance().removeActivity(CreateRecordSucessDialog.class);
            CCPApplication.getInstance().removeActivity(MedicalRecordActivity.class);
        });
    }
}
