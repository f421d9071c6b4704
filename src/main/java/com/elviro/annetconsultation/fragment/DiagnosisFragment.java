/*
 * Shows one diagnosis in a full-screen dialog, either as an editable new-diagnosis form or as a
 * read-only view of a stored diagnosis. The factory methods put showType, the diagnosis and the
 * main flag into the arguments, which onCreateView reads once before building the views. In the
 * editable mode, the category and level come from list dialogs, and the ICD code and name come
 * from a search activity; all of them are collected in the shared selection holder. saveDiagnosis
 * checks that holder and fills the diagnosis object in place. It then rejects an ICD code the host
 * list already holds, and otherwise hands the object to the listener and dismisses the dialog.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.CompareUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 诊断选择界面（新建/查看）
public class DiagnosisFragment extends BaseFullScreenDialogFragment 
        implements StringSimpleListDialogFragment.SelectListener {
    private View rootView;
    private TextView titleView, addButton;
    
    // 诊断信息视图
    private TextView itemNameView, itemCodeView;
    
    // 诊断类型选择
    private TextView diagKindView;
    private LinearLayout diagKindLayout;
    
    // 诊断描述
    private TextView descriptionView;
    private LinearLayout descriptionLayout;
    
    // ICD编码
    private TextView icdCodeView;
    private LinearLayout icdCodeLayout;
    
    // 诊断名称
    private TextView diagNameView;
    private LinearLayout diagNameLayout;
    
    // 诊断分级
    private TextView levelView;
    private LinearLayout levelLayout;
    
    // 其他信息视图
    private TextView doctorView, timeView;
    private LinearLayout doctorLayout, timeLayout;
    
    // 选择框
    private CheckBox suspectCheckBox, firstCheckBox;
    
    /**
     * Never null after readArguments; in view modes it is displayed, and in new mode saveDiagnosis
     * fills this same object and passes it to the listener.
     */
    private Diagnosis diagnosis;
    private List<CodeName> diagKinds;
    private List<CodeName> levels;
    /**
     * 1 opens the editable form, 3 shows a stored diagnosis including its doctor and time rows,
     * and any other value shows it without those rows.
     */
    private int showType = 1;
    /**
     * Only newMainInstance supplies this; newInstance leaves it false, and saveDiagnosis writes it
     * as main_flag "1" or "0".
     */
    private boolean isMain;
    private OnDiagnosisSaveListener listener;
    
    // 诊断选择容器（统一管理）
    private static class DiagnosisSelection {
        /**
         * Filled by the search result and the two list dialogs in new mode; all three must be set
         * before a save can proceed.
         */
        SurgicalDiagnosis surgicalDiagnosis;
        CodeName diagKind;
        CodeName level;
        
        /**
         * Checks category, then level, then code and name, and toasts only the first missing one;
         * with nothing chosen, the user sees only the category message.
         */
        boolean validate() {
            if (diagKind == null) {
                ToastUtil.showToast("诊断类别不能为空");
                return false;
            }
            if (level == null) {
                ToastUtil.showToast("诊断等级不能为空");
                return false;
            }
            if (surgicalDiagnosis == null) {
                ToastUtil.showToast("诊断编码和诊断名称不能为空");
                return false;
            }
            return true;
        }
    }
    
    /**
     * One holder per fragment; each new pick overwrites the earlier value for as long as the
     * dialog stays open.
     */
    private final DiagnosisSelection selection = new DiagnosisSelection();
    
    /**
     * Called once with the completed diagnosis just before the dialog closes; nothing is called if
     * no listener was set.
     */
    public interface OnDiagnosisSaveListener {
        void onDiagnosisSaved(Diagnosis diagnosis);
    }
    
    // 创建带已有诊断数据的实例
    public static DiagnosisFragment newInstance(int showType, Diagnosis diagnosis) {
        // No isMainKey is stored here, so readArguments falls back to false for the main flag.
        Bundle args = new Bundle();
        args.putInt("showTypeKey", showType);
        args.putSerializable("showDataKey", diagnosis);
        DiagnosisFragment fragment = new DiagnosisFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    // 创建指定是否为主诊断的实例
    public static DiagnosisFragment newMainInstance(int showType, boolean isMain) {
        // No diagnosis is stored here, so readArguments creates an empty one for saveDiagnosis to
        // fill.
        Bundle args = new Bundle();
        args.putInt("showTypeKey", showType);
        args.putSerializable("isMainKey", isMain);
        DiagnosisFragment fragment = new DiagnosisFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, 
                @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call; later calls return the same root.
        // levels starts from the cached dictionary and may be null, in which case chooseLevel
        // loads it.
        if (rootView == null) {
            levels = DictionaryCache.getCodeNames();
            rootView = inflater.inflate(R.layout.fragment_diagnosis, container, false);
            readArguments();
            initViews(rootView);
        }
        return rootView;
    }
    
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Serializable serializable = args.getSerializable("showDataKey");
            // A missing diagnosis becomes a fresh Diagnosis, so later code never has to check for
            // null.
            diagnosis = serializable != null ? (Diagnosis) serializable : new Diagnosis();
            showType = args.getInt("showTypeKey", 1);
            isMain = args.getBoolean("isMainKey", false);
        } else {
            diagnosis = new Diagnosis();
            showType = 1;
            isMain = false;
        }
    }
    
    private void initViews(View view) {
        // 关闭按钮
        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(v -> dismiss());
        
        titleView = view.findViewById(R.id.tv_title);
        addButton = view.findViewById(R.id.tv_add);
        
        // 初始化诊断信息视图
        itemNameView = view.findViewById(R.id.tv_diagnose_item_name);
        itemCodeView = view.findViewById(R.id.tv_diagnose_item_code);
        
        // 诊断类型选择
        diagKindView = view.findViewById(R.id.tv_diagnostic_category);
        diagKindLayout = view.findViewById(R.id.ll_diagnostic_category);
        
        // 诊断描述
        descriptionView = view.findViewById(R.id.tv_description);
        descriptionLayout = view.findViewById(R.id.ll_description);
        
        // ICD编码
        icdCodeView = view.findViewById(R.id.tv_diagnostic_code);
        icdCodeLayout = view.findViewById(R.id.ll_diagnostic_code);
        
        // 诊断名称
        diagNameView = view.findViewById(R.id.tv_diagnostic_name);
        diagNameLayout = view.findViewById(R.id.ll_diagnostic_name);
        
        // 诊断分级
        levelView = view.findViewById(R.id.tv_diagnostic_level);
        levelLayout = view.findViewById(R.id.ll_diagnostic_level);
        
        // 其他信息视图
        doctorView = view.findViewById(R.id.tv__diagnostic_doctor);
        doctorLayout = view.findViewById(R.id.ll_diagnostic_doctor);
        timeView = view.findViewById(R.id.tv_diagnostic_time);
        timeLayout = view.findViewById(R.id.ll_diagnostic_time);
        
        // 选择框
        suspectCheckBox = view.findViewById(R.id.cb_diagnostic_suspect);
        firstCheckBox = view.findViewById(R.id.cb_diagnostic_first);
        
        // 根据showType设置界面
        if (showType == 3) {
            // 门诊诊断
            titleView.setText("门诊诊断");
            // Read-only view: there is no save button, every row stays visible, and all rows are
            // filled from the stored diagnosis.
            addButton.setVisibility(View.GONE);
            showDiagnosisInfo();
        } else {
            // 隐藏诊断项目名称
            itemNameView.setVisibility(View.GONE);
            itemCodeView.setVisibility(View.GONE);
            
            // 隐藏开方医生和时间
            doctorLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            
            // For every type except 3, the item name, item code, doctor and time rows are hidden;
            // type 1 is the only editable form.
            if (showType == 1) {
                // 新建诊断
                titleView.setText("新建诊断");
                
                // 显示图标
                view.findViewById(R.id.iv_diagnostic_category).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_description).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_diagnostic_code).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_diagnostic_name).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_diagnostic_level).setVisibility(View.VISIBLE);
                
                // 设置点击监听器
                addButton.setOnClickListener(v -> saveDiagnosis());
                
                descriptionLayout.setOnClickListener(v -> 
                    SimpleSearchActivity.startFromFragment(this, 4001));
                    
                diagKindLayout.setOnClickListener(v -> 
                    chooseDiagKind());
                    
                // The code row and the name row both start the same search with request 1002; a
                // single result fills both fields in onActivityResult.
                icdCodeLayout.setOnClickListener(v -> 
                    SimpleSearchActivity.startFromFragment(this, 1002));
                    
                diagNameLayout.setOnClickListener(v -> 
                    SimpleSearchActivity.startFromFragment(this, 1002));
                    
                // The level list may have to be loaded from the dictionary before the dialog can
                // open.
                levelLayout.setOnClickListener(v -> chooseLevel());
            } else {
                // 显示已有诊断信息
                addButton.setVisibility(View.GONE);
                titleView.setText("门诊诊断");
                showDiagnosisInfo();
            }
        }
    }
    
    private void showDiagnosisInfo() {
        if (diagnosis == null) {
            return;
        }
        
        // 显示诊断信息
        ViewUtils.setTextValue(diagKindView, diagnosis.getDiagKindName());
        ViewUtils.setTextValue(levelView, diagnosis.getLevelCodeName());
        ViewUtils.setTextValue(icdCodeView, diagnosis.getIcd_code());
        ViewUtils.setTextValue(diagNameView, diagnosis.getDiag_name());
        ViewUtils.setTextValue(doctorView, diagnosis.getDoct_name());
        ViewUtils.setTextValue(timeView, AppUtils.formatDateTime(diagnosis.getDiag_date()));
        
        // The flags are strings; only exactly "1" checks a box, so null, "0" or any other value
        // leaves it unchecked.
        firstCheckBox.setChecked("1".equals(diagnosis.getDiagnosis_flag()));
        suspectCheckBox.setChecked("1".equals(diagnosis.getDubdiag_flag()));
        
        // 查看模式下禁用复选框
        firstCheckBox.setEnabled(false);
        suspectCheckBox.setEnabled(false);
    }
    
    // 组装诊断数据并回调监听器
    private void saveDiagnosis() {
        // 验证所有必需的选择
        if (!selection.validate()) {
            // Stop without saving; validate has already shown the reason.
            return;
        }
        
        // 获取复选框状态
        boolean isConfirmed = firstCheckBox.isChecked();
        boolean isSuspected = suspectCheckBox.isChecked();
        
        // 设置诊断数据
        diagnosis.setDiagnosis_flag(isConfirmed ? "1" : "0");
        diagnosis.setDubdiag_flag(isSuspected ? "1" : "0");
        diagnosis.setMain_flag(isMain ? "1" : "0");
        // The code and the name both come from the same search result, so they always belong
        // together.
        diagnosis.setIcd_code(selection.surgicalDiagnosis.getIcdCode());
        diagnosis.setDiag_name(selection.surgicalDiagnosis.getIcdName());
        // Both the code and the display name are stored for the category and the level, because
        // showDiagnosisInfo displays the stored names without a dictionary lookup.
        diagnosis.setDiag_kind(selection.diagKind.getCode());
        diagnosis.setLevel_code(selection.level.getCode());
        diagnosis.setDiagKindName(selection.diagKind.getName());
        diagnosis.setLevelCodeName(selection.level.getName());
        
        // 设置日期和操作人信息
        Date currentDate = new Date(System.currentTimeMillis());
        // Only the calendar day is kept, through the year/month/day constructor: a save at 14:35
        // stores that day at 00:00 local time, while oper_date below keeps the full timestamp.
        diagnosis.setDiag_date(new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate()));
        diagnosis.setDoct_code(SessionCache.getShortDataAccount());
        
        // An existing doctor name is kept; only an empty one is replaced with the session user's
        // name.
        if (AppUtils.isEmpty(diagnosis.getDoct_name())) {
            diagnosis.setDoct_name(SessionCache.getTruncatedUserName());
        }
        
        diagnosis.setOper_date(currentDate);
        diagnosis.setOper_code(SessionCache.getShortDataAccount());
        
        // 设置患者相关信息
        PatientBean patientBean = SelectedHospitalCache.getFocusPatient();
        // Without a focused patient, the patient fields keep whatever values the diagnosis already
        // had.
        if (patientBean != null) {
            // Treat type "2" maps to "1"; any other value, including null, maps to "0".
            diagnosis.setPersson_type("2".equals(patientBean.getTreatType()) ? "1" : "0");
            diagnosis.setIn_date(AppUtils.getTime(patientBean.getPatientStartTime()));
            diagnosis.setInpatient_no(patientBean.getPatientSno());
        }
        
        // 检查重复诊断
        FragmentActivity activity = getActivity();
        // The duplicate check runs only when the host is AddDiagnosisListActivity; other hosts
        // skip it.
        if (activity instanceof AddDiagnosisListActivity) {
            List<Diagnosis> existingDiagnosis = ((AddDiagnosisListActivity) activity).getDiagnosisList();
            // Two diagnoses match when their ICD codes are equal, whatever their category, level
            // or flags; the same code saved under another category still counts as a duplicate.
            boolean hasDuplicate = CompareUtils.containsItem(existingDiagnosis, diagnosis, (diag1, diag2) -> {
                if (diag1.getIcd_code().equals(diag2.getIcd_code())) {
                    return 0;
                } else {
                    return -1;
                }
            });
            
            // On a duplicate, the user is told and the dialog stays open to pick another code; the
            // listener is not called.
            if (hasDuplicate) {
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getActivity());
                builder.setTitle("提示");
                builder.setLayoutRes(R.layout.view_base_dialog);
                builder.setContent("已存在相同的诊断,请重新选择诊断");
                builder.setConfirmButton("返回", (dialog, which) -> dialog.dismiss());
                builder.buildConfirmDialog().show();
                return;
            }
        }
        
        // 通知监听器并关闭
        if (listener != null) {
            listener.onDiagnosisSaved(diagnosis);
        }
        
        // The dialog closes whether or not a listener was set.
        dismiss();
    }
    
    private void showDiagKindDialog() {
        // Names keep the order of diagKinds, so the index passed back to onItemSelected maps to
        // the same CodeName.
        ArrayList<String> diagTypeNames = new ArrayList<>();
        for (CodeName diagKind : diagKinds) {
            diagTypeNames.add(diagKind.getName());
        }
        StringSimpleListDialogFragment dialog = getSelectDialog();
        // Request type 101 makes onItemSelected store the pick as the category.
        dialog.configure("诊断类别", diagTypeNames, 1, 101);
        dialog.show(getActivity().getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }
    
    private void showLevelDialog() {
        if (levels == null) {
            return;
        }
        ArrayList<String> levelNames = new ArrayList<>();
        for (CodeName level : levels) {
            levelNames.add(level.getName());
        }
        StringSimpleListDialogFragment dialog = getSelectDialog();
        // Request type 102 makes onItemSelected store the pick as the level.
        dialog.configure("诊断分级", levelNames, 1, 102);
        dialog.show(getActivity().getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }
    
    private StringSimpleListDialogFragment getSelectDialog() {
        // Both list dialogs share one tag, so an instance already in the fragment manager is
        // reused; the listener is attached only when a new instance is created.
        Fragment fragment = getActivity().getSupportFragmentManager()
            .findFragmentByTag("StringSimpleListDialogFragment");
        if (fragment == null) {
            fragment = StringSimpleListDialogFragment.newInstance();
            ((StringSimpleListDialogFragment) fragment).setListener(this);
        }
        return (StringSimpleListDialogFragment) fragment;
    }
    
    private void chooseDiagKind() {
        // The category list is a fixed set of three, with codes "1" to "3", built on first use.
        if (diagKinds == null) {
            diagKinds = new ArrayList<>();
            diagKinds.add(new CodeName("1", "主要诊断"));
            diagKinds.add(new CodeName("2", "其它诊断"));
            diagKinds.add(new CodeName("3", "并发诊断"));
        }
        showDiagKindDialog();
    }
    
    private void chooseLevel() {
        if (levels != null) {
            showLevelDialog();
        } else {
            // The dictionary loads asynchronously. The callback hides the waiting dialog, parses
            // the result, caches it for later fragments' onCreateView, and then opens the level
            // list.
            DialogUtils.showWaiting(getActivity());
            DictionaryLoader.loadDictionary("DIAGLEVEL", (callTag, result) -> {
                DialogUtils.dismissDialogs();
                levels = XmlBeanParser.parseCodeNames(result);
                DictionaryCache.setCodeNames(levels);
                showLevelDialog();
            });
        }
    }
    
    @Override
    public void onItemSelected(int index, String s, int type) {
        // The type code says which list the index belongs to, since both dialogs report through
        // this one method.
        if (type == 101) {
            // 选择诊断类别
            selection.diagKind = diagKinds.get(index);
            ViewUtils.setTextValue(diagKindView, selection.diagKind.getName());
        } else if (type == 102) {
            // 选择诊断等级
            selection.level = levels.get(index);
            ViewUtils.setTextValue(levelView, selection.level.getName());
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled search, is ignored.
        if (data == null) {
            return;
        }
        
        if (requestCode == 1002) {
            Serializable serializable = data.getSerializableExtra("searchResult");
            // Anything other than a SurgicalDiagnosis is only logged, and the previous selection
            // stays as it was.
            if (serializable instanceof SurgicalDiagnosis) {
                selection.surgicalDiagnosis = (SurgicalDiagnosis) serializable;
                ViewUtils.setTextValue(diagNameView, selection.surgicalDiagnosis.getIcdName());
                ViewUtils.setTextValue(icdCodeView, selection.surgicalDiagnosis.getIcdCode());
            } else {
                LogUtils.logInfoMessage("搜索返回结果类型出错");
            }
        }
    }
    
    public void setOnDiagnosisSaveListener(OnDiagnosisSaveListener listener) {
        // Only one listener is held; a later call replaces the earlier one, and it must be set
        // before the user saves.
        this.listener = listener;
    }
}
