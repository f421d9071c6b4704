/*
 * Displays one consultation's details, which arrive as an intent extra, as a set of labelled text
 * lines. launch packs the details under a fixed key and starts the screen. onCreate then binds the
 * views, reads that extra back and fills the views, in that order.
 */
package com.elviro.annetconsultation.activity.consultationrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;

/**
 * 会诊记录详情Activity
 *
 */
public class ConsultationRecordDetailsActivity extends AppCompatActivity {

    /**
     * Stays null when the extra is missing or has a different type; fillViews then leaves the
     * layout's default text in place.
     */
    private ConsultationDetails details;

    private TextView applyDeptView;
    private TextView applyDoctorView;
    private TextView applyDateView;
    private TextView nameView;
    private TextView ageView;
    private TextView sexView;
    private TextView zyNoView;
    private TextView consultationDeptView;
    private TextView consultationDocView;
    private TextView consultationDateView;
    private TextView consultationTypeView;
    private TextView applyReasonView;
    private TextView consultationOpinionView;

    /**
     * The key must match the one launch writes, or details stays null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable data = intent.getSerializableExtra("ConsultationDetailsKey");
            // instanceof is also false for a null extra, so no separate null check is needed.
            if (data instanceof ConsultationDetails) {
                details = (ConsultationDetails) data;
            }
        }
    }

    /**
     * Each line is set by joining a fixed Chinese label with the matching field of details.
     */
    private void fillViews() {
        if (details == null) {
            return;
        }

        ViewUtils.setTextConcat(applyDeptView, "申请科室：", details.getApplyDept());
        ViewUtils.setTextConcat(applyDoctorView, "申请医师：", details.getApplyDoctor());
        ViewUtils.setTextConcat(applyDateView, "申请时间：", details.getApplyDate());
        ViewUtils.setTextConcat(nameView, "姓名：", details.getName());
        ViewUtils.setTextConcat(sexView, "性别：", details.getGender());
        ViewUtils.setTextConcat(ageView, "年龄：", details.getAge());
        ViewUtils.setTextConcat(zyNoView, "住院号：", details.getZyNo());
        ViewUtils.setTextConcat(consultationDeptView, "会诊科室：", details.getConsultationDept());
        ViewUtils.setTextConcat(consultationDocView, "会诊医师：", details.getConsultationDoc());
        ViewUtils.setTextConcat(consultationDateView, "会诊时间：", details.getConsultationDate());
        ViewUtils.setTextConcat(consultationTypeView, "会诊类型：", details.getType());
        ViewUtils.setTextConcat(applyReasonView, "申请原因：", details.getApplyReason());
        ViewUtils.setTextConcat(consultationOpinionView, "会诊意见：", details.getConsultationOpinion());
    }

    /**
     * Must run before fillViews, because every TextView field is still null until it is looked up
     * here.
     */
    private void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        applyDeptView = findViewById(R.id.tv_apply_dept);
        applyDoctorView = findViewById(R.id.tv_apply_doctor);
        applyDateView = findViewById(R.id.tv_apply_date);
        nameView = findViewById(R.id.tv_name);
        ageView = findViewById(R.id.tv_age);
        sexView = findViewById(R.id.tv_sex);
        zyNoView = findViewById(R.id.tv_zy_no);
        consultationDeptView = findViewById(R.id.tv_consultation_dept);
        consultationDocView = findViewById(R.id.tv_consultation_doc);
        consultationTypeView = findViewById(R.id.tv_consultation_type);
        consultationDateView = findViewById(R.id.tv_consultation_date);
        applyReasonView = findViewById(R.id.tv_apply_reason);
        consultationOpinionView = findViewById(R.id.tv_consultation_opinion);
    }

    /**
     * Callers pass the details here instead of building the intent themselves, so the extra key
     * stays in one place.
     */
    public static void launch(Context context, ConsultationDetails details) {
        Intent intent = new Intent(context, ConsultationRecordDetailsActivity.class);
        intent.putExtra("ConsultationDetailsKey", details);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_record_details);

        initViews();
        // Reading the intent comes after view binding and before filling, since fillViews needs
        // both the views and details.
        readIntent();
        fillViews();
    }


}
