/*
 * Shows the focused patient's details and gates three actions (adding a diagnosis, a plain
 * prescription and a grouped prescription) on whether that patient already has a diagnosis.
 * onCreate reads the patient from SelectedHospitalCache, wires the click handlers in initViews,
 * then calls checkDiagnosis(true), which queries the diagnosis count asynchronously and stores the
 * result in the three-state diagnosed flag. setDiagnosed dims whichever actions are unavailable. A
 * RESULT_OK return from the diagnosis screen under request code 100 marks the patient diagnosed.
 * Until the first query answers, or after it fails, diagnosed is null: tapping add-diagnosis
 * reruns the query, and prescription taps are refused.
 */
package com.elviro.annetconsultation.activity.confirmprescription;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.activity.addprescriptionlist.AddPrescriptionListActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

public class ConfirmPrescriptionActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {
    private PatientBean patient;
    private LinearLayout addDiagnosisLayout;
    private LinearLayout otherPrescriptionLayout;
    private LinearLayout groupPrescriptionLayout;
    private ImageView backButton;
    
    //true为有诊断，false为没有诊断,null为获取诊断信息失败
    private Boolean diagnosed;
    
    /**
     * Copies the patient fields into both the header and the card views, hiding each view whose
     * value is empty, so an age of "45" is shown as "45岁". The views are looked up before the null
     * check, but a null patient returns before anything is changed.
     */
    @SuppressLint("SetTextI18n")
    private void fillPatientInfo() {
        TextView tvname = (TextView) findViewById(R.id.tv_name);
        TextView tvoffice = (TextView) findViewById(R.id.tv_bed);
        TextView tvage = (TextView) findViewById(R.id.tv_age);
        TextView cardname = (TextView) findViewById(R.id.tv_content_name);
        ImageView cardgender = (ImageView) findViewById(R.id.iv_content_gender);
        TextView cardage = (TextView) findViewById(R.id.tv_content_age);
        TextView carddep = (TextView) findViewById(R.id.tv_content_dep);//就诊科室
        TextView cardoutpatient = (TextView) findViewById(R.id.tv_outpatient_number);//就诊号
        
        // With no focused patient, every view keeps the state the layout gave it.
        if (patient == null) {
            return;
        }
        String name = patient.getPatientName();
        String bed = patient.getPatientNo();
        String age = patient.getAge();
        String dept = patient.getDeptName();
        String gender = patient.getGender();
        
        if (TextUtils.isEmpty(name)) {
            tvname.setVisibility(View.GONE);
        } else {
            tvname.setVisibility(View.VISIBLE);
            tvname.setText(name);
        }
        
        if (TextUtils.isEmpty(bed)) {
            tvoffice.setVisibility(View.GONE);
        } else {
            tvoffice.setVisibility(View.VISIBLE);
            tvoffice.setText(bed);
        }
        
        if (TextUtils.isEmpty(age)) {
            tvage.setVisibility(View.GONE);
        } else {
            tvage.setVisibility(View.VISIBLE);
            tvage.setText(age + "岁");
        }
        if (!TextUtils.isEmpty(name)) {
            cardname.setText(name);
        } else {
            cardname.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(gender)) {
            // "1" selects the male icon and "2" the female icon; any other non-empty value leaves
            // the icon visible with whatever image the layout set.
            if (gender.equals("1")) {
                cardgender.setImageResource(R.drawable.annet_card_male);
            } else if (gender.equals("2")) {
                cardgender.setImageResource(R.drawable.annet_card_female);
            }
        } else {
            cardgender.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(age)) {
            cardage.setText(age + "岁");
        } else {
            cardage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dept)) {
            carddep.setText(dept);
        } else {
            carddep.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bed)) {
            cardoutpatient.setText(bed);
        } else {
            cardoutpatient.setVisibility(View.GONE);
        }
    }
    
    /**
     * With init true (first load) the result only updates state and alpha. With init false (a tap
     * after an earlier failure) the callback also acts on it, showing a toast or opening
     * AddDiagnosisListActivity. A null patient returns before the waiting dialog appears and
     * leaves diagnosed unchanged.
     */
    private void checkDiagnosis(boolean init) {     // 检查此患者是否可以开诊断单
        if (patient == null) {
            return;
        }
        DialogUtils.showWaiting(this);
        
        DictionaryLoader.queryDiagnosis(patient.getPatientSno(), (success, result) -> {
            if (success) {
                String num = XmlBeanParser.parseNum(result);
                // An empty or "0" count means no diagnosis yet: "0" leads to setDiagnosed(false),
                // which enables add-diagnosis and dims both prescription actions, while "2" leads
                // to setDiagnosed(true).
                if (AppUtils.isEmpty(num) || "0".equals(num)) {
                    LogUtils.logInfoMessage("此患者可以开诊断");
                    setDiagnosed(false);
                } else {
                    LogUtils.logInfoMessage("此患者已经开诊断");
                    setDiagnosed(true);
                }
            } else {
                ToastUtil.showToast("获取诊断失败");
                LogUtils.logInfoMessage("获取诊断失败");
                // Resetting to null makes the next add-diagnosis tap retry the query. Only the
                // add-diagnosis action is dimmed here; the prescription layouts keep their current
                // alpha.
                diagnosed = null;
                addDiagnosisLayout.setAlpha(0.3f);
            }
            // The waiting dialog is dismissed on both the success and the failure path, before any
            // navigation starts.
            DialogUtils.dismissDialogs();
            // No navigation happens on the first load or after a failure, since diagnosed is null
            // after a failure.
            if (!init && diagnosed != null) {
                if (diagnosed) {
                    ToastUtil.showToast("此患者已经开诊断");
                } else {
                    Intent intent = new Intent(ConfirmPrescriptionActivity.this, AddDiagnosisListActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        });
    }
    
    /**
     * The three layouts must be assigned before the checkDiagnosis callback reaches setDiagnosed;
     * onCreate ensures this by calling initViews first.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> finish());
        fillPatientInfo();
        addDiagnosisLayout = (LinearLayout) findViewById(R.id.ll_add_diagnosis);//添加诊断单
        addDiagnosisLayout.setOnClickListener(view -> {
            if (diagnosed == null) {
                checkDiagnosis(false);
            } else if (diagnosed) {
                ToastUtil.showToast("此患者已经开诊断");
            } else {
                Intent intent = new Intent(ConfirmPrescriptionActivity.this, AddDiagnosisListActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        otherPrescriptionLayout = (LinearLayout) findViewById(R.id.ll_other_prescription);//配药单—非组合处方
        otherPrescriptionLayout.setOnClickListener(view -> {
            // Boolean.TRUE.equals treats the unknown (null) state as not diagnosed without
            // unboxing a null.
            if (Boolean.TRUE.equals(diagnosed)) {
                Intent intent = new Intent(ConfirmPrescriptionActivity.this, AddPrescriptionListActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.showToast("请先开诊断");
            }
            
        });
        groupPrescriptionLayout = (LinearLayout) findViewById(R.id.ll_select_group_prescription);//组合处方
        groupPrescriptionLayout.setOnClickListener(view -> {
            if (Boolean.TRUE.equals(diagnosed)) {
                Intent intent = new Intent(ConfirmPrescriptionActivity.this, AddPrescriptionListActivity.class);
                // The startActivityTypeKey extra set to 1 is the only difference from the plain
                // prescription launch of the same activity.
                intent.putExtra("startActivityTypeKey", 1);
                startActivity(intent);
            } else {
                ToastUtil.showToast("请先开诊断");
            }
        });
    }
    
    /**
     * Alpha 0.3 marks an action as unavailable and 1 marks it available. The two states are
     * opposite: either add-diagnosis is enabled or both prescription actions are.
     */
    private void setDiagnosed(boolean yes) {
        if (yes) {
            diagnosed = true;
            addDiagnosisLayout.setAlpha(0.3f);
            otherPrescriptionLayout.setAlpha(1f);
            groupPrescriptionLayout.setAlpha(1f);
        } else {
            diagnosed = false;
            addDiagnosisLayout.setAlpha(1f);
            otherPrescriptionLayout.setAlpha(0.3f);
            groupPrescriptionLayout.setAlpha(0.3f);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is used by both add-diagnosis launch paths. Any other request, or a
        // cancelled result, goes to super, so cancelling leaves diagnosed false.
        if (100 == requestCode && resultCode == RESULT_OK) {
            setDiagnosed(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_prescription);
        // If this is null, fillPatientInfo and checkDiagnosis both return at once and diagnosed
        // stays null.
        patient = SelectedHospitalCache.getFocusPatient();
        initViews();
        checkDiagnosis(true);
    }
}
