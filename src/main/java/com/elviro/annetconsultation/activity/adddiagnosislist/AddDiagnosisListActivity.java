/*
 * Lets the user build a list of diagnoses for the focused patient and submit it in one request.
 * Diagnoses are added through a DiagnosisFragment dialog, edited through a second one, and removed
 * from the list menu. Each of these changes diagnosisList in place and then notifies the adapter
 * by position. Submitting needs at least one diagnosis with main_flag "1" and goes through
 * DiagnosisPresenter, which answers with onSubmitSuccess or onSubmitFailed. finish is overridden
 * so that leaving with unsubmitted items asks for confirmation first.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.DiagnosisListAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.DiagnosisFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于添加和录入诊断的activity
 */
public class AddDiagnosisListActivity extends MVPBaseActivity<AddDiagnosisView, DiagnosisPresenter> implements AddDiagnosisView {

    private DiagnosisListAdapter adapter;
    /**
     * Final, so every reference handed out, including the one from getDiagnosisList, stays this
     * live list.
     */
    private final List<Diagnosis> diagnosisList = new ArrayList<>();
    private RecyclerView recyclerView;

    private PatientBean patient;

    /**
     * 显示添加诊断的dialog
     */
    private void showDiagnosisDialog() {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "DiagnosisFragment";
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment already registered under the tag is reused as is, so its main-diagnosis flag
        // is the one computed when it was created, not now.
        if (fragment == null) {
            // The second argument is true only while no main diagnosis exists yet.
            DiagnosisFragment diagnosisDialogFragment = DiagnosisFragment.newMainInstance(1, !hasMainDiagnosis());
            fragment = diagnosisDialogFragment;
        }
        DiagnosisFragment dialogFragment = (DiagnosisFragment) fragment;
        // The listener is set on every call so that a reused fragment also appends to this list;
        // after a third item is added, size 3 gives notifyItemInserted(2).
        dialogFragment.setOnDiagnosisSaveListener(diagnosis -> {
            diagnosisList.add(diagnosis);
            adapter.notifyItemInserted(diagnosisList.size() - 1);
        });
        // Skips show while the dialog is already attached, so a second tap on the add icon does
        // not show it twice.
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(manager, tag);
        }
    }

    /**
     * 显示可编辑的dialog
     */
    private void showDiagnosisDetailDialog(Diagnosis diagnosis) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "DiagnosisFragment2";
        Fragment fragment = manager.findFragmentByTag(tag);
        // Only a new fragment receives the clicked diagnosis; one already found under this tag is
        // shown with the diagnosis it was created with.
        if (fragment == null) {
            fragment = DiagnosisFragment.newInstance(2, diagnosis);
        }
        DiagnosisFragment dialogFragment = (DiagnosisFragment) fragment;
        dialogFragment.show(manager, tag);
    }

    /**
     * Returns true on the first entry whose main_flag is "1"; an empty list gives false.
     */
    private boolean hasMainDiagnosis() {
        if (diagnosisList == null || diagnosisList.size() == 0)
            return false;
        boolean has = false;
        for (Diagnosis diagnosis : diagnosisList) {
            if ("1".equals(diagnosis.getMain_flag())) {
                has = true;
                break;
            }
        }
        return has;
    }

    private void showPatientInfo() {
        patient = SelectedHospitalCache.getFocusPatient();
        // Without a focused patient, the header fields keep their layout defaults.
        if (patient == null) {
            return;
        }
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvBed = (TextView) findViewById(R.id.tv_bed);
        TextView tvAge = (TextView) findViewById(R.id.tv_age);
        String name = patient.getPatientName();
        String bedNo = patient.getPatientNo();
        String age = patient.getAge();
        // Name, bed and age are each hidden when null or empty, so a missing value leaves no blank
        // slot.
        if (TextUtils.isEmpty(name)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(name);
        }
        if (TextUtils.isEmpty(bedNo)) {
            tvBed.setVisibility(View.GONE);
        } else {
            tvBed.setVisibility(View.VISIBLE);
            tvBed.setText(bedNo);
        }
        if (TextUtils.isEmpty(age)) {
            tvAge.setVisibility(View.GONE);
        } else {
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(age);
        }
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiagnosisListAdapter();
        adapter.setContentClickListener(position -> {
            showDiagnosisDetailDialog(diagnosisList.get(position));
        });
        // Deleting the main diagnosis asks first, since submit is refused without one; other
        // entries are removed at once.
        adapter.setMenuClickListener(position -> {
            if ("1".equals(diagnosisList.get(position).getMain_flag())) {
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog);
                builder.setContent("这是主诊断,你确定删除?");
                builder.setConfirmButton("删除", (dialog, which) -> {
                    // The position captured at click time is used for both the removal and the
                    // notify call, keeping list and adapter in step.
                    diagnosisList.remove(position);
                    adapter.notifyItemRemoved(position);
                    dialog.dismiss();
                });
                builder.setCancelButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.buildConfirmDialog().show();
            } else {
                diagnosisList.remove(position);
                adapter.notifyItemRemoved(position);
            }

        });
        adapter.setDiagnoses(diagnosisList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_menu_add).setOnClickListener(v -> showDiagnosisDialog());
        recyclerView = (RecyclerView) findViewById(R.id.rv_diagnosis_list);
        Button tvConfirm = (Button) findViewById(R.id.tv_confirm);
        // The waiting dialog shown here is dismissed by onSubmitSuccess and onSubmitFailed.
        tvConfirm.setOnClickListener(v -> {
            if (hasMainDiagnosis()) {
                DialogUtils.showWaiting(this);
                presenter.submitDiagnosis(diagnosisList, SessionCache.getFocusDepartmentCode());
            } else {
                ToastUtil.showToast("请添加主诊断");
            }
        });
    }

    @Override
    public void onSubmitFailed() {
        // The list is left untouched, so the user can submit again.
        DialogUtils.dismissDialogs();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog);
        builder.setContent("提交数据失败");
        builder.setConfirmButton("返回", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.buildConfirmDialog().show();
    }

    @Override
    public void onSubmitSuccess() {
        DialogUtils.dismissDialogs();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog);
        builder.setContent("提交数据成功");
        // Not cancelable, so the only way out is the button that reports RESULT_OK.
        builder.setCancelable(Boolean.FALSE);
        builder.setConfirmButton("退出", (dialog, which) -> {
            AddDiagnosisListActivity.this.setResult(RESULT_OK);
            // Calls the base finish directly, skipping the discard prompt that the overridden
            // finish would show for the still non-empty list.
            AddDiagnosisListActivity.super.finish();
        });
        builder.buildConfirmDialog().show();
    }

    @Override
    public void finish() {
        // The back icon comes through this override; with items present, the base finish runs only
        // after the user confirms.
        if (diagnosisList != null && diagnosisList.size() > 0) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog);
            builder.setContent("未提交数据将清空，您确定退出吗?");
            builder.setConfirmButton("退出", (dialog, which) -> {
                super.finish();
            });
            builder.setCancelButton("取消", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.buildConfirmDialog().show();
        } else {
            super.finish();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Diagnosis> getDiagnosisList() {
        return diagnosisList;
    }

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diagnosis_list);
        // initViews must run before initList, which uses the recyclerView it assigns; the add
        // dialog opens last, once the adapter that its listener notifies exists.
        initViews();
        showPatientInfo();
        initList();
        showDiagnosisDialog();
    }
}
