/*
 * Form for composing one drug order for the focus patient of the hospital passed in the intent.
 * The drug, the hospital and the temporary/long-term flag come from the intent, and the drug's
 * fields fill the views. Each pick field delegates to the presenter, which launches a picker
 * activity for result. onActivityResult routes the answers back through the presenter into the
 * onAdvice*Selected callbacks, which write the chosen values into the views. On submit, the
 * current text of the views is gathered into an AdviceModelBean, which the presenter returns as
 * this activity's result.
 */
package com.elviro.annetconsultation.activity.createadvice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 新建医嘱页面
 */
public class CreateAdviceActivity extends MVPBaseActivity<CreateAdviceView, CreateAdvicePresenter>
        implements CreateAdviceView, View.OnClickListener {
    // 顶部区域
    private ImageView quitButton;
    /**
     * A round text badge marks the order as temporary or long-term, each with its own colour.
     */
    private ImageView adviceTypeIcon;
    private ImageView skinTestIcon;

    private TextView addAdviceButton;

    // 执行科室
    private TextView executeDeptView;

    // 医嘱类型
    private TextView adviceTypeView;
    private LinearLayout changeAdviceTypeLayout;

    // 药品
    private TextView drugNameView;
    private TextView drugTypeView;
    private TextView drugGradeView;

    // 规格
    private TextView drugSpecsView;

    // 每次剂量
    private EditText dosageEdit;
    private TextView drugUnitView;

    // 频次
    private TextView frequencyCodeView;
    private TextView frequencyDescView;
    private LinearLayout frequencyLayout;

    // 开医嘱数量
    private TextView totalNumView;
    private TextView totalUnitView;
    private LinearLayout allAmountLayout;

    // 用法
    private TextView usageDescView;
    private LinearLayout usageLayout;

    // 开始时间
    private TextView startTimeView;
    private LinearLayout startTimeLayout;

    // 备注
    private EditText remarkEdit;
    private TextView remarkView;
    private TextView saveRemarkView;
    private LinearLayout remarkLayout;

    // 皮试
    private LinearLayout skinTestLayout;

    private LinearLayout allUnitLayout;

    // 发药仓库
    private TextView drugRoomView;
    private LinearLayout drugRoomLayout;

    // 是否是临时医嘱
    private boolean isTempAdvice = true;

    private NewHospitalBean hospital;
    /**
     * submitAdvice reads the drug name and type from this bean, so it must be present in the
     * intent before an order is submitted.
     */
    private AdviceDrugBean adviceDrug;

    // 是否需要皮试，默认不需要
    private boolean skinTestChecked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_advice);
        // initViews must run before readIntent, because fillDrugInfo writes into the views that
        // initViews looks up.
        initViews();
        readIntent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            adviceDrug = (AdviceDrugBean) intent.getSerializableExtra("adviceDrugBean");
            // The hospital is read before fillDrugInfo runs, since fillDrugInfo takes the execute
            // department from the hospital's focus patient.
            hospital = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
            isTempAdvice = intent.getBooleanExtra("isTempAdvice", true);
            if (adviceDrug != null) {
                fillDrugInfo(adviceDrug);
            }
        }
    }

    private void initViews() {
        quitButton = (ImageView) findViewById(R.id.iv_advice_quit);
        adviceTypeIcon = (ImageView) findViewById(R.id.iv_advice_type);
        skinTestIcon = (ImageView) findViewById(R.id.iv_skin_test);

        addAdviceButton = (TextView) findViewById(R.id.tv_add_advice);

        executeDeptView = (TextView) findViewById(R.id.tv_advice_execute_dept);

        adviceTypeView = (TextView) findViewById(R.id.tv_advice_type);
        drugNameView = (TextView) findViewById(R.id.tv_drug_name);
        drugTypeView = (TextView) findViewById(R.id.tv_drug_type);
        drugGradeView = (TextView) findViewById(R.id.tv_drug_item_grade);
        drugSpecsView = (TextView) findViewById(R.id.tv_drug_specs);
        dosageEdit = (EditText) findViewById(R.id.et_advice_per_dosage);
        remarkEdit = (EditText) findViewById(R.id.et_advice_remark);
        drugUnitView = (TextView) findViewById(R.id.tv_advice_drug_unit);
        frequencyCodeView = (TextView) findViewById(R.id.tv_advice_frequency_code);
        frequencyDescView = (TextView) findViewById(R.id.tv_advice_frequency_desc);
        skinTestLayout = (LinearLayout) findViewById(R.id.ll_skin_test);
        allUnitLayout = (LinearLayout) findViewById(R.id.ll_advice_drug_all_unit);
        changeAdviceTypeLayout = (LinearLayout) findViewById(R.id.ll_change_advice_type);
        frequencyLayout = (LinearLayout) findViewById(R.id.ll_advice_frequency);
        totalNumView = (TextView) findViewById(R.id.tv_advice_all_num);
        totalUnitView = (TextView) findViewById(R.id.tv_advice_all_unit);
        allAmountLayout = (LinearLayout) findViewById(R.id.ll_advice_all_amount);
        usageDescView = (TextView) findViewById(R.id.tv_advice_usage_desc);
        usageLayout = (LinearLayout) findViewById(R.id.ll_advice_usage);
        startTimeView = (TextView) findViewById(R.id.tv_advice_start_time);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_advice_start_time);
        drugRoomView = (TextView) findViewById(R.id.tv_advice_drug_room);
        drugRoomLayout = (LinearLayout) findViewById(R.id.ll_advice_drug_room);
        remarkView = (TextView) findViewById(R.id.tv_advice_remark);
        saveRemarkView = (TextView) findViewById(R.id.tv_save_advice_remark);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_advice_remark);

        // This initial badge always shows the temporary style; fillDrugInfo redraws it from the
        // intent's flag when a drug is present.
        adviceTypeIcon.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable.builder().buildRound("临",
                getResources().getColor(R.color.anesthesia_state)));

        quitButton.setOnClickListener(this);
        remarkView.setOnClickListener(this);
        addAdviceButton.setOnClickListener(this);
        saveRemarkView.setOnClickListener(this);
        changeAdviceTypeLayout.setOnClickListener(this);
        skinTestLayout.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        allUnitLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        drugRoomLayout.setOnClickListener(this);
    }

    private void fillDrugInfo(AdviceDrugBean adviceDrugBean) {
        ViewUtils.setTextValue(drugNameView, adviceDrugBean.getDrugName());
        ViewUtils.setTextValue(drugTypeView, adviceDrugBean.getDrugType());
        ViewUtils.setTextValue(drugGradeView, adviceDrugBean.getItemGrade());
        ViewUtils.setTextValue(drugSpecsView, adviceDrugBean.getSpecs());
        // The total quantity is prefilled with the drug's pack quantity, and submitAdvice later
        // sends this view's text as the total dose.
        ViewUtils.setTextValue(totalNumView, adviceDrugBean.getPackQty());
        ViewUtils.setTextValue(totalUnitView, adviceDrugBean.getPackUnit());
        ViewUtils.setEditText(dosageEdit, adviceDrugBean.getBaseDose());
        ViewUtils.setTextValue(drugUnitView, adviceDrugBean.getDoseUnit());
        // This line requires a non-null hospital with a non-null focus patient whenever a drug was
        // passed in.
        ViewUtils.setTextValue(executeDeptView, hospital.getFocusPatient().getDeptName());
        // The start time defaults to now and is replaced by the picker's formatted string if the
        // user picks a time.
        ViewUtils.setTextValue(startTimeView, DateUtils.formatLocalizedDateTime(System.currentTimeMillis()));

        adviceTypeIcon.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(isTempAdvice ? "临" : "长",
                getResources().getColor(isTempAdvice ? R.color.anesthesia_state : R.color.common_bg_blue)));
    }

    private void submitAdvice() {
        // All values are read from the views at submit time, so whatever the pickers last wrote is
        // what gets sent, and an untouched empty view yields an empty string.
        String perDosage = dosageEdit.getText().toString().trim();
        String frequencyCode = frequencyCodeView.getText().toString().trim();
        String frequencyDesc = frequencyDescView.getText().toString().trim();
        String allUsage = totalNumView.getText().toString().trim();
        String usageDesc = usageDescView.getText().toString().trim();
        String startTime = startTimeView.getText().toString().trim();
        String drugRoom = drugRoomView.getText().toString().trim();
        // The remark comes from the saved remark view, not the edit box, so only text committed
        // through saveRemark is submitted.
        String remark = remarkView.getText().toString().trim();

        AdviceModelBean adviceModelBean = new AdviceModelBean();
        adviceModelBean.setOnceDosage(perDosage);
        adviceModelBean.setOrderFrequence(frequencyDesc);
        adviceModelBean.setTotalDose(allUsage);
        adviceModelBean.setUsage(usageDesc);
        adviceModelBean.setStartTime(startTime);
        adviceModelBean.setDrugDept(drugRoom);
        adviceModelBean.setRemarks(remark);
        adviceModelBean.setSkinTest(skinTestChecked ? "皮试" : null);
        // "2" marks a temporary order and "1" a long-term one.
        adviceModelBean.setOrderFlag(isTempAdvice ? "2" : "1");
        adviceModelBean.setDrugName(adviceDrug.getDrugName());
        adviceModelBean.setDrugType(adviceDrug.getDrugType());
        // A new random id is generated on each submit, so two submits produce two distinct orders.
        adviceModelBean.setOrderId(AppUtils.randomUuid());

        // The presenter checks the bean, the hospital and its focus patient, and only then returns
        // the order and finishes.
        presenter.submitAdvice(adviceModelBean, hospital);
    }

    @Override
    public void onAdviceTypeSelected(AdviceTypeBean bean) {
        ViewUtils.setTextValue(adviceTypeView, bean.getOrderName());
    }

    @Override
    public void onAdviceStartTimeSelected(String startTime) {
        ViewUtils.setTextValue(startTimeView, startTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker result is passed to the presenter, which matches the request/result code
        // pairs and calls the matching view callback.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_quit:
                finish();
                break;
            case R.id.tv_add_advice:
                // 开立医嘱
                submitAdvice();
                break;

            case R.id.ll_change_advice_type:
                // 选择医嘱类型
                presenter.selectAdviceType(isTempAdvice);
                break;

            case R.id.tv_advice_remark:
                // The remark input opens only if it is currently hidden.
                presenter.showRemarkInput(remarkLayout);
                break;

            case R.id.tv_save_advice_remark:
                // The edit text is copied into the remark view and the input is hidden again.
                presenter.saveRemark(remarkView, remarkEdit, remarkLayout);
                break;

            case R.id.ll_skin_test:
                toggleSkinTest();
                break;

            case R.id.ll_advice_frequency:
                presenter.selectFrequency();
                break;

            case R.id.ll_advice_usage:
                presenter.selectUsage();
                break;

            case R.id.ll_advice_start_time:
                presenter.showStartTimePicker();
                break;

            case R.id.ll_advice_drug_room:
                // 选择发药仓库
                presenter.selectDrugRoom(adviceDrug);
                break;
            default:
                break;
        }
    }

    /**
     * 切换皮试复选框
     */
    private void toggleSkinTest() {
        // The icon is chosen from the old value before the flag flips. Starting from false, the
        // first tap shows the blue check and sets the flag to true; the next tap shows the grey
        // circle and sets it back to false.
        skinTestIcon.setImageResource(skinTestChecked ? R.drawable.ic_circle_grey_12 : R.drawable.ic_check_blue_12);
        skinTestChecked = !skinTestChecked;
    }

    @Override
    public void onAdviceUsageSelected(AdviceUsageBean bean) {
        ViewUtils.setTextValue(usageDescView, bean.getUsageName());
    }

    @Override
    public void onAdviceFrequencySelected(FrequencyBean bean) {
        // Both the frequency code and name are displayed, but submitAdvice puts only the name into
        // the order.
        ViewUtils.setTextValue(frequencyCodeView, bean.getFreqCode());
        ViewUtils.setTextValue(frequencyDescView, bean.getFreqName());
    }

    @Override
    public void onAdviceDrugRoomSelected(DrugStoreBean dsb) {
        ViewUtils.setTextValue(drugRoomView, dsb.getDrugDeptName());
    }
}
