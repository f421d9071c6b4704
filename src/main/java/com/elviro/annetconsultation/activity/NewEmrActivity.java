/*
 * Shows one medical record's text for the patient held in the app's caches. onCreate fills a
 * header from the launching Intent and those caches, then loadEmrData fetches the record by the
 * EMRID extra on a background task. On return, showEmrData unescapes the text, and splitKeywords
 * cuts off a trailing KEYWORDS= list. The text is then shown with those words marked, or a no-data
 * view with a reload link appears instead. Tapping the text twice within a second switches its
 * size between 16 and 24.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

public class NewEmrActivity extends BaseActivity implements View.OnClickListener {
    //展示区域根部
    private View rootView;
    private TextView emrContentView;
    private View noDataView;
    private ScrollView scrollView;
    private TextView reloadText;
    /**
     * Filled by splitKeywords only when the data carries a KEYWORDS= part; while null, the text is
     * shown without marking.
     */
    private String[] keywords;
    /**
     * 1 takes the header from ConsultationCache; any other value, including the default 0 when the
     * extra is absent, takes it from SelectedHospitalCache.
     */
    private int consultationMode;

    /**
     * Tap timestamps for toggleTextSize: lastClickTime is 0 when no first tap is pending, and
     * clickStartTime is back to 0 after every call.
     */
    private long lastClickTime = 0L;
    private long clickStartTime = 0L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_emr);
        initViews();
        loadEmrData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume against rootView, so it relies on onCreate having set rootView
        // through initViews first.
        new ExpandableListHelper().apply(this, rootView,
                SessionCache.getSessionSummary(), 1000, 1000);
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        titleLayout.setVisibility(View.GONE);
        rootView = findViewById(R.id.ll_root_new_emr);
        Intent intent = getIntent();
        consultationMode = intent.getIntExtra("consultationMode", 0);
        String emrName = intent.getStringExtra("EMRNAME");
        //显示病人信息
        if (consultationMode == 1) {
            patientNameText.setText(ConsultationCache.getPatientName());
            ViewUtils.setPatientBedText(patientBedText, ConsultationCache.getBedNo());
            patientAgeText.setText(ConsultationCache.getPatientAge());
        } else {
            // With a selected hospital the header comes from its focus patient; if that patient is
            // null, the three header views are left untouched.
            NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();
            if (hospitalBean != null) {
                PatientBean patientBean = hospitalBean.getFocusPatient();
                if (patientBean != null) {
                    ViewUtils.setTextValue(patientNameText, patientBean.getPatientName());
                    ViewUtils.setPatientBedText(patientBedText, patientBean.getBedNo());
                    ViewUtils.setTextValue(patientAgeText, patientBean.getAge());
                }
            } else {
                // With no selected hospital, fall back to the focus patient fields that
                // SelectedHospitalCache keeps on its own.
                ViewUtils.setTextValue(patientNameText, SelectedHospitalCache.getFocusPatientName());
                ViewUtils.setPatientBedText(patientBedText, SelectedHospitalCache.getFocusPatientBedNo());
                ViewUtils.setTextValue(patientAgeText, SelectedHospitalCache.getFocusPatientAge());
            }
        }
        emrSummaryLayout.setVisibility(View.VISIBLE);
        // A missing or empty EMRNAME extra falls back to the generic record title string.
        if (AppUtils.isEmpty(emrName)) {
            emrTitleText.setText(AppUtils.getStringById(R.string.medical_emr));
        } else {
            emrTitleText.setText(emrName);
        }
        backImage.setOnClickListener(this);
        rightImage.setVisibility(View.INVISIBLE);
        backImage.setOnClickListener(this);
        scrollView = findViewById(R.id.sv_item_emr);
        emrContentView = findViewById(R.id.tv_emr);
        emrContentView.setOnClickListener(this);
        noDataView = findViewById(R.id.tv_emr_item_no_data);
        reloadText = findViewById(R.id.tv_redata);
        // The reload link reruns the full fetch, waiting dialog included, after a failed or empty
        // load.
        reloadText.setOnClickListener(view -> loadEmrData());
    }


    //加载病历信息
    @SuppressLint("StaticFieldLeak")
    private void loadEmrData() {
        DialogUtils.showWaiting(this);
        new WebServiceTask<Object>() {
            @Override
            protected String doInBackground(Object... objects) {
                if (objects == null) return "";
                Intent intent = NewEmrActivity.this.getIntent();
                // Extras are read again here rather than from the consultationMode field; with no
                // EMRID nothing is requested and null is returned.
                String emrId = intent.getStringExtra("EMRID");
                int consultationMode = intent.getIntExtra("consultationMode", 0);
                if (!AppUtils.isEmpty(emrId)) {
                    CDSRequestResult requestResult = CdsService.getInstance().getEmrContent(emrId, consultationMode);
                    // A null result and a failed request both yield null, which onPostExecute
                    // treats like empty data.
                    if (requestResult != null && requestResult.isRequestSuccess()) {
                        return requestResult.getData();
                    }
                    return null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final String emrData) {
                // The waiting dialog opened in loadEmrData is closed on both outcomes.
                DialogUtils.dismissDialogs();
                if (!AppUtils.isEmpty(emrData)) {
                    showEmrData(emrData);
                } else {
                    // Null or empty data hides the scroll area and shows the no-data view, where
                    // reloadText lets the user retry.
                    scrollView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    if (CCPApplication.getInstance().getLoginFlag()) {
                    }
                    LogUtils.logClassMessage(NewEmrActivity.class, "通过emrId获取emrData失败" + emrData);
                }
            }
        }.executeProxy();
    }

    //展示病历数据，解析关键词
    private void showEmrData(String data) {
        // Unescaping runs before splitKeywords, so the KEYWORDS= search works on the unescaped
        // text.
        String realData = splitKeywords(AppUtils.unescapeHtml(data));
        scrollView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        if (keywords != null) {
            SpannableString spannableString = AppUtils.highlightKeywords(realData, keywords);
            emrContentView.setText(spannableString);
        } else {
            emrContentView.setText(realData);
        }
    }

    //将字符串分割成关键词和其他两部分
    private String splitKeywords(String data) {
        // Example: "Cough for 3 days KEYWORDS=cough;fever" gives the text "Cough for 3 days " and
        // keywords [cough, fever]. Data holding the marker twice splits into three parts. Data
        // ending in the marker splits into one part, because split drops trailing empty strings.
        // Both cases return an empty string and leave keywords as it was.
        if (data.contains("KEYWORDS=")) {
            String args[] = data.split("KEYWORDS=");
            if (args.length == 2) {
                keywords = args[1].split(";");
                return args[0];
            } else {
                return "";
            }
        } else {
            return data;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back://返回
                finish();
                break;
            // A tap on the record text goes through the double-tap check rather than toggling at
            // once.
            case R.id.tv_emr:
                toggleTextSize();
                break;
            default:
                break;
        }
    }

    /**
     * 文字显示大小
     */
    private int textSize = 16;

    private void toggleTextSize() {
        // clickStartTime is always 0 on entry, so the difference is 0 only when no first tap is
        // pending; a pending first tap makes it negative and sends the call to the else branch.
        if (clickStartTime - lastClickTime == 0
                || clickStartTime - lastClickTime > 1000L) {
            lastClickTime = System.currentTimeMillis();
        } else {
            clickStartTime = System.currentTimeMillis();
            // Example: taps at 5000 ms and 5600 ms are 600 apart, so 16 becomes 24; taps at 5000
            // and 6500 change nothing.
            if (clickStartTime - lastClickTime < 1000L) {
                textSize = 16 == textSize ? 24 : 16;

                emrContentView.setTextSize(textSize);
            }
            // Reset on both outcomes, so a slow second tap does not become a new first tap; the
            // tap after it starts a fresh pair.
            lastClickTime = 0L;
        }
        clickStartTime = 0L;
    }
}
