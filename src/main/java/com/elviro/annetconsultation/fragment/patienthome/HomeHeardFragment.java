/*
 * Shows the focus patient from SelectedHospitalCache in a header, along with a progress bar for
 * refreshing. The refresh button asks the parent HomePatientFragment to refresh all its fragments,
 * and the bar hides when an ALL_IS_FINISH step event arrives. The nursing-level and VTE buttons
 * share one assessment request, and the consultation button shows CreateConsultationListFragment
 * as a dialog. The public startConsultation and openDiscussion each check for a focus patient
 * before launching their screen. EventBus registration spans onCreate to onDestroy.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ReservationConsultationActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.payload.StepRequest;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 患者主页头部：患者信息、刷新、护理等级/VTE评估、发起会诊与讨论
 */
public class HomeHeardFragment extends Fragment {
    private TextView patientText;
    private TextView diagnoseText;
    private ProgressBar refreshBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the other fragments shown, the layout is inflated again on each call and the view
        // fields are reassigned to the new views.
        View layout = inflater.inflate(R.layout.fragment_home_heard, container, false);
        patientText = layout.findViewById(R.id.tv_head_patient);
        diagnoseText = layout.findViewById(R.id.tv_head_diagnose);
        refreshBar = layout.findViewById(R.id.pb_head_refresh);
        layout.findViewById(R.id.tv_head_refresh).setOnClickListener(v -> {
            // The refresh click does anything only when this fragment is a child of
            // HomePatientFragment.
            if (getParentFragment() instanceof HomePatientFragment) {
                ((HomePatientFragment) getParentFragment()).refreshAllFragments();
            }
        });
        // Both buttons pass the tapped view, so VteAssessCallback can tell which assessment was
        // asked for.
        layout.findViewById(R.id.tv_nursing_level).setOnClickListener(this::requestAssess);
        layout.findViewById(R.id.tv_vte_assess).setOnClickListener(this::requestAssess);
        layout.findViewById(R.id.tv_head_consultation).setOnClickListener(v -> new CreateConsultationListFragment().show(getChildFragmentManager(), "CreateConsultationListFragment"));
        // The header starts filled from the cache with the progress bar hidden.
        updateHeader(false);
        return layout;
    }

    /**
     * 刷新头部患者信息
     */
    public void updateHeader(boolean refreshing) {
        // Before onCreateView the view fields are null, so early calls return without effect.
        if (patientText == null) {
            return;
        }
        PatientBean patient = SelectedHospitalCache.getFocusPatient();
        if (patient == null) {
            patientText.setText(R.string.please_select_patient);
            diagnoseText.setText("");
        } else {
            // For bed 12 this shows the name, two spaces, then "12床", two spaces and the age.
            patientText.setText(patient.getPatientName() + "  " + patient.getBedNo() + "床  " + patient.getAge());
            diagnoseText.setText(patient.getDiagnose());
        }
        setRefreshing(refreshing);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshBar != null) {
            // This null check lets step events that arrive before the view exists pass harmlessly.
            refreshBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepRequest(StepRequest request) {
        // Only ALL_IS_FINISH hides the bar, and every other step is ignored here.
        if (request.getStep() == StepRequest.Step.ALL_IS_FINISH) {
            setRefreshing(false);
        }
    }

    /**
     * VTE评估（tv_nursing_level）与出血评估共用一个接口，结果由VteAssessCallback按点击的控件过滤
     */
    private void requestAssess(View v) {
        PatientBean patient = SelectedHospitalCache.getFocusPatient();
        if (patient == null) {
            ToastUtil.showToast("请选择患者");
            return;
        }
        DialogUtils.showWaiting(getActivity());
        HashMap<String, String> params = new HashMap<>();
        // The request sends only the patient's serial number, under the key PATIENTSNO.
        params.put("PATIENTSNO", patient.getPatientSno());
        CdsRemoteApi.callInterfaceWithValue("APP_GET_PATIENT_ASSESS", params, new VteAssessCallback(this, v));
    }

    /**
     * 远程会诊/转诊：为此患者创建会诊，在预约会诊界面选择会诊专家
     */
    public void startConsultation() {
        PatientBean patient = SelectedHospitalCache.getFocusPatient();
        if (patient == null) {
            ToastUtil.showToast("请选择患者");
            return;
        }
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        DialogUtils.showWaiting(getActivity());
        // The lambda runs once the service supplies a consultation. It copies the hospital org and
        // patient fields into the consultation and then passes everything to the reservation
        // screen.
        ConsultationService.getInstance().createConsultationChecked(hospital, consultation -> {
            consultation.setOrgCode(hospital.getOrgCode());
            consultation.setOrgName(hospital.getOrgName());
            consultation.setPatientSno(patient.getPatientSno());
            consultation.setPatientName(patient.getPatientName());
            consultation.setPatientSnoType(patient.getTreatType());
            Intent intent = new Intent(getContext(), ReservationConsultationActivity.class);
            intent.putExtra("hospital", hospital);
            intent.putExtra("patient", patient);
            intent.putExtra("consultation", consultation);
            intent.putExtra("consultationId", consultation.getConsultationId());
            startActivity(intent);
        });
    }

    /**
     * 病情讨论：选择讨论成员，创建此患者的病历讨论组
     */
    public void openDiscussion() {
        PatientBean patient = SelectedHospitalCache.getFocusPatient();
        if (patient == null) {
            ToastUtil.showToast("请选择患者");
            return;
        }
        Intent intent = new Intent(getContext(), SelectGroupMemberActivity.class);
        intent.putExtra("mode", 200);
        // These extras make the member picker create a discussion group instead of a consultation.
        intent.putExtra("isConsultation", false);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("patient", patient);
        intent.putExtra("hospital", SelectedHospitalCache.getSelectedHospital());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
