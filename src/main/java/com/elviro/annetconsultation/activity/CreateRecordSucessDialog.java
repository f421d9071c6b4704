package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;

/**
 * 病历保存成功（或分享病历，"isShareMode"）后的对话框：分享给同事或完成
 */
public class CreateRecordSucessDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MedicalRecordBean medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText(getIntent().getBooleanExtra("isShareMode", false) ? "分享病历" : "病历保存成功");
        Button shareButton = new Button(this);
        shareButton.setText("分享给同事");
        shareButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectGroupMemberActivity.class);
            intent.putExtra("mode", 5);
            intent.putExtra("medicalRecordBean", medicalRecord);
            startActivity(intent);
        });
        Button doneButton = new Button(this);
        doneButton.setText("完成");
        doneButton.setOnClickListener(v -> finish());
        layout.addView(titleText);
        layout.addView(shareButton);
        layout.addView(doneButton);
        setContentView(layout);
    }
}
