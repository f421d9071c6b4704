/*
 * Shows one prescription or order item in detail, with the focused patient's name, bed and age
 * above it. onCreate inflates the layout, binds every view in initViews, takes the Prescription
 * passed in the intent extra "Prescription", and then fills the patient header and the item
 * fields, in that order. The patient comes from SelectedHospitalCache, not from the intent, so the
 * header shows whichever patient is focused there. When no valid prescription arrives, the item
 * fields keep whatever the layout gives them.
 */
package com.elviro.annetconsultation.activity.prescriptiondetails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;

/**
 * 处方/医嘱单详情
 */

public class PrescriptionDetailsActivity extends MVPBaseActivity <Object, Object> implements ContextProvider {
    /**
     * Set only in onCreate, from the intent extra. It stays null when the extra is missing or is
     * not a Prescription, and showPrescriptionInfo then writes nothing.
     */
    public Prescription prescription;


    private ImageView backImage;//返回
    private TextView nameText;//姓名
    private TextView bedText;//床
    private TextView ageText;//年龄
    private TextView itemNameText;//项目名称
    private TextView recipeTypeText;//单据类型
    private TextView skinTestText;//皮试
    private TextView limitFlagText;//长期
    private TextView urgentFlagText;//急
    private TextView groupIdText;//组号
    private TextView qtyText;//数量
    private TextView qtyUnitText;//数量单位
    private TextView doseOnceText;//每次
    private TextView doseUnitText;//每次单位
    private TextView recipeAvgeCodeText;//规格
    private TextView recipeAverageText;//平均
    private TextView useNameText;//用法
    private TextView timesText;//频次
    private TextView drugSumText;//天数
    private TextView beginDateText;//开始时期
    private TextView recipeDeptText;//申请科室
    private TextView doctorNameText;//申请人
    private TextView fsubDeptText;//执行科室
    private TextView operateDateText;//申请时间
    private TextView fexecDeptText;//执行科室


    /**
     * Each header field is set both ways: hidden when its value is empty, made visible with text
     * otherwise. When no patient is focused, all three keep the state the layout defines.
     */
    @SuppressLint("SetTextI18n")
    private void showPatientInfo() {
        PatientBean patient = SelectedHospitalCache.getFocusPatient();
        if (patient == null)
            return;

        // The trimmed name is also tested, so a name of only spaces such as "  " is treated like
        // an empty one and hidden.
        String name = patient.getPatientName();
        String bed = patient.getBedNo();
        String age = patient.getAge();
        //姓名
        if (AppUtils.isEmpty(name) || AppUtils.isEmpty(name.trim())){
            nameText.setVisibility(View.GONE);
        }else {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(name);
        }
        //床号
        if (AppUtils.isEmpty(bed)) {
            bedText.setVisibility(View.GONE);
        } else {
            bedText.setVisibility(View.VISIBLE);
            // Appends the bed character, so bed "12" shows as "12床".
            bedText.setText(bed + "床");
        }
        //年龄
        if (AppUtils.isEmpty(age)) {
            ageText.setVisibility(View.GONE);
        } else {
            ageText.setVisibility(View.VISIBLE);
            // Age "45" shows as "45岁"; the value is used as given, with no parsing or range check.
            ageText.setText(age + "岁");
        }
    }

    /**
     * 填充数据
     */
    private void showPrescriptionInfo() {
        // Returns early when no prescription was passed, leaving every item view untouched. Fields
        // with their own rule come first: document type, skin test, long-term and urgent markers.
        // The rest go straight to ViewUtils.setTextValue.
        if (prescription == null) {
            return;
        }
        //项目名称
        ViewUtils.setTextValue(this.itemNameText, prescription.getItem_name());
        // A missing document type is shown as "其他" instead of being left blank.
        if(AppUtils.isEmpty(prescription.getRecipe_type())){
            recipeTypeText.setText("其他");
        }else
            recipeTypeText.setText(prescription.getRecipe_type());
        // Only whether a skin-test value exists matters. Its text is never shown; the label just
        // becomes visible.
        if (AppUtils.isEmpty(prescription.getSkin_test()))
            skinTestText.setVisibility(View.GONE);
        else
            skinTestText.setVisibility(View.VISIBLE);
        // The long-term marker appears only for the exact string "2"; "1", any other value, or an
        // empty one hides it. The empty check runs first, so equals is reached only for a
        // non-empty value.
        if(AppUtils.isEmpty(prescription.getLimit_flag()) || !prescription.getLimit_flag().equals("2")){
            limitFlagText.setVisibility(View.GONE);
        }else
            limitFlagText.setVisibility(View.VISIBLE);
        // Same rule as the long-term marker: only "2" shows the urgent label.
        if(AppUtils.isEmpty(prescription.getUrgent_flag()) || !prescription.getUrgent_flag().equals("2")){
            urgentFlagText.setVisibility(View.GONE);
        }else
            urgentFlagText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(groupIdText,prescription.getGroupid());
        ViewUtils.setTextValue(qtyText,prescription.getQty());
        ViewUtils.setTextValue(qtyUnitText,prescription.getQty_unit());
        ViewUtils.setTextValue(doseOnceText,prescription.getDose_once());
        ViewUtils.setTextValue(doseUnitText,prescription.getDose_unit());
        ViewUtils.setTextValue(recipeAvgeCodeText,prescription.getRecipe_avge_code());
        ViewUtils.setTextValue(recipeAverageText,prescription.getRecipe_avge());
        ViewUtils.setTextValue(useNameText,prescription.getUse_name());
        ViewUtils.setTextValue(timesText,prescription.getTimes());
        ViewUtils.setTextValue(drugSumText,prescription.getDrug_sum());
        ViewUtils.setTextValue(beginDateText,prescription.getBegin_date());
        ViewUtils.setTextValue(recipeDeptText,prescription.getRecipe_dept());
        ViewUtils.setTextValue(doctorNameText,prescription.getDoctor_name());
        ViewUtils.setTextValue(fsubDeptText,prescription.getFsub_dept());
        ViewUtils.setTextValue(operateDateText,prescription.getOperate_date());
        ViewUtils.setTextValue(fexecDeptText,prescription.getFexec_dept());
    }

    /**
     * Must run before showPatientInfo and showPrescriptionInfo, which write to the fields assigned
     * here and would hit null views otherwise.
     */
    private void initViews() {
        View layout = findViewById(R.id.sv_root);
        ExpandableListHelper helper = new ExpandableListHelper();
        getContext();
        // Hooks an ExpandableListHelper onto the sv_root layout, fed with the session summary from
        // SessionCache.
        helper.attach(this, layout, SessionCache.getSessionSummary(), 1000, 1000);
        backImage = (ImageView) findViewById(R.id.iv_back);
        // The back image only closes this screen; no result is set for the caller.
        backImage.setOnClickListener(v -> finish());
        //姓名
        nameText = findViewById(R.id.tv_name);
        //床
        bedText = findViewById(R.id.tv_bed);
        //年龄
        ageText = findViewById(R.id.tv_age);
        //项目名称
        itemNameText = findViewById(R.id.tv_item_name);
        //单据类型
        recipeTypeText = findViewById(R.id.tv_recipe_type);
        //皮试
        skinTestText = findViewById(R.id.tv_skin_test);
        //长期
        limitFlagText = findViewById(R.id.tv_limit_flagv);
        //急
        urgentFlagText = findViewById(R.id.tv_urgent_flag);
        //组号
        groupIdText = findViewById(R.id.tv_group_id);
        //数量
        qtyText = findViewById(R.id.tv_qty);
        //数量单位
        qtyUnitText = findViewById(R.id.tv_qty_unit);
        //每次
        doseOnceText = findViewById(R.id.tv_dose_once);
        //每次单位
        doseUnitText = findViewById(R.id.tv_DOSE_UNIT);
        //规格
        recipeAvgeCodeText = findViewById(R.id.tv_recipe_avge_code);
        //平均
        recipeAverageText = findViewById(R.id.tv_recipe_average);
        //用法
        useNameText = findViewById(R.id.tv_use_name);
        //频次
        timesText = findViewById(R.id.tv_times);
        //天数
        drugSumText = findViewById(R.id.tv_drug_sum);
        //开始时间
        beginDateText = findViewById(R.id.tv_begin_date);
        //申请部门
        recipeDeptText = findViewById(R.id.tv_recipe_dept);
        //申请人
        doctorNameText = findViewById(R.id.tv_doctor_name);
        //执行部门
        fsubDeptText = findViewById(R.id.tv_fsub_dept);
        //申请时间
        operateDateText = findViewById(R.id.tv_operate_date);
        //执行部门
        fexecDeptText = findViewById(R.id.tv_fexec_dept);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_details);
        initViews();
        // Read after initViews so the views exist when data is shown. A value of another type is
        // ignored, leaving prescription null.
        Serializable data = getIntent().getSerializableExtra("Prescription");
        if (data != null) {
            if (data instanceof Prescription) {
                prescription = (Prescription) data;
            }
        }
        showPatientInfo();//填充患者信息
        showPrescriptionInfo();//填充处方信息
    }

}
