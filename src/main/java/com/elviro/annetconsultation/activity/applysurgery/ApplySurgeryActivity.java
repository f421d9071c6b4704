/*
 * Runs the surgery application screen for the patient held in PatientCache, from filling in the
 * form to sending the order. Row clicks load dictionary lists through DataRepository, which caches
 * each list after its first successful load, or open picker dialogs and search screens. Picks come
 * back through onItemSelected, onCommit, SearchCallback.onItemSelected and onActivityResult, keyed
 * by numeric request codes, and are stored in FormState while the matching labels are updated.
 * commit gathers the typed text, validates the form and asks for confirmation when the date falls
 * on a weekend. submit then turns FormState into a SurgicalApplicationOrder, hands it to the
 * presenter and waits for onSubmitSuccess or onSubmitFailed.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.MetComDiagnose;
import com.elviro.annetconsultation.bean.commit.MetOpsApply;
import com.elviro.annetconsultation.bean.commit.MetOpsArrange;
import com.elviro.annetconsultation.bean.commit.MetOpsOperationItem;
import com.elviro.annetconsultation.bean.commit.SurgicalApplicationOrder;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.PatientCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.dialogfragment.SearchFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.SimpleEditListDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.CompareUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StringUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.TimePickerDialog;
import com.elviro.annetconsultation.yxys.R;

import com.bigkoo.pickerview.TimePickerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Request codes in the 100s name single-choice list dialogs and operator searches, 201 to 203 name
 * the three-slot edit-list dialogs, and 1001 and 1002 name search-screen results. The same number
 * must be used where a dialog is configured and where its answer is handled, or the pick is
 * silently dropped by the default branches.
 */
public class ApplySurgeryActivity extends MVPBaseActivity<SurgicalApplicationView, SurgicalApplicationPresenter>
        implements SurgicalApplicationView {

    private TextView nameText;
    private TextView ageText;
    private TextView bedText;
    private TextView noText;
    private TextView contentNameText;
    private TextView contentBedText;
    private ImageView contentGenderImage;
    private TextView contentAgeText;
    private TextView contentDeptText;
    private TextView outpatientNumberText;
    private TextView balanceText;
    private TextView surgeryCategoryText;
    private TextView bodyPositionText;
    private LinearLayout preoperativeDiagnosisItem1Layout;
    private TextView preoperativeDiagnosisItem1Text;
    private LinearLayout preoperativeDiagnosisItem2Layout;
    private TextView preoperativeDiagnosisItem2Text;
    private LinearLayout preoperativeDiagnosisItem3Layout;
    private TextView preoperativeDiagnosisItem3Text;
    private TextView surgeryNameItem1Text;
    private LinearLayout surgeryNameItem1Layout;
    private TextView surgeryNameItem2Text;
    private LinearLayout surgeryNameItem2Layout;
    private TextView surgeryNameItem3Text;
    private LinearLayout surgeryNameItem3Layout;
    private TextView anesthesiaMethodItem1Text;
    private LinearLayout anesthesiaMethodItem1Layout;
    private TextView anesthesiaMethodItem2Text;
    private LinearLayout anesthesiaMethodItem2Layout;
    private TextView anesthesiaMethodItem3Text;
    private LinearLayout anesthesiaMethodItem3Layout;
    private TextView surgeryDateText;
    private TextView operatingRoomText;
    private TextView operatorText;
    private TextView surgeryDepartmentText;
    private TextView assistantText;
    private TextView assistant2Text;
    private TextView assistant3Text;
    private TextView operatingTableNumberText;
    private EditText surgeryContactEdit;
    private TextView hbsAgText;
    private TextView antiHcvText;
    private TextView antiHivText;
    private TextView syphilisText;
    private TextView plannedSurgeryText;
    private TextView consoleTypeText;
    private TextView incisionTypeText;
    private EditText specialInstructionsEdit;
    private TextView auditorText;
    private TextView auditTimeText;
    private TextView auditOpinionText;
    private CheckBox isolationCheckBox;
    private CheckBox selfPayCheckBox;
    /**
     * Read from PatientCache in onCreate before initViews, so showPatientInfo can fill the header.
     * When it is null the header keeps its layout defaults and commit never submits.
     */
    private PatientBean patient;
    /**
     * Created in onCreate. Every load method reads its list fields, so no row click may run before
     * onCreate finishes.
     */
    private DataRepository dataRepository;
    // index of the item currently edited in the edit list dialog
    private int editIndex;
    /**
     * Holds every value picked or typed on this screen, and is the only source submit reads from.
     * Labels on screen are updated next to it, but submit never reads them back.
     */
    private final FormState form = new FormState();
    /**
     * Its department list is used to turn the chosen operator's department code into a display
     * name.
     */
    private final DepartmentLoader departmentLoader = new DepartmentLoader();
    /**
     * One picker shared by the surgery date and audit time rows. Each show call replaces the
     * listener, so a pick updates only the row that opened it.
     */
    private final DatePickerHelper datePickerHelper = new DatePickerHelper();
    /**
     * Single shared callback for every operator search, retargeted through setType before each
     * SearchFragment is shown.
     */
    OperatorSelectCallback operatorSelectCallback = new OperatorSelectCallback();

    /**
     * Shows the infection result names under request code 111. onItemSelected then maps the picked
     * position back into the same infectionResults list, so the order of names must match the list
     * order.
     */
    private void onAntiHivLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("Anti-HIV1/2", names, 1, 111);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Maps the assistant number to its request code: 2 gives 114, 3 gives 115, and any other value
     * gives 106, which fills the first assistant. For example, loadAssistants(1) ends in 106 and a
     * pick lands in form.assistant.
     */
    private void onAssistantsLoaded(int assistantNo, boolean success, List<OperatorBaseInfo> list) {
        if (success) {
            if (assistantNo == 2) {
                operatorSelectCallback.setType(114, list);
            } else if (assistantNo == 3) {
                operatorSelectCallback.setType(115, list);
            } else {
                operatorSelectCallback.setType(106, list);
            }
            SearchFragment fragment = new SearchFragment<>();
            fragment.setCallback(operatorSelectCallback);
            fragment.setData(list);
            fragment.show(getSupportFragmentManager(), "SearchFragment<OperatorBaseInfo>");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Audit opinions use request code 112. The picked position indexes
     * dataRepository.auditOpinions, which holds the same list that was just turned into names.
     */
    private void onAuditOpinionsLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("\u5ba1\u6838\u610f\u89c1", names, 1, 112);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Builds row labels and the current anesthesia names for the edit-list dialog under code 203.
     * A slot that is still empty leaves a null value, which the dialog receives as is. Tapping a
     * row goes through onItemClick, which loads the anesthesia list.
     */
    private void showAnesthesiaMethodEditor() {
        ArrayList<String> list = new ArrayList<>(3);
        list.add("\u9ebb\u9189\u65b9\u5f0f1");
        list.add("\u9ebb\u9189\u65b9\u5f0f2");
        String[] values = new String[3];
        for (int i = 0; i < form.anesthesias.length; i++) {
            Anesthesia anesthesia = form.anesthesias[i];
            if (anesthesia != null) {
                values[i] = anesthesia.getName();
            }
        }
        SimpleEditListDialogFragment fragment = getEditListDialog();
        fragment.configure(list, values, "\u9ebb\u9189\u65b9\u5f0f", false, 203);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * Auditor picks use type 113. A chosen auditor later makes validate demand an audit time and
     * an audit opinion.
     */
    private void onAuditorsLoaded(boolean success, List<OperatorBaseInfo> list) {
        if (success) {
            operatorSelectCallback.setType(113, list);
            SearchFragment fragment = new SearchFragment<>();
            fragment.setCallback(operatorSelectCallback);
            fragment.setData(list);
            fragment.show(getSupportFragmentManager(), "SearchFragment<OperatorBaseInfo>");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Uses the cached anesthesia list when present, so only the first call goes to the server. A
     * failed load leaves the field null, and the next tap tries again.
     */
    private void loadAnesthesias() {
        if (dataRepository.anesthesias != null) {
            onAnesthesiasLoaded(true, dataRepository.anesthesias);
        } else {
            dataRepository.load("PROC_VANNET_CASEANESTYPE",
                    (boolean success, List<Anesthesia> list) -> onAnesthesiasLoaded(success, list));
        }
    }

    /**
     * Body positions use request code 117. Only the name of the chosen entry is sent later, as the
     * part after the leading bar in the position field.
     */
    private void onBodyPositionsLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("\u4f53\u4f4d", names, 1, 117);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * HBsAg, Anti-HCV, Anti-HIV and syphilis all read one infectionResults list. Whichever of the
     * four rows loads it first fills the cache for the other three.
     */
    private void loadAntiHcv() {
        if (dataRepository.infectionResults != null) {
            onAntiHcvLoaded(true, dataRepository.infectionResults);
        } else {
            dataRepository.load("PROC_VANNET_INFECTIONTYPERESULT",
                    (boolean success, List<CodeName> list) -> onAntiHcvLoaded(success, list));
        }
    }

    /**
     * HBsAg results use request code 109, taken from the shared infection result list.
     */
    private void onHbsAgLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("HBsAg", names, 1, 109);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Same cache check as the other infection rows, answered under request code 111.
     */
    private void loadAntiHiv() {
        if (dataRepository.infectionResults != null) {
            onAntiHivLoaded(true, dataRepository.infectionResults);
        } else {
            dataRepository.load("PROC_VANNET_INFECTIONTYPERESULT",
                    (boolean success, List<CodeName> list) -> onAntiHivLoaded(success, list));
        }
    }

    /**
     * Incision types use request code 116. submit sends the chosen entry's code only when one was
     * picked.
     */
    private void onIncisionTypesLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("\u5207\u53e3\u7c7b\u578b", names, 1, 116);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * The operator list is shared by the operator, the three assistants and the auditor, so one
     * load serves every staff row. The assistant number is captured by the lambda and reaches
     * onAssistantsLoaded even when the list arrives later.
     */
    private void loadAssistants(int assistantNo) {
        if (dataRepository.operators != null) {
            onAssistantsLoaded(assistantNo, true, dataRepository.operators);
        } else {
            dataRepository.load("PROC_VANNET_OPERATOR",
                    (boolean success, List<OperatorBaseInfo> list) -> onAssistantsLoaded(assistantNo, success, list));
        }
    }

    /**
     * Table orders use request code 107. submit sends the chosen entry's code as the blood unit
     * value.
     */
    private void onTableOrdersLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("\u53f0\u5e8f", names, 3, 107);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Loaded on demand like the other dictionary rows, with the result cached in auditOpinions.
     */
    private void loadAuditOpinions() {
        if (dataRepository.auditOpinions != null) {
            onAuditOpinionsLoaded(true, dataRepository.auditOpinions);
        } else {
            dataRepository.load("PROC_VANNET_OPERATOINAPPRNOTE",
                    (boolean success, List<CodeName> list) -> onAuditOpinionsLoaded(success, list));
        }
    }

    /**
     * The names list built here is not passed to the fragment. The SearchFragment gets the
     * operator objects and shows them through bindItem.
     */
    private void onOperatorsLoaded(boolean success, List<OperatorBaseInfo> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (OperatorBaseInfo info : list) {
                names.add(info.getOperatorName());
            }
            SearchFragment fragment = new SearchFragment<>();
            fragment.setData(list);
            // The type is set before the fragment is shown, so the pick is written to the operator
            // field under 104.
            operatorSelectCallback.setType(104, list);
            fragment.setCallback(operatorSelectCallback);
            fragment.show(getSupportFragmentManager(), "SearchFragment<OperatorBaseInfo>");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Reuses the cached operator list. Otherwise a single request fills it for every staff row.
     */
    private void loadAuditors() {
        if (dataRepository.operators != null) {
            onAuditorsLoaded(true, dataRepository.operators);
        } else {
            dataRepository.load("PROC_VANNET_OPERATOR",
                    (boolean success, List<OperatorBaseInfo> list) -> onAuditorsLoaded(success, list));
        }
    }

    /**
     * Surgery categories use request code 101. validate requires a pick here, and submit sends its
     * code as the surgery kind.
     */
    private void onSurgeryCategoriesLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("\u624b\u672f\u7c7b\u522b", names, 3, 101);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Body positions are cached in bodyPositions after the first successful load.
     */
    private void loadBodyPositions() {
        if (dataRepository.bodyPositions != null) {
            onBodyPositionsLoaded(true, dataRepository.bodyPositions);
        } else {
            dataRepository.load("PROC_VANNET_BODYLOTION",
                    (boolean success, List<CodeName> list) -> onBodyPositionsLoaded(success, list));
        }
    }

    /**
     * Syphilis results use request code 108. submit sends the result's name, not its code.
     */
    private void onSyphilisLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("\u6885\u6bd2", names, 1, 108);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Loads or reuses the infection result list for the HBsAg row.
     */
    private void loadHbsAg() {
        if (dataRepository.infectionResults != null) {
            onHbsAgLoaded(true, dataRepository.infectionResults);
        } else {
            dataRepository.load("PROC_VANNET_INFECTIONTYPERESULT",
                    (boolean success, List<CodeName> list) -> onHbsAgLoaded(success, list));
        }
    }

    /**
     * Binds every view to its field and click handler. Must run after patient, form and
     * dataRepository exist, because it reads the patient and the form's default dates here, and
     * the handlers read the repository.
     */
    private void initViews() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(view -> finish());
        nameText = (TextView) findViewById(R.id.tv_name);
        ageText = (TextView) findViewById(R.id.tv_age);
        bedText = (TextView) findViewById(R.id.tv_bed);
        noText = (TextView) findViewById(R.id.tv_no);
        contentNameText = (TextView) findViewById(R.id.tv_content_name);
        contentBedText = (TextView) findViewById(R.id.tv_content_bed);
        contentGenderImage = (ImageView) findViewById(R.id.iv_content_gender);
        contentAgeText = (TextView) findViewById(R.id.tv_content_age);
        contentDeptText = (TextView) findViewById(R.id.tv_content_dep);
        outpatientNumberText = (TextView) findViewById(R.id.tv_outpatient_number);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        // Called once the header views are bound and before the rest, since it only touches the
        // header and summary views.
        showPatientInfo();
        surgeryCategoryText = (TextView) findViewById(R.id.tv_surgery_category);
        findViewById(R.id.ll_surgery_category).setOnClickListener(view -> loadSurgeryCategories());
        bodyPositionText = (TextView) findViewById(R.id.tv_body_position);
        findViewById(R.id.ll_body_position).setOnClickListener(view -> loadBodyPositions());
        findViewById(R.id.ll_preoperative_diagnosis).setOnClickListener(view -> showPreoperativeDiagnosisEditor());
        preoperativeDiagnosisItem1Layout = (LinearLayout) findViewById(R.id.ll_preoperative_diagnosis_item_1);
        // The three diagnosis rows start hidden. updatePreoperativeDiagnoses shows a row only once
        // its slot holds a non-empty value.
        preoperativeDiagnosisItem1Layout.setVisibility(View.GONE);
        preoperativeDiagnosisItem1Text = (TextView) findViewById(R.id.tv_preoperative_diagnosis_item_1);
        preoperativeDiagnosisItem2Layout = (LinearLayout) findViewById(R.id.ll_preoperative_diagnosis_item_2);
        preoperativeDiagnosisItem2Layout.setVisibility(View.GONE);
        preoperativeDiagnosisItem2Text = (TextView) findViewById(R.id.tv_preoperative_diagnosis_item_2);
        preoperativeDiagnosisItem3Layout = (LinearLayout) findViewById(R.id.ll_preoperative_diagnosis_item_3);
        preoperativeDiagnosisItem3Layout.setVisibility(View.GONE);
        preoperativeDiagnosisItem3Text = (TextView) findViewById(R.id.tv_preoperative_diagnosis_item_3);
        findViewById(R.id.ll_surgery_name).setOnClickListener(view -> showSurgeryNameEditor());
        surgeryNameItem1Text = (TextView) findViewById(R.id.tv_surgery_name_item_1);
        surgeryNameItem1Layout = (LinearLayout) findViewById(R.id.ll_surgery_name_item_1);
        surgeryNameItem1Layout.setVisibility(View.GONE);
        surgeryNameItem2Text = (TextView) findViewById(R.id.tv_surgery_name_item_2);
        surgeryNameItem2Layout = (LinearLayout) findViewById(R.id.ll_surgery_name_item_2);
        surgeryNameItem2Layout.setVisibility(View.GONE);
        surgeryNameItem3Text = (TextView) findViewById(R.id.tv_surgery_name_item_3);
        surgeryNameItem3Layout = (LinearLayout) findViewById(R.id.ll_surgery_name_item_3);
        surgeryNameItem3Layout.setVisibility(View.GONE);
        findViewById(R.id.ll_anesthesia_method).setOnClickListener(view -> showAnesthesiaMethodEditor());
        anesthesiaMethodItem1Text = (TextView) findViewById(R.id.tv_anesthesia_method_item_1);
        anesthesiaMethodItem1Layout = (LinearLayout) findViewById(R.id.ll_anesthesia_method_item_1);
        anesthesiaMethodItem1Layout.setVisibility(View.GONE);
        anesthesiaMethodItem2Text = (TextView) findViewById(R.id.tv_anesthesia_method_item_2);
        anesthesiaMethodItem2Layout = (LinearLayout) findViewById(R.id.ll_anesthesia_method_item_2);
        anesthesiaMethodItem2Layout.setVisibility(View.GONE);
        anesthesiaMethodItem3Text = (TextView) findViewById(R.id.tv_anesthesia_method_item_3);
        anesthesiaMethodItem3Layout = (LinearLayout) findViewById(R.id.ll_anesthesia_method_item_3);
        anesthesiaMethodItem3Layout.setVisibility(View.GONE);
        surgeryDateText = (TextView) findViewById(R.id.tv_date_of_surgery);
        // Shows the default date from FormState, tomorrow at 09:00, before the user opens the
        // picker.
        ViewUtils.setTextValue(surgeryDateText, StringUtils.formatDateTime(form.surgeryDate));
        // The picker opens on the current form date. The chosen date is copied into a new Date, so
        // later changes inside the picker do not reach the form.
        findViewById(R.id.ll_date_of_surgery)
                .setOnClickListener(view -> datePickerHelper.show("\u624b\u672f\u65e5\u671f", form.surgeryDate, date -> {
            form.surgeryDate = new Date(date.getTime());
            ViewUtils.setTextValue(surgeryDateText, StringUtils.formatDateTime(date));
            datePickerHelper.dismiss();
        }));
        operatingRoomText = (TextView) findViewById(R.id.tv_operating_room);
        // Matches the default operatingRoom in FormState, so the label and the value submit sends
        // agree until the user picks again.
        ViewUtils.setTextValue(operatingRoomText, "\u624b\u672f\u9ebb\u9189\u79d1");
        findViewById(R.id.ll_operating_room).setOnClickListener(view -> showOperatingRooms());
        operatorText = (TextView) findViewById(R.id.tv_operator);
        findViewById(R.id.ll_operator).setOnClickListener(view -> loadOperators());
        surgeryDepartmentText = (TextView) findViewById(R.id.tv_surgery_department);
        assistantText = (TextView) findViewById(R.id.tv_assistant);
        // The three assistant rows share one loader and differ only in the assistant number, which
        // picks the request code.
        findViewById(R.id.ll_assistant).setOnClickListener(view -> loadAssistants(1));
        assistant2Text = (TextView) findViewById(R.id.tv_assistant2);
        findViewById(R.id.ll_assistant2).setOnClickListener(view -> loadAssistants(2));
        assistant3Text = (TextView) findViewById(R.id.tv_assistant3);
        findViewById(R.id.ll_assistant3).setOnClickListener(view -> loadAssistants(3));
        operatingTableNumberText = (TextView) findViewById(R.id.tv_operating_table_number);
        findViewById(R.id.ll_operating_table_number).setOnClickListener(view -> loadTableOrders());
        consoleTypeText = (TextView) findViewById(R.id.tv_console_type);
        surgeryContactEdit = (EditText) findViewById(R.id.ev_surgery_to_contact);
        hbsAgText = (TextView) findViewById(R.id.tv_HBsAg);
        findViewById(R.id.ll_HBsAg).setOnClickListener(view -> loadHbsAg());
        antiHcvText = (TextView) findViewById(R.id.tv_Anti_HCV);
        findViewById(R.id.ll_Anti_HCV).setOnClickListener(view -> loadAntiHcv());
        antiHivText = (TextView) findViewById(R.id.tv_anti_hiv1);
        findViewById(R.id.ll_anti_hiv1).setOnClickListener(view -> loadAntiHiv());
        syphilisText = (TextView) findViewById(R.id.tv_syphilis);
        findViewById(R.id.ll_syphilis).setOnClickListener(view -> loadSyphilis());
        plannedSurgeryText = (TextView) findViewById(R.id.tv_planned_internal_surgery);
        findViewById(R.id.ll_planned_internal_surgery).setOnClickListener(view -> showPlannedSurgeryDialog());
        incisionTypeText = (TextView) findViewById(R.id.tv_inci_type);
        findViewById(R.id.ll_inci_type).setOnClickListener(view -> loadIncisionTypes());
        specialInstructionsEdit = (EditText) findViewById(R.id.et_special_instructions);
        // The applying doctor is shown from the session and is not editable. submit reads the
        // session values directly instead of this label.
        ViewUtils.setTextValue((TextView) findViewById(R.id.tv_apply_doctor), SessionCache.getUserName());
        auditorText = (TextView) findViewById(R.id.tv_auditor);
        findViewById(R.id.ll_auditor).setOnClickListener(view -> loadAuditors());
        auditTimeText = (TextView) findViewById(R.id.tv_audit_time);
        // Shows the current time, the default auditTime in FormState. The picker below replaces it
        // with a copied Date.
        ViewUtils.setTextValue(auditTimeText, StringUtils.formatDateTime(form.auditTime));
        findViewById(R.id.ll_audit_time).setOnClickListener(view -> datePickerHelper.show("\u5ba1\u6838\u65f6\u95f4", form.auditTime, date -> {
            form.auditTime = new Date(date.getTime());
            ViewUtils.setTextValue(auditTimeText, StringUtils.formatDateTime(date));
            datePickerHelper.dismiss();
        }));
        auditOpinionText = (TextView) findViewById(R.id.tv_audit_opinion);
        findViewById(R.id.ll_audit_opinion).setOnClickListener(view -> loadAuditOpinions());
        isolationCheckBox = (CheckBox) findViewById(R.id.cb_is_isolation);
        selfPayCheckBox = (CheckBox) findViewById(R.id.cb_self_pay);
        // The only route to submit, which runs after collectInput and validate.
        findViewById(R.id.btn_commit).setOnClickListener(view -> commit());
    }

    /**
     * Incision types load on first use and are cached in incisionTypes afterwards.
     */
    private void loadIncisionTypes() {
        if (dataRepository.incisionTypes != null) {
            onIncisionTypesLoaded(true, dataRepository.incisionTypes);
        } else {
            dataRepository.load("PROC_VANNET_INCITYPE",
                    (boolean success, List<CodeName> list) -> onIncisionTypesLoaded(success, list));
        }
    }

    /**
     * The operating rooms come from the fixed list built in DataRepository's constructor, so no
     * request or loading dialog is involved. The answer arrives under code 102.
     */
    private void showOperatingRooms() {
        ArrayList<String> names = new ArrayList<>();
        for (CodeName codeName : dataRepository.operatingRooms) {
            names.add(codeName.getName());
        }
        StringSimpleListDialogFragment fragment = getStringListDialog();
        fragment.configure("\u624b\u672f\u5ba4", names, 1, 102);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Table orders load on first use and are cached in tableOrders.
     */
    private void loadTableOrders() {
        if (dataRepository.tableOrders != null) {
            onTableOrdersLoaded(true, dataRepository.tableOrders);
        } else {
            dataRepository.load("PROC_VANNET_OPERATOINORDER",
                    (boolean success, List<CodeName> list) -> onTableOrdersLoaded(success, list));
        }
    }

    /**
     * Chooses the main operator. Its pick under type 104 also resolves the operator's department.
     */
    private void loadOperators() {
        if (dataRepository.operators != null) {
            onOperatorsLoaded(true, dataRepository.operators);
        } else {
            dataRepository.load("PROC_VANNET_OPERATOR",
                    (boolean success, List<OperatorBaseInfo> list) -> onOperatorsLoaded(success, list));
        }
    }

    /**
     * Two fixed options under code 103. onItemSelected stores the chosen text itself, and submit
     * sends "1" only when it equals the first option string, otherwise "0".
     */
    private void showPlannedSurgeryDialog() {
        ArrayList<String> list = new ArrayList<>(2);
        list.add("\u662f");
        list.add("\u5426");
        StringSimpleListDialogFragment fragment = getStringListDialog();
        fragment.configure("\u8ba1\u5212\u5185\u624b\u672f", list, 1, 103);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Opens the three-slot diagnosis editor under code 201, pre-filled with the ICD names already
     * in form.diagnoses. Tapping a row starts searchDiagnosis for that row's index.
     */
    private void showPreoperativeDiagnosisEditor() {
        ArrayList<String> list = new ArrayList<>(3);
        list.add("\u672f\u524d\u8bca\u65ad1");
        list.add("\u672f\u524d\u8bca\u65ad2");
        list.add("\u672f\u524d\u8bca\u65ad3");
        String[] values = new String[3];
        for (int i = 0; i < form.diagnoses.length; i++) {
            SurgicalDiagnosis diagnosis = form.diagnoses[i];
            if (diagnosis != null) {
                values[i] = diagnosis.getIcdName();
            }
        }
        SimpleEditListDialogFragment fragment = getEditListDialog();
        fragment.configure(list, values, "\u672f\u524d\u8bca\u65ad", false, 201);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * The search screen answers under 1002, handled in onActivityResult, which writes into the
     * slot saved in editIndex.
     */
    private void searchDiagnosis() {
        SimpleSearchActivity.startFromActivity(this, 1002);
    }

    /**
     * Surgery categories load on first use and are cached in surgeryCategories.
     */
    private void loadSurgeryCategories() {
        if (dataRepository.surgeryCategories != null) {
            onSurgeryCategoriesLoaded(true, dataRepository.surgeryCategories);
        } else {
            dataRepository.load("PROC_VANNET_SURGERYTYPE",
                    (boolean success, List<CodeName> list) -> onSurgeryCategoriesLoaded(success, list));
        }
    }

    /**
     * Opens the three-slot surgery name editor under code 202. Empty slots pass null values, and a
     * row tap goes to searchSurgery.
     */
    private void showSurgeryNameEditor() {
        ArrayList<String> list = new ArrayList<>(3);
        list.add("\u624b\u672f\u540d\u79f01");
        list.add("\u624b\u672f\u540d\u79f02");
        list.add("\u624b\u672f\u540d\u79f03");
        String[] values = new String[3];
        for (int i = 0; i < form.surgeries.length; i++) {
            SurgeryBaseInfo info = form.surgeries[i];
            if (info != null) {
                values[i] = info.getName();
            }
        }
        SimpleEditListDialogFragment fragment = getEditListDialog();
        fragment.configure(list, values, "\u624b\u672f\u540d\u79f0", false, 202);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * Answered under 1001 in onActivityResult with a SurgeryBaseInfo for the slot in editIndex.
     */
    private void searchSurgery() {
        SimpleSearchActivity.startFromActivity(this, 1001);
    }

    /**
     * Loads or reuses the shared infection result list for the syphilis row.
     */
    private void loadSyphilis() {
        if (dataRepository.infectionResults != null) {
            onSyphilisLoaded(true, dataRepository.infectionResults);
        } else {
            dataRepository.load("PROC_VANNET_INFECTIONTYPERESULT",
                    (boolean success, List<CodeName> list) -> onSyphilisLoaded(success, list));
        }
    }

    /**
     * Mirrors the dialog's committed values onto the three anesthesia rows. A null array changes
     * nothing. A missing or empty entry hides its row and clears its text, so {"a", "", "c"} shows
     * rows 1 and 3 and hides row 2. Only the labels change here, since the form slots were already
     * set in onItemSelected.
     */
    private void updateAnesthesiaMethods(String[] values) {
        if (values == null) {
            return;
        }
        if (values.length > 0 && !StringUtils.isEmpty(values[0])) {
            anesthesiaMethodItem1Layout.setVisibility(View.VISIBLE);
            anesthesiaMethodItem1Text.setText(values[0]);
        } else {
            anesthesiaMethodItem1Layout.setVisibility(View.GONE);
            anesthesiaMethodItem1Text.setText("");
        }
        if (values.length > 1 && !StringUtils.isEmpty(values[1])) {
            anesthesiaMethodItem2Layout.setVisibility(View.VISIBLE);
            anesthesiaMethodItem2Text.setText(values[1]);
        } else {
            anesthesiaMethodItem2Layout.setVisibility(View.GONE);
            anesthesiaMethodItem2Text.setText("");
        }
        if (values.length > 2 && !StringUtils.isEmpty(values[2])) {
            anesthesiaMethodItem3Layout.setVisibility(View.VISIBLE);
            anesthesiaMethodItem3Text.setText(values[2]);
        } else {
            anesthesiaMethodItem3Layout.setVisibility(View.GONE);
            anesthesiaMethodItem3Text.setText("");
        }
    }

    /**
     * Fills the title bar and the summary card from patient. A null patient leaves every view as
     * laid out. Each empty field hides its view, so a patient with no bed number shows neither bed
     * label.
     */
    @SuppressLint("SetTextI18n")
    private void showPatientInfo() {
        if (patient == null) {
            return;
        }
        String patientName = patient.getPatientName();
        String bedNo = patient.getBedNo();
        String patientNo = patient.getPatientNo();
        String age = patient.getAge();
        String deptName = patient.getDeptName();
        String gender = patient.getGender();
        if (TextUtils.isEmpty(patientName)) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(patientName);
        }
        if (TextUtils.isEmpty(age)) {
            ageText.setVisibility(View.GONE);
        } else {
            ageText.setVisibility(View.VISIBLE);
            // The age suffix is added only when the text does not already contain it, so an age
            // stored with the suffix is not doubled.
            if (age.contains("\u5c81")) {
                ageText.setText(age);
            } else {
                ageText.setText(age + "\u5c81");
            }
        }
        if (TextUtils.isEmpty(bedNo)) {
            bedText.setVisibility(View.GONE);
        } else {
            bedText.setText(bedNo + "\u5e8a");
        }
        if (TextUtils.isEmpty(patientNo)) {
            noText.setVisibility(View.GONE);
        } else {
            noText.setVisibility(View.VISIBLE);
            noText.setText(patientNo);
        }
        if (!TextUtils.isEmpty(patientName)) {
            contentNameText.setText(patientName);
        } else {
            contentNameText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bedNo)) {
            contentBedText.setVisibility(View.GONE);
        } else {
            contentBedText.setText(bedNo + "\u5e8a");
        }
        // Gender "1" and "2" select the two card images. Any other non-empty value keeps the
        // layout's image visible and unchanged.
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("1")) {
                contentGenderImage.setImageResource(R.drawable.annet_card_male);
            } else if (gender.equals("2")) {
                contentGenderImage.setImageResource(R.drawable.annet_card_female);
            }
        } else {
            contentGenderImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(age)) {
            if (age.contains("\u5c81")) {
                contentAgeText.setText(age);
            } else {
                contentAgeText.setText(age + "\u5c81");
            }
        } else {
            contentAgeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(deptName)) {
            contentDeptText.setText(deptName);
        } else {
            contentDeptText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(patientNo)) {
            outpatientNumberText.setText(patientNo);
        } else {
            outpatientNumberText.setVisibility(View.GONE);
        }
        // The balance is shown as a fixed "0" and is not read from the patient.
        balanceText.setText("0");
    }

    /**
     * Same three-row rule as updateAnesthesiaMethods, applied to the diagnosis rows.
     * form.diagnoses was already updated in onActivityResult.
     */
    private void updatePreoperativeDiagnoses(String[] values) {
        if (values == null) {
            return;
        }
        if (values.length > 0 && !StringUtils.isEmpty(values[0])) {
            preoperativeDiagnosisItem1Layout.setVisibility(View.VISIBLE);
            preoperativeDiagnosisItem1Text.setText(values[0]);
        } else {
            preoperativeDiagnosisItem1Layout.setVisibility(View.GONE);
            preoperativeDiagnosisItem1Text.setText("");
        }
        if (values.length > 1 && !StringUtils.isEmpty(values[1])) {
            preoperativeDiagnosisItem2Layout.setVisibility(View.VISIBLE);
            preoperativeDiagnosisItem2Text.setText(values[1]);
        } else {
            preoperativeDiagnosisItem2Layout.setVisibility(View.GONE);
            preoperativeDiagnosisItem2Text.setText("");
        }
        if (values.length > 2 && !StringUtils.isEmpty(values[2])) {
            preoperativeDiagnosisItem3Layout.setVisibility(View.VISIBLE);
            preoperativeDiagnosisItem3Text.setText(values[2]);
        } else {
            preoperativeDiagnosisItem3Layout.setVisibility(View.GONE);
            preoperativeDiagnosisItem3Text.setText("");
        }
    }

    /**
     * Writes a picked value into the open edit-list dialog's row at index. It finds the dialog by
     * the tag that getEditListDialog and the show calls use, and does nothing when no such dialog
     * is attached.
     */
    private void updateEditItem(String text, int index) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SimpleEditListDialogFragment");
        if (fragment == null) {
            return;
        }
        if (fragment instanceof SimpleEditListDialogFragment) {
            ((SimpleEditListDialogFragment) fragment).updateItem(text, index);
        }
    }

    /**
     * Same three-row rule as updateAnesthesiaMethods, applied to the surgery name rows.
     */
    private void updateSurgeryNames(String[] values) {
        if (values == null) {
            return;
        }
        if (values.length > 0 && !StringUtils.isEmpty(values[0])) {
            surgeryNameItem1Layout.setVisibility(View.VISIBLE);
            surgeryNameItem1Text.setText(values[0]);
        } else {
            surgeryNameItem1Layout.setVisibility(View.GONE);
            surgeryNameItem1Text.setText("");
        }
        if (values.length > 1 && !StringUtils.isEmpty(values[1])) {
            surgeryNameItem2Layout.setVisibility(View.VISIBLE);
            surgeryNameItem2Text.setText(values[1]);
        } else {
            surgeryNameItem2Layout.setVisibility(View.GONE);
            surgeryNameItem2Text.setText("");
        }
        if (values.length > 2 && !StringUtils.isEmpty(values[2])) {
            surgeryNameItem3Layout.setVisibility(View.VISIBLE);
            surgeryNameItem3Text.setText(values[2]);
        } else {
            surgeryNameItem3Layout.setVisibility(View.GONE);
            surgeryNameItem3Text.setText("");
        }
    }

    /**
     * Text fields are copied into the form first, because validate checks contact, which only
     * collectInput sets.
     */
    private void commit() {
        form.collectInput();
        // Without a patient nothing happens and no message is shown. validate has already shown
        // its own dialog when it fails.
        if (form.validate() && patient != null) {
            Date date = form.surgeryDate;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // surgeries on weekdays are submitted directly, weekend ones need confirmation
            if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
                    && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                submit();
                return;
            }
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setTitle("\u63d0\u793a");
            builder.setLayoutRes(R.layout.view_base_dialog);
            builder.setContent("\u60a8\u7533\u8bf7\u7684\u624b\u672f\u65f6\u95f4\u4e3a\u5468\u672b\uff0c\u786e\u5b9a\u662f\u5426\u7533\u8bf7\uff1f");
            // Confirming closes the dialog before submit opens the loading dialog. Cancel leaves
            // the form as it was, so the user can change the date and commit again.
            builder.setConfirmButton("\u4fdd\u5b58", (dialog, which) -> {
                dialog.dismiss();
                submit();
            });
            builder.setCancelButton("\u53d6\u6d88", (dialog, which) -> dialog.dismiss());
            builder.buildConfirmDialog().show();
        }
    }

    /**
     * Assumes validate passed. It reads diagnoses[0], anesthesias[0], the operator, the first
     * assistant, the category and the four infection results without null checks. The loading
     * dialog opened at the end is closed by onSubmitSuccess or onSubmitFailed.
     */
    private void submit() {
        MetOpsApply apply = new MetOpsApply();
        List<MetOpsArrange> arrangeList = new ArrayList<>();
        List<MetComDiagnose> diagnoseList = new ArrayList<>();
        List<MetOpsOperationItem> itemList = new ArrayList<>();
        apply.initPatientInfo(patient);
        // The diagnosis text is the first diagnosis's ICD name followed by its sequence number in
        // parentheses, for example a name with sequence 3 becomes "name(3)".
        apply.setDiagnose(form.diagnoses[0].getIcdName() + "(" + form.diagnoses[0].getSequenceNo() + ")");
        apply.setClinic_code(patient.getPatientSno());
        apply.setPatient_no(patient.getPatientNo());
        apply.setOps_kind(form.surgeryCategory.getCode());
        apply.setOps_docd(form.operator.getOperatorCode());
        apply.setDoc_dpcd(form.operator.getDepartmentCode());
        apply.setExec_dept(form.operatingRoom.getCode());
        apply.setApply_docd(SessionCache.getShortDataAccount());
        apply.setApply_dpcd(SessionCache.getFocusDepartmentCode());
        apply.setApply_date(new Date(System.currentTimeMillis()));
        // The audit fields are sent only when an auditor was picked. validate then requires an
        // opinion, so auditOpinion is set here.
        if (form.auditor != null) {
            apply.setAppr_docd(form.auditor.getOperatorCode());
            apply.setAppr_date(form.auditTime);
            apply.setAppr_note(form.auditOpinion.getCode());
        }
        // The table order's code goes into the blood unit field. It is null when no table order
        // was picked, though validate demands one.
        apply.setBlood_unit(form.tableOrder != null ? form.tableOrder.getCode() : null);
        apply.setExecstatus("3");
        apply.setHbsag(form.hbsAg.getName());
        apply.setAnti_hiv(form.antiHcv.getName());
        apply.setAnti_hiv1_2(form.antiHiv.getName());
        apply.setTp(form.syphilis.getName());
        apply.setDoc_phone(form.contact);
        apply.setIsolation(form.isolation ? "1" : "0");
        // The self-pay box is read straight from the view rather than through collectInput. The
        // same value is repeated on every surgery item below.
        apply.setYnheavy(selfPayCheckBox.isChecked() ? "1" : "0");
        // At most two anesthesia codes are sent, joined by a bar: codes 12 and 34 give "12|34". A
        // third slot is not sent, and an empty second slot sends the first code alone.
        String code = form.anesthesias[0].getCode();
        apply.setAnes_type(form.anesthesias[1] != null ? code + "|" + form.anesthesias[1].getCode() : code);
        apply.setPre_date(form.surgeryDate);
        apply.setOper_code(SessionCache.getShortDataAccount());
        apply.setOper_date(new Date(System.currentTimeMillis()));
        apply.setPrepay_cost(0.0);
        apply.setDuration(0.0);
        apply.setConsole_type(form.consoleType.getCode());
        apply.setDisplanagainflag("\u662f".equals(form.plannedSurgery) ? "1" : "0");
        apply.setExecstatus("3");
        apply.setYnfinished("0");
        apply.setYnanesth("0");
        apply.setYnchange("0");
        apply.setLasttime("|");
        apply.setWash_nurse(0L);
        apply.setAcco_nurse(0L);
        apply.setPrep_nurse(0L);
        apply.setYngerm("0");
        apply.setBlood_num(0.0);
        apply.setYnurgent("0");
        apply.setYnvalid("1");
        apply.setYnspecial("0");
        apply.setYnunite("0");
        apply.setIsneedacco("0");
        apply.setIsneedprep("0");
        apply.setAnes_way("1");
        // The first surgery's level text is matched against four fixed level strings and sent as
        // degree "1" to "4". Any other level leaves the degree unset.
        if (form.surgeries[0] != null) {
            String surgeryLevel = form.surgeries[0].getSurgeryLevel();
            if ("\u4e00\u7ea7".equals(surgeryLevel)) {
                apply.setDegree("1");
            } else if ("\u4e8c\u7ea7".equals(surgeryLevel)) {
                apply.setDegree("2");
            } else if ("\u4e09\u7ea7".equals(surgeryLevel)) {
                apply.setDegree("3");
            } else if ("\u56db\u7ea7".equals(surgeryLevel)) {
                apply.setDegree("4");
            }
        }
        // The position is a bar followed by the body position name, or a lone bar when none was
        // picked.
        if (form.bodyPosition != null) {
            apply.setPosition("|" + form.bodyPosition.getName());
        } else {
            apply.setPosition("|");
        }
        if (form.incisionType != null) {
            apply.setInci_type(form.incisionType.getCode());
        }
        if (form.applyNote != null) {
            apply.setApply_note(form.applyNote);
        }
        // itemNo counts only filled slots, while main_flag follows the slot index. Slots 0 and 2
        // filled give item codes S991 and S992, and main flags "1" and "0".
        int itemNo = 1;
        for (int index = 0; index < form.surgeries.length; index++) {
            SurgeryBaseInfo info = form.surgeries[index];
            if (info != null) {
                MetOpsOperationItem item = new MetOpsOperationItem();
                if (index == 0) {
                    item.setMain_flag("1");
                } else {
                    item.setMain_flag("0");
                }
                // clinic_code is set again below from getPatientSno, and the later value is the
                // one left on the item.
                item.setClinic_code(patient.getPatientNo());
                item.setDept_code(patient.getDeptNo());
                item.setItem_code("S99" + itemNo);
                item.setItem_name(info.getName());
                item.setYnvalid(info.getValidFlag());
                item.setOper_date(new Date(System.currentTimeMillis()));
                item.setOper_code(SessionCache.getShortDataAccount());
                item.setUnit_price(0.0);
                item.setFee_rate(1.0);
                item.setQty(1.0);
                item.setOper_code(SessionCache.getShortDataAccount());
                item.setClinic_code(patient.getPatientSno());
                item.setStock_unit("\u6b21");
                item.setYngerm("0");
                item.setYnurgent("0");
                item.setYnchange("0");
                item.setYnheavy(selfPayCheckBox.isChecked() ? "1" : "0");
                item.setYnspecial("0");
                itemList.add(item);
                itemNo++;
            }
        }
        // Each filled diagnosis slot becomes one record. Slot 0 is marked main, and every record
        // uses the session user as the diagnosing doctor.
        for (int i = 0; i < form.diagnoses.length; i++) {
            SurgicalDiagnosis diagnosis = form.diagnoses[i];
            if (diagnosis != null) {
                MetComDiagnose diagnose = new MetComDiagnose();
                if (i == 0) {
                    diagnose.setMain_flag("1");
                } else {
                    diagnose.setMain_flag("0");
                }
                diagnose.setCard_no(patient.getPatientNo());
                // happen_no is the slot index, not a running count, so slots 0 and 2 give 0 and 2.
                diagnose.setHappen_no((long) i);
                diagnose.setInpatient_no(patient.getPatientSno());
                diagnose.setIcd_code(diagnosis.getIcdCode());
                diagnose.setDiag_name(diagnosis.getIcdName());
                diagnose.setDiag_flag(diagnosis.getValidState());
                diagnose.setOper_code(SessionCache.getShortDataAccount());
                diagnose.setDiag_kind("7");
                diagnose.setDoct_code(SessionCache.getShortDataAccount());
                diagnose.setDiag_doc_name(SessionCache.getUserName());
                diagnose.setDept_code(SessionCache.getFocusDepartmentCode());
                diagnose.setDiag_date(new Date(System.currentTimeMillis()));
                diagnose.setInpatient_no(patient.getPatientSno());
                diagnose.setOper_date(new Date());
                diagnoseList.add(diagnose);
            }
        }
        // four digit employee codes are padded with "00"
        MetOpsArrange arrange = new MetOpsArrange();
        arrange.setFore_flag("0");
        arrange.setRole_code("Operator");
        String operatorCode = form.operator.getOperatorCode();
        // For example, code "1234" becomes "001234", while "12345" and "123" are sent unchanged.
        arrange.setEmpl_code(operatorCode.length() == 4 ? "00" + operatorCode : operatorCode);
        arrange.setEmpl_name(form.operator.getOperatorName());
        arrange.setOper_code(SessionCache.getShortDataAccount());
        arrange.setOper_date(new Date(System.currentTimeMillis()));
        arrangeList.add(arrange);
        MetOpsArrange helperArrange = new MetOpsArrange();
        helperArrange.setFore_flag("0");
        helperArrange.setRole_code("Helper1");
        String helperCode = form.assistant.getOperatorCode();
        helperArrange.setEmpl_code(helperCode.length() == 4 ? "00" + helperCode : helperCode);
        helperArrange.setEmpl_name(form.assistant.getOperatorName());
        helperArrange.setOper_code(SessionCache.getShortDataAccount());
        helperArrange.setOper_date(new Date(System.currentTimeMillis()));
        arrangeList.add(helperArrange);
        // The first assistant always counts as one. Assistant 2 raises the count to 2 and
        // assistant 3 adds one more. So with only assistants 1 and 3 picked the count is 2 and the
        // arrangement list holds Operator, Helper1 and Helper3.
        long helperCount;
        if (form.assistant2 != null) {
            helperCount = 2L;
            MetOpsArrange helper2Arrange = new MetOpsArrange();
            helper2Arrange.setFore_flag("0");
            helper2Arrange.setRole_code("Helper2");
            String helper2Code = form.assistant2.getOperatorCode();
            helper2Arrange.setEmpl_code(helper2Code.length() == 4 ? "00" + helper2Code : helper2Code);
            helper2Arrange.setEmpl_name(form.assistant2.getOperatorName());
            helper2Arrange.setOper_code(SessionCache.getShortDataAccount());
            helper2Arrange.setOper_date(new Date(System.currentTimeMillis()));
            arrangeList.add(helper2Arrange);
        } else {
            helperCount = 1L;
        }
        if (form.assistant3 != null) {
            helperCount += 1L;
            MetOpsArrange helper3Arrange = new MetOpsArrange();
            helper3Arrange.setFore_flag("0");
            helper3Arrange.setRole_code("Helper3");
            String helper3Code = form.assistant3.getOperatorCode();
            helper3Arrange.setEmpl_code(helper3Code.length() == 4 ? "00" + helper3Code : helper3Code);
            helper3Arrange.setEmpl_name(form.assistant3.getOperatorName());
            helper3Arrange.setOper_code(SessionCache.getShortDataAccount());
            helper3Arrange.setOper_date(new Date(System.currentTimeMillis()));
            arrangeList.add(helper3Arrange);
        }
        apply.setHelper_num(helperCount);
        // The order gathers the application, the surgery items, the diagnoses and the staff
        // arrangement, in that constructor order.
        SurgicalApplicationOrder order = new SurgicalApplicationOrder(apply, itemList, diagnoseList, arrangeList);
        // The request goes to the presenter before the loading dialog is shown. Both result
        // callbacks dismiss it with dismissDialogs.
        mPresenter.submitOrder(order);
        DialogUtils.showLoading(this, "\u63d0\u4ea4\u624b\u672f\u5355\u4e2d...");
    }

    /**
     * Reuses the edit-list dialog already attached under its tag, so reopening keeps one instance.
     * updateEditItem relies on that tag to reach the open dialog.
     */
    private SimpleEditListDialogFragment getEditListDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SimpleEditListDialogFragment");
        return (SimpleEditListDialogFragment) (fragment == null ? SimpleEditListDialogFragment.newInstance() : fragment);
    }

    /**
     * Reuses the attached string list dialog when there is one. Every single-choice row
     * reconfigures this one instance with its own title, names and request code.
     */
    private StringSimpleListDialogFragment getStringListDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        return (StringSimpleListDialogFragment) (fragment == null ? StringSimpleListDialogFragment.newInstance() : fragment);
    }

    /**
     * Shows anesthesia names under code 203, the same code the edit-list dialog uses.
     * onItemSelected therefore treats the pick as a row fill for the slot in editIndex, not as a
     * plain field.
     */
    private void onAnesthesiasLoaded(boolean success, List<Anesthesia> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (Anesthesia anesthesia : list) {
                names.add(anesthesia.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("\u9ebb\u9189\u65b9\u5f0f", names, 1, 203);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Anti-HCV results use request code 110 from the shared infection result list.
     */
    private void onAntiHcvLoaded(boolean success, List<CodeName> list) {
        ArrayList<String> names = new ArrayList<>();
        if (success) {
            for (CodeName codeName : list) {
                names.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = getStringListDialog();
            fragment.configure("Anti-HCV", names, 1, 110);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        } else {
            ToastUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
        }
    }

    /**
     * Handles picks from the string list dialog. The label is set from the text first. The form
     * field is updated only when the backing list is loaded and position is inside it. For
     * example, position 2 in a list of size 2 updates the label but leaves the form value as it
     * was.
     */
    @Override
    public void onItemSelected(int position, String text, int requestCode) {
        switch (requestCode) {
            case 101:
                ViewUtils.setTextValue(surgeryCategoryText, text);
                if (dataRepository.surgeryCategories != null && dataRepository.surgeryCategories.size() > position) {
                    form.surgeryCategory = dataRepository.surgeryCategories.get(position);
                }
                break;
            case 102:
                ViewUtils.setTextValue(operatingRoomText, text);
                if (dataRepository.operatingRooms != null && dataRepository.operatingRooms.size() > position) {
                    form.operatingRoom = dataRepository.operatingRooms.get(position);
                }
                break;
            case 103:
                // The chosen option text itself is stored here, since its two options have no
                // backing list. submit compares it to the first option string.
                ViewUtils.setTextValue(plannedSurgeryText, text);
                form.plannedSurgery = text;
                break;
            case 107:
                ViewUtils.setTextValue(operatingTableNumberText, text);
                if (dataRepository.tableOrders != null && dataRepository.tableOrders.size() > position) {
                    form.tableOrder = dataRepository.tableOrders.get(position);
                }
                break;
            case 108:
                ViewUtils.setTextValue(syphilisText, text);
                if (dataRepository.infectionResults != null && dataRepository.infectionResults.size() > position) {
                    form.syphilis = dataRepository.infectionResults.get(position);
                }
                break;
            case 109:
                ViewUtils.setTextValue(hbsAgText, text);
                if (dataRepository.infectionResults != null && dataRepository.infectionResults.size() > position) {
                    form.hbsAg = dataRepository.infectionResults.get(position);
                }
                break;
            case 110:
                ViewUtils.setTextValue(antiHcvText, text);
                if (dataRepository.infectionResults != null && dataRepository.infectionResults.size() > position) {
                    form.antiHcv = dataRepository.infectionResults.get(position);
                }
                break;
            case 111:
                ViewUtils.setTextValue(antiHivText, text);
                if (dataRepository.infectionResults != null && dataRepository.infectionResults.size() > position) {
                    form.antiHiv = dataRepository.infectionResults.get(position);
                }
                break;
            case 112:
                ViewUtils.setTextValue(auditOpinionText, text);
                if (dataRepository.auditOpinions != null && dataRepository.auditOpinions.size() > position) {
                    form.auditOpinion = dataRepository.auditOpinions.get(position);
                }
                break;
            case 116:
                ViewUtils.setTextValue(incisionTypeText, text);
                if (dataRepository.incisionTypes != null && dataRepository.incisionTypes.size() > position) {
                    form.incisionType = dataRepository.incisionTypes.get(position);
                }
                break;
            case 117:
                ViewUtils.setTextValue(bodyPositionText, text);
                if (dataRepository.bodyPositions != null && dataRepository.bodyPositions.size() > position) {
                    form.bodyPosition = dataRepository.bodyPositions.get(position);
                }
                break;
            case 118:
                // Console type picks read the consoleTypes list, so the form keeps its default
                // console type until that list holds the picked position.
                ViewUtils.setTextValue(consoleTypeText, text);
                if (dataRepository.consoleTypes != null && dataRepository.consoleTypes.size() > position) {
                    form.consoleType = dataRepository.consoleTypes.get(position);
                }
                break;
            // The anesthesia list is shared with the edit-list dialog. The chosen name goes into
            // the open dialog's row, and the matching entry goes into the form slot picked in
            // onItemClick.
            case 203:
                updateEditItem(text, editIndex);
                if (dataRepository.anesthesias != null && dataRepository.anesthesias.size() > position) {
                    form.anesthesias[editIndex] = dataRepository.anesthesias.get(position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubmitFailed() {
        DialogUtils.dismissDialogs();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("\u63d0\u793a");
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setContent("\u63d0\u4ea4\u624b\u672f\u7533\u8bf7\u5355\u5931\u8d25");
        builder.setConfirmButton("\u8fd4\u56de", (dialog, which) -> dialog.dismiss());
        builder.buildConfirmDialog().show();
    }

    @Override
    public void onSubmitSuccess() {
        DialogUtils.dismissDialogs();
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("\u63d0\u793a");
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setContent("\u63d0\u4ea4\u624b\u672f\u7533\u8bf7\u5355\u6210\u529f");
        builder.setCancelable(Boolean.FALSE);
        builder.setConfirmButton("\u9000\u51fa", (dialog, which) -> super.finish());
        builder.buildConfirmDialog().show();
    }

    @Override
    public void onItemClick(int index, int requestCode) {
        this.editIndex = index;
        switch (requestCode) {
            case 201:
                searchDiagnosis();
                break;
            case 202:
                searchSurgery();
                break;
            case 203:
                loadAnesthesias();
                break;
            default:
                break;
        }
    }

    /**
     * 1001 returns a surgery from searchSurgery and 1002 a diagnosis from searchDiagnosis. The
     * result goes into the slot saved in editIndex by onItemClick. A result of the wrong type
     * is only logged and leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK && data == null) {
            return;
        }
        if (requestCode != 1001) {
            if (requestCode == 1002) {
                Serializable searchResult = data.getSerializableExtra("searchResult");
                if (searchResult instanceof SurgicalDiagnosis) {
                    SurgicalDiagnosis diagnosis = (SurgicalDiagnosis) searchResult;
                    // editIndex is still the row tapped in onItemClick, since nothing else changes
                    // it while the search screen is open.
                    form.diagnoses[editIndex] = diagnosis;
                    updateEditItem(diagnosis.getIcdName(), editIndex);
                } else {
                    LogUtils.logError("\u641c\u7d22\u8fd4\u56de\u7ed3\u679c\u7c7b\u578b\u51fa\u9519");
                }
            }
        } else {
            Serializable searchResult = data.getSerializableExtra("searchResult");
            if (searchResult instanceof SurgeryBaseInfo) {
                SurgeryBaseInfo info = (SurgeryBaseInfo) searchResult;
                form.surgeries[editIndex] = info;
                updateEditItem(info.getName(), editIndex);
            } else {
                LogUtils.logError("\u641c\u7d22\u8fd4\u56de\u7ed3\u679c\u7c7b\u578b\u51fa\u9519");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_apply_surgery);
        // Prefetches departments with no follow-up action, so picking an operator later can often
        // resolve the department name without waiting.
        departmentLoader.load(null);
        patient = PatientCache.getPatient();
        dataRepository = new DataRepository(this);
        initViews();
    }

    @Override
    public void onCommit(String[] values, int requestCode) {
        switch (requestCode) {
            case 201:
                updatePreoperativeDiagnoses(values);
                break;
            case 202:
                updateSurgeryNames(values);
                break;
            case 203:
                updateAnesthesiaMethods(values);
                break;
            default:
                break;
        }
    }

    /**
     * A single instance serves the operator, the three assistants and the auditor. setType must
     * run before each SearchFragment is shown, because the last type decides which field
     * onItemSelected fills. If two search dialogs were open at once, both would write to the same
     * field.
     */
    private class OperatorSelectCallback implements SearchFragment.SearchCallback<OperatorBaseInfo> {
        // request code of the field the selected operator is written to
        int type = 104;

        /**
         * Keeps operators whose name contains the keyword or whose code starts with it. Null
         * entries are skipped, and a null list returns null. Keyword "10" keeps code "1023" and
         * any name containing "10", but not code "2104".
         */
        @Override
        public List<OperatorBaseInfo> filterItems(List<OperatorBaseInfo> list, String keyword) {
            if (list == null) {
                return null;
            }
            ArrayList<OperatorBaseInfo> result = new ArrayList<>();
            for (OperatorBaseInfo info : list) {
                if (info != null && (info.getOperatorName() != null && info.getOperatorName().contains(keyword)
                        || info.getOperatorCode() != null && info.getOperatorCode().startsWith(keyword))) {
                    result.add(info);
                }
            }
            return result;
        }

        @Override
        public void onItemSelected(OperatorBaseInfo info) {
            // Writes the chosen operator into the field named by the last setType call.
            switch (type) {
                case 104:
                    form.operator = info;
                    // The department starts as the code with an empty name, and its label shows
                    // the code. The loader below swaps in the name only when a department with
                    // that code is found, otherwise the code stays on screen.
                    form.operatorDepartment = new CodeName(form.operator.getDepartmentCode(), "");
                    ViewUtils.setTextValue(operatorText, info.getOperatorName());
                    ViewUtils.setTextValue(surgeryDepartmentText, form.operatorDepartment.getCode());
                    // Runs at once when departments are cached, otherwise after they load. It
                    // reads form.operator again when it runs, so a newer pick made in between is
                    // what gets matched.
                    departmentLoader.load(() -> {
                        if (departmentLoader.departments != null && departmentLoader.departments.size() > 0) {
                            for (DepartmentInfo department : departmentLoader.departments) {
                                if (department.getDeptCode().equals(form.operator.getDepartmentCode())) {
                                    form.operatorDepartment = new CodeName(form.operator.getDepartmentCode(),
                                            department.getDeptName());
                                    ViewUtils.setTextValue(surgeryDepartmentText, form.operatorDepartment.getName());
                                    return;
                                }
                            }
                        }
                    });
                    break;
                case 106:
                    form.assistant = info;
                    ViewUtils.setTextValue(assistantText, info.getOperatorName());
                    break;
                case 113:
                    form.auditor = info;
                    ViewUtils.setTextValue(auditorText, info.getOperatorName());
                    break;
                case 114:
                    form.assistant2 = info;
                    ViewUtils.setTextValue(assistant2Text, info.getOperatorName());
                    break;
                case 115:
                    form.assistant3 = info;
                    ViewUtils.setTextValue(assistant3Text, info.getOperatorName());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bindItem(TextView view, OperatorBaseInfo info) {
            ViewUtils.setTextValue(view, info.getOperatorName());
        }

        /**
         * Only the type is stored, which decides the target field for the next pick. The list
         * argument is not kept.
         */
        void setType(int type, List<OperatorBaseInfo> list) {
            this.type = type;
        }
    }

    /**
     * Wraps one TimePickerDialog that is built on first use and reused after that. Only one date
     * can be edited at a time.
     */
    private class DatePickerHelper {
        TimePickerDialog picker;

        void dismiss() {
            if (picker != null && picker.isShowing()) {
                picker.dismiss();
            }
        }

        void show(String title, Date date, TimePickerView.OnTimeSelectListener listener) {
            // Set up once. The year range is limited to the current year, and the first time shown
            // is now, until a date is passed in.
            if (picker == null) {
                picker = new TimePickerDialog(ApplySurgeryActivity.this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
                Calendar calendar = Calendar.getInstance();
                picker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
                picker.setTime(new Date());
                picker.setCyclic(false);
                picker.setCancelable(true);
                picker.setTitle(title);
                picker.setTitleSize(14);
            }
            // Title, time and listener are set on every call, because the same picker serves rows
            // with different titles and targets.
            picker.setTitle(title);
            if (date != null) {
                picker.setTime(date);
            }
            picker.setOnTimeSelectListener(listener);
            // show is skipped when the picker is already open, so a second tap only retargets it.
            if (!picker.isShowing()) {
                picker.show();
            }
        }
    }

    /**
     * Holds the application's values between picks and commit. The three arrays are fixed at three
     * slots, matching the three rows of each edit-list dialog.
     */
    private class FormState {
        private CodeName surgeryCategory;
        private OperatorBaseInfo operator;
        private CodeName operatorDepartment;
        private OperatorBaseInfo assistant;
        private CodeName tableOrder;
        private String contact;
        private CodeName hbsAg;
        private CodeName antiHcv;
        private CodeName antiHiv;
        private CodeName syphilis;
        private String plannedSurgery;
        private OperatorBaseInfo auditor;
        private CodeName auditOpinion;
        private CodeName bodyPosition;
        private boolean isolation;
        private OperatorBaseInfo assistant2;
        private OperatorBaseInfo assistant3;
        private CodeName incisionType;
        private String applyNote;
        private final SurgicalDiagnosis[] diagnoses = new SurgicalDiagnosis[3];
        private final SurgeryBaseInfo[] surgeries = new SurgeryBaseInfo[3];
        private final Anesthesia[] anesthesias = new Anesthesia[3];
        /**
         * Defaults that let the form pass validate without a pick: the first operating room from
         * DataRepository's fixed list, console type code "1", and the current time as audit time.
         */
        private CodeName operatingRoom = new CodeName("6121", "\u624b\u672f\u9ebb\u9189\u79d1");
        private CodeName consoleType = new CodeName("1", "\u52a0\u53f0");
        private Date auditTime = new Date(System.currentTimeMillis());
        private Date surgeryDate;

        /**
         * Builds tomorrow's date and sets the hour and minute to 09:00. Seconds and milliseconds
         * keep the current values. Created at 22:15 on a Friday, the default is Saturday at 09:00,
         * which commit then treats as a weekend date.
         */
        FormState() {
            // default surgery date is tomorrow at 9:00
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTime(auditTime);
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            Calendar calendar = Calendar.getInstance();
            calendar.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                    tomorrow.get(Calendar.DAY_OF_MONTH), 9, 0);
            surgeryDate = new Date(calendar.getTimeInMillis());
        }

        /**
         * Checks every rule and lists each failure as a numbered message, with a blank line
         * between messages. Missing category and operator give "1. …\n\n2. …". When any rule fails
         * it shows them all in one dialog and returns false, so commit does not submit.
         */
        private boolean validate() {
            StringBuilder builder = new StringBuilder();
            int count = 0;
            if (surgeryCategory == null) {
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u7c7b\u522b\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (diagnoses[0] == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u672f\u524d\u8bca\u65ad\u4e00\u4e0d\u80fd\u4e3a\u7a7a");
            }
            // The comparator treats two entries as equal when they are the same object or share an
            // ICD code. Two different diagnoses with the same code are reported as a duplicate.
            if (CompareUtils.hasDuplicates(diagnoses, (first, second) -> {
                if (first != second && !first.getIcdCode().equals(second.getIcdCode())) {
                    return -1;
                }
                return 0;
            })) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u672f\u524d\u8bca\u65ad\u4e0d\u80fd\u91cd\u590d");
            }
            if (surgeries[0] == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u540d\u79f0\u4e00\u4e0d\u80fd\u4e3a\u7a7a");
            }
            // Surgeries and anesthesias are compared by name in the same way as diagnoses are by
            // code.
            if (CompareUtils.hasDuplicates(surgeries, (first, second) -> {
                if (first != second && !first.getName().equals(second.getName())) {
                    return -1;
                }
                return 0;
            })) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u540d\u79f0\u4e0d\u80fd\u91cd\u590d");
            }
            if (anesthesias[0] == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u9ebb\u9189\u65b9\u5f0f\u4e00\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (CompareUtils.hasDuplicates(anesthesias, (first, second) -> {
                if (first != second && !first.getName().equals(second.getName())) {
                    return -1;
                }
                return 0;
            })) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u9ebb\u9189\u65b9\u5f0f\u4e0d\u80fd\u91cd\u590d");
            }
            if (surgeryDate == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u65e5\u671f\u4e0d\u80fd\u4e3a\u7a7a");
            }
            // A surgery time earlier than now is rejected, for example when the form sat open past
            // the default time.
            if (surgeryDate.before(new Date(System.currentTimeMillis()))) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e\u5f53\u524d\u65f6\u95f4");
            }
            Calendar surgeryCalendar = Calendar.getInstance();
            surgeryCalendar.setTime(surgeryDate);
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(System.currentTimeMillis()));
            // monday surgeries cannot be applied for on the weekend
            if (surgeryCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
                    && (now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                    || now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u5468\u516d\uff0c\u5468\u65e5\u4e0d\u80fd\u7533\u8bf7\u5468\u4e00\u7684\u624b\u672f");
            }
            // The 11:30 limit applies only when the surgery is today and today is a weekend. For
            // example, on Saturday a surgery at 12:00 the same day fails, one at 11:00 passes, and
            // on a Wednesday a same-day 15:00 surgery passes this check.
            if (now.get(Calendar.YEAR) == surgeryCalendar.get(Calendar.YEAR)
                    && now.get(Calendar.MONTH) == surgeryCalendar.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) == surgeryCalendar.get(Calendar.DAY_OF_MONTH)) {
                // same-day surgeries on the weekend must start by 11:30
                Calendar limit = Calendar.getInstance();
                limit.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 11, 30);
                if (limit.before(surgeryCalendar) && (now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                        || now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                    if (count != 0) {
                        builder.append("\n\n");
                    }
                    count++;
                    builder.append(count);
                    builder.append(". \u624b\u672f\u65f6\u95f4\u4e0d\u80fd\u8d85\u8fc7\u9650\u5b9a\u65f6\u95f411:30");
                }
            }
            if (operatingRoom == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u5ba4\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (operator == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u8005\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (operatorDepartment == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u672f\u8005\u79d1\u5ba4\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (assistant == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u52a9\u624b\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (tableOrder == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u53f0\u5e8f\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (StringUtils.isEmpty(contact)) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u624b\u672f\u8054\u7cfb\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (hbsAg == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". HBsAg\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (antiHcv == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". anti_HCV\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (antiHiv == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". anti_HCV1/2\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (syphilis == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u6885\u6bd2\u4e0d\u80fd\u4e3a\u7a7a");
            }
            if (plannedSurgery == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u8bf7\u9009\u62e9\u662f\u5426\u662f\u8ba1\u5212\u5185\u624b\u672f");
            }
            // Audit time and opinion are only required once an auditor has been picked.
            if (auditor != null) {
                if (auditTime == null) {
                    if (count != 0) {
                        builder.append("\n\n");
                    }
                    count++;
                    builder.append(count);
                    builder.append(". \u5ba1\u6838\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a");
                }
                if (auditOpinion == null) {
                    if (count != 0) {
                        builder.append("\n\n");
                    }
                    count++;
                    builder.append(count);
                    builder.append(". \u5ba1\u6838\u610f\u89c1\u4e0d\u80fd\u4e3a\u7a7a");
                }
            }
            // Only console type code "1" with no audit time triggers this message, which includes
            // the console type's name.
            if ("1".equals(consoleType.getCode()) && auditTime == null) {
                if (count != 0) {
                    builder.append("\n\n");
                }
                count++;
                builder.append(count);
                builder.append(". \u7533\u8bf7\u65e5\u671f\u5185\u5df2\u65e0");
                builder.append(consoleType.getName());
                builder.append("\uff0c\u8bf7\u4fee\u6539\u624b\u672f\u53f0\u7c7b\u578b\uff01");
            }
            if (count != 0) {
                // The dialog is built on the activity, since FormState is an inner class with no
                // context of its own.
                MVPBaseActivity activity = ApplySurgeryActivity.this;
                activity.getContext();
                CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(activity);
                dialogBuilder.setTitle("\u63d0\u793a");
                dialogBuilder.setLayoutRes(R.layout.view_base_dialog);
                dialogBuilder.setContent(builder.toString());
                dialogBuilder.setConfirmButton("\u8fd4\u56de", (dialog, which) -> dialog.dismiss());
                dialogBuilder.buildConfirmDialog().show();
            }
            return count == 0;
        }

        private void collectInput() {
            // Copies the three free-text and checkbox inputs that have no pick callback. Must run
            // before validate, which checks contact.
            contact = surgeryContactEdit.getText().toString();
            isolation = isolationCheckBox.isChecked();
            applyNote = specialInstructionsEdit.getText().toString();
        }
    }

    /**
     * Fetches the department dictionary once and shares it through DictionaryCache, then runs an
     * optional follow-up action.
     */
    private static class DepartmentLoader {
        private List<DepartmentInfo> departments;

        public void load(Runnable runnable) {
            // Reads the cache first. Only when it is null is a request made, and on success the
            // parsed list is stored both here and in the cache before the runnable runs. On
            // failure a toast is shown and the runnable is not run.
            if ((departments = DictionaryCache.getDepartmentInfos()) == null) {
                DictionaryLoader.request("PROC_GET_COM_DEPARTMENT", (success, result) -> {
                    if (success) {
                        DictionaryCache.setDepartmentInfos(departments = XmlBeanParser.parseDepartments(result));
                        if (runnable != null) {
                            runnable.run();
                        }
                    } else {
                        ToastUtil.showToast("\u83b7\u53d6\u90e8\u95e8\u6570\u636e\u5931\u8d25");
                    }
                });
            } else if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Holds the dictionary lists this screen loads by procedure name. Each field stays null until
     * its first successful parse, which is what the load methods of the activity check before
     * requesting.
     */
    public static class DataRepository {
        private List<CodeName> tableOrders;
        private List<CodeName> infectionResults;
        private List<CodeName> surgeryCategories;
        private List<CodeName> auditOpinions;
        private List<Anesthesia> anesthesias;
        private List<OperatorBaseInfo> operators;
        private List<CodeName> bodyPositions;
        private List<CodeName> incisionTypes;
        private List<CodeName> consoleTypes;
        /**
         * Held weakly so a pending request does not keep a finished activity alive. load reports
         * failure once it is gone.
         */
        private final WeakReference<Activity> activityReference;
        private final List<CodeName> operatingRooms;

        /**
         * The operating room list is built here and never requested. Its first entry equals
         * FormState's default room.
         */
        DataRepository(Activity activity) {
            activityReference = new WeakReference<>(activity);
            operatingRooms = new ArrayList<>();
            operatingRooms.add(new CodeName("6121", "\u624b\u672f\u9ebb\u9189\u79d1"));
            operatingRooms.add(new CodeName("1234", "\u65e5\u95f4\u624b\u672f\u4e2d\u5fc3"));
        }

        /**
         * Stores the parsed list in the field for procName and reports success when the parse gave
         * a non-null list. Infection results fill one field for all four infection rows, and
         * operators one field for every staff row. A procedure name not listed here stores nothing
         * and does not call the callback.
         */
        private void parse(String result, String procName, LoadCallback callback) {
            switch (procName) {
                case "PROC_VANNET_OPERATOINORDER":
                    tableOrders = XmlBeanParser.parseCodeNames(result);
                    callback.onResult(tableOrders != null, tableOrders);
                    break;
                case "PROC_VANNET_SURGERYTYPE":
                    surgeryCategories = XmlBeanParser.parseCodeNames(result);
                    callback.onResult(surgeryCategories != null, surgeryCategories);
                    break;
                case "PROC_VANNET_INFECTIONTYPERESULT":
                    infectionResults = XmlBeanParser.parseCodeNames(result);
                    callback.onResult(infectionResults != null, infectionResults);
                    break;
                case "PROC_VANNET_OPERATOINAPPRNOTE":
                    auditOpinions = XmlBeanParser.parseCodeNames(result);
                    callback.onResult(auditOpinions != null, auditOpinions);
                    break;
                case "PROC_VANNET_CASEANESTYPE":
                    anesthesias = XmlBeanParser.parseAnesthesias(result);
                    callback.onResult(anesthesias != null, anesthesias);
                    break;
                case "PROC_VANNET_OPERATOR":
                    operators = XmlBeanParser.parseOperators(result);
                    callback.onResult(operators != null, operators);
                    break;
                case "PROC_VANNET_BODYLOTION":
                    bodyPositions = XmlBeanParser.parseCodeNames(result);
                    callback.onResult(bodyPositions != null, bodyPositions);
                    break;
                case "PROC_VANNET_INCITYPE":
                    incisionTypes = XmlBeanParser.parseCodeNames(result);
                    callback.onResult(incisionTypes != null, incisionTypes);
                    break;
                default:
                    break;
            }
        }

        /**
         * A null callback makes this return at once with no request. With no live activity it
         * reports failure without a request. Otherwise it shows a waiting dialog, requests the
         * procedure and routes the result through parse.
         */
        private <T> void load(String procName, LoadCallback<T> callback) {
            if (callback == null) {
                return;
            }
            WeakReference<Activity> reference = activityReference;
            if (reference == null) {
                callback.onResult(false, null);
                return;
            }
            Activity activity = reference.get();
            if (activity == null) {
                callback.onResult(false, null);
                return;
            }
            DialogUtils.showWaiting(activity);
            DictionaryLoader.request(procName, (success, result) -> {
                if (success) {
                    parse(result, procName, callback);
                } else {
                    callback.onResult(false, null);
                }
                // The waiting dialog is dismissed after the callback has run, whether the request
                // succeeded or failed.
                DialogUtils.dismissDialogs();
            });
        }

        /**
         * Receives whether loading worked and the parsed list, or null on failure.
         */
        interface LoadCallback<T> {
            void onResult(boolean success, T data);
        }
    }
}
