/*
 * Lets the user choose which patient record sections to authorize for a consultation, and returns
 * that choice when the screen closes. onCreate reads the consultation id, patient, authorization
 * bean and hospital from the intent. It copies the bean's EMR and PACS sub-beans and the advice
 * and examine flags into fields, then binds the views and paints each check icon from that state.
 * onClick flips flags on the shared emrBean and pacsBean and repaints through the update methods,
 * which also resync the two select-all flags. finish packs the edited state into a new
 * AuthorizeBean plus the string from buildSectionString, and sets both as the RESULT_OK result.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.AuthorizeBean;
import com.elviro.annetconsultation.bean.AuthorizeEmrBean;
import com.elviro.annetconsultation.bean.AuthorizePacsBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

/**
 * Every clickable row and icon registers this activity as its listener, so all user input arrives
 * through onClick and is dispatched by view id.
 */
public class AuthorizeRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this activity; in this class it is written and
     * read only in onCreate, where an empty value stops setup.
     */
    private static String consultationId;

    /**
     * Patient shown in the header; a null value from the intent stops setup in onCreate.
     */
    private PatientBean patientBean;
    // 授权对象
    private AuthorizeBean authorizeBean;

    // 主界面
    private View emrSubitemLayout;
    private View adviceLayout;
    private View examineLayout;
    private View radiologyLayout;
    // 病历
    private View emrInHospitalRow;
    private View emrFirstCourseRow;
    private View emrDailyVisitRow;
    private View emrOtherRow;
    // 检查
    private View pacsCtRow;
    private View pacsMrRow;
    private View pacsDrRow;
    private View pacsPetRow;
    private View pacsDsaRow;
    private View pacsGsRow;
    private View pacsPaRow;
    private View pacsUsRow;
    private View pacsCrRow;
    private View pacsRfRow;
    private View pacsEcgRow;
    // 病历各项
    private ImageView emrInHospitalIcon;
    private ImageView emrFirstCourseIcon;
    private ImageView emrDailyVisitIcon;
    private ImageView emrOtherIcon;
    // 检查各项
    private ImageView pacsCtIcon;
    private ImageView pacsMrIcon;
    private ImageView pacsDrIcon;
    private ImageView pacsPetIcon;
    private ImageView pacsDsaIcon;
    private ImageView pacsGsIcon;
    private ImageView pacsPaIcon;
    private ImageView pacsUsIcon;
    private ImageView pacsCrIcon;
    private ImageView pacsRfIcon;
    private ImageView pacsEcgIcon;
    private ImageView emrDownArrow; // 病历下拉
    private ImageView emrOptionIcon; // 病历全选
    private ImageView adviceIcon; // 医嘱
    private ImageView examineIcon; // 检验
    private ImageView radiologyDownIcon; // 放射检查下拉
    private ImageView pacsOptionIcon; // 检查全选

    /**
     * Expansion flags for the two drop-down sections; each click on the matching arrow flips one
     * and shows or hides its sub-item layout.
     */
    private boolean recordExpanded = false;
    /**
     * Mirror of the bean's isSelectd() for the select-all icons; updateEmrCheckState and
     * updatePacsCheckState rewrite these after every change, so the next select-all click knows
     * whether to clear or select.
     */
    private boolean emrSelected = false;
    /**
     * Advice and examine have no sub-items, so a single boolean each is the whole state; finish
     * passes them into the new AuthorizeBean.
     */
    private boolean adviceAll = false;
    private boolean examineAll = false;
    private boolean radiologyExpanded = false;
    private boolean pacsSelected = false;
    /**
     * Working sub-beans taken from authorizeBean; every toggle mutates these objects directly and
     * finish rebuilds the result from them. They stay null when onCreate returns early, which
     * finish uses to skip building a result.
     */
    private AuthorizeEmrBean emrBean;
    private AuthorizePacsBean pacsBean;
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * Stays null when the intent has no "hospital" extra; initViews checks for null before reading
     * the version from it.
     */
    private NewHospitalBean hospitalBean = null;

    /**
     * Must run before initViews, because initViews paints every icon from these fields; onCreate
     * only reaches it after checking that authorizeBean is not null.
     */
    private void initAuthorizeState() {
        emrBean = authorizeBean.getAuthorizeEmrBean();
        pacsBean = authorizeBean.getAuthorizePacsBean();
        adviceAll = authorizeBean.getIsAdviceAll();
        examineAll = authorizeBean.getIsExamineAll();
    }

    /**
     * 初始化所有View
     */
    private void initViews() {
        // The shared header is restyled for this screen: gray background, dark back arrow, no
        // right icon or title, and an EMR summary row with the patient's name, bed and age.
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        patientNameText.setText(patientBean.getPatientName());
        patientBedText.setText(patientBean.getBedNo());
        patientAgeText.setText(patientBean.getAge());
        emrSummaryLayout.setVisibility(View.VISIBLE);
        emrTitleText.setText(AppUtils.getStringById(R.string.medical_record));
        // The back arrow goes through onClick to finish, so leaving by this button still returns
        // the edited selection.
        backImage.setOnClickListener(this);

        emrDownArrow = (ImageView) findViewById(R.id.iv_authorize_record_down);
        emrDownArrow.setOnClickListener(this);

        emrOptionIcon = (ImageView) findViewById(R.id.iv_emr_option);
        emrOptionIcon.setOnClickListener(this);

        // Sub-item container toggled by the EMR down arrow; its rows each flip one EMR flag in
        // onClick.
        emrSubitemLayout = findViewById(R.id.subitem_medical);
        emrSubitemLayout.setOnClickListener(this);

        emrInHospitalIcon = (ImageView) findViewById(R.id.iv_emr_in_hospital);
        emrFirstCourseIcon = (ImageView) findViewById(R.id.iv_emr_first_course);
        emrDailyVisitIcon = (ImageView) findViewById(R.id.iv_emr_daily_visit);
        emrOtherIcon = (ImageView) findViewById(R.id.iv_emr_other);
        emrInHospitalRow = findViewById(R.id.rl_emr_in_hospital);
        emrFirstCourseRow = findViewById(R.id.rl_emr_first_course);
        emrDailyVisitRow = findViewById(R.id.rl_emr_daily_visit);
        emrOtherRow = findViewById(R.id.rl_emr_other);
        emrInHospitalRow.setOnClickListener(this);
        emrFirstCourseRow.setOnClickListener(this);
        emrDailyVisitRow.setOnClickListener(this);
        emrOtherRow.setOnClickListener(this);

        // Advice and examine have a single icon each and no rows; their layouts are looked up but
        // only the icons react to clicks.
        adviceIcon = (ImageView) findViewById(R.id.iv_authorize_advice);
        adviceIcon.setOnClickListener(this);
        adviceLayout = findViewById(R.id.subitem_advice);

        examineIcon = (ImageView) findViewById(R.id.iv_authorize_examine);
        examineIcon.setOnClickListener(this);
        examineLayout = findViewById(R.id.subitem_examine);

        // Radiology (PACS) section: the arrow shows or hides radiologyLayout, and each of the
        // eleven rows flips one modality flag on pacsBean.
        radiologyDownIcon = (ImageView) findViewById(R.id.iv_authorize_radiology_down);
        radiologyDownIcon.setOnClickListener(this);
        radiologyLayout = findViewById(R.id.subitem_radiology);
        pacsCtRow = findViewById(R.id.rl_pacs_ct);
        pacsCtRow.setOnClickListener(this);

        pacsMrRow = findViewById(R.id.rl_pacs_mr);
        pacsMrRow.setOnClickListener(this);
        pacsDrRow = findViewById(R.id.rl_pacs_dr);
        pacsDrRow.setOnClickListener(this);
        pacsPetRow = findViewById(R.id.rl_pacs_pet);
        pacsPetRow.setOnClickListener(this);
        pacsDsaRow = findViewById(R.id.rl_pacs_dsa);
        pacsDsaRow.setOnClickListener(this);
        pacsGsRow = findViewById(R.id.rl_pacs_gs);
        pacsGsRow.setOnClickListener(this);
        pacsPaRow = findViewById(R.id.rl_pacs_pa);
        pacsPaRow.setOnClickListener(this);
        pacsUsRow = findViewById(R.id.rl_pacs_us);
        pacsUsRow.setOnClickListener(this);
        pacsCrRow = findViewById(R.id.rl_pacs_cr);
        pacsCrRow.setOnClickListener(this);
        pacsRfRow = findViewById(R.id.rl_pacs_rf);
        pacsRfRow.setOnClickListener(this);
        pacsEcgRow = findViewById(R.id.rl_pacs_ecg);
        pacsEcgRow.setOnClickListener(this);
        // Select-all icon for the PACS section; onClick clears or fills every modality at once.
        pacsOptionIcon = (ImageView) findViewById(R.id.iv_pacs_option);
        pacsOptionIcon.setOnClickListener(this);

        pacsCtIcon = (ImageView) findViewById(R.id.iv_pacs_ct);
        pacsMrIcon = (ImageView) findViewById(R.id.iv_pacs_mr);
        pacsDrIcon = (ImageView) findViewById(R.id.iv_pacs_dr);
        pacsPetIcon = (ImageView) findViewById(R.id.iv_pacs_pet);
        pacsDsaIcon = (ImageView) findViewById(R.id.iv_pacs_dsa);
        pacsGsIcon = (ImageView) findViewById(R.id.iv_pacs_gs);
        pacsPaIcon = (ImageView) findViewById(R.id.iv_pacs_pa);
        pacsUsIcon = (ImageView) findViewById(R.id.iv_pacs_us);
        pacsCrIcon = (ImageView) findViewById(R.id.iv_pacs_cr);
        pacsRfIcon = (ImageView) findViewById(R.id.iv_pacs_rf);
        pacsEcgIcon = (ImageView) findViewById(R.id.iv_pacs_ecg);

        // 初始化病历选择状态
        updateEmrCheckState(emrBean);
        // 初始化检查状态
        updatePacsCheckState(pacsBean);
        // 初始化医嘱状态
        updateAdviceCheck(adviceAll);
        // 初始化检验状态
        updateExamineCheck(examineAll);

        findViewById(R.id.lv_authorize_record_all).setOnClickListener(this);
        // When the hospital's organization config reports a CDS version of 2.0 or higher, the EMR
        // arrow is hidden, so the per-item EMR rows cannot be expanded from it. Without a hospital
        // the arrow stays visible.
        if (hospitalBean != null && hospitalBean.getOrganizationConfig().getCdsVersion() >= 2.0) {
            emrDownArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens an authorization into a comma-separated section string: advice, then examine, then
     * EMR, then PACS, each added only when enabled. Example: advice and examine on, EMR selected
     * with only the in-hospital item, PACS selected with CT and MR gives
     * "PROC_OR_GETZYORDERS,PROC_OR_GETLABDETAIL,proc_emr_get_all:3013001,PROC_OR_GETEHRCOMMEXAM:CT.MR".
     * Static, so it can be called without an activity instance; finish uses it for the
     * "strSection" result.
     */
    public static String buildSectionString(AuthorizeBean authorizeBean) {
        Boolean isAdviceAll = authorizeBean.getIsAdviceAll();
        Boolean isExamineAll = authorizeBean.getIsExamineAll();
        AuthorizeEmrBean emrBean = authorizeBean.getAuthorizeEmrBean();
        AuthorizePacsBean pacsBean = authorizeBean.getAuthorizePacsBean();
        String strAdvice = "";
        String strExamine = "";
        // Each chosen EMR item appends its codes, each followed by a dot; the final character is
        // cut off afterwards, so a trailing dot is never sent.
        String strEmr = "proc_emr_get_all:";
        // 病历授权 start
        String strSectionEmr = "";
        if (emrBean.isInHospital()) {
            strEmr += "3013001.";
        }
        if (emrBean.isFirstCourse()) {
            strEmr += "3013101.";
        }
        if (emrBean.isDailyVisit()) {
            strEmr += "3013102.";
        }
        if (emrBean.isOther()) {
            // One item maps to many codes here, so selecting this single row adds all of them at
            // once.
            strEmr += "3013002.3013003.3013004.3013104.3013105.3013106.3013107.3013108.3013109.3013110.3013111."
                    + "3013112.3013113.3013114.3013115.3013201.3013301.3013401.3013501.3013601.3013701.3013702."
                    + "3013801.3013901.30131001.30131002.";
        }
        // Removes the last dot, e.g. "proc_emr_get_all:3013001." becomes
        // "proc_emr_get_all:3013001". With no item set, the last character is the colon, which is
        // removed instead, leaving just "proc_emr_get_all".
        strSectionEmr = strEmr.substring(0, strEmr.length() - 1);
        // 病历授权 end
        String strSectionPacs = "";
        // 放射检查授权 start
        String strPacs = "PROC_OR_GETEHRCOMMEXAM:";
        if (pacsBean.isCT()) {
            strPacs += "CT.";
        }
        if (pacsBean.isMR()) {
            strPacs += "MR.";
        }
        if (pacsBean.isDR()) {
            strPacs += "DR.";
        }
        if (pacsBean.isPET()) {
            strPacs += "PET.";
        }
        if (pacsBean.isDSA()) {
            strPacs += "DSA.";
        }
        if (pacsBean.isGS()) {
            strPacs += "GS.";
        }
        if (pacsBean.isPA()) {
            strPacs += "PA.";
        }
        if (pacsBean.isUS()) {
            strPacs += "US.";
        }
        if (pacsBean.isCR()) {
            strPacs += "CR.";
        }
        if (pacsBean.isRF()) {
            strPacs += "RF.";
        }
        if (pacsBean.isECG()) {
            strPacs += "ECG.";
        }
        // Same trimming as the EMR segment: "PROC_OR_GETEHRCOMMEXAM:CT.MR." becomes "...:CT.MR",
        // and with no modality set only the colon is removed.
        strSectionPacs = strPacs.substring(0, strPacs.length() - 1);
        // 放射检查授权 end
        if (isAdviceAll) {
            strAdvice = "PROC_OR_GETZYORDERS";
        }
        // The examine entry gets a leading comma only when advice was added before it. With advice
        // off and examine on, the result starts with "PROC_OR_GETLABDETAIL" and has no stray
        // comma.
        if (isExamineAll) {
            if (isAdviceAll && isExamineAll) {
                strExamine = ",PROC_OR_GETLABDETAIL";
            } else {
                strExamine = "PROC_OR_GETLABDETAIL";
            }
        }
        String strSection = strAdvice + strExamine;
        // The EMR and PACS segments are added only when their bean reports isSelectd(), whatever
        // the individual flags are. Each segment is prefixed with a comma only if something is
        // already in the string.
        if (emrBean.isSelectd()) {
            strSection += (strSection.isEmpty() ? "" : ",") + strSectionEmr;
        }
        if (pacsBean.isSelectd()) {
            strSection += (strSection.isEmpty() ? "" : ",") + strSectionPacs;
        }
        // Returns an empty string when advice, examine, EMR and PACS are all off.
        return strSection;
    }

    /**
     * 医嘱
     */
    private void updateAdviceCheck(boolean advice) {
        // Every check icon in this class uses the same pair of images: blue check for on, grey
        // circle for off.
        if (advice) {
            adviceIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            adviceIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
    }

    /**
     * 病历
     */
    private void updateEmrCheckState(AuthorizeEmrBean emrBean) {

        // Repaints all four EMR item icons from the bean, so any caller can change the bean and
        // call this once to bring every icon back in line.
        if (emrBean.isInHospital()) {
            emrInHospitalIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrInHospitalIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (emrBean.isFirstCourse()) {
            emrFirstCourseIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrFirstCourseIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (emrBean.isDailyVisit()) {
            emrDailyVisitIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrDailyVisitIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (emrBean.isOther()) {
            emrOtherIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrOtherIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        // Also re-derives emrSelected from the bean, so the select-all icon follows whatever
        // isSelectd() computes from the individual items.
        if (emrBean.isSelectd()) {
            emrSelected = true;
            emrOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrSelected = false;
            emrOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
    }

    /**
     * 检验
     */
    private void updateExamineCheck(boolean examine) {
        if (examine) {
            examineIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            examineIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
    }

    /**
     * PACS
     */
    private void updatePacsCheckState(AuthorizePacsBean pacsBean) {
        // Repaints all eleven modality icons from pacsBean; it is called after every PACS toggle
        // and after select-all.
        if (pacsBean.isCT()) {
            pacsCtIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsCtIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isMR()) {
            pacsMrIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsMrIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isDR()) {
            pacsDrIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsDrIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isPET()) {
            pacsPetIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsPetIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isDSA()) {
            pacsDsaIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsDsaIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isGS()) {
            pacsGsIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsGsIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isPA()) {
            pacsPaIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsPaIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isUS()) {
            pacsUsIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsUsIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isCR()) {
            pacsCrIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsCrIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isRF()) {
            pacsRfIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsRfIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (pacsBean.isECG()) {
            pacsEcgIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsEcgIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        // Re-derives pacsSelected from the bean, in the same way updateEmrCheckState does for the
        // EMR section.
        if (pacsBean.isSelectd()) {
            pacsSelected = true;
            pacsOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsSelected = false;
            pacsOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_authorize_medical_record);
        consultationId = getIntent().getStringExtra("consultationId");
        patientBean = (PatientBean) getIntent().getSerializableExtra("patient");
        authorizeBean = (AuthorizeBean) getIntent().getSerializableExtra("authorizeBean");
        hospitalBean = (NewHospitalBean) getIntent().getSerializableExtra("hospital");
        String isReferral = getIntent().getStringExtra("isReferralMode");
        AppUtils.isEmpty(isReferral);
        // A missing consultation id, patient or authorization bean stops setup before
        // initAuthorizeState and initViews. The screen then shows an unbound layout, and emrBean
        // and pacsBean stay null.
        if (AppUtils.isEmpty(consultationId)) {
            return;
        }
        if (null == patientBean) {
            return;
        }
        if (null == authorizeBean) {
            return;
        }
        initAuthorizeState();
        initViews();
    }

    @Override
    public void finish() {
        // Null beans mean onCreate returned early, so the activity closes without setting any
        // result.
        if (emrBean == null || pacsBean == null) {
            super.finish();
            return;
        }
        Intent intent = new Intent();
        // A new bean is built from the edited sub-beans and the two flags, so the caller gets both
        // the structured state and the flattened string.
        authorizeBean = new AuthorizeBean(emrBean, pacsBean, adviceAll, examineAll);
        String strSection = buildSectionString(authorizeBean);
        LogUtils.logClassMessage(AuthorizeRecordActivity.class, strSection);
        // The caller reads the string under "strSection" and the bean under "authorizeBean".
        intent.putExtra("strSection", strSection);
        Bundle bundle = new Bundle();
        bundle.putSerializable("authorizeBean", authorizeBean);
        intent.putExtras(bundle);
        // setResult must come before super.finish so the result is delivered to the caller.
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_authorize_record_down:
                // Flips the expansion flag and shows or hides the EMR sub-items to match; the same
                // pattern is used for the radiology arrow below.
                if (!recordExpanded) {
                    emrSubitemLayout.setVisibility(View.VISIBLE);
                    recordExpanded = true;
                } else {
                    emrSubitemLayout.setVisibility(View.GONE);
                    recordExpanded = false;
                }
                break;
            case R.id.rl_emr_in_hospital: // 病历授权 start
                // Flips the item on the bean and sets its icon. updateEmrCheckState then repaints
                // all EMR icons and resyncs emrSelected, so the select-all icon may change as a
                // side effect of a single row click.
                if (emrBean.isInHospital()) {
                    emrBean.setInHospital(false);
                    emrInHospitalIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    emrBean.setInHospital(true);
                    emrInHospitalIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updateEmrCheckState(emrBean);
                break;
            case R.id.rl_emr_first_course:
                if (emrBean.isFirstCourse()) {
                    emrBean.setFirstCourse(false);
                    emrFirstCourseIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    emrBean.setFirstCourse(true);
                    emrFirstCourseIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updateEmrCheckState(emrBean);
                break;
            case R.id.rl_emr_daily_visit:
                if (emrBean.isDailyVisit()) {
                    emrBean.setDailyVisit(false);
                    emrDailyVisitIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    emrBean.setDailyVisit(true);
                    emrDailyVisitIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updateEmrCheckState(emrBean);
                break;
            case R.id.rl_emr_other:
                if (emrBean.isOther()) {
                    emrBean.setOther(false);
                    emrOtherIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    emrBean.setOther(true);
                    emrOtherIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updateEmrCheckState(emrBean);
                break;
            // 病历授权 end
            case R.id.iv_authorize_radiology_down:
                LogUtils.logClassMessage(AuthorizeRecordActivity.class, "下拉！");
                if (!radiologyExpanded) {
                    radiologyLayout.setVisibility(View.VISIBLE);
                    radiologyExpanded = true;
                } else {
                    radiologyLayout.setVisibility(View.GONE);
                    radiologyExpanded = false;
                }
                break;
            case R.id.rl_pacs_ct:
                // Same toggle pattern as the EMR rows: flip the flag on pacsBean, then
                // updatePacsCheckState repaints every modality icon and the select-all state.
                if (pacsBean.isCT()) {
                    pacsBean.setCT(false);
                    pacsCtIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setCT(true);
                    pacsCtIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_mr:
                if (pacsBean.isMR()) {
                    pacsBean.setMR(false);
                    pacsMrIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setMR(true);
                    pacsMrIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_dr:
                if (pacsBean.isDR()) {
                    pacsBean.setDR(false);
                    pacsDrIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setDR(true);
                    pacsDrIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_pet:
                if (pacsBean.isPET()) {
                    pacsBean.setPET(false);
                    pacsPetIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setPET(true);
                    pacsPetIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_dsa:
                if (pacsBean.isDSA()) {
                    pacsBean.setDSA(false);
                    pacsDsaIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setDSA(true);
                    pacsDsaIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_gs:
                if (pacsBean.isGS()) {
                    pacsBean.setGS(false);
                    pacsGsIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setGS(true);
                    pacsGsIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_pa:
                if (pacsBean.isPA()) {
                    pacsBean.setPA(false);
                    pacsPaIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setPA(true);
                    pacsPaIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_us:
                if (pacsBean.isUS()) {
                    pacsBean.setUS(false);
                    pacsUsIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setUS(true);
                    pacsUsIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_cr:
                if (pacsBean.isCR()) {
                    pacsBean.setCR(false);
                    pacsCrIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setCR(true);
                    pacsCrIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_rf:
                if (pacsBean.isRF()) {
                    pacsBean.setRF(false);
                    pacsRfIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setRF(true);
                    pacsRfIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.rl_pacs_ecg:
                if (pacsBean.isECG()) {
                    pacsBean.setECG(false);
                    pacsEcgIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsBean.setECG(true);
                    pacsEcgIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.iv_emr_option:
                // If the section counts as selected, every EMR item is cleared; otherwise every
                // item is set. updateEmrCheckState then repaints the items and re-derives
                // emrSelected from isSelectd(), which overrides the value set here.
                if (emrSelected) {
                    emrSelected = false;
                    emrBean.clearEmrBean();
                    emrOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    emrSelected = true;
                    emrBean.selectAllEmrBean();
                    emrOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updateEmrCheckState(emrBean);
                break;
            case R.id.iv_pacs_option:
                // Same select-all logic for the PACS section, using clearPacsBean and
                // selectAllPacsBean on the shared pacsBean.
                if (pacsSelected) {
                    pacsSelected = false;
                    pacsBean.clearPacsBean();
                    pacsOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    pacsSelected = true;
                    pacsBean.selectAllPacsBean();
                    pacsOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                updatePacsCheckState(pacsBean);
                break;
            case R.id.iv_authorize_advice:
                // Advice and examine are plain on/off flags; they are flipped and repainted
                // without touching any bean until finish.
                adviceAll = !adviceAll;
                updateAdviceCheck(adviceAll);
                break;
            case R.id.iv_authorize_examine:
                examineAll = !examineAll;
                updateExamineCheck(examineAll);
                break;
            default:
                break;
        }
    }
}
