/*
 * Hosts the form for a new or edited piece of advice: name, per-dose amount, frequency, usage and
 * days. On creation it binds the views, fills them from an incoming adviceBean extra if present
 * and starts the usage download. Frequency comes back from a separate selection screen through
 * onActivityResult, while usage and days are chosen in presenter-owned popups that write back
 * through setUsageDescription and setDays. Submitting hands the six fields to the presenter, which
 * validates them and finishes this activity with the result.
 */
package com.elviro.annetconsultation.activity.createconsulationadvice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.advicefrequencyselect.AdviceFrequencySelectActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 创建新的医嘱
 */

public class CreateConsulationAdviceActivity extends MVPBaseActivity<CreateAdviceView, CreateAdvicePresenter>
        implements CreateAdviceView, View.OnClickListener {

    private LinearLayout rootLayout;
    private ImageView quitView;
    private TextView addAdviceView;

    private EditText nameEdit; // 医嘱名称
    private EditText perDosageEdit; // 每次用量
    private TextView frequencyCodeView; // 频次简写
    private TextView frequencyDescView; // 频次描述
    private LinearLayout frequencyLayout; // 频次布局
    private TextView usageDescView; // 用法描述
    private LinearLayout usageLayout; // 用法布局
    private TextView daysView; // 天数
    private LinearLayout daysLayout; // 天数布局

    /**
     * Prefills the form when the launcher passes an existing advice bean, so the same screen can
     * edit; without that extra the form stays blank. Usages are requested in both cases.
     */
    private void loadAdvice() {
        Intent intent = getIntent();
        if (intent != null) {
            AdviceBean bean = (AdviceBean) intent.getSerializableExtra("adviceBean");
            if (bean != null) { // 显示医嘱信息
                ViewUtils.setTextValue(frequencyCodeView, bean.getFrequencyCode());
                ViewUtils.setTextValue(frequencyDescView, bean.getFrequencyDescription());
                ViewUtils.setTextValue(daysView, bean.getDays());
                ViewUtils.setTextValue(usageDescView, bean.getUsageDescription());
                ViewUtils.setEditText(nameEdit, bean.getName());
                ViewUtils.setEditText(perDosageEdit, bean.getPerDosage());
            }
        }
        presenter.loadUsages();
    }

    /**
     * Binds the views and routes each clickable one to onClick; must run before loadAdvice, which
     * writes into these fields.
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_create_advice_root);
        quitView = (ImageView) findViewById(R.id.iv_advice_quit);
        addAdviceView = (TextView) findViewById(R.id.tv_add_advice);
        nameEdit = (EditText) findViewById(R.id.et_advice_name);
        perDosageEdit = (EditText) findViewById(R.id.et_advice_per_dosage);
        frequencyCodeView = (TextView) findViewById(R.id.tv_advice_frequency_code);
        frequencyDescView = (TextView) findViewById(R.id.tv_advice_frequency_desc);
        frequencyLayout = (LinearLayout) findViewById(R.id.ll_advice_frequency);
        usageDescView = (TextView) findViewById(R.id.tv_advice_usage_desc);
        usageLayout = (LinearLayout) findViewById(R.id.ll_advice_usage);
        daysView = (TextView) findViewById(R.id.tv_advice_days);
        daysLayout = (LinearLayout) findViewById(R.id.ll_advice_days);
        // 设置监听器
        quitView.setOnClickListener(this);
        addAdviceView.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        daysLayout.setOnClickListener(this);
    }

    // 应用频次信息
    private void applyFrequency(AdviceFrequencyBean frequency) {
        // A null bean leaves the current frequency text untouched.
        if (frequency != null) {
            ViewUtils.setTextValue(frequencyCodeView, frequency.getFrequencyCode());
            ViewUtils.setTextValue(frequencyDescView, frequency.getFrequencyDescription());
        }
    }

    @Override
    public void setUsageDescription(String usage) {
        ViewUtils.setTextValue(usageDescView, usage);
    }

    @Override
    public void setDays(String days) {
        ViewUtils.setTextValue(daysView, days);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data means there is nothing to apply.
        if (null == data) {
            return;
        }

        // Request code 1000 matches the frequency launch in onClick; only result code 2000 is read
        // as carrying a frequency bean.
        if (requestCode == 1000 && resultCode == 2000) {
            AdviceFrequencyBean bean =
                    (AdviceFrequencyBean) data.getSerializableExtra("adviceFrequencyBean");
            applyFrequency(bean);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action; an id not listed does nothing.
        switch (v.getId()) {
            case R.id.iv_advice_quit:
                finish();
                break;
            case R.id.tv_add_advice:
                // The views themselves are passed, so the presenter reads their current text at
                // submit time.
                presenter.submitAdvice(nameEdit, perDosageEdit, frequencyCodeView,
                        frequencyDescView, usageDescView, daysView);
                break;
            case R.id.ll_advice_frequency:
                startActivityForResult(new Intent(this, AdviceFrequencySelectActivity.class),
                        1000);
                break;
            case R.id.ll_advice_usage:
                // The root layout is the anchor the usage popup is shown against.
                presenter.showUsagePopup(rootLayout);
                break;
            // The days row opens the presenter's course-length picker, whose choice returns
            // through setDays.
            case R.id.ll_advice_days:
                // 选择时长
                presenter.showFrequencyPicker();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_consultaion_advice);
        // 初始化视图控件
        initViews();
        // 加载医嘱信息
        loadAdvice();
    }
}
