/*
 * Books appointments for the checks ordered for the focus patient, and cancels existing bookings.
 * On creation it reads the patient from the hospital cache, loads the diagnosis, and asks the
 * presenter for the check items. It prefills the form from the first item that already has a
 * booking. Tapping an item loads its non-drug info, which decides whether the nuclear-medicine
 * purpose row is shown. Saving validates the form, loads shifts for the next three months and,
 * after a shift is picked, builds an order that is handed to the presenter only if the execute
 * department is allowed; presenter results return through the ApplyCheckView callbacks.
 */
package com.elviro.annetconsultation.activity.applycheck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.adapter.CheckItemAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.ApplyCheckOrder;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.bean.commit.FinOprOrderRecord;
import com.elviro.annetconsultation.bean.commit.MetOprApplyFromLog;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.datatimepicker.DateTimePopup;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the view the presenter calls back and also owns the form state; presenter is inherited
 * from MVPBaseActivity and receives cancelAppointment, addAppointment and loadCheckItems.
 */
public class ApplyCheckActivity extends MVPBaseActivity<ApplyCheckView, ApplyCheckPresenter> implements ApplyCheckView {
    /**
     * The adapter wraps this same list instance, so it is cleared and refilled in place rather
     * than replaced; after showCheckItems it holds only items whose recipe class code is "UC".
     */
    private List<CheckItem> checkItems = new ArrayList<>();
    private CheckItemAdapter itemAdapter;
    private TextView tvPhone, tvName, tvWay, tvBed, tvHistoryAllergy, tvAge, tvHistoryAsthma;
    private TextView tvContentName, tvContentDep, tvOutpatientNumber;
    private TextView tvContentAge, tvDiagnose, tvNuclearCheckingAim, etCheckResult;
    private EditText etCheckingAim, etSign;
    private RecyclerView rvInspectionItems;
    private ImageView ivContentGender;
    /**
     * Read once from SelectedHospitalCache in fillPatientInfo; when null, both the diagnosis
     * request and the check item request are skipped and the list stays empty.
     */
    private PatientBean patient;
    /**
     * Dictionary options are cached after the first non-empty load so later taps skip the request;
     * the asthma picker reads and fills allergyOptions too.
     */
    private List<CodeName> arrivalPatternOptions, allergyOptions;
    /**
     * Info for the item last tapped; its execute code "6071" switches on the nuclear-medicine
     * purpose row and the extra validation and submission fields.
     */
    private NonDrugInfo nonDrugInfo;
    /**
     * Created on the first showSchedule and reused afterwards; onAddSuccess dismisses it.
     */
    private DateTimePopup scheduleDialog;
    /**
     * Set in submitCheck and read later by submitAppointment, which runs only after the user picks
     * a shift from the popup.
     */
    private CheckItem selectedCheckItem;
    /**
     * Holds the values validateInput copies from the inputs plus the picker choices; the same
     * instance is read by every callback and by submitAppointment.
     */
    private final ApplyFormState formState = new ApplyFormState();
    /**
     * Made visible only when the tapped item's execute code is "6071", and hidden for any other
     * code.
     */
    private LinearLayout llNuclearCheckingAimRoot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_check);
        // The layout must be set first, because initViews looks up every view by id.
        initViews();
    }


    /**
     * Order matters here: the header views must be bound before fillPatientInfo, which fills them
     * and sets patient. Patient must be set before the diagnosis request and initInspectionList,
     * because both skip their loads when it is null.
     */
    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvName = findViewById(R.id.tv_name);
        tvBed = findViewById(R.id.tv_bed);
        tvAge = findViewById(R.id.tv_age);
        tvContentName = findViewById(R.id.tv_content_name);
        ivContentGender = findViewById(R.id.iv_content_gender);
        tvContentAge = findViewById(R.id.tv_content_age);
        tvContentDep = findViewById(R.id.tv_content_dep);
        tvOutpatientNumber = findViewById(R.id.tv_outpatient_number);
        // Sets patient. If there is no focus patient, initInspectionList does not load the items.
        fillPatientInfo();

        tvPhone = findViewById(R.id.ev_phone);
        tvWay = findViewById(R.id.tv_way);
        tvHistoryAllergy = findViewById(R.id.tv_history_of_allergy);
        tvHistoryAsthma = findViewById(R.id.tv_history_of_asthma);
        tvDiagnose = findViewById(R.id.tv_diagnose);
        etCheckingAim = findViewById(R.id.et_checking_aim);
        etSign = findViewById(R.id.et_sign);
        tvNuclearCheckingAim = findViewById(R.id.tv_checking_aim_02);
        etCheckResult = findViewById(R.id.et_check_the_result);
        findViewById(R.id.ll_way).setOnClickListener(v -> pickArrivalPattern());

        findViewById(R.id.ll_history_of_allergy).setOnClickListener(v -> pickAllergyHistory());

        findViewById(R.id.ll_history_of_asthma).setOnClickListener(v -> pickAsthmaHistory());

        // The diagnosis goes into formState; until it arrives formState.diagnosis stays null, so
        // validateInput rejects any submission.
        if (patient != null)
            DictionaryLoader.loadDiagnosis(patient.getPatientSno(), (success, response) -> {
                if (success) {
                    String diagnosis = XmlBeanParser.parseDiagnosisName(response);
                    ViewUtils.setTextValue(tvDiagnose, diagnosis);
                    formState.diagnosis = diagnosis;
                } else {
                    ToastUtil.showToast("获取诊断数据失败获取诊断数据失败");
                    LogUtils.logInfoMessage("获取诊断数据失败获取诊断数据失败");
                    // On failure the dialog offers to finish the screen or to dismiss and stay;
                    // staying leaves the diagnosis unset, so saving cannot pass validation.
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                    builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                            .setContent("获取诊断失败")
                            .setConfirmButton("退出", (dialog, which) -> super.finish())
                            .setCancelButton("返回", (dialog, which) -> dialog.dismiss())
                            .buildConfirmDialog()
                            .show();
                }
            });

        llNuclearCheckingAimRoot = findViewById(R.id.ll_checking_aim_02_root);
        findViewById(R.id.ll_checking_aim_02).setOnClickListener(v -> openCheckSearch());

        rvInspectionItems = findViewById(R.id.rv_inspection_items);
        initInspectionList();
        // Saving works on the adapter's selected position; submitCheck treats a negative value as
        // no selection.
        findViewById(R.id.btn_save).setOnClickListener(v -> submitCheck(itemAdapter.getSelectedPosition()));
    }

    private void openCheckSearch() {
        // Request code 2002 is matched in onActivityResult to receive the purpose chosen in the
        // search screen.
        SimpleSearchActivity.startFromActivity(this, 2002);
    }


    /**
     * Wires the adapter's two click paths: a content tap loads the item's non-drug info, and a
     * menu tap cancels the item's existing booking. It then starts loading the patient's items.
     */
    private void initInspectionList() {
        rvInspectionItems.setNestedScrollingEnabled(false);
        itemAdapter = new CheckItemAdapter(checkItems);
        rvInspectionItems.setLayoutManager(new LinearLayoutManager(this));
        rvInspectionItems.setAdapter(itemAdapter);
        itemAdapter.setContentClickListener(pos -> {
            CheckItem item = checkItems.get(pos);
            RecipeDetail detail = item.getMetOrdRecipeDetail();
            // A booked item returns here before any request, so nonDrugInfo is not touched.
            if (item.getFinOprOrderRecord() != null) {
                ToastUtil.showToast("此检查已经预约");
                return;
            }
            DialogUtils.showWaiting(this);
            // Cleared before the request so that a failed or empty load leaves it null;
            // submitCheck then refuses to continue rather than using the previous item's info.
            nonDrugInfo = null;
            DictionaryLoader.loadNonDrugInfo(detail.getClass_code(), detail.getItem_code(), (success, response) -> {
                if (success) {
                    List<NonDrugInfo> nonDrugInfos = XmlBeanParser.parseNonDrugInfos(response);
                    if (nonDrugInfos != null && nonDrugInfos.size() > 0) {
                        // Only the first returned entry is used.
                        nonDrugInfo = nonDrugInfos.get(0);
                        if ("6071".equals(nonDrugInfo.getExecuteCode())) {//核医学科的检查
                            llNuclearCheckingAimRoot.setVisibility(View.VISIBLE);
                        } else {
                            llNuclearCheckingAimRoot.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showToast("加载药品失败");
                    }
                } else {
                    ToastUtil.showToast("加载药品失败");
                }
                // The waiting dialog is dismissed on every outcome of the request.
                DialogUtils.dismissDialogs();
            });
        });
        itemAdapter.setMenuClickListener(pos -> {
            CheckItem item = checkItems.get(pos);
            FinOprOrderRecord finOprOrderRecord = item.getFinOprOrderRecord();
            // Only booked items can be cancelled, because the order needs the existing record.
            if (finOprOrderRecord == null) {
                ToastUtil.showToast("此检查项不能取消预约");
                return;
            }
            // Flag "0" is what setCancelState writes on cancel, so it marks a record that is
            // already cancelled.
            if ("0".equals(finOprOrderRecord.getCancle_flag())) {
                ToastUtil.showToast("此检查项已取消");
                return;
            }
            // The record is marked cancelled before the request so the row updates at once;
            // onCancelFailed calls setCancelState with false to undo it.
            setCancelState(finOprOrderRecord, true);
            MetOprApplyFromLog metOprApplyFromLog = item.getMetOprApplyFromLog();
            DialogUtils.dismissDialogs();
            // The cancel order pairs the existing record with the item's log entry.
            presenter.cancelAppointment(new ApplyCheckOrder(finOprOrderRecord, metOprApplyFromLog));
            itemAdapter.notifyItemChanged(pos);
        });

        if (patient == null)
            return;
        DialogUtils.showWaiting(this);
        // The result arrives in showCheckItems, which dismisses this waiting dialog.
        presenter.loadCheckItems(patient.getPatientSno());
    }

    /**
     * Runs the local checks in order: an item is selected, its non-drug info is loaded, the list
     * is not empty, the item is not booked, and the form is valid. It then queries shifts from now
     * to three months ahead and passes them to showSchedule.
     */
    private void submitCheck(int selectPos) {
        if (selectPos < 0) {
            ToastUtil.showToast("请选择检查");
            return;
        }
        if (nonDrugInfo == null) {
            ToastUtil.showToast("检查信息为空");
            return;
        }
        if (checkItems == null || checkItems.size() == 0) {
            return;
        }
        // Stored for submitAppointment, which runs later from the shift picker.
        selectedCheckItem = checkItems.get(selectPos);

        FinOprOrderRecord record = selectedCheckItem.getFinOprOrderRecord();
        if (record != null) {
            ToastUtil.showToast("此检查项已经预约，不能重复预约");
            return;
        }
        // validateInput also copies the text inputs into formState, so later steps read the
        // current values.
        if (!formState.validateInput())
            return;

        String from = AppUtils.getCurrentDateTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add keeps the day of month and clamps it, so a save on the 30th whose target
        // month is February ends the window on February's last day.
        calendar.add(Calendar.MONTH, 3);

        String to = AppUtils.formatDateTime(calendar.getTime());
        //search schedule
        DialogUtils.showWaiting(this);
        // Shifts are looked up by the item's fee code and appointment code within the from-to
        // window.
        DictionaryLoader.loadAppointmentSchedules(nonDrugInfo.getFeeCode(), nonDrugInfo.getAppointmentCode(), from, to, (success, response) -> {
            if (success) {
                List<ScheduledShift> shifts = XmlBeanParser.parseScheduledShifts(response);
                showSchedule(shifts);
            } else {
                ToastUtil.showToast("获取预约日期失败");
            }
            DialogUtils.dismissDialogs();
        });
    }

    /**
     * An empty or null result shows a notice and stops; otherwise the shifts are grouped by date
     * and the popup is shown.
     */
    private void showSchedule(List<ScheduledShift> shifts) {
        if (shifts == null || shifts.size() == 0) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                    .setContent("医技预约列表为空")
                    .setConfirmButton("返回", (dialog, which) -> dialog.dismiss())
                    .buildConfirmDialog()
                    .show();
            return;
        }

        // Groups shifts by their date string, keeping arrival order within each date. For example,
        // shifts A and B on one date and C on another give two keys with lists [A, B] and [C].
        // Null entries are skipped.
        HashMap<String, List<ScheduledShift>> mapShifts = new HashMap<>();
        for (ScheduledShift shift : shifts) {
            if (shift == null)
                continue;
            if (mapShifts.containsKey(shift.getDate())) {
                mapShifts.get(shift.getDate()).add(shift);
            } else {
                List<ScheduledShift> list = new ArrayList<>();
                list.add(shift);
                mapShifts.put(shift.getDate(), list);
            }
        }

        // The popup and its listener are built once, and later calls only replace the shift map.
        // The listener runs validateInput again, which re-reads the inputs before booking.
        if (scheduleDialog == null) {
            scheduleDialog = new DateTimePopup(this);
            scheduleDialog.setListener((shift) -> {
                if (formState.validateInput())
                    submitAppointment(shift);
            });
        }

        scheduleDialog.setShifts(mapShifts);
        scheduleDialog.showAtBottom();

    }

    /**
     * Copies shift, patient, session, recipe detail and form values into a new FinOprOrderRecord.
     * The record is sent to the presenter only if its execute department appears in the allowed
     * list for the item. A null shift returns without doing anything.
     */
    private void submitAppointment(ScheduledShift shift) {
        if (shift == null)
            return;

        FinOprOrderRecord finOprOrderRecord = new FinOprOrderRecord();
        finOprOrderRecord.setApply_date(new Date(System.currentTimeMillis()));
        finOprOrderRecord.setTimeno(shift.getTimeNo());
        finOprOrderRecord.setMt_code(shift.getItemCode());
        finOprOrderRecord.setMt_name(shift.getItemName());

        finOprOrderRecord.setType_code(shift.getTypeCode());
        finOprOrderRecord.setType_name(shift.getTypeName());

        finOprOrderRecord.setArrange_id(shift.getId());

        finOprOrderRecord.setExec_doctcode(shift.getDoctorCode());
        finOprOrderRecord.setExec_doctname(shift.getDoctorName());
        // Begin and end times are set only when both parse, and the arrange date only when all
        // three parse; any parse failure is swallowed and leaves the remaining fields unset.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date beginTime = df.parse(shift.getBeginTime());
            Date endTime = df.parse(shift.getEndTime());

            finOprOrderRecord.setBegin_time(beginTime);
            finOprOrderRecord.setEnd_time(endTime);

            String dateStr = shift.getDate();
            SimpleDateFormat dffDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date arrangeDate = dffDate.parse(dateStr);
            finOprOrderRecord.setArrange_date(arrangeDate);
        } catch (ParseException ignored) {
        }

        // Order type falls back to "1" when the patient has no treat type.
        finOprOrderRecord.setOrder_type(patient.getTreatType() != null ? patient.getTreatType() : "1");
        finOprOrderRecord.setDoct_code(SessionCache.getShortDataAccount());
        finOprOrderRecord.setOper_code(SessionCache.getShortDataAccount());
        finOprOrderRecord.setDept_code(SessionCache.getFocusDepartmentCode());
        finOprOrderRecord.setDept_name(SessionCache.getFocusDepartmentName());
        finOprOrderRecord.setOper_date(new Date());
        // New bookings start valid; setCancelState later writes "0" here on cancel.
        finOprOrderRecord.setIs_valite("1");  //1有效， 0 无效

        finOprOrderRecord.setCancle_flag("1");

        RecipeDetail metOrdRecipeDetail = selectedCheckItem.getMetOrdRecipeDetail();
        finOprOrderRecord.setExec_deptcode(metOrdRecipeDetail.getExec_dpcd());
        finOprOrderRecord.setExec_deptname(metOrdRecipeDetail.getExec_dpnm());

        finOprOrderRecord.setItem_code(metOrdRecipeDetail.getItem_code());
        finOprOrderRecord.setItem_name(metOrdRecipeDetail.getItem_name());

        finOprOrderRecord.setItem_cost(metOrdRecipeDetail.getOwn_cost());

        finOprOrderRecord.setCard_no(patient.getPatientNo());
        finOprOrderRecord.setClinic_code(patient.getPatientSno());

        finOprOrderRecord.setName(patient.getPatientName());
        finOprOrderRecord.setAge(patient.getAge() + "岁");

        // Gender code "1" maps to the male label; any other value, including null, maps to the
        // female label.
        finOprOrderRecord.setSex("1".equals(patient.getGender()) ? "男" : "女");
        finOprOrderRecord.setBed_no(patient.getBedNo());

        // This replaces the doct_code set from the session account above, so the patient's doctor
        // code is what gets sent.
        finOprOrderRecord.setDoct_code(patient.getDoctorCode());
        finOprOrderRecord.setDoct_name(SessionCache.getTruncatedUserName());

        finOprOrderRecord.setApply_date(new Date(System.currentTimeMillis()));

        finOprOrderRecord.setDiagnosis(formState.diagnosis);
        finOprOrderRecord.setTelephone(formState.telephone);

        // These CodeName fields are non-null here because validateInput checked them before the
        // popup listener called this method.
        finOprOrderRecord.setArrival_pattern(formState.arrivalPattern.getName());

        // The asthma choice is written to the cough history field, which showCheckItems reads back
        // to prefill the asthma picker.
        finOprOrderRecord.setHistorycough(formState.historyAsthma.getName());

        finOprOrderRecord.setHistoryallergy(formState.historyAllergy.getName());
        // Both allergy fields receive the choice's name; showCheckItems later reads historyallergy
        // as the code and historyallergysel as the shown name.
        finOprOrderRecord.setHistoryallergysel(formState.historyAllergy.getName());

        finOprOrderRecord.setItem_purpose(formState.itemPurpose);
        finOprOrderRecord.setMedical_history(formState.medicalHistory);
        // Check result and purpose are sent only for "6071" items, where validateInput has already
        // required checkPurpose.
        if ("6071".equals(nonDrugInfo.getExecuteCode())) {
            finOprOrderRecord.setCheckresult(formState.checkResult);
            if (formState.checkPurpose != null) {
                finOprOrderRecord.setCheckpurpose(formState.checkPurpose.getName());
            }
        }

        finOprOrderRecord.setSequence_no(selectedCheckItem.getMetOrdRecipeDetail().getSequence_no());

        MetOprApplyFromLog metOprApplyFromLog = new MetOprApplyFromLog();
        metOprApplyFromLog.setOper_code(SessionCache.getShortDataAccount());
        metOprApplyFromLog.setOper_date(new Date());

        ApplyCheckOrder order = new ApplyCheckOrder(finOprOrderRecord, metOprApplyFromLog);

        DialogUtils.showWaiting(this);
        // Looks up the departments allowed for the shift's item code and compares each
        // comma-separated entry with the recipe's execute department code. For example, a response
        // "A,B" with execute department "B" passes, while "A" alone does not.
        DictionaryLoader.loadExecDepartments(finOprOrderRecord.getMt_code(), (success, response) -> {
            if (success) {
                String execDepts = XmlBeanParser.parseInputCode(response);
                // An empty allowed list, like a failed request, only dismisses the waiting dialog;
                // no booking is made and no message is shown.
                if (AppUtils.isEmpty(execDepts)) {
                    DialogUtils.dismissDialogs();
                } else {
                    String[] allowDepts = execDepts.split(",");
                    boolean found = false;
                    for (String allowDept : allowDepts) {
                        if (allowDept.equals(finOprOrderRecord.getExec_deptcode())) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        // The waiting dialog stays up here; onAddSuccess or onAddFailed dismisses
                        // it.
                        presenter.addAppointment(order);
                    } else {
                        DialogUtils.dismissDialogs();
                        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                        builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                                .setContent("此检查项执行科室(" + finOprOrderRecord.getExec_deptname() + ")，不能预约")
                                .setConfirmButton("返回", (dialog, which) -> dialog.dismiss())
                                .buildConfirmDialog()
                                .show();
                    }
                }
            } else {
                DialogUtils.dismissDialogs();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 2002. A result without data, or without a CodeName under
        // "searchResult", leaves the purpose unchanged.
        if (data == null)
            return;
        if (requestCode == 2002) {
            Serializable serializable = data.getSerializableExtra("searchResult");
            if (serializable instanceof CodeName) {
                CodeName codeName = (CodeName) serializable;
                ViewUtils.setTextValue(tvNuclearCheckingAim, codeName.getName());
                formState.checkPurpose = codeName;
            }
        }
    }

    /**
     * Uses the cached options when present; otherwise it loads the ArrivalPattern dictionary and
     * shows the list from the result. An empty load leaves the cache empty, so the next tap tries
     * again.
     */
    private void pickArrivalPattern() {
        if (arrivalPatternOptions != null && arrivalPatternOptions.size() > 0) {
            showArrivalList();
            return;
        }

        DialogUtils.showWaiting(this);
        DictionaryLoader.loadDictionary("ArrivalPattern", (success, response) -> {
            DialogUtils.dismissDialogs();
            if (success) {
                arrivalPatternOptions = XmlBeanParser.parseCodeNames(response);
                showArrivalList();
            } else {
                ToastUtil.showToast("获取数据失败");
            }
        });
    }

    /**
     * Same cache-or-load flow as the arrival picker, using the HistoryAllergy dictionary.
     */
    private void pickAllergyHistory() {
        if (allergyOptions != null && allergyOptions.size() > 0) {
            showAllergyList();
            return;
        }

        DialogUtils.showWaiting(this);
        DictionaryLoader.loadDictionary("HistoryAllergy", (success, response) -> {
            DialogUtils.dismissDialogs();
            if (success) {
                allergyOptions = XmlBeanParser.parseCodeNames(response);
                showAllergyList();
            } else {
                ToastUtil.showToast("获取数据失败");
            }
        });
    }

    /**
     * Shares allergyOptions and the HistoryAllergy dictionary with the allergy picker, so a load
     * by either one serves both, as does the load in showCheckItems.
     */
    private void pickAsthmaHistory() {
        if (allergyOptions != null && allergyOptions.size() > 0) {
            showAsthmaList();
            return;
        }

        DialogUtils.showWaiting(this);
        DictionaryLoader.loadDictionary("HistoryAllergy", (success, response) -> {
            DialogUtils.dismissDialogs();
            if (success) {
                allergyOptions = XmlBeanParser.parseCodeNames(response);
                showAsthmaList();
            } else {
                ToastUtil.showToast("获取数据失败");
            }
        });
    }

    private StringSimpleListDialogFragment getListDialog() {
        // Reuses the fragment already registered under this tag, if there is one, so the pickers
        // configure one shared instance.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        return (StringSimpleListDialogFragment) (fragment != null ? fragment : StringSimpleListDialogFragment.newInstance());
    }

    private void showAllergyList() {
        if (allergyOptions == null || allergyOptions.size() <= 0)
            return;

        ArrayList<String> menu = new ArrayList<>(2);
        for (CodeName op : allergyOptions) {
            menu.add(op.getName());
        }

        StringSimpleListDialogFragment fragment = getListDialog();
        // The last argument matches the pickerId that onItemSelected handles for this list, 2 for
        // allergy history.
        fragment.configure("过敏病史", menu, 1, 2);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    private void showAsthmaList() {
        if (allergyOptions == null || allergyOptions.size() <= 0)
            return;

        ArrayList<String> menu = new ArrayList<>(allergyOptions.size());
        for (CodeName op : allergyOptions) {
            menu.add(op.getName());
        }

        StringSimpleListDialogFragment fragment = getListDialog();
        // Same options as the allergy list, but with picker id 3 so the choice lands in
        // historyAsthma.
        fragment.configure("哮喘病史", menu, 1, 3);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    private void showArrivalList() {
        if (arrivalPatternOptions == null || arrivalPatternOptions.size() <= 0)
            return;

        ArrayList<String> menu = new ArrayList<>(arrivalPatternOptions.size());
        for (CodeName op : arrivalPatternOptions) {
            menu.add(op.getName());
        }

        StringSimpleListDialogFragment fragment = getListDialog();
        // Picker id 1 routes the choice to arrivalPattern in onItemSelected.
        fragment.configure("步行方式", menu, 1, 1);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    // pickerId: 1 arrival pattern, 2 allergy history, 3 asthma history
    @Override
    public void onItemSelected(int position, String value, int pickerId) {
        // The label is always updated, but formState changes only when position falls inside the
        // cached options list the menu was built from.
        if (pickerId == 1) {
            ViewUtils.setTextValue(tvWay, value);
            if (arrivalPatternOptions != null && arrivalPatternOptions.size() > position) {
                formState.arrivalPattern = arrivalPatternOptions.get(position);
            }
        } else if (pickerId == 2) {
            ViewUtils.setTextValue(tvHistoryAllergy, value);
            if (allergyOptions != null && allergyOptions.size() > position) {
                formState.historyAllergy = allergyOptions.get(position);
            }
        } else if (pickerId == 3) {
            ViewUtils.setTextValue(tvHistoryAsthma, value);
            if (allergyOptions != null && allergyOptions.size() > position) {
                formState.historyAsthma = allergyOptions.get(position);
            }
        }
    }

    @Override
    public void showCheckItems(List<CheckItem> items) {
        // Dismisses the waiting dialog from initInspectionList. It keeps only items with class
        // code "UC", then prefills the form from the first kept item that has a booking record.
        DialogUtils.dismissDialogs();

        checkItems.clear();
        // A null or empty result clears the list and offers to leave the screen.
        if (items == null || items.size() == 0) {
            itemAdapter.notifyDataSetChanged();
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                    .setContent("检查项目为空")
                    .setConfirmButton("退出", (dialog, which) -> super.finish())
                    .setCancelButton("返回", (dialog, which) -> dialog.dismiss())
                    .buildConfirmDialog()
                    .show();
            return;
        }
        for (CheckItem item : items) {
            // Each item must carry a recipe detail, since its class code is read without a null
            // check.
            if ("UC".equals(item.getMetOrdRecipeDetail().getClass_code())) {
                checkItems.add(item);
            }
        }
        itemAdapter.notifyDataSetChanged();

        // Takes the first kept item with a booking record, in list order.
        FinOprOrderRecord lastRecord = null;
        for (CheckItem item : checkItems) {
            FinOprOrderRecord record = item.getFinOprOrderRecord();
            if (record != null) {
                lastRecord = record;
                break;
            }
        }

        if (lastRecord != null) {
            String phone = lastRecord.getTelephone();
            tvPhone.setText(phone == null ? "" : phone);

            // Only the name on the existing CodeName is replaced, so the code from
            // ApplyFormState's constructor stays.
            formState.arrivalPattern.setName(lastRecord.getArrival_pattern());
            tvWay.setText(lastRecord.getArrival_pattern());

            // The stored cough history is treated as a code. It is shown at once and later
            // replaced by the matching dictionary name when HistoryAllergy loads, which also fills
            // the cache the pickers use.
            String sfc = lastRecord.getHistorycough();
            formState.historyAsthma.setCode(sfc);
            if (sfc != null) formState.historyAsthma.setName(sfc);
            tvHistoryAsthma.setText(sfc);
            DictionaryLoader.loadDictionary("HistoryAllergy", (success, response) -> {
                DialogUtils.dismissDialogs();
                if (success) {
                    allergyOptions = XmlBeanParser.parseCodeNames(response);
                    if (allergyOptions != null && sfc != null) for (CodeName item : allergyOptions) {
                        if (sfc.equals(item.getCode())) {
                            tvHistoryAsthma.setText(item.getName());
                            formState.historyAsthma.setName(item.getName());
                            break;
                        }
                    }
                }
            });

            // The code comes from historyallergy and the shown name from historyallergysel, the
            // two fields submitAppointment writes.
            formState.historyAllergy.setCode(lastRecord.getHistoryallergy());
            formState.historyAllergy.setName(lastRecord.getHistoryallergysel());
            tvHistoryAllergy.setText(lastRecord.getHistoryallergysel());

            formState.itemPurpose = lastRecord.getItem_purpose();
            etCheckingAim.setText(lastRecord.getItem_purpose());

            formState.medicalHistory = lastRecord.getMedical_history();
            etSign.setText(lastRecord.getMedical_history());
        }
    }

    @Override
    public void onAddSuccess(ApplyCheckOrder order) {
        // The popup exists here because addAppointment is only reached from its listener.
        scheduleDialog.dismiss();
        DialogUtils.dismissDialogs();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                .setContent("提交检查单成功")
                .setConfirmButton("返回", (dialog, which) -> dialog.dismiss())
                .buildConfirmDialog()
                .show();

        // Attaches the submitted record and log to the item at the adapter's current selection, so
        // the item now counts as booked and further taps and saves on it are refused.
        CheckItem item = checkItems.get(itemAdapter.getSelectedPosition());
        item.setFinOprOrderRecord(order.getFinOprOrderRecord());
        item.setMetOprApplyFromLog(order.getMetOprApplyFromLog());
        itemAdapter.notifyItemChanged(itemAdapter.getSelectedPosition());
    }

    @Override
    public void onAddFailed(String failedReason) {
        DialogUtils.dismissDialogs();

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                .setContent(AppUtils.isEmpty(failedReason) ? "提交检查单单失败" : failedReason)
                .setConfirmButton("返回", (dialog, which) -> dialog.dismiss())
                .buildConfirmDialog()
                .show();
    }

    @Override
    public void onCancelFailed(FinOprOrderRecord record, String failedReason) {
        // Reverses the early cancel made in the menu click: the flag goes back to null and valid
        // back to "1".
        setCancelState(record, false);
        itemAdapter.notifyDataSetChanged();
        DialogUtils.dismissDialogs();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                .setContent("取消预约失败 " + (failedReason == null ? "" : failedReason))
                .setConfirmButton("返回", (dialog, which) -> dialog.dismiss())
                .buildConfirmDialog()
                .show();
    }

    @Override
    public void onCancelSuccess() {
        // The record was already marked cancelled before the request, so only the dialog is shown
        // here.
        DialogUtils.dismissDialogs();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                .setContent("取消预约成功")
                .setConfirmButton("返回", (dialog, which) -> dialog.dismiss())
                .buildConfirmDialog()
                .show();
    }

    /**
     * Cancel sets the cancel date, flag "0" and valid "0". Undo clears the flag and restores valid
     * "1" but leaves the cancel date set. A null record is ignored.
     */
    void setCancelState(FinOprOrderRecord finOprOrderRecord, boolean isCancel) {
        if (finOprOrderRecord == null)
            return;

        if (isCancel) {
            finOprOrderRecord.setCancel_date(new Date());
            finOprOrderRecord.setCancle_flag("0");
            finOprOrderRecord.setIs_valite("0");
        } else {
            finOprOrderRecord.setCancle_flag(null);
            finOprOrderRecord.setIs_valite("1");
        }
    }

    @SuppressLint("SetTextI18n")
    private void fillPatientInfo() {
        // Hides each view whose value is empty; the bed view and the outpatient number view both
        // show the patient number.
        patient = SelectedHospitalCache.getFocusPatient();
        if (patient == null)
            return;

        String name = patient.getPatientName();
        String bedNumber = patient.getPatientNo();
        String age = patient.getAge();
        String dept = patient.getDeptName();
        String gender = patient.getGender();

        if (TextUtils.isEmpty(name)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(name);
        }

        if (TextUtils.isEmpty(bedNumber)) {
            tvBed.setVisibility(View.GONE);
        } else {
            tvBed.setVisibility(View.VISIBLE);
            tvBed.setText(bedNumber);
        }

        if (TextUtils.isEmpty(age)) {
            tvAge.setVisibility(View.GONE);
        } else {
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(age);
        }

        if (!TextUtils.isEmpty(name)) {
            tvContentName.setText(name);
        } else {
            tvContentName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(gender)) {
            // Gender codes other than "1" and "2" leave the icon visible with its layout default.
            if (gender.equals("1")) {
                ivContentGender.setImageResource(R.drawable.annet_card_male);
            } else if (gender.equals("2")) {
                ivContentGender.setImageResource(R.drawable.annet_card_female);
            }
        } else {
            ivContentGender.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(age)) {
            tvContentAge.setText(age + "岁");
        } else {
            tvContentAge.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dept)) {
            tvContentDep.setText(dept);
        } else {
            tvContentDep.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bedNumber)) {
            tvOutpatientNumber.setText(bedNumber);
        } else {
            tvOutpatientNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static so validateInput can read the activity's input views and nonDrugInfo directly.
     * The three picker fields start with defaults, so validation passes without a pick.
     */
    private class ApplyFormState {

        private CodeName arrivalPattern;
        private CodeName historyAllergy;
        private CodeName historyAsthma;
        private String telephone;
        private String diagnosis;
        private String itemPurpose;
        private String medicalHistory;
        private CodeName checkPurpose;
        private String checkResult;

        ApplyFormState() {
            arrivalPattern = new CodeName("01", "步行");
            historyAllergy = new CodeName("0", "无");
            historyAsthma = new CodeName("0", "无");
        }

        /**
         * Copies the four text inputs into fields first, then checks in order and toasts only the
         * first failure. Requires nonDrugInfo to be non-null, since the last check reads its
         * execute code. Text inputs are checked with AppUtils.isEmpty, while diagnosis is only
         * checked for null.
         */
        boolean validateInput() {
            itemPurpose = etCheckingAim.getText().toString();
            telephone = tvPhone.getText().toString();
            medicalHistory = etSign.getText().toString();
            checkResult = etCheckResult.getText().toString();

            if (arrivalPattern == null) {
                ToastUtil.showToast("步行方式不能为空");
                return false;
            }

            if (historyAllergy == null) {
                ToastUtil.showToast("过敏病史不能为空");
                return false;
            }
            if (historyAsthma == null) {
                ToastUtil.showToast("哮喘病史不能为空");
                return false;
            }

            if (AppUtils.isEmpty(telephone)) {
                ToastUtil.showToast("联系电话不能为空");
                return false;
            }

            if (diagnosis == null) {
                ToastUtil.showToast("诊断不能为空");
                return false;
            }

            if (AppUtils.isEmpty(itemPurpose)) {
                ToastUtil.showToast("检查目的不能为空");
                return false;
            }

            if (AppUtils.isEmpty(medicalHistory)) {
                ToastUtil.showToast("病史及体征不能为空");
                return false;
            }

            // For "6071" items a purpose must have been chosen through the search screen, which
            // fills checkPurpose in onActivityResult.
            if ("6071".equals(nonDrugInfo.getExecuteCode())) {
                if (checkPurpose == null) {
                    ToastUtil.showToast("核医学科检查目的 不能为空");
                    return false;
                }
            }

            return true;
        }
    }

}
