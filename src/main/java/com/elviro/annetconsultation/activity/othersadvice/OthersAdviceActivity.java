/*
 * Builds a single advice entry from user input and hands it to OthersAdvicePresenter for
 * confirmation. Taps go through onClick, either to local view changes or to presenter methods that
 * open selector screens. Selector results come back through onActivityResult to the presenter,
 * which calls the show methods here to fill in the labels. The isTempAdvice flag is the shared
 * state: it picks the label text and background, is passed to the selectors, and sets the order
 * flag on submit. initViews must run before loadIntentData, because loadIntentData writes into the
 * views it binds.
 */
package com.elviro.annetconsultation.activity.othersadvice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.yxys.R;

public class OthersAdviceActivity extends MVPBaseActivity<OthersAdviceView, OthersAdvicePresenter>
    implements OthersAdviceView, View.OnClickListener {

  private ImageView ivAdviceQuit;
  private ImageView ivSelectOtherAdviceType;
  private TextView tvAddAdvice;
  private TextView tvAdviceTypeName;
  private TextView tvOtherAdviceType;
  private TextView tvSaveAdviceRemark;
  private TextView tvAdviceType;
  private TextView tvAdviceFrequencyCode;
  private TextView tvAdviceFrequencyDesc;
  private TextView tvAdviceStartTime;
  private TextView tvAdviceExecuteDept;
  private TextView tvAdviceRemark;
  private EditText etAdviceName;
  private EditText etAdviceRemark;
  private LinearLayout llSelectAdviceType;
  private LinearLayout llSelectOtherAdviceType;
  private LinearLayout llOtherAdviceChangeType;
  private LinearLayout llAdviceRemark;
  private LinearLayout llOtherAddAdviceRemark;
  private LinearLayout llAdviceFrequency;
  private LinearLayout llAdviceStartTime;

  /**
   * Patient context read from the launching intent. It stays null if the extra is absent, and then
   * the presenter's submitAdvice only logs and does nothing.
   */
  private NewHospitalBean hospitalBean;

  /**
   * True for temporary mode and false for long-term mode. It starts temporary and changes only in
   * toggleAdviceTypeStyle. In addAdvice it becomes order flag "2" (temporary) or "1" (long-term).
   */
  private boolean isTempAdvice = true;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_others_advice);
    // Views must be bound first, since loadIntentData sets text on the department and start-time
    // labels.
    initViews();
    loadIntentData();
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every selector result goes to the presenter, which matches the request and result code pair
    // and calls back into the show methods below.
    presenter.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_advice_quit:
        finish();
        break;
      case R.id.ll_other_advice_change_type:
        toggleAdviceTypeStyle();
        break;
      case R.id.ll_select_advice_type:
        presenter.openAdviceClassSelect(isTempAdvice);
        break;
      case R.id.ll_select_other_advice_type:
        selectOtherAdviceType();
        break;
      case R.id.ll_advice_frequency:
        presenter.openFrequencySelect();
        break;
      case R.id.ll_advice_start_time:
        presenter.showStartTimePicker();
        break;
      case R.id.ll_other_add_advice_remark:
        showRemarkInput();
        break;
      case R.id.tv_add_advice:
        addAdvice();
        break;
      case R.id.tv_save_advice_remark:
        saveAdviceRemark();
        break;
      default:
        break;
    }
  }

  @Override
  public void showAdviceTypeName(AdviceTypeBean adviceTypeBean) {
    ViewUtils.setTextValue(tvAdviceTypeName, adviceTypeBean.getOrderName());
  }

  @Override
  public void showAdviceClass(AdviceClassBean bean) {
    ViewUtils.setTextValue(tvAdviceType, bean.getOrderName());
    // The subtype arrow and row are enabled only when the chosen class differs from this one fixed
    // class name. For that class the type name is filled in directly with one of two fixed labels
    // chosen by the current mode, so no subtype selection is needed.
    if ("\u63cf\u8ff0\u533b\u5631".equals(bean.getOrderName())) {
      ViewUtils.setTextValue(tvAdviceTypeName, isTempAdvice
          ? "\u5631\u6258\u4e34\u5631"
          : "\u5631\u6258\u957f\u5631");
      ivSelectOtherAdviceType.setVisibility(View.GONE);
      llSelectOtherAdviceType.setEnabled(false);
    } else {
      ivSelectOtherAdviceType.setVisibility(View.VISIBLE);
      llSelectOtherAdviceType.setEnabled(true);
    }
  }

  @Override
  public void showFrequency(FrequencyBean frequencyBean) {
    ViewUtils.setTextValue(tvAdviceFrequencyCode, frequencyBean.getFreqCode());
    ViewUtils.setTextValue(tvAdviceFrequencyDesc, frequencyBean.getFreqName());
  }

  @Override
  public void showStartTime(String startTime) {
    ViewUtils.setTextValue(tvAdviceStartTime, startTime);
  }

  private void showRemarkInput() {
    // Acts only while the panel is hidden. Tapping again while it is open does nothing, and only
    // saveAdviceRemark closes it.
    if (View.GONE == llAdviceRemark.getVisibility()) {
      llAdviceRemark.setVisibility(View.VISIBLE);
      EditText editText = llAdviceRemark.findViewById(R.id.et_advice_remark);
      //设置可获得焦点
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      //请求获得焦点
      editText.requestFocus();
      //调用系统输入法
      InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  private void saveAdviceRemark() {
    // Trimmed text is copied to the summary label, so a remark of only whitespace shows as empty.
    // The edit field keeps its text for the next opening.
    String remark = etAdviceRemark.getText().toString().trim();
    ViewUtils.setTextValue(tvAdviceRemark, remark);
    llAdviceRemark.setVisibility(View.GONE);
  }


  private void toggleAdviceTypeStyle() {
    // The background, short label and type name are all chosen for the mode being switched to,
    // which is the negation of the current flag, and the flag is flipped only at the end. For
    // example, with isTempAdvice true, the long-term drawable and label are applied and then the
    // flag becomes false.
    llOtherAdviceChangeType.setBackground(
        getResources().getDrawable(isTempAdvice ? R.drawable.shape_blue_long_advice_type
            : R.drawable.shape_green_temp_advice_type));
    String adviceClass = tvAdviceType.getText().toString();
    ViewUtils.setTextValue(tvOtherAdviceType,
        isTempAdvice ? "\u957f" : "\u4e34");
    if (adviceClass.equals("\u63cf\u8ff0\u533b\u5631")) {
      ViewUtils.setTextValue(tvAdviceTypeName, isTempAdvice ? "\u5631\u6258\u957f\u5631" : "\u5631\u6258\u4e34\u5631");
    }
    // Arrow visibility follows the class text shown, but the row's enabled state stays as
    // showAdviceClass last set it.
    ivSelectOtherAdviceType.setVisibility(
        adviceClass.equals("\u63cf\u8ff0\u533b\u5631") ? View.GONE : View.VISIBLE);
    // Must stay last, because every line above reads the old value.
    isTempAdvice = !isTempAdvice;
  }

  private void selectOtherAdviceType() {
    presenter.openAdviceTypeSelect(isTempAdvice);
  }

  private void addAdvice() {
    String adviceClass = tvAdviceType.getText().toString().trim();
    tvAdviceFrequencyCode.getText().toString().trim();
    // The frequency stored in the entry is the description label's text, not the code.
    String frequency = tvAdviceFrequencyDesc.getText().toString().trim();
    String description = etAdviceName.getText().toString().trim();
    String startTime = tvAdviceStartTime.getText().toString().trim();
    String remark = tvAdviceRemark.getText().toString().trim();
    String executeDept = tvAdviceExecuteDept.getText().toString().trim();

    // Every field comes from what the labels currently show. A label no selector has filled yet is
    // submitted with whatever text it holds.
    AdviceModelBean adviceModelBean = new AdviceModelBean();
    adviceModelBean.setOrderFrequence(frequency);
    adviceModelBean.setStartTime(startTime);
    adviceModelBean.setDrugName(description);
    adviceModelBean.setDrugDept(executeDept);
    adviceModelBean.setOrderType(adviceClass);
    adviceModelBean.setRemarks(remark);
    adviceModelBean.setOrderFlag(isTempAdvice ? "2" : "1");
    // A fresh random id is made on each tap, so tapping add twice gives two entries with different
    // ids.
    adviceModelBean.setOrderId(AppUtils.randomUuid());

    // The presenter checks the inputs and, if they are present, opens the confirmation screen.
    // Nothing is reset here after submitting.
    presenter.submitAdvice(adviceModelBean, hospitalBean);
  }

  private void loadIntentData() {
    Intent intent = getIntent();
    if (intent != null) {
      hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
    }
    // The execute department is filled in only when the patient context arrived with the intent.
    if (hospitalBean != null) {
      ViewUtils.setTextValue(tvAdviceExecuteDept,
          hospitalBean.getFocusPatient().getDeptName());
    }
    // The start time defaults to the current moment. Picking a time in the presenter's picker
    // overwrites it through showStartTime.
    ViewUtils.setTextValue(tvAdviceStartTime, DateUtils.formatLocalizedDateTime(
        System.currentTimeMillis()));
  }

  private void initViews() {
    ivAdviceQuit = findViewById(R.id.iv_advice_quit);
    ivSelectOtherAdviceType = findViewById(R.id.iv_select_other_advice_type);
    // The arrow stays hidden and the subtype row disabled until showAdviceClass enables them for a
    // class other than the fixed one.
    ivSelectOtherAdviceType.setVisibility(View.GONE);
    tvAddAdvice = findViewById(R.id.tv_add_advice);
    tvAdviceTypeName = findViewById(R.id.tv_advice_type_name);
    tvOtherAdviceType = findViewById(R.id.tv_other_advice_type);
    tvAdviceType = findViewById(R.id.tv_advice_type);
    tvSaveAdviceRemark = findViewById(R.id.tv_save_advice_remark);
    tvAdviceExecuteDept = findViewById(R.id.tv_advice_execute_dept);

    llOtherAdviceChangeType = findViewById(R.id.ll_other_advice_change_type);
    llSelectAdviceType = findViewById(R.id.ll_select_advice_type);
    llSelectOtherAdviceType = findViewById(R.id.ll_select_other_advice_type);
    llSelectOtherAdviceType.setEnabled(false);
    llAdviceRemark = findViewById(R.id.ll_advice_remark);
    llOtherAddAdviceRemark = findViewById(R.id.ll_other_add_advice_remark);

    etAdviceName = findViewById(R.id.et_advice_name);
    etAdviceRemark = findViewById(R.id.et_advice_remark);

    tvAdviceFrequencyCode = findViewById(R.id.tv_advice_frequency_code);
    tvAdviceFrequencyDesc = findViewById(R.id.tv_advice_frequency_desc);
    llAdviceFrequency = findViewById(R.id.ll_advice_frequency);
    tvAdviceStartTime = findViewById(R.id.tv_advice_start_time);
    llAdviceStartTime = findViewById(R.id.ll_advice_start_time);
    tvAdviceRemark = findViewById(R.id.tv_advice_remark);

    // Every view registered here needs a matching case in onClick, since one shared handler
    // dispatches by view id.
    ivAdviceQuit.setOnClickListener(this);
    tvSaveAdviceRemark.setOnClickListener(this);
    llAdviceStartTime.setOnClickListener(this);
    llOtherAdviceChangeType.setOnClickListener(this);
    llOtherAddAdviceRemark.setOnClickListener(this);
    llSelectAdviceType.setOnClickListener(this);
    llSelectOtherAdviceType.setOnClickListener(this);
    llAdviceFrequency.setOnClickListener(this);
    tvAddAdvice.setOnClickListener(this);
  }
}
