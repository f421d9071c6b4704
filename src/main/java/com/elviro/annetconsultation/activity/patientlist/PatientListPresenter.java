/*
 * Runs the patient list screen: the user picks a hospital from a popup, the presenter connects to
 * it (starting a VPN first when the hospital's config asks for one), then the user picks a
 * department from a second popup and that department's patients are loaded, filtered and shown.
 * Connecting, department loading and patient loading all finish in asynchronous ResponseCallBack
 * replies, which write into the shared lists hospitals, departments, allPatients and patients and
 * then refresh their adapters. allPatients keeps the last server reply and patients holds the
 * filtered copy the adapter renders, so each filter pass rebuilds patients from allPatients.
 * bindViews must run before loadPatientList, because loading uses the views and the activity it
 * binds.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.adapter.DepartmentListAdapter;
import com.elviro.annetconsultation.adapter.HospitalAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.adapter.PatientCardAdapter;
import com.elviro.annetconsultation.adapter.PatientRowAdapter;
import com.elviro.annetconsultation.adapter.PatientListAdapterWrapper;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.FilterPatientBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves as the click listener for the main screen and for every popup it builds,
 * routing by view id, and as the item-click listener for both list popups, routing by which list
 * was tapped.
 */
public class PatientListPresenter extends BasePresenter<PatientListView> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView criticalLevel1Filter;
    private CustomPopupWindow filterPopup;
    private TextView criticalLevel2Filter;
    private CustomPopupWindow disclaimerPopup;
    private CustomPopupWindow patientPopup;
    private ListView hospitalListView;
    private ListView departmentListView;
    private TextView hospitalTitleView;
    private EditText passwordEdit;
    private TextView cdsErrorText;
    private ImageView readDisclaimerIcon;
    private TextView cancelDisclaimerButton;
    private TextView okDisclaimerButton;
    /**
     * The hospital the screen works on. It comes from the cache, from the launching intent or from
     * a tapped list row. refreshPatientList, selectPatient and returnSelectedPatient expect it to
     * be set.
     */
    private NewHospitalBean currentHospital;
    /**
     * Null until a department is picked or restored from SelectedHospitalCache; while null,
     * department codes fall back to the hospital's focus patient.
     */
    private PatientDepartmentBean currentDepartment;
    private HospitalAdapter hospitalAdapter;

    /**
     * Package-visible, like departmentPopup and departments, because DepartmentListCallBack writes
     * to them directly. Created on the first department popup and reused by every later one.
     */
    DepartmentListAdapter departmentAdapter;
    private PatientListAdapterWrapper patientAdapter;
    private PatientListActivity activity;
    private CoordinatorLayout rootLayout;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout topBarLayout;
    private LinearLayout searchFilterLayout;
    private TextView selectDepartmentText;
    private TextView selectHospitalText;
    private ImageView viewModeButton;
    private LinearLayout searchLayout;
    private LinearLayout noContextLayout;
    private ImageView filterButton;
    private RecycleEmptyView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView filterCancelButton;
    private TextView typeInHospitalFilter;
    private TextView typeAppointmentFilter;
    private TextView level1Filter;
    private TextView level2Filter;
    private TextView criticalLevel3Filter;
    private TextView level3Filter;
    private TextView mineFilter;
    private TextView specialLevelFilter;
    private TextView todayFilter;
    private TextView bedsideFilter;
    private TextView resetButton;
    private TextView okButton;
    private TextView treatmentDoctorFilter;
    private TextView doctorCodeFilter;
    CustomPopupWindow departmentPopup;
    private TextView admittedDoctorFilter;
    private CustomPopupWindow hospitalPopup;
    /**
     * Four labels each for the VTE and bleeding risk counts. bindViews fills them in the order
     * unassessed, low, medium, high, which is the order updateVteCounts writes them.
     */
    private TextView[] vteLabels = new TextView[4];
    private TextView[] bleedingLabels = new TextView[4];
    /**
     * Only toggleDisclaimerRead changes this flag, so it keeps its last value across later
     * disclaimer popups; it decides whether reportHospitalSelection sends anything.
     */
    private boolean disclaimerRead = false;
    /**
     * Holds every filter toggle. Only the reset button clears it, so choices carry over across
     * department and hospital changes.
     */
    private final FilterPatientBean filter = new FilterPatientBean();
    /**
     * Backing list for hospitalAdapter; each loadHospitals reply replaces its contents.
     */
    private final List<NewHospitalBean> hospitals = new ArrayList<>();
    final List<PatientDepartmentBean> departments = new ArrayList<>();
    /**
     * patients is the filtered list the adapters render, while allPatients keeps the full last
     * reply so a filter can be removed without reloading.
     */
    private final List<PatientBean> patients = new ArrayList<>();
    private final List<PatientBean> allPatients = new ArrayList<>();
    /**
     * Read from the launching intent. In this mode a tapped patient is returned to the caller
     * instead of becoming the focus patient.
     */
    private boolean selectRecordMode = false;
    /**
     * Also read from the intent; when set, loadPatientList opens the department popup for the
     * current hospital once and then clears the flag.
     */
    private boolean bindHospitalMode = false;
    /**
     * Positions come from the adapter and index into the filtered patients list, so the position
     * stored on the patient follows the filtered order, not the server order.
     */
    private final OnItemClickListener patientClickListener = position -> {
        PatientBean patient = patients.get(position);
        patient.setPosition(position);
        if (selectRecordMode) {
            returnSelectedPatient(patient);
        } else {
            selectPatient(patient);
            HistoryManager.setHistoryLoaded(false);
            SelectedHospitalCache.setOverviewDepartment(currentDepartment);
        }
    };
    /**
     * Starts true and is cleared by the first scrollToFocusPatient call, whether or not that call
     * finds the patient, so only the first list shown after creation can jump.
     */
    private boolean autoScrollPending = true;

    /**
     * Compares the current hospital's organization code with a fixed set of codes and returns
     * false when no hospital is selected. showFilterPopup uses the result to force the bedside
     * filter row visible.
     */
    public boolean isSpecialHospital() {
        if (currentHospital == null) {
            return false;
        }
        String code = currentHospital.getOrgCode();
        return "455417101".equals(code) ||
                "124500004985010200".equals(code) ||
                "1210000046695632XL".equals(code) ||
                "ZA020603".equals(code);
    }

    /**
     * Each helper skips a popup that was never built or is already hidden, so this can run before
     * any popup exists.
     */
    public void dismissAllPopups() {
        dismissPatientPopup();
        dismissDepartmentPopup();
        dismissDisclaimerPopup();
        dismissFilterPopup();
        dismissHospitalPopup();
    }

    /**
     * Retries the long connection to the current hospital after closing open dialogs;
     * switchLongLink logs and ignores a null hospital.
     */
    public void reconnectHospital() {
        DialogUtils.dismissDialogs();
        switchLongLink(currentHospital);
    }

    /**
     * Sends the data-account update only when the disclaimer checkbox is ticked, passing the
     * string 1 as the value.
     */
    private void reportHospitalSelection(NewHospitalBean hospital) {
        String userId = hospital.getUserDataAccount().getUserId();
        String orgCode = hospital.getOrgCode();
        if (disclaimerRead) {
            HospitalEngine.getInstance().modifyDataAccount(userId, orgCode, "1");
        }
    }

    /**
     * Asks the user to confirm the switch. On confirm, a hospital whose config has disclaimer 1
     * and whose account has not read it gets the disclaimer popup; any other hospital clears the
     * cached selection and switches at once.
     */
    private void confirmSwitchHospital(final NewHospitalBean hospital) {
        if (hospital == null) {
            LogUtils.logInfoMessage("confirmSelectHospital ---- hospital == null");
            return;
        }
        CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(activity);
        dialogBuilder.setLayoutRes(R.layout.view_base_dialog);
        // The lambda captures the hospital argument, so confirming acts on the row that was tapped
        // even if currentHospital changes before the button is pressed.
        dialogBuilder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            if ("1".equals(hospital.getOrganizationConfig().getDisclaimer())) {
                if ("1".equals(hospital.getUserDataAccount().getIsReadDisclaimer())) {
                    clearCurrentSelection();
                    switchHospital(hospital);
                } else {
                    showDisclaimerDialog(hospital);
                }
            } else {
                clearCurrentSelection();
                switchHospital(hospital);
            }
        });
        dialogBuilder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        dialogBuilder.setTitle(AppUtils.getStringById(R.string.change_current_hospital));
        dialogBuilder.setContent(AppUtils.getStringById(R.string.change_to) + hospital.getOrgName());
        dialogBuilder.buildConfirmDialog().show();
    }

    /**
     * Creates an empty record for the logged-in user on the server, then opens
     * MedicalRecordActivity with the medical id from the reply copied onto the local bean. The
     * success branch casts without a type check, so the engine has to return a MedicalRecordBean.
     */
    private void openNewRecord() {
        MedicalRecordBean record = new MedicalRecordBean();
        record.setUserId(SessionCache.getUserId());
        record.setState("0");
        DialogUtils.showWaiting(activity);
        MedicalRecordEngine.getInstance().createMedical(record, new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage(errInfo);
                ToastUtil.showToast(errInfo);
            }

            @Override
            public void successCallBack(Object result) {
                DialogUtils.dismissDialogs();
                MedicalRecordBean responseRecord = (MedicalRecordBean) result;
                record.setMedicalId(responseRecord.getMedicalId());
                record.setRECORD_MODE(1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("medicalRecordBean", record);
                intent.putExtras(bundle);
                intent.setClass(activity, MedicalRecordActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    private void dismissPatientPopup() {
        if (patientPopup != null && patientPopup.isShowing()) {
            patientPopup.dismiss();
        }
    }

    private void dismissDepartmentPopup() {
        if (departmentPopup != null && departmentPopup.isShowing()) {
            departmentPopup.dismiss();
        }
    }

    private void dismissDisclaimerPopup() {
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
            disclaimerPopup.dismiss();
        }
    }

    private void dismissFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    private void dismissHospitalPopup() {
        if (hospitalPopup != null && hospitalPopup.isShowing()) {
            hospitalPopup.dismiss();
        }
    }

    /**
     * Nothing happens without a current hospital, without an attached view, or while the popup is
     * already open. The popup is inflated again on each opening, and every filter view field is
     * rebound to the new layout.
     */
    private void showFilterPopup() {
        if (currentHospital == null) return;
        if (view == null) return;
        if (filterPopup != null && filterPopup.isShowing()) return;

        View layoutView = LayoutInflater.from(activity).inflate(R.layout.popup_window_filter_patient, null);

        filterCancelButton = layoutView.findViewById(R.id.iv_filter_patient_cancel);
        typeInHospitalFilter = layoutView.findViewById(R.id.tv_filter_patient_type_1);
        typeAppointmentFilter = layoutView.findViewById(R.id.tv_filter_patient_type_2);
        level1Filter = layoutView.findViewById(R.id.tv_filter_patient_level_1);
        level2Filter = layoutView.findViewById(R.id.tv_filter_patient_level_2);
        level3Filter = layoutView.findViewById(R.id.tv_filter_patient_level_3);
        specialLevelFilter = layoutView.findViewById(R.id.tv_filter_patient_level_special);
        bedsideFilter = layoutView.findViewById(R.id.tv_patient_nursing_bedside);
        treatmentDoctorFilter = layoutView.findViewById(R.id.tv_patient_treatment_doctor);
        doctorCodeFilter = layoutView.findViewById(R.id.tv_patient_doctor_code);
        admittedDoctorFilter = layoutView.findViewById(R.id.tv_admitted_doctor);
        criticalLevel1Filter = layoutView.findViewById(R.id.tv_critical_level_1);
        criticalLevel2Filter = layoutView.findViewById(R.id.tv_critical_level_2);
        criticalLevel3Filter = layoutView.findViewById(R.id.tv_critical_level_3);
        mineFilter = layoutView.findViewById(R.id.tv_filter_patient_mine);
        todayFilter = layoutView.findViewById(R.id.tv_filter_patient_only_show_today);
        resetButton = layoutView.findViewById(R.id.tv_filter_patient_reset);
        okButton = layoutView.findViewById(R.id.tv_filter_patient_ok);

        typeInHospitalFilter.setOnClickListener(this);
        typeAppointmentFilter.setOnClickListener(this);
        filterCancelButton.setOnClickListener(this);
        level1Filter.setOnClickListener(this);
        level2Filter.setOnClickListener(this);
        level3Filter.setOnClickListener(this);
        specialLevelFilter.setOnClickListener(this);
        bedsideFilter.setOnClickListener(this);
        treatmentDoctorFilter.setOnClickListener(this);
        doctorCodeFilter.setOnClickListener(this);
        admittedDoctorFilter.setOnClickListener(this);
        criticalLevel1Filter.setOnClickListener(this);
        criticalLevel2Filter.setOnClickListener(this);
        criticalLevel3Filter.setOnClickListener(this);
        mineFilter.setOnClickListener(this);
        todayFilter.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Row visibility depends on the session organization and the app name. The
        // special-hospital check runs after this block, so for those hospitals the bedside row is
        // shown even when this block hid it.
        if ("广东省人民医院".equals(SessionCache.getOrgName()) || CCPApplication.getAppName().equals("安泰汇诊")) {
            layoutView.findViewById(R.id.ll_root_patient_nursing_bedside).setVisibility(View.GONE);
            layoutView.findViewById(R.id.ll_root_critical_level).setVisibility(View.GONE);
        } else {
            layoutView.findViewById(R.id.ll_root_patient_nursing_bedside).setVisibility(View.VISIBLE);
            layoutView.findViewById(R.id.ll_root_critical_level).setVisibility(View.VISIBLE);
        }
        if (isSpecialHospital()) {
            layoutView.findViewById(R.id.ll_root_patient_nursing_bedside).setVisibility(View.VISIBLE);
        }

        if ("肿瘤云医院".equals(CCPApplication.getAppName())) {
            layoutView.findViewById(R.id.ll_root_filter_patient_type).setVisibility(View.VISIBLE);
        } else {
            layoutView.findViewById(R.id.ll_root_filter_patient_type).setVisibility(View.GONE);
        }
        if ("441435122".equals(SessionCache.getOrgCode())) {
            layoutView.findViewById(R.id.ll_root_mine).setVisibility(View.VISIBLE);
        } else {
            layoutView.findViewById(R.id.ll_root_mine).setVisibility(View.GONE);
        }

        // Paints each toggle from the current filter state, so earlier choices appear selected
        // again when the popup reopens.
        refreshFilterViews();

        CustomPopupWindow.PopupBuilder popupBuilder = new CustomPopupWindow.PopupBuilder(activity);
        popupBuilder.setContentView(layoutView);
        popupBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupBuilder.setBackgroundAlpha(0.8f);
        popupBuilder.setAnimationStyle(R.style.AnimUp);

        // The popup fills the screen, dims the background and slides up from the bottom of
        // rootLayout; the department and hospital popups use the same builder settings.
        filterPopup = popupBuilder.build();
        filterPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    // Applies every active filter group; a patient must match at least one selected option in each group.
    private List<PatientBean> filterPatients() {
        // Works on a copy, so allPatients keeps the unfiltered reply. A group with no option
        // selected is skipped. For example, with nurse levels one and two on, a patient with grade
        // 3 is removed, while one with grade 1 goes on to the next group.
        List<PatientBean> filtered = new ArrayList<>(allPatients);
        Iterator<PatientBean> iterator = filtered.iterator();
        while (iterator.hasNext()) {
            PatientBean bean = iterator.next();
            // Treat type 2 passes the in-hospital option and treat type 4 passes the appointment
            // option; once either option is on, every other treat type is dropped.
            if (filter.isPatentTypeInHospital() || filter.isPatentTypeAppointmentHospital()) {
                String treatType = bean.getTreatType();
                boolean keep = "2".equals(treatType) && filter.isPatentTypeInHospital() ||
                        "4".equals(treatType) && filter.isPatentTypeAppointmentHospital();
                if (!keep) {
                    iterator.remove();
                    continue;
                }
            }
            // Grade 0 matches the special-level option and grades 1 to 3 match the numbered
            // options.
            if (filter.isNurseLevelOne() || filter.isNurseLevelTwo() ||
                    filter.isNurseLevelThree() || filter.isNurseLevelSpecial()) {
                String grade = bean.getNursingGrade();
                boolean keep = "0".equals(grade) && filter.isNurseLevelSpecial() ||
                        "1".equals(grade) && filter.isNurseLevelOne() ||
                        "2".equals(grade) && filter.isNurseLevelTwo() ||
                        "3".equals(grade) && filter.isNurseLevelThree();
                if (!keep) {
                    iterator.remove();
                    continue;
                }
            }
            // Compares the session data account with the doctor field named by each selected
            // option, and keeps the patient if any one of them matches. The account is read on
            // each pass and must be non-null while any of these options is on.
            if (filter.isBedsidPatient() || filter.isTreatmentDoctor() ||
                    filter.isAdmittedDoctor() || filter.isDoctorCode()) {
                String account = SessionCache.getDataAccount();
                boolean keep = filter.isBedsidPatient() && account.equals(bean.getBedDoctor()) ||
                        filter.isTreatmentDoctor() && account.equals(bean.getTreatmentDoctor()) ||
                        filter.isAdmittedDoctor() && account.equals(bean.getAdmittedDoctor()) ||
                        filter.isDoctorCode() && account.equals(bean.getDoctorCode());
                if (!keep) {
                    iterator.remove();
                    continue;
                }
            }
            if (filter.isCriticalLevel1() || filter.isCriticalLevel2() || filter.isCriticalLevel3()) {
                String critical = bean.getCriticalPatient();
                boolean keep = filter.isCriticalLevel1() && "1".equals(critical) ||
                        filter.isCriticalLevel2() && "2".equals(critical) ||
                        filter.isCriticalLevel3() && "3".equals(critical);
                if (!keep) {
                    iterator.remove();
                    continue;
                }
            }
            // Unlike the groups above, this is a single check: with the option on, only patients
            // whose on-hospital days value is 1 stay.
            if (filter.isOnlyTodayNew() && !"1".equals(bean.getOnHospitalDays())) {
                iterator.remove();
            }
        }
        return filtered;
    }

    /**
     * The department request is not sent here. DepartmentLoadCallBack sends it only after this
     * connection reports a socket host, and DepartmentListCallBack then fills departments.
     */
    private void loadDepartments(NewHospitalBean currentHospitalBean) {
        if (currentHospitalBean == null) {
            LogUtils.logInfoMessage("获取医院科室信息，医院对象不能为空！");
            return;
        }
        DepartmentLoadCallBack callBack = new DepartmentLoadCallBack(this, currentHospitalBean);

        DialogUtils.showLoading(activity, "正在加载科室列表，请稍后！");
        CdsRemoteApi.connectHospital(currentHospitalBean, callBack);
    }

    /**
     * Loads the user's data accounts into hospitals. Both callbacks use hospitalAdapter, so it has
     * to exist already; showHospitalPopup creates it before calling this method.
     */
    private void loadHospitals() {
        DialogUtils.showLoading(activity, "正在加载医院列表，请稍后！");

        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("获取医院列表 errInfo：" + errInfo);
                hospitals.clear();
                hospitalAdapter.notifyDataSetChanged();
            }

            @Override
            public void successCallBack(Object result) {
                // A reply that is not a List keeps the old hospitals and only closes the dialog.
                if (result instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<NewHospitalBean> list = (List<NewHospitalBean>) result;
                    hospitals.clear();
                    if (list.size() > 0) {
                        hospitals.addAll(list);
                    }
                    hospitalAdapter.setItems(hospitals);
                }
                DialogUtils.dismissDialogs();
            }
        });
    }

    /**
     * Needs a hospital and a non-empty department code. An empty code opens the department popup
     * for currentHospital instead, so the user can pick one. The patient request is sent only
     * after the hospital connection succeeds.
     */
    private void loadPatients(final NewHospitalBean hospitalBean, String departmentCode, Boolean forceFlush) {
        if (hospitalBean == null) {
            LogUtils.logInfoMessage("医院信息不能为空！");
            DialogUtils.dismissDialogs();
            return;
        }
        if (AppUtils.isEmpty(departmentCode)) {
            LogUtils.logInfoMessage("科室信息不能为空");
            showDepartmentPopup(currentHospital);
            DialogUtils.dismissDialogs();
            return;
        }
        CdsRemoteApi.connectHospital(hospitalBean, new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("获取病人列表，切换长连接失败" + errInfo);
            }

            @Override
            public void successCallBack(Object result) {
                CdsRemoteApi api = new CdsRemoteApi();
                // Chooses the list type. Department code GZBR gives 2, GZBR1 gives 4 and any other
                // code gives 1, but when the session organization matches and the mine filter is
                // on, the type is 111 whatever the code.
                String listType = "441435122".equals(SessionCache.getOrgCode()) && filter.isMine() ? "111" :
                        "GZBR".equals(departmentCode) ? "2" :
                                "GZBR1".equals(departmentCode) ? "4" : "1";
                api.getPatientList(hospitalBean.getOrgCode(), departmentCode, hospitalBean, forceFlush, listType, new ResponseCallBack() {
                    @Override
                    public void failCallBack(String errInfo) {
                        DialogUtils.dismissDialogs();
                        LogUtils.logInfoMessage("获取患者列表 errInfo：" + errInfo);
                        // On failure both lists are emptied, and refreshPatientList resets the
                        // title count and every VTE and bleeding count to zero.
                        patients.clear();
                        allPatients.clear();
                        refreshPatientList();
                        patientAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void successCallBack(Object patientListResult) {
                        if (patientListResult instanceof List) {
                            @SuppressWarnings("unchecked")
                            List<PatientBean> list = (List<PatientBean>) patientListResult;
                            // Both lists receive the full reply; refreshPatientList then reapplies
                            // the active filters to patients.
                            patients.clear();
                            allPatients.clear();
                            if (list.size() > 0) {
                                patients.addAll(list);
                                allPatients.addAll(list);
                            }
                            refreshPatientList();
                        }
                        // The dialog closes for any reply, and a reply that is not a List leaves
                        // both lists as they were.
                        DialogUtils.dismissDialogs();
                    }
                });
            }
        });
    }

    /**
     * Sets up pull-to-refresh and picks the row or card adapter from the saved preference. It uses
     * recyclerView, noContextLayout and viewModeButton, so the view lookups in bindViews must come
     * first.
     */
    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeResources(ThemeResources.themeAccentColor());
        recyclerView.setEmptyViewWithMode(noContextLayout, true);
        setViewMode(AppUtils.getPatientListType());
        refreshLayout.setOnRefreshListener(() -> {
            // The lists are cleared at once, so the old rows disappear while the reload is in
            // flight.
            patients.clear();
            allPatients.clear();
            // A forced flush is requested only when the hospital config flag is the string 1.
            boolean needForceFlush = currentHospital != null &&
                    "1".equals(currentHospital.getOrganizationConfig().getGetPatientListNeedForceFlush());
            NewHospitalBean hospital = currentHospital;
            PatientDepartmentBean dept = currentDepartment;
            // With no department selected the code comes from the focus patient; with no hospital
            // it is empty, and loadPatients then stops at its hospital check.
            String deptCode = dept == null ?
                    (hospital == null ? "" : hospital.getFocusPatient().getDeptNo()) :
                    dept.getDepCode();
            loadPatients(hospital, deptCode, needForceFlush);
            patientAdapter.notifyDataSetChanged();
            // The spinner stops after one second whether or not the load has finished.
            refreshLayout.postDelayed(() -> {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000L);
        });
    }

    /**
     * Called by the disclaimer OK button. currentHospital already holds the tapped hospital,
     * because onHospitalSelected set it before the confirm dialog appeared.
     */
    private void confirmDisclaimerAndSwitch() {
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
            disclaimerPopup.dismiss();
        }
        clearCurrentSelection();
        switchHospital(currentHospital);
        reportHospitalSelection(currentHospital);
    }

    /**
     * Clears the old patients and redraws at once, so the title shows the new department with a
     * count of 0 until loadPatients replaces it. Code 5 is reported with the department text
     * before loading starts.
     */
    private void onDepartmentSelected(int position) {
        clearPatients();
        currentDepartment = departments.get(position);
        ResultCodes.reportCodeWithMessage(5, currentDepartment.toString());
        dismissDepartmentPopup();
        refreshPatientList();
        NewHospitalBean hospital = currentHospital;
        PatientDepartmentBean dept = currentDepartment;
        String deptCode = dept == null ? "" : dept.getDepCode();
        loadPatients(hospital, deptCode, false);
    }

    /**
     * currentHospital changes as soon as a row is tapped, before the user confirms; cancelling the
     * dialog leaves it on the tapped hospital.
     */
    private void onHospitalSelected(int position) {
        currentHospital = hospitals.get(position);
        confirmSwitchHospital(currentHospital);
    }

    private void loadCurrentHospital() {
        currentHospital = SelectedHospitalCache.getSelectedHospital();
    }

    /**
     * A hospital passed in the intent replaces the cached one. When the hospital's data account is
     * the string meeting, the long connection is reopened right away.
     */
    private void readIntentExtras() {
        Intent intent = activity.getIntent();
        selectRecordMode = intent.getBooleanExtra("isSelectRecord", false);
        bindHospitalMode = intent.getBooleanExtra("isBindHospital", false);
        NewHospitalBean hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (hospital != null) {
            currentHospital = hospital;
        }
        if (currentHospital != null && "meeting".equals(currentHospital.getUserDataAccount().getDataAccount())) {
            switchLongLink(currentHospital);
        }
    }

    /**
     * Reads the password from passwordEdit and verifies it against the hospital's CDS host and
     * port. After a DoctorBean reply without third-party validation, a password strength check
     * runs, and only when it succeeds does the UI thread close the patient popup and open the
     * department popup.
     */
    private void verifyCdsPassword(final NewHospitalBean hospital) {
        DialogUtils.showLoading(activity, AppUtils.getStringById(R.string.on_identify_account));
        if (hospital == null) {
            LogUtils.logInfoMessage("hospitalBean == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean config = hospital.getOrganizationConfig();
        if (config == null) {
            LogUtils.logInfoMessage("organizationConfig == null");
            return;
        }
        String host = config.getCdsIp();
        int port = config.getCdsPort();
        Boolean thirdPartyAuth = config.getIsThirdPartyValidation();
        // The password, the validation flag and the phone-binding state are captured before the
        // asynchronous call, and the callbacks read these locals.
        String inputPassword = passwordEdit.getText().toString();
        String dataAccount = hospital.getUserDataAccount().getDataAccount();
        Boolean hasPhone = HospitalBindEngine.getInstance().isBindUserPhone(hospital);

        HospitalBindEngine.getInstance().verifyDataTokenAndBind(dataAccount, inputPassword, host, port,
                true, thirdPartyAuth, hasPhone, new ResponseCallBack() {
                    @Override
                    public void failCallBack(String errInfo) {
                        DialogUtils.dismissDialogs();
                        activity.runOnUiThread(() -> {
                            LogUtils.logInfoMessage("CDS绑定失败提示" + errInfo);
                            String errorMsg;
                            cdsErrorText.setTextColor(activity.getResources().getColor(R.color.common_bg_red));
                            // Any error text containing 55 is replaced by a fixed password prompt;
                            // other errors are shown as received, in red, inside runOnUiThread.
                            if (errInfo.contains("55")) {
                                errorMsg = "请输入正确密码";
                            } else {
                                errorMsg = errInfo;
                            }
                            cdsErrorText.setText(errorMsg);
                        });
                    }

                    @Override
                    public void successCallBack(Object result) {
                        DialogUtils.dismissDialogs();
                        if (result instanceof DoctorBean) {
                            // With third-party validation the flow stops after logging, and no
                            // popup changes.
                            if (thirdPartyAuth) {
                                LogUtils.logInfoMessage("第三方认证，不允许绑定");
                            } else {
                                HospitalBindEngine.getInstance().checkPasswordStrength(inputPassword, new ResponseCallBack() {
                                    @Override
                                    public void failCallBack(String errInfo) {
                                        LogUtils.logInfoMessage(errInfo);
                                    }

                                    @Override
                                    public void successCallBack(Object result) {
                                        LogUtils.logInfoMessage(result + "");
                                        activity.runOnUiThread(() -> {
                                            LogUtils.logInfoMessage("校验CDS密码成功");
                                            dismissPatientPopup();
                                            showDepartmentPopup(hospital);
                                        });
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Flips the checkbox state and restyles the icon and the OK button to match; the OK button is
     * enabled only while the box is ticked.
     */
    private void toggleDisclaimerRead() {
        disclaimerRead = !disclaimerRead;
        readDisclaimerIcon.setImageResource(disclaimerRead ? R.drawable.ic_check_blue_12 : R.drawable.ic_circle_grey_12);
        okDisclaimerButton.setEnabled(disclaimerRead);
        int color = disclaimerRead ? ThemeResources.themeAccentColor() : R.color.common_font_gray;
        ViewUtils.setTextColorRes(okDisclaimerButton, color);
    }

    // Scrolls to the previously focused patient, only on the first load.
    private void scrollToFocusPatient() {
        if (!autoScrollPending) return;
        autoScrollPending = false;
        // Needs a focus patient with a patient number. If that patient has been filtered out, no
        // scroll happens and the one chance is used up.
        if (currentHospital == null || currentHospital.getFocusPatient() == null || patients.size() <= 0) return;
        String focusPatientNo = currentHospital.getFocusPatient().getPatientNo();
        if (focusPatientNo == null) return;
        for (int i = 0; i < patients.size(); i++) {
            if (focusPatientNo.equals(patients.get(i).getPatientNo())) {
                // The index is copied to a local the lambda can capture, and the post waits until
                // the RecyclerView has laid out the new data before scrolling.
                int position = i;
                recyclerView.post(() -> ViewUtils.scrollToPosition(recyclerView, position));
                break;
            }
        }
    }

    /**
     * One organization code selects the SearchPatientActivity in the searchpatient package; every
     * other hospital gets the one in the activity package. The activity starts for a result with
     * request code 200 and receives the select-record flag and the current hospital.
     */
    private void openSearchPatient() {
        Intent intent;
        if (currentHospital != null && "12440000455350680K".equals(currentHospital.getOrgCode())) {
            intent = new Intent(activity, SearchPatientActivity.class);
        } else {
            intent = new Intent(activity, com.elviro.annetconsultation.activity.SearchPatientActivity.class);
        }
        Bundle bundle = new Bundle();
        intent.putExtra("isSelectRecord", selectRecordMode);
        bundle.putSerializable("hospitalInfo", currentHospital);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 200);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Copies the patient's department and serial number into the current hospital's focus data,
     * then returns the patient and the hospital to the caller with result code 200 and finishes.
     * currentHospital is used without a null check, so it must be set.
     */
    private void returnSelectedPatient(final PatientBean patientBean) {
        if (patientBean == null) {
            LogUtils.logInfoMessage("select2Record ---- patientBean == null");
            return;
        }
        currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        currentHospital.getFocusPatient().setPatientSno(patientBean.getPatientSno());
        LogUtils.logInfoMessage("选择病历病人：" + patientBean.toString());
        Intent resultIntent = new Intent(activity, ChatActivity.class);
        resultIntent.putExtra("selectPatient", patientBean);
        resultIntent.putExtra("hospital", currentHospital);
        activity.setResult(200, resultIntent);
        activity.finish();
    }

    /**
     * Returns early for a null hospital, a missing view or a popup already open. It caches the
     * hospital as the selection before anything loads, builds a new popup over the shared
     * departments list and then starts loadDepartments.
     */
    private void showDepartmentPopup(final NewHospitalBean selectedHospital) {
        if (selectedHospital == null) return;
        if (view == null) return;
        if (departmentPopup != null && departmentPopup.isShowing()) return;

        SelectedHospitalCache.setSelectedHospital(selectedHospital);

        View departmentView = LayoutInflater.from(activity).inflate(R.layout.department_popup_window, null);
        ImageView hospitalLogo = departmentView.findViewById(R.id.iv_hospital_logo);
        hospitalTitleView = departmentView.findViewById(R.id.tv_hospital_title);
        ImageView backButton = departmentView.findViewById(R.id.iv_department_back);
        departmentListView = departmentView.findViewById(R.id.lv_dept_popup_list);
        LinearLayout emptyView = departmentView.findViewById(R.id.ll_department_list_no_context_view);
        departmentListView.setEmptyView(emptyView);
        backButton.setOnClickListener(this);
        departmentListView.setOnItemClickListener(this);

        // The adapter wraps the shared departments list, so changes DepartmentListCallBack makes
        // to that list show up in whichever popup is current.
        if (departmentAdapter == null) {
            departmentAdapter = new DepartmentListAdapter(activity, departments, R.layout.item_department);
        }
        departmentListView.setAdapter(departmentAdapter);

        String logoUrl = selectedHospital.getLogoUrl();
        if (!AppUtils.isEmpty(logoUrl)) {
            ViewUtils.loadImageWithPlaceholder(logoUrl, hospitalLogo, R.drawable.ic_hospital_defalut);
        } else {
            hospitalLogo.setImageResource(R.drawable.ic_hospital_defalut);
        }
        ViewUtils.setTextValue(hospitalTitleView, selectedHospital.getOrgName());

        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(activity);
        builder.setContentView(departmentView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBackgroundAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);

        departmentPopup = builder.build();
        // loadDepartments runs after the popup is shown; its callbacks update this list in place
        // or close the popup on failure.
        departmentPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        loadDepartments(selectedHospital);
    }

    /**
     * With checkSelected true, nothing opens while a hospital is already chosen, which is how
     * loadPatientList opens this popup only when none is chosen; the toolbar button passes false
     * so the popup always opens.
     */
    private void showHospitalPopup(boolean checkSelected) {
        if (checkSelected && currentHospital != null) {
            return;
        }
        if (view == null) return;
        if (hospitalPopup != null && hospitalPopup.isShowing()) return;

        View hospitalView = LayoutInflater.from(activity).inflate(R.layout.hospital_popup_window, null);
        ImageView backButton = hospitalView.findViewById(R.id.iv_hospital_back);
        hospitalListView = hospitalView.findViewById(R.id.lv_hospital_list);
        LinearLayout emptyView = hospitalView.findViewById(R.id.ll_hospital_list_no_context_view);

        // Certain app names hide or trim the extra action buttons; only when the buttons are
        // present are their clicks routed to onClick.
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            hospitalView.findViewById(R.id.ll_button_root_view).setVisibility(View.GONE);
        } else {
            LinearLayout readRecordButton = hospitalView.findViewById(R.id.ll_read_my_create_record);
            LinearLayout addHospitalButton = hospitalView.findViewById(R.id.ll_tab_add_bind_hospital);
            LinearLayout createRecordButton = hospitalView.findViewById(R.id.ll_tab_create_record);
            readRecordButton.setOnClickListener(this);
            addHospitalButton.setOnClickListener(this);
            createRecordButton.setOnClickListener(this);
            if ("医疗云".equals(CCPApplication.getAppName())) {
                createRecordButton.setVisibility(View.GONE);
                readRecordButton.setVisibility(View.GONE);
            }
        }

        backButton.setOnClickListener(this);
        hospitalListView.setEmptyView(emptyView);
        hospitalListView.setOnItemClickListener(this);

        if (hospitalAdapter == null) {
            hospitalAdapter = new HospitalAdapter(activity, hospitals, R.layout.item_bind_hospital);
        }
        hospitalListView.setAdapter(hospitalAdapter);

        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(activity);
        builder.setContentView(hospitalView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBackgroundAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);

        hospitalPopup = builder.build();
        // A finishing activity does not get the popup, but the hospital list still loads.
        if (!activity.isFinishing()) {
            hospitalPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }

        loadHospitals();
    }

    /**
     * Makes the tapped patient the focus patient. When the patient has no department code, the
     * current department's code is used and written back onto the patient. The hospital is then
     * cached, the patient is posted on EventBus inside a FlaggedValue with isAssociated true, and
     * every activity except the main one is closed.
     */
    private void selectPatient(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtils.logInfoMessage("selectPatient ---- patientBean == null");
            return;
        }
        LogUtils.logInfoMessage("选择病人：" + patientBean.toString());
        ResultCodes.reportCodeWithMessage(6, patientBean.toString());
        EventLogger.logEvent("PATIENT", patientBean.getPatientSno(), patientBean.getTreatType());
        UserReportFileCache.clearCache();
        currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        if (!AppUtils.isEmpty(patientBean.getDeptNo())) {
            currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        } else if (currentDepartment != null && !AppUtils.isEmpty(currentDepartment.getDepCode())) {
            currentHospital.getFocusInfo().setDepartmentCode(currentDepartment.getDepCode());
            patientBean.setDeptNo(currentDepartment.getDepCode());
        }
        currentHospital.setFocusPatient(patientBean);
        currentHospital.setIsSelected(true);
        SelectedHospitalCache.setSelectedHospital(currentHospital);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);
        EventBus.getDefault().post(new FlaggedValue(bundle));
        ActivityStack.getInstance().finishAllExceptMain();
    }

    /**
     * Deletes the cached last successful long connection before reconnecting. LongLinkCallBack
     * then opens either the department popup or the error dialog.
     */
    private void switchLongLink(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            LogUtils.logInfoMessage("医院信息不能为空");
            return;
        }
        LongLinkCallBack callBack = new LongLinkCallBack(hospitalBean);
        SerialCache.deleteCache("lastSuccessLongLink");
        DialogUtils.showLoading(activity, "正在加载医院数据，请稍后！");
        CdsRemoteApi.connectHospital(hospitalBean, callBack);
    }

    private void openCustomRecordList() {
        Intent intent = new Intent();
        intent.setClass(activity, CustomRecordListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shows the hospital's own disclaimer text, or a default string when that text is empty.
     * Unlike the other popups, this one leaves the background undimmed, with alpha 0.
     */
    private void showDisclaimerDialog(final NewHospitalBean hospital) {
        if (hospital == null) {
            LogUtils.logInfoMessage("showDisclaimerDialog ---- hospital == null");
            return;
        }
        View disclaimerView = LayoutInflater.from(activity).inflate(R.layout.disclaimer_popup_window, null);
        TextView disclaimerText = disclaimerView.findViewById(R.id.tv_disclaimer);
        readDisclaimerIcon = disclaimerView.findViewById(R.id.iv_read_disclaimer);
        cancelDisclaimerButton = disclaimerView.findViewById(R.id.tv_cancel_disclaimer);
        okDisclaimerButton = disclaimerView.findViewById(R.id.tv_ok_disclaimer);
        String disclaimerContent = hospital.getOrganizationConfig().getDisclaimerContent();
        if (AppUtils.isEmpty(disclaimerContent)) {
            ViewUtils.setTextValue(disclaimerText, AppUtils.getStringById(R.string.hospital_declare_str));
        } else {
            ViewUtils.setTextValue(disclaimerText, disclaimerContent);
        }
        readDisclaimerIcon.setOnClickListener(this);
        cancelDisclaimerButton.setOnClickListener(this);
        okDisclaimerButton.setOnClickListener(this);
        if (disclaimerPopup != null && disclaimerPopup.isShowing()) return;

        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(activity);
        builder.setContentView(disclaimerView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBackgroundAlpha(0.0f);
        builder.setAnimationStyle(R.style.AnimUp);

        disclaimerPopup = builder.build();
        disclaimerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Package-visible so DepartmentListCallBack can call it. The dialog's retry action calls
     * switchLongLink for the same hospital.
     */
    final void showConnectionError(NewHospitalBean hospitalBean, String message) {
        SelectedHospitalErrorDialogFragment dialog = new SelectedHospitalErrorDialogFragment();
        dialog.setHospital(hospitalBean);
        dialog.setErrorMessage(message);
        dialog.setRetryAction(() -> switchLongLink(hospitalBean));
        dialog.show(activity.getSupportFragmentManager(), "SelectedHospitalErrorDialogFragment");
    }

    /**
     * Rebuilds patients from allPatients through the filters, recounts risks and sets the title to
     * the department name, four spaces and the visible count. For example, 12 loaded patients of
     * which 5 pass the filters show the name followed by 5. With no current department the name
     * comes from the hospital's focus patient, so currentHospital must be set.
     */
    private void refreshPatientList() {
        List<PatientBean> filtered = filterPatients();
        patients.clear();
        patients.addAll(filtered);
        updateVteCounts();
        PatientDepartmentBean dept = currentDepartment;
        String deptName = dept == null ? currentHospital.getFocusPatient().getDeptName() : dept.getDepartmentName();
        deptName = AppUtils.normalizeText(deptName);
        ViewUtils.setTextValue(titleText, deptName + "    " + filtered.size());
        patientAdapter.notifyDataSetChanged();
        scrollToFocusPatient();
    }

    private void openAssociatedHospital() {
        Intent intent = new Intent();
        intent.setClass(activity, AssociatedHospitalActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Clears patients, departments, search history and history before anything else. A null config
     * stops after that with a toast. A VPN hospital only starts the VPN connection on this branch,
     * without calling switchLongLink; a non-VPN hospital logs out of the VPN and opens the long
     * connection.
     */
    private void switchHospital(NewHospitalBean hospitalBean) {
        clearPatients();
        clearDepartments();
        com.elviro.annetconsultation.activity.SearchPatientActivity.clearSearchHistory();
        HistoryManager.clearHistory();
        hospitalBean.setIsSelected(true);
        NewHospitalBean.OrganizationConfigBean config = hospitalBean.getOrganizationConfig();
        if (config == null) {
            ToastUtil.showToast("当前选中医院配置信息为空！");
            return;
        }
        if (config.getIsVpn()) {
            LogUtils.logInfoMessage("切换医院VPN：" + hospitalBean.getOrganizationConfig().toString());
            SangforVPNConfig vpnConfig = SangforVPNConfig.builder().ip(config.getVpnIp()).port(config.getVpnPort())
                    .userName(config.getVpnUsername()).password(config.getVpnPassword()).build();
            VpnLoginManager.getInstance().connect(activity, vpnConfig);
        } else {
            VpnLoginManager.getInstance().logout();
            switchLongLink(hospitalBean);
        }
    }

    /**
     * Marks each department with 1 when its code equals the current department's code and 0
     * otherwise. It does nothing with an empty list or no current department.
     */
    final void markCurrentDepartment() {
        if (departments.size() < 1) return;
        if (currentDepartment == null) return;
        for (PatientDepartmentBean item : departments) {
            if (currentDepartment.getDepCode().equals(item.getDepCode())) {
                item.setIsCurrentDepartment("1");
            } else {
                item.setIsCurrentDepartment("0");
            }
        }
    }

    /**
     * Saves the chosen mode and installs a new adapter wrapper over the same patients list, with a
     * single-column layout for list mode and a three-column grid for card mode.
     */
    private void setViewMode(boolean listMode) {
        if (listMode) {
            AppUtils.savePatientListType(true);
            PatientRowAdapter listAdapter = new PatientRowAdapter(activity, patients, patientClickListener, this);
            patientAdapter = new PatientListAdapterWrapper(listAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            viewModeButton.setImageResource(R.drawable.annet_list_card);
        } else {
            AppUtils.savePatientListType(false);
            PatientCardAdapter cardAdapter = new PatientCardAdapter(patients, patientClickListener, this);
            patientAdapter = new PatientListAdapterWrapper(cardAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            viewModeButton.setImageResource(R.drawable.annet_list_label);
        }
        recyclerView.setAdapter(patientAdapter);
        patientAdapter.notifyDataSetChanged();
    }

    /**
     * A selected toggle gets the blue background and an unselected one the white background; the
     * reset button is enabled and restyled only while some filter is selected.
     */
    private void refreshFilterViews() {
        typeInHospitalFilter.setBackgroundResource(filter.isPatentTypeInHospital() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        typeAppointmentFilter.setBackgroundResource(filter.isPatentTypeAppointmentHospital() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        level1Filter.setBackgroundResource(filter.isNurseLevelOne() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        level2Filter.setBackgroundResource(filter.isNurseLevelTwo() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        level3Filter.setBackgroundResource(filter.isNurseLevelThree() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        specialLevelFilter.setBackgroundResource(filter.isNurseLevelSpecial() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        todayFilter.setBackgroundResource(filter.isOnlyTodayNew() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        bedsideFilter.setBackgroundResource(filter.isBedsidPatient() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        treatmentDoctorFilter.setBackgroundResource(filter.isTreatmentDoctor() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        admittedDoctorFilter.setBackgroundResource(filter.isAdmittedDoctor() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        doctorCodeFilter.setBackgroundResource(filter.isDoctorCode() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        criticalLevel1Filter.setBackgroundResource(filter.isCriticalLevel1() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        criticalLevel2Filter.setBackgroundResource(filter.isCriticalLevel2() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        criticalLevel3Filter.setBackgroundResource(filter.isCriticalLevel3() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        mineFilter.setBackgroundResource(filter.isMine() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blank_solid_white_stroke);
        resetButton.setEnabled(filter.isSelected());
        resetButton.setTextColor(ContextCompat.getColor(activity,
                filter.isSelected() ? R.color.common_font_dark_gray : R.color.common_font_white));
        resetButton.setBackgroundResource(filter.isSelected() ?
                R.drawable.shape_white_solid_white_stroke : R.drawable.shape_dark_solid_dark_stroke);
        okButton.setBackgroundResource(filter.isSelected() ?
                R.drawable.shape_blue_solid_blue_stroke : R.drawable.shape_blue_solid_blue_stroke);
    }

    /**
     * Drops the cached hospital selection and the cached report files before a hospital switch.
     */
    private void clearCurrentSelection() {
        SelectedHospitalCache.clearSelectedHospital();
        UserReportFileCache.clearCache();
    }

    /**
     * Counts departments whose code is non-empty and does not start with GZBR, and adds patient
     * counts only for those whose name lacks the group marker. For example, code A with 10
     * patients, code GZBR with 4, and code B named as a group with 6 give 2 departments and 10
     * patients. For one app name the title leaves out the total.
     */
    final void updateHospitalTitle(NewHospitalBean hospital, List<PatientDepartmentBean> deptList) {
        int deptCount = 0;
        int totalPatients = 0;
        for (PatientDepartmentBean item : deptList) {
            String depCode = item.getDepCode();
            String depName = item.getDepartmentName();
            if (AppUtils.isEmpty(depCode)) continue;
            if (depCode.startsWith("GZBR")) continue;
            deptCount++;
            if (depName.contains("小组")) continue;
            totalPatients += item.getPatientNum();
        }
        String title;
        if (CCPApplication.getAppName().equals("江大附院云平台")) {
            title = hospital.getOrgName() + "    " + deptCount + "科室";
        } else {
            title = hospital.getOrgName() + "    " + deptCount + "科室" + "  " + totalPatients + "人";
        }
        ViewUtils.setTextValue(hospitalTitleView, title);
    }

    /**
     * Clears departments, and refreshes the adapter only if it has been created.
     */
    private void clearDepartments() {
        if (departments == null) return;
        departments.clear();
        if (departmentAdapter == null) return;
        departmentAdapter.notifyDataSetChanged();
    }

    /**
     * Empties both patient lists; once an adapter exists it also redraws and resets the title to
     * the select-department prompt.
     */
    private void clearPatients() {
        patients.clear();
        allPatients.clear();
        if (patientAdapter == null) return;
        patientAdapter.notifyDataSetChanged();
        ViewUtils.setTextValue(titleText, "请选择科室");
    }

    /**
     * Entry point after bindViews. The loading dialog is posted to rootLayout, the cached hospital
     * is read, and the rest waits 500 ms on a Handler bound to the calling thread's Looper, where
     * intent extras may replace that hospital.
     */
    public void loadPatientList() {
        rootLayout.post(() -> DialogUtils.showLoading(activity, "正在加载病人列表，请稍后！"));
        loadCurrentHospital();
        new Handler().postDelayed(() -> {
            readIntentExtras();
            if (bindHospitalMode) {
                bindHospitalMode = false;
                showDepartmentPopup(currentHospital);
            } else {
                // This opens the hospital popup only when no hospital is chosen. Below, the
                // department code is taken in order from the focus patient, then the hospital's
                // focus patient, then the cached department; the hospital's focus patient must be
                // non-null whenever a hospital is set.
                showHospitalPopup(true);
                PatientBean focusPatient = SelectedHospitalCache.getFocusPatient();
                PatientDepartmentBean overviewDept = SelectedHospitalCache.getPatientDepartment();
                // A cached focus patient with treat type 1 triggers a reload only when a cached
                // department exists; otherwise the loading dialog just closes.
                if (focusPatient != null && "1".equals(focusPatient.getTreatType())) {
                    if (overviewDept != null) {
                        currentDepartment = overviewDept;
                        refreshPatientList();
                        String deptNo = focusPatient.getDeptNo();
                        if (AppUtils.isEmpty(deptNo) && currentHospital != null) {
                            deptNo = currentHospital.getFocusPatient().getDeptNo();
                        }
                        if (AppUtils.isEmpty(deptNo)) {
                            deptNo = currentDepartment != null ? currentDepartment.getDepCode() : "";
                        }
                        loadPatients(currentHospital, deptNo, false);
                    } else {
                        DialogUtils.dismissDialogs();
                    }
                } else {
                    PatientDepartmentBean deptBean = SelectedHospitalCache.getPatientDepartment();
                    if (deptBean != null) {
                        currentDepartment = deptBean;
                        String deptNo = focusPatient != null ? focusPatient.getDeptNo() : null;
                        if (AppUtils.isEmpty(deptNo) && currentHospital != null) {
                            deptNo = currentHospital.getFocusPatient().getDeptNo();
                        }
                        if (AppUtils.isEmpty(deptNo)) {
                            deptNo = currentDepartment != null ? currentDepartment.getDepCode() : "";
                        }
                        loadPatients(currentHospital, deptNo, false);
                    } else {
                        // With no cached department, the code comes only from the hospital's focus
                        // patient. With no hospital it is empty, and loadPatients stops at its
                        // hospital check.
                        String deptNo = currentHospital != null ? currentHospital.getFocusPatient().getDeptNo() : "";
                        loadPatients(currentHospital, deptNo, false);
                    }
                }
            }
        }, 500L);
    }

    /**
     * Returns early when no view is attached. Otherwise it takes the activity from the view's
     * context, which must be a PatientListActivity, looks up the screen views, sets up refresh and
     * routes clicks to onClick.
     */
    public void bindViews() {
        if (view == null) return;
        activity = (PatientListActivity) view.getContext();
        vteLabels[0] = activity.findViewById(R.id.tv_vte_1);
        vteLabels[1] = activity.findViewById(R.id.tv_vte_2);
        vteLabels[2] = activity.findViewById(R.id.tv_vte_3);
        vteLabels[3] = activity.findViewById(R.id.tv_vte_4);
        bleedingLabels[0] = activity.findViewById(R.id.tv_vte_1_chu_xue);
        bleedingLabels[1] = activity.findViewById(R.id.tv_vte_2_chu_xue);
        bleedingLabels[2] = activity.findViewById(R.id.tv_vte_3_chu_xue);
        bleedingLabels[3] = activity.findViewById(R.id.tv_vte_4_chu_xue);
        rootLayout = activity.findViewById(R.id.mViewRoot);
        backButton = activity.findViewById(R.id.iv_patient_list_back);
        titleText = activity.findViewById(R.id.tv_patient_list_title);
        searchFilterLayout = activity.findViewById(R.id.ll_change_search_filter);
        topBarLayout = activity.findViewById(R.id.ll_patient_list_top_bar);
        selectDepartmentText = activity.findViewById(R.id.tv_select_more_department);
        selectHospitalText = activity.findViewById(R.id.tv_select_more_hospital);
        viewModeButton = activity.findViewById(R.id.iv_change_patient_view_mode);
        searchLayout = activity.findViewById(R.id.ll_search_patient);
        noContextLayout = activity.findViewById(R.id.ll_no_context);
        filterButton = activity.findViewById(R.id.iv_filter_patient);
        recyclerView = activity.findViewById(R.id.recycler_view);
        refreshLayout = activity.findViewById(R.id.swipe_refresh_layout);

        setupRefreshLayout();

        backButton.setOnClickListener(this);
        selectDepartmentText.setOnClickListener(this);
        selectHospitalText.setOnClickListener(this);
        viewModeButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        // Certain app names change the hospital button text or hide the filter button.
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            selectHospitalText.setText("查看医院");
        }
        if ("中山移动医生".equals(CCPApplication.getAppName())) {
            filterButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callback for one long-connection attempt, with its own 5 second timeout. errorShown ensures
     * the error dialog appears at most once across the timeout and a failure reply, and
     * connectionDone stops the timeout once any reply has arrived.
     */
    class LongLinkCallBack implements ResponseCallBack {
        private boolean errorShown = false;
        private boolean connectionDone = false;
        private final NewHospitalBean hospital;

        public LongLinkCallBack(NewHospitalBean hospitalBean) {
            hospital = hospitalBean;
            // Report a timeout if neither callback has arrived within 5 seconds.
            MainThreadHandler.getInstance().postDelayed(() -> {
                if (connectionDone) return;
                // Both callbacks set connectionDone first, so a reply before the 5 seconds turns
                // this into a no-op.
                handleError("连接超时:5s");
            }, 5000L);
        }

        private void handleError(String errInfo) {
            // errorShown is set before the dialog opens, so a reply that arrives after the timeout
            // returns early.
            errorShown = true;
            DialogUtils.dismissDialogs();
            showConnectionError(hospital, errInfo);
        }

        @Override
        public void failCallBack(String errInfo) {
            connectionDone = true;
            if (errorShown) return;
            handleError(errInfo);
            DialogUtils.dismissDialogs();
            LogUtils.logInfoMessage("长连接切换失败，请重新选择医院：" + errInfo);
            ToastUtil.showToast("长连接切换失败，请重新选择医院");
        }

        @Override
        public void successCallBack(Object result) {
            connectionDone = true;
            if (errorShown) return;
            DialogUtils.dismissDialogs();
            // Only a String reply moves on: it reports code 4, closes the hospital popup and opens
            // the department popup for this hospital. Any other reply only closes the dialog.
            if (result instanceof String) {
                String socketHost = (String) result;
                LogUtils.logInfoMessage(socketHost);
                ResultCodes.reportCodeWithMessage(4, hospital.toString());
                dismissHospitalPopup();
                showDepartmentPopup(hospital);
            }
        }
    }

    /**
     * Filter toggles only flip a flag and repaint; nothing reloads until OK is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_patient:
                openSearchPatient();
                break;
            case R.id.tv_select_more_hospital:
                showHospitalPopup(false);
                break;
            case R.id.tv_select_more_department:
                showDepartmentPopup(currentHospital);
                break;
            case R.id.iv_patient_list_back:
                activity.finish();
                break;
            case R.id.iv_change_patient_view_mode:
                // The new mode comes from the saved preference, not from a field, so the button
                // flips whatever setViewMode last saved.
                setViewMode(!AppUtils.getPatientListType());
                break;
            case R.id.iv_hospital_back:
                dismissHospitalPopup();
                break;
            case R.id.iv_department_back:
                dismissDepartmentPopup();
                break;
            case R.id.tv_config:
                // An empty password is rejected with a toast before any verification request.
                if (AppUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.password_not_empty));
                    return;
                }
                verifyCdsPassword(currentHospital);
                break;
            case R.id.iv_associated_close:
                dismissPatientPopup();
                break;
            case R.id.tv_ok_disclaimer:
                confirmDisclaimerAndSwitch();
                break;
            case R.id.tv_cancel_disclaimer:
                dismissDisclaimerPopup();
                break;
            case R.id.iv_read_disclaimer:
                toggleDisclaimerRead();
                break;
            case R.id.ll_read_my_create_record:
                openCustomRecordList();
                break;
            case R.id.ll_tab_create_record:
                openNewRecord();
                break;
            case R.id.ll_tab_add_bind_hospital:
                openAssociatedHospital();
                break;
            case R.id.iv_filter_patient:
                showFilterPopup();
                break;
            case R.id.iv_filter_patient_cancel:
                dismissFilterPopup();
                break;
            case R.id.tv_filter_patient_type_1:
                filter.setPatentTypeInHospital(!filter.isPatentTypeInHospital());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_type_2:
                filter.setPatentTypeAppointmentHospital(!filter.isPatentTypeAppointmentHospital());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_level_1:
                filter.setNurseLevelOne(!filter.isNurseLevelOne());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_level_2:
                filter.setNurseLevelTwo(!filter.isNurseLevelTwo());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_level_3:
                filter.setNurseLevelThree(!filter.isNurseLevelThree());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_level_special:
                filter.setNurseLevelSpecial(!filter.isNurseLevelSpecial());
                refreshFilterViews();
                break;
            case R.id.tv_patient_nursing_bedside:
                filter.setBedsidPatient(!filter.isBedsidPatient());
                refreshFilterViews();
                break;
            case R.id.tv_patient_treatment_doctor:
                filter.setTreatmentDoctor(!filter.isTreatmentDoctor());
                refreshFilterViews();
                break;
            case R.id.tv_patient_doctor_code:
                filter.setDoctorCode(!filter.isDoctorCode());
                refreshFilterViews();
                break;
            case R.id.tv_admitted_doctor:
                filter.setAdmittedDoctor(!filter.isAdmittedDoctor());
                refreshFilterViews();
                break;
            case R.id.tv_critical_level_1:
                filter.setCriticalLevel1(!filter.isCriticalLevel1());
                refreshFilterViews();
                break;
            case R.id.tv_critical_level_2:
                filter.setCriticalLevel2(!filter.isCriticalLevel2());
                refreshFilterViews();
                break;
            case R.id.tv_critical_level_3:
                filter.setCriticalLevel3(!filter.isCriticalLevel3());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_mine:
                filter.setMine(!filter.isMine());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_only_show_today:
                filter.setOnlyTodayNew(!filter.isOnlyTodayNew());
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_reset:
                // Reset clears every toggle but does not refilter the list until OK is pressed.
                filter.reSetAll();
                refreshFilterViews();
                break;
            case R.id.tv_filter_patient_ok:
                // For the one organization whose list type depends on the mine filter, OK reloads
                // from the server, because the filter changes the request; every other
                // organization refilters the cached reply.
                if ("441435122".equals(SessionCache.getOrgCode())) {
                    NewHospitalBean hospital = currentHospital;
                    PatientDepartmentBean dept = currentDepartment;
                    String deptCode = dept == null ?
                            (hospital == null ? "" : hospital.getFocusPatient().getDeptNo()) :
                            dept.getDepCode();
                    loadPatients(hospital, deptCode, false);
                } else {
                    refreshPatientList();
                }
                dismissFilterPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two list popups are told apart by comparing the parent with the stored list views.
        if (parent.equals(hospitalListView)) {
            onHospitalSelected(position);
        } else if (parent.equals(departmentListView)) {
            onDepartmentSelected(position);
        }
    }

    /**
     * Counts risk categories over the filtered patients, so the counts follow the filters. Any
     * value other than the low, medium and high labels counts as unassessed; for example low, high
     * and an unknown string give unassessed 1, low 1, medium 0, high 1. Switching on a null string
     * throws, so each value must be non-null.
     */
    @SuppressLint("SetTextI18n")
    public void updateVteCounts() {
        int unassessed = 0;
        int low = 0;
        int medium = 0;
        int high = 0;

        for (PatientBean patient : patients) {
            int level = -1;
            switch (patient.getVteValue()) {
                case "低危":
                    level = 0;
                    break;
                case "中危":
                    level = 1;
                    break;
                case "高危":
                    level = 2;
                    break;
                case "未评估":
                    level = 3;
                    break;
                default:
                    break;
            }
            switch (level) {
                case 0:
                    low++;
                    break;
                case 1:
                    medium++;
                    break;
                case 2:
                    high++;
                    break;
                default:
                    unassessed++;
                    break;
            }
        }

        // Labels are written in the unassessed, low, medium, high order that bindViews set up.
        vteLabels[0].setText("VTE未评估：" + unassessed + "人");
        vteLabels[1].setText("VTE低危：" + low + "人");
        vteLabels[2].setText("VTE中危：" + medium + "人");
        vteLabels[3].setText("VTE高危：" + high + "人");

        int bleedingUnassessed = 0;
        int bleedingLow = 0;
        int bleedingMedium = 0;
        int bleedingHigh = 0;

        // The bleeding counts use the same mapping, applied to each patient's DVT bleeding risk
        // value.
        for (PatientBean patient : patients) {
            int level = -1;
            switch (patient.getDvtBleedingRiskValue()) {
                case "低危":
                    level = 0;
                    break;
                case "中危":
                    level = 1;
                    break;
                case "高危":
                    level = 2;
                    break;
                case "未评估":
                    level = 3;
                    break;
                default:
                    break;
            }
            switch (level) {
                case 0:
                    bleedingLow++;
                    break;
                case 1:
                    bleedingMedium++;
                    break;
                case 2:
                    bleedingHigh++;
                    break;
                default:
                    bleedingUnassessed++;
                    break;
            }
        }

        bleedingLabels[0].setText("出血未评估：" + bleedingUnassessed + "人");
        bleedingLabels[1].setText("出血低危：" + bleedingLow + "人");
        bleedingLabels[2].setText("出血中危：" + bleedingMedium + "人");
        bleedingLabels[3].setText("出血高危：" + bleedingHigh + "人");
    }
}
