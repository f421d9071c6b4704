/*
 * Builds a four-column grid of nine text tiles in code. Five of them are kept in stepViews under a
 * StepRequest step. When EventBus delivers a StepRequest for one of those steps, that tile's alpha
 * shows whether its data loaded. Tiles that open a screen go through open(), which requires a
 * focus patient in SelectedHospitalCache. loadData starts PatientHomeLoader for the focus patient
 * and selected hospital, and it runs on the first view creation and from initViews. EventBus
 * registration spans onCreate to onDestroy.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.HoloMedicalSummaryActivity;
import com.elviro.annetconsultation.activity.baseinfo.BaseInfoActivity;
import com.elviro.annetconsultation.activity.cameramodenew.CameraModeNewActivity;
import com.elviro.annetconsultation.activity.consultationrecord.ConsultationRecordActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.engine.payload.StepRequest;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.EnumMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 患者主页功能选择：个人信息、病历、医嘱、检验、影像、护理、摘要、照片、会诊记录，数据加载完成的项可点击
 */
public class HomeFunctionSelectionFragment extends HomeBaseFragment {
    private View rootView;
    /**
     * Personal info, nursing, photos and consultation record have no key here, so step events
     * never change their alpha.
     */
    private final Map<StepRequest.Step, TextView> stepViews = new EnumMap<>(StepRequest.Step.class);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate means events can arrive before the grid exists. stepViews is
        // still empty then, so get returns null and the event is ignored.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            GridLayout grid = new GridLayout(inflater.getContext());
            // With four columns, the nine tiles fall into rows of 4, 4 and 1.
            grid.setColumnCount(4);
            addItem(grid, AppUtils.getStringById(R.string.tab_homepage_personal_info), ThemeResources.personalInfoIcon(),
                    v -> open(new Intent(getContext(), BaseInfoActivity.class)));
            // Each medical tile passes its own medicalType code to openMedical and keeps its
            // TextView for step events.
            stepViews.put(StepRequest.Step.GET_EMR, addItem(grid, "电子病历", ThemeResources.homeEmrIcon(), v -> openMedical(1001)));
            stepViews.put(StepRequest.Step.GET_ADVICE, addItem(grid, "医嘱", ThemeResources.homeMedicineIcon(), v -> openMedical(1004)));
            stepViews.put(StepRequest.Step.GET_LIS, addItem(grid, "检验", ThemeResources.homeLaboratoryIcon(), v -> openMedical(1003)));
            stepViews.put(StepRequest.Step.GET_PACS, addItem(grid, "影像", ThemeResources.homeRadiologyIcon(), v -> openMedical(1002)));
            addItem(grid, "护理", ThemeResources.homeNursingIcon(), v -> openMedical(1006));
            stepViews.put(StepRequest.Step.GET_SUMMARY, addItem(grid, "摘要", ThemeResources.homeSummaryIcon(),
                    v -> open(new Intent(getContext(), HoloMedicalSummaryActivity.class))));
            addItem(grid, "照片", ThemeResources.homePhotosIcon(),
                    v -> open(new Intent(getContext(), CameraModeNewActivity.class)));
            addItem(grid, "会诊记录", ThemeResources.consultationRecordIcon(),
                    v -> open(new Intent(getContext(), ConsultationRecordActivity.class)));
            rootView = grid;
            // Loading starts only after every step tile is in stepViews, so step events that come
            // back can find their tiles.
            loadData();
        }
        return rootView;
    }

    /**
     * The created TextView is returned so the caller can register it in stepViews. The icon is
     * drawn above the text.
     */
    private TextView addItem(GridLayout grid, String name, int icon, View.OnClickListener listener) {
        TextView item = new TextView(grid.getContext());
        item.setText(name);
        item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        item.setOnClickListener(listener);
        grid.addView(item);
        return item;
    }

    private void openMedical(int medicalType) {
        Intent intent = new Intent(getContext(), ConsultationMedicalMainActivity.class);
        intent.putExtra("medicalType", medicalType);
        // Every medical tile opens with consultationMode 0 and the hospital currently held in the
        // cache.
        intent.putExtra("consultationMode", 0);
        intent.putExtra("hospital", SelectedHospitalCache.getSelectedHospital());
        open(intent);
    }

    private void open(Intent intent) {
        // Without a focus patient, a toast is shown and no screen opens. This applies to every
        // tile.
        if (SelectedHospitalCache.getFocusPatient() == null) {
            ToastUtil.showToast("请选择患者");
            return;
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepRequest(StepRequest request) {
        TextView view = stepViews.get(request.getStep());
        if (view != null) {
            // GET_SUMMARY 的 flagged 表示加载失败
            boolean loaded = request.getStep() == StepRequest.Step.GET_SUMMARY ? !request.isFlagged() : request.isFlagged();
            view.setAlpha(loaded ? 1f : 0.4f);
        }
    }

    @Override
    void initViews() {
        loadData();
    }

    @Override
    void loadData() {
        PatientBean patient = SelectedHospitalCache.getFocusPatient();
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        // If either the patient or the hospital is missing, nothing is loaded and the tiles keep
        // their current alpha.
        if (patient != null && hospital != null) {
            PatientHomeLoader.getInstance().startLoading(patient, hospital);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
