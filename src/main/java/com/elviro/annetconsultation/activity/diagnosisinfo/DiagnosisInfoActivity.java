/*
 * Diagnosis information screen. On creation it looks up its views, fills the patient header from
 * the focus patient in SelectedHospitalCache, and sets up a diagnosis history list. Each header
 * field is shown or hidden depending on whether the patient value is empty. The add icon opens
 * AddDiagnosisListActivity. The vital-sign inputs and outpatient check boxes are bound to fields,
 * and tapping a history item only shows a toast with its index.
 */
package com.elviro.annetconsultation.activity.diagnosisinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.adapter.DiagnosisHistoryAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisInfoActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    private TextView patientNameView;
    private TextView patientBedView;
    private TextView patientAgeView;
    private ImageView genderImageView;
    private TextView contentNameView;
    private TextView contentAgeView;
    private TextView deptView;
    private TextView outpatientNumberView;
    private EditText heightInput;
    private EditText bodyWeightInput;
    private EditText bodyTemperatureInput;
    private EditText bloodSugarInput;
    private EditText bloodPressure1Input;
    private EditText bloodPressure2Input;
    private CheckBox outpatientCheckBox1;
    private CheckBox outpatientCheckBox2;
    private CheckBox outpatientCheckBox3;
    private RecyclerView diagnosisHistoryList;
    /**
     * Backing list handed to the adapter; setupDiagnosisList fills it.
     */
    private final List<Diagnosis> diagnosisList = new ArrayList<>();
    private DiagnosisHistoryAdapter diagnosisAdapter;

    /**
     * Copies the focus patient's name, patient number, age, department and gender into both the
     * top bar and the content card. With no selected patient it returns without touching any view,
     * so the layout defaults remain.
     */
    @SuppressLint("SetTextI18n")
    private void fillPatientInfo() {
        PatientBean patient = SelectedHospitalCache.getFocusPatient();

        if (patient == null) {
            return;
        }

        String name = patient.getPatientName();
        String bed = patient.getPatientNo();
        String age = patient.getAge();
        String dept = patient.getDeptName();
        String gender = patient.getGender();

        // The top-bar views are set back to VISIBLE whenever a value exists, while the card views
        // further down are only ever hidden when their value is empty.
        if (TextUtils.isEmpty(name)) {
            patientNameView.setVisibility(View.GONE);
        } else {
            patientNameView.setVisibility(View.VISIBLE);
            patientNameView.setText(name);
        }
        if (TextUtils.isEmpty(bed)) {
            patientBedView.setVisibility(View.GONE);
        } else {
            patientBedView.setVisibility(View.VISIBLE);
            patientBedView.setText(bed);
        }
        if (TextUtils.isEmpty(age)) {
            patientAgeView.setVisibility(View.GONE);
        } else {
            patientAgeView.setVisibility(View.VISIBLE);
            // Age gets a 岁 suffix, so "45" is shown as "45岁".
            patientAgeView.setText(age + "岁");
        }

        if (!TextUtils.isEmpty(name)) {
            contentNameView.setText(name);
        } else {
            contentNameView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(gender)) {
            // Gender code "1" picks the male card icon and "2" the female one; any other non-empty
            // value leaves the image as the layout set it.
            if (gender.equals("1")) {
                genderImageView.setImageResource(R.drawable.annet_card_male);
            } else if (gender.equals("2")) {
                genderImageView.setImageResource(R.drawable.annet_card_female);
            }
        } else {
            genderImageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(age)) {
            contentAgeView.setText(age + "岁");
        } else {
            contentAgeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dept)) {
            deptView.setText(dept);
        } else {
            deptView.setVisibility(View.GONE);
        }

        // The patient number is also shown as the outpatient number on the card.
        if (!TextUtils.isEmpty(bed)) {
            outpatientNumberView.setText(bed);
        } else {
            outpatientNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Connects the history RecyclerView to a DiagnosisHistoryAdapter, whose content and menu
     * clicks only toast the item index. Nested scrolling is disabled so the list does not run its
     * own nested scroll inside the page. This method must run after bindViews, which assigns
     * diagnosisHistoryList.
     */
    private void setupDiagnosisList() {
        diagnosisHistoryList.setNestedScrollingEnabled(false);
        diagnosisAdapter = new DiagnosisHistoryAdapter();
        diagnosisAdapter.setContentClickListener(index -> ToastUtil.showToast("点击" + index));
        diagnosisAdapter.setMenuClickListener(index -> ToastUtil.showToast("作废" + index));
        diagnosisHistoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        diagnosisHistoryList.setAdapter(diagnosisAdapter);
        // Five default-constructed Diagnosis entries fill the list before the adapter is given it
        // and told the data changed.
        diagnosisList.add(new Diagnosis());
        diagnosisList.add(new Diagnosis());
        diagnosisList.add(new Diagnosis());
        diagnosisList.add(new Diagnosis());
        diagnosisList.add(new Diagnosis());
        diagnosisAdapter.setDiagnoses(diagnosisList);
        diagnosisAdapter.notifyDataSetChanged();
    }

    /**
     * The views used by fillPatientInfo are looked up before it is called, because it writes to
     * them directly.
     */
    private void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        patientNameView = findViewById(R.id.tv_name);
        patientBedView = findViewById(R.id.tv_bed);
        patientAgeView = findViewById(R.id.tv_age);
        contentNameView = findViewById(R.id.tv_content_name);
        genderImageView = findViewById(R.id.iv_content_gender);
        contentAgeView = findViewById(R.id.tv_content_age);
        deptView = findViewById(R.id.tv_content_dep);
        outpatientNumberView = findViewById(R.id.tv_outpatient_number);
        fillPatientInfo();

        // The add icon opens the diagnosis list activity with a plain intent that carries no
        // extras.
        findViewById(R.id.iv_menu_add).setOnClickListener(v -> startActivity(new Intent(this, AddDiagnosisListActivity.class)));

        heightInput = findViewById(R.id.et_height);
        bodyWeightInput = findViewById(R.id.et_ody_weight);
        bodyTemperatureInput = findViewById(R.id.et_body_temperature);
        bloodSugarInput = findViewById(R.id.et_blood_sugar);
        bloodPressure1Input = findViewById(R.id.et_blood_pressure_1);
        bloodPressure2Input = findViewById(R.id.et_blood_pressure_2);
        outpatientCheckBox1 = findViewById(R.id.cb_outpatient_1);
        outpatientCheckBox2 = findViewById(R.id.cb_outpatient_2);
        outpatientCheckBox3 = findViewById(R.id.cb_outpatient_3);
        diagnosisHistoryList = findViewById(R.id.tv_history_diagnosis);
        findViewById(R.id.btn_save).setOnClickListener(v -> {

        });
    }

    /**
     * bindViews must run before setupDiagnosisList, and both need the layout to be set first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_info);
        bindViews();
        setupDiagnosisList();
    }
}
