/*
 * Shows the medical-advice screen for one patient. It has a patient header taken from the intent's
 * hospitalBean, two tabs that filter cached search history into clickable tags, and buttons that
 * hand off to AdvicePresenter to open the search, other-advice and confirm screens. Click and tag
 * callbacks go into the presenter, which calls back through AdviceView to update the added-advice
 * count or flip the long/temporary toggle. The history is reread from SerialCache under
 * SearchAdviceHistory on every onResume and re-filtered for the selected tab, so tags reflect
 * searches made on screens opened from here.
 */
package com.elviro.annetconsultation.activity.advice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchadvice.FloatAdvice;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SearchAdviceBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医嘱页
 */
public class AdviceActivity extends MVPBaseActivity<AdviceView, AdvicePresenter>
    implements AdviceView, View.OnClickListener, TagFlowLayout.OnTagClickListener{

  private TextView tvPatientName;  //姓名
  private TextView tvPatientBedNum;// 床号
  private ImageView ivPatientGender;//性别
  private TextView tvPatientAge;// 年龄
  private TextView tvPatientDept;//科室
  private TextView tvPatientInHospitalId;//住院号
  private TextView tvPatientInHospitalTime;//住院时间
  private TextView tvPatientInHospitalDays;//入院天数
  private TextView tvAddAdviceNum;//已开医嘱条数

  private TextView tvAdviceType;
  private LinearLayout changeAdviceTypeLayout;
  private LayoutInflater inflater;

  private TagAdapter<String> tagAdapter;
  private final List<String> searchAdviceTags = new ArrayList<>();

  private View tempIndexView;
  private View longIndexView;
  private FloatAdvice floatAddAdvice;

  /**
   * This list is replaced by the cached list in onResume whenever one exists; otherwise it keeps
   * the previous list, which starts empty.
   */
  private List<SearchAdviceBean> searchAdviceHistory = new ArrayList<>();
  private NewHospitalBean hospitalBean;

  /**
   * isLongAdvice drives the long/temporary toggle and is sent along when opening search.
   * isTempSelected records which history tab is shown and starts on the temporary tab.
   */
  private boolean isLongAdvice = true;
  private boolean isTempSelected = true;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_advice);
    initViews();
    loadHospital();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The cached object is cast unchecked to a list of SearchAdviceBean. A null read keeps the
    // current history rather than clearing it.
    Object object = SerialCache.readCache("SearchAdviceHistory");
    if (object != null) {
      searchAdviceHistory = (List<SearchAdviceBean>) object;
    }
    // Re-applies the last selected tab, so the tags are rebuilt from the history just read.
    filterAdvice(isTempSelected); //展示tag
  }

  /**
   * 清除搜索历史
   */
  private void clearSearchHistory() {
    // Empties both the visible tags and the in-memory history before the presenter deletes the
    // cached copy, so the next onResume finds nothing to reload.
    searchAdviceTags.clear();
    searchAdviceHistory.clear();
    tagAdapter.notifyDataChanged();// 刷新标签布局
    presenter.clearHistory();
  }


  private void initViews() {
    inflater = LayoutInflater.from(this);
    // 返回
    ImageView ivBack = (ImageView) findViewById(R.id.iv_finish_advice_back);
    //  清除搜索历史
    ImageView ivClearSearchHistory = (ImageView) findViewById(R.id.iv_clear_search_advice_history);
    //长短期医嘱切换布局
    changeAdviceTypeLayout = (LinearLayout) findViewById(R.id.ll_change_advice_type);
    //长短期医嘱
    tvAdviceType = (TextView) findViewById(R.id.tv_advice_type);
    //搜索医嘱
    TextView tvSearchAdvice = (TextView) findViewById(R.id.tv_search_advice);
    //姓名
    tvPatientName = (TextView) findViewById(R.id.tv_advice_patient_name);
    //床号
    tvPatientBedNum = (TextView) findViewById(R.id.tv_advice_patient_bed_num);
    //性别
    ivPatientGender = (ImageView) findViewById(R.id.iv_advice_patient_gender);
    //年龄
    tvPatientAge = (TextView) findViewById(R.id.tv_advice_patient_age);
    //科室
    tvPatientDept = (TextView) findViewById(R.id.tv_advice_patient_dept);
    //住院号
    tvPatientInHospitalId = (TextView) findViewById(R.id.tv_advice_patient_in_hospital_id);
    //住院时间
    tvPatientInHospitalTime = (TextView) findViewById(R.id.tv_advice_patient_in_hospital_time);
    //住院天数
    tvPatientInHospitalDays = (TextView) findViewById(R.id.tv_advice_patient_in_hospital_days);
    // 其它医嘱按钮
    LinearLayout ivOtherAdvice = (LinearLayout) findViewById(R.id.ll_other_advice);
    // 选择集团医嘱按钮
    LinearLayout ivSelectGroupAdvice = (LinearLayout) findViewById(R.id.ll_select_group_advice);
    //标签流式布局
    TagFlowLayout tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_flow_layout_advice);
    //添加的医嘱条数
    tvAddAdviceNum = (TextView) findViewById(R.id.tv_add_advice_num);
    //添加医嘱悬浮按钮
    floatAddAdvice = (FloatAdvice) findViewById(R.id.float_add_advice);

    floatAddAdvice.setOnClickListener(this);
    // The floating button stays hidden until showAdviceCount receives a positive count, so
    // confirming is reachable only after advice has been added.
    floatAddAdvice.setVisibility(View.GONE);

    ivBack.setOnClickListener(this);
    ivClearSearchHistory.setOnClickListener(this);
    changeAdviceTypeLayout.setOnClickListener(this);
    tvSearchAdvice.setOnClickListener(this);
    ivOtherAdvice.setOnClickListener(this);
    RelativeLayout selectTempAdviceLayout = (RelativeLayout) findViewById(R.id.rl_select_temp_advice);//临时医嘱tab
    RelativeLayout selectLongAdviceLayout = (RelativeLayout) findViewById(R.id.rl_select_long_advice);//长期医嘱tab
    tempIndexView = findViewById(R.id.v_temp_index);
    longIndexView = findViewById(R.id.v_long_index);
    selectTempAdviceLayout.setOnClickListener(this);
    selectLongAdviceLayout.setOnClickListener(this);

    // The adapter is built over searchAdviceTags. That field is final, so the rest of the activity
    // edits the list in place and then calls notifyDataChanged rather than swapping lists.
    tagAdapter = new TagAdapter<String>(searchAdviceTags) {
      @Override
      protected View createView(ViewGroup parent, int position, String searchStr) {
        // Each tag is a TextView inflated from tag_search_advice_item using the parent's layout
        // params without attaching it; the returned view goes back to the flow layout.
        TextView textView =
            (TextView) inflater.inflate(R.layout.tag_search_advice_item, parent, false);
        textView.setText(searchStr);
        return textView;
      }
    };
    tagFlowLayout.setAdapter(tagAdapter);
    tagFlowLayout.setOnTagClickListener(this);
  }

  /**
   * 获取数据后加载患者信息
   */
  private void loadHospital() {
    Intent intent = getIntent();
    if (intent != null) {
      // This hospitalBean is kept in a field and passed to every presenter call that opens another
      // screen.
      hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
      showPatient(hospitalBean);
    }
    // Refreshes the tag layout while the tags are still empty; onResume fills them afterwards.
    tagAdapter.notifyDataChanged();
  }

  // 患者基本信息
  private void showPatient(NewHospitalBean hospitalBean) {
    PatientBean patientBean = hospitalBean.getFocusPatient();
    ViewUtils.setTextValue(tvPatientName, patientBean.getPatientName());  //姓名
    ViewUtils.setPatientBedText(tvPatientBedNum, patientBean.getBedNo());   //床号
    ViewUtils.setTextValue(tvPatientAge, patientBean.getAge());  //年龄
    ViewUtils.setTextValue(tvPatientDept, patientBean.getDeptName());  //科室
    // Gender code "1" selects the male icon; any other value shows the female icon.
    ivPatientGender.setImageResource(
        patientBean.getGender().equals("1") ? R.drawable.annet_list_male
            : R.drawable.annet_list_female);  //性别
    ViewUtils.setTextValue(tvPatientInHospitalId, "住院号：" + patientBean.getPatientSno());  //住院号
    ViewUtils.setTextValue(tvPatientInHospitalTime, patientBean.getPatientStartTime());  //住院时间
    // The day count is wrapped as 第N天, so for example 5 is shown as 第5天.
    ViewUtils.setTextValue(tvPatientInHospitalDays, "第" + patientBean.getOnHospitalDays() + "天");  //住院天数
  }


  /**
   * 按长期/临时医嘱过滤
   * @param isTemp true=临时医嘱 false=长期医嘱
   */
  private void filterAdvice(boolean isTemp) {
    // Each history entry lands in exactly one tab according to its isTempAdvice flag. With history
    // A (temp), B (long), C (temp), the temporary tab shows A then C and the long tab shows only
    // B, in history order.
    isTempSelected = isTemp;
    tempIndexView.setVisibility(isTemp ? View.VISIBLE : View.GONE); //临时选项卡
    longIndexView.setVisibility(isTemp ? View.GONE : View.VISIBLE); // 长期选项卡

    searchAdviceTags.clear();
    for (SearchAdviceBean searchAdviceBean : searchAdviceHistory) {
      if (isTemp && searchAdviceBean.isTempAdvice()) {  //临时
        searchAdviceTags.add(searchAdviceBean.getSearchStr());
      } else if (!isTemp && !searchAdviceBean.isTempAdvice()) {   //长期
        searchAdviceTags.add(searchAdviceBean.getSearchStr());
      }
    }
    tagAdapter.notifyDataChanged();// 刷新标签布局
  }

  /**
   * 显示已添加的医嘱条数
   */
  @Override
  public void showAdviceCount(int count) {
    // A count of zero or less hides both the badge and the floating confirm button. The presenter
    // only calls this with a non-empty list.
    tvAddAdviceNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    floatAddAdvice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    ViewUtils.setTextValue(tvAddAdviceNum, count);
  }

  /**
   * 切换长/短期医嘱
   */
  @Override
  public void toggleAdviceType() {
    // The drawable and label are picked from the flag before it flips. Starting from true, the
    // first toggle shows 长 and leaves isLongAdvice false; the next shows 临 and sets it back to
    // true.
    Drawable drawable = getResources().getDrawable(isLongAdvice
        ? R.drawable.shape_green_advice_long_change
        : R.drawable.shape_green_advice_temp_change);
    changeAdviceTypeLayout.setBackground(drawable);
    ViewUtils.setTextValue(tvAdviceType, isLongAdvice ?"长" :"临" );
    isLongAdvice = !isLongAdvice;
  }

  /**
   * 点击标签后按该关键字搜索
   */
  @Override
  public void onTagClick(ViewGroup parent, View view, int position) {
    // position indexes searchAdviceTags, which is the same list and order the adapter renders.
    String searchStr = searchAdviceTags.get(position);
    presenter.openSearchAdvice(isLongAdvice, hospitalBean, searchStr);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are only forwarded here; the presenter keeps the advice list returned by the search
    // screen and updates the count.
    presenter.handleActivityResult(requestCode, resultCode, data);
  }

  /**
   * 界面上的各种点击事件回调
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.float_add_advice:
        presenter.openConfirmAdvice(hospitalBean);
        break;
      case R.id.iv_finish_advice_back: //返回
        finish();
        break;
      case R.id.iv_clear_search_advice_history: //清除历史搜索
        clearSearchHistory();
        break;
      case R.id.ll_change_advice_type:    //切换长/短期
        presenter.toggleType();
        break;
      case R.id.tv_search_advice://搜索
        // Opens the same search screen as a tag click, but with an empty search string.
        presenter.openSearchAdvice(isLongAdvice, hospitalBean, "");
        break;
      case R.id.ll_other_advice://其它医嘱按钮
        presenter.openOthersAdvice(hospitalBean);
        break;
      case R.id.rl_select_temp_advice:
        filterAdvice(true);
        break;
      case R.id.rl_select_long_advice:
        filterAdvice(false);
        break;
      default:
        break;
    }
  }
}
