/*
 * Shows a hospital's in-hospital and outpatient patients on two tabs and lets the doctor switch
 * hospital and department, filter the list and pick a patient. Picking a hospital runs a chain:
 * confirm dialog, an optional disclaimer, an optional VPN connect that reports back over EventBus,
 * a long-connection switch, and then a department popup whose list the presenter fills through the
 * view callbacks. Picking a department stores it for the current tab and reloads that tab. The
 * `currentHospital`, the two selected departments and `currentTab` are shared by the popups, the
 * tab pager and the presenter callbacks, so each step reads whatever the last step left there. A
 * picked patient is either returned to the caller as an activity result or posted over EventBus,
 * depending on the `isSelectRecord` intent flag.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.SearchPatientActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.AddressBookPagerAdapter;
import com.elviro.annetconsultation.adapter.DepartmentListAdapter;
import com.elviro.annetconsultation.adapter.HospitalAdapter;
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
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.fragment.patientlist.PatientListNewFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow.PopupBuilder;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Patient list with hospital and department selection.
 */
public class PatientListNewActivity extends MVPBaseActivity<PatientListNewView, PatientListNewPresenter>
    implements PatientListNewView {

  /**
   * Filter button in the header. It is hidden on the outpatient tab when two pages exist, and it
   * is always gone under one fixed app name.
   */
  private ImageView filterIcon;
  private View rootView;
  /**
   * Package-private so the page-change listeners and callbacks can reach it.
   */
  ViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * The tab pages. `initTabs` fills them, and the code relies on their order: index 0 is the
   * in-hospital list and index 1 is the outpatient list. `bindListCallbacks`, `filterPatients` and
   * the presenter callbacks all index into this list directly.
   */
  private final List<PatientListNewFragment> fragments = new ArrayList<>();

  /**
   * Hospital the screen works on. It can come from the selection cache, the launching intent, an
   * org-code lookup or the hospital popup, and most load paths read it rather than taking it as a
   * parameter.
   */
  private NewHospitalBean currentHospital;
  /**
   * Snapshot of the cached selection taken in `onCreate`. `finish` uses it to put the cache back
   * when the user leaves without picking a patient.
   */
  private NewHospitalBean initialHospital;

  private TextView departmentTitleText;
  /**
   * Department chosen for tab 0; it supplies the department code when tab 0 refreshes.
   */
  private PatientDepartmentBean selectedInDepartment;
  /**
   * Department chosen for tab 1; it is also read back from the serial cache when the screen opens
   * on an outpatient.
   */
  private PatientDepartmentBean selectedOutDepartment;

  /**
   * Focus patient cached at open. `finish` re-posts it if it restores `initialHospital`.
   */
  private PatientBean initialPatient;
  /**
   * Toggle state shared by the filter popup and `filterPatients`. It lives for the whole activity,
   * so choices survive closing and reopening the popup.
   */
  private final FilterPatientBean filter = new FilterPatientBean();
  /**
   * Created in `onCreate` before any view or tab setup, so every later click handler can reach the
   * popups.
   */
  PopupController popupController;
  private AddressBookPagerAdapter pagerAdapter;
  private ImageView viewModeIcon;

  /**
   * Not final: `appendPatients` replaces it with the presenter's list, and the clear-then-set in
   * refresh works on whichever list is current.
   */
  private List<PatientBean> outPatients = new ArrayList<>();
  // filtered inpatients shown in the first tab
  private final List<PatientBean> inHospitalPatients = new ArrayList<>();
  // unfiltered inpatients as loaded
  private final List<PatientBean> allInPatients = new ArrayList<>();

  /**
   * True when the caller wants a patient returned as an activity result instead of opening that
   * patient. In that mode department choices are not written to the serial cache.
   */
  private boolean isSelectRecord = false;
  /**
   * One-shot flag from the intent: the first `showHospitalList` call consumes it and skips the
   * hospital popup.
   */
  private boolean isBindHospital;
  /**
   * Index of the visible tab, 0 or 1. It is set from the cached focus patient in `onCreate` and
   * from page-change listeners. Every department, refresh and clear step branches on it.
   */
  int currentTab = 0;

  PatientListNewPresenter getPresenter() {
    return presenter;
  }

  /**
   * Makes `scrollToFocusPatient` act at most once. The flag drops on the first call even if
   * nothing is scrolled.
   */
  private boolean scrollPending = true;

  /**
   * Owns the popup windows (hospital list, departments, filter, disclaimer, re-bind) and their
   * list data. It drives the outer activity's selection flow through the outer fields and methods.
   */
  private class PopupController {
    private final Activity activity;
    /**
     * Backing list for `hospitalAdapter`. `showHospitals` and `showHospitalError` refill or clear
     * it from outside the controller.
     */
    List<NewHospitalBean> hospitals = new ArrayList<>();
    HospitalAdapter hospitalAdapter;
    /**
     * Tick state of the disclaimer checkbox. It is kept on the controller, so it carries over
     * between disclaimer popups, and `saveDisclaimerRead` only reports agreement when it is true.
     */
    private boolean agreedDisclaimer = false;
    private final List<PatientDepartmentBean> departments = new ArrayList<>();
    private CustomPopupWindow hospitalPopup;
    private CustomPopupWindow departmentPopup;
    private CustomPopupWindow filterPopup;
    private CustomPopupWindow disclaimerPopup;
    private CustomPopupWindow bindPopup;
    private DepartmentListAdapter departmentAdapter;
    private ListView departmentListView;
    private ListView hospitalListView;
    private TextView nurseLevelOneText;
    private TextView nurseLevelTwoText;
    private TextView nurseLevelThreeText;
    private TextView nurseLevelSpecialText;
    private TextView onlyTodayText;
    private TextView bedsideText;
    private TextView doctorCodeText;
    private TextView treatmentDoctorText;
    private TextView resetText;
    private TextView okText;
    private TextView admittedDoctorText;
    private ImageView filterCancelIcon;
    private TextView cancelDisclaimerText;
    private TextView okDisclaimerText;
    private ImageView readDisclaimerIcon;
    private TextView titleTipText;
    private EditText passwordInput;
    private TextView hospitalTitleText;

    PopupController(Activity activity) {
      this.activity = activity;
    }

    /**
     * Builds a new full-screen popup on every call but keeps one `hospitalAdapter`, so the list
     * already loaded stays until `showHospitals` refills it. The adapter must exist before the
     * presenter answers, which `showHospitalList` ensures by calling this before `loadHospitals`.
     */
    void showHospitalPopup() {
      View contentView = LayoutInflater.from(this.activity).inflate(R.layout.hospital_popup_window, null);
      ImageView backIcon = contentView.findViewById(R.id.iv_hospital_back);
      this.hospitalListView = contentView.findViewById(R.id.lv_hospital_list);
      LinearLayout emptyLayout = contentView.findViewById(R.id.ll_hospital_list_no_context_view);
      LinearLayout recordLayout = contentView.findViewById(R.id.ll_read_my_create_record);
      LinearLayout bindLayout = contentView.findViewById(R.id.ll_tab_add_bind_hospital);
      LinearLayout createLayout = contentView.findViewById(R.id.ll_tab_create_record);
      backIcon.setOnClickListener(v -> dismissHospitalPopup());
      recordLayout.setOnClickListener(v -> openCustomRecords());
      bindLayout.setOnClickListener(v -> openAssociatedHospital());
      createLayout.setOnClickListener(v -> createRecord());
      this.hospitalListView.setEmptyView(emptyLayout);
      // Tapping a row does not switch hospital yet; it only opens the confirm dialog.
      this.hospitalListView.setOnItemClickListener((parent, view, position, id) -> {
        onHospitalSelected(position);
      });
      if (this.hospitalAdapter == null) {
        this.hospitalAdapter = new HospitalAdapter(this.activity, this.hospitals, R.layout.item_bind_hospital);
      }
      this.hospitalListView.setAdapter(this.hospitalAdapter);
      PopupBuilder builder = new PopupBuilder(this.activity);
      builder.setContentView(contentView);
      builder.setSize(-1, -1);
      builder.setDimAmount(0.8f);
      builder.setAnimationStyle(R.style.AnimUp);
      this.hospitalPopup = builder.build();
      // Showing a window on a finishing activity would fail, so the popup is only shown while the
      // activity is alive.
      if (!this.activity.isFinishing()) {
        this.hospitalPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
      }
    }

    private void onHospitalSelected(int position) {
      // `currentHospital` is set before the confirm dialog, so cancelling the dialog still leaves
      // the tapped hospital as current.
      currentHospital = hospitals.get(position);
      confirmSelectHospital(currentHospital);
    }

    private void openCustomRecords() {
      Intent intent = new Intent();
      intent.setClass(this.activity, CustomRecordListActivity.class);
      this.activity.startActivity(intent);
    }

    /**
     * This activity is finished after starting the binding screen, so the user does not return to
     * a stale list.
     */
    private void openAssociatedHospital() {
      Intent intent = new Intent();
      intent.setClass(this.activity, AssociatedHospitalActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    }

    /**
     * Flips the agreement and keeps the tick icon, the OK button's enabled state and its colour in
     * step. For example, one tap from unticked gives a blue tick, an enabled button and blue text.
     */
    private void toggleAgreement() {
      agreedDisclaimer = !agreedDisclaimer;
      readDisclaimerIcon.setImageResource(
          agreedDisclaimer ? R.drawable.ic_check_blue_12 : R.drawable.ic_circle_grey_12);
      okDisclaimerText.setEnabled(agreedDisclaimer);
      ViewUtils.setTextColorRes(okDisclaimerText, agreedDisclaimer
          ? R.color.common_font_blue
          : R.color.common_font_gray);
    }

    /**
     * Empties the department list and tells the adapter, if one exists yet, so the old hospital's
     * departments are not shown.
     */
    private void clearDepartments() {
      if (departments == null) return;
      departments.clear();
      if (departmentAdapter == null) return;
      departmentAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the filter popup once and then only reshows it. Each toggle flips one field of the
     * shared `filter` and repaints the buttons; nothing is applied until OK runs `filterPatients`.
     */
    public void showFilterPopup() {
      if (filterPopup == null) {
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popup_window_filter_patient, null);
        filterCancelIcon = contentView.findViewById(R.id.iv_filter_patient_cancel);
        nurseLevelOneText = contentView.findViewById(R.id.tv_filter_patient_level_1);
        nurseLevelTwoText = contentView.findViewById(R.id.tv_filter_patient_level_2);
        nurseLevelThreeText = contentView.findViewById(R.id.tv_filter_patient_level_3);
        nurseLevelSpecialText = contentView.findViewById(R.id.tv_filter_patient_level_special);
        bedsideText = contentView.findViewById(R.id.tv_patient_nursing_bedside);
        treatmentDoctorText = contentView.findViewById(R.id.tv_patient_treatment_doctor);
        doctorCodeText = contentView.findViewById(R.id.tv_patient_doctor_code);
        admittedDoctorText = contentView.findViewById(R.id.tv_admitted_doctor);
        onlyTodayText = contentView.findViewById(R.id.tv_filter_patient_only_show_today);
        resetText = contentView.findViewById(R.id.tv_filter_patient_reset);
        okText = contentView.findViewById(R.id.tv_filter_patient_ok);

        // The bedside row is forced visible here whatever the layout says.
        contentView.findViewById(R.id.ll_root_patient_nursing_bedside).setVisibility(View.VISIBLE);

        filterCancelIcon.setOnClickListener(view -> dismissFilterPopup());

        nurseLevelOneText.setOnClickListener(view -> {
          filter.setNurseLevelOne(!filter.isNurseLevelOne());
          refreshFilterButtons();
        });

        nurseLevelTwoText.setOnClickListener(view -> {
          filter.setNurseLevelTwo(!filter.isNurseLevelTwo());
          refreshFilterButtons();
        });

        nurseLevelThreeText.setOnClickListener(view -> {
          filter.setNurseLevelThree(!filter.isNurseLevelThree());
          refreshFilterButtons();
        });

        nurseLevelSpecialText.setOnClickListener(view -> {
          filter.setNurseLevelSpecial(!filter.isNurseLevelSpecial());
          refreshFilterButtons();
        });

        bedsideText.setOnClickListener(view -> {
          filter.setBedsidPatient(!filter.isBedsidPatient());
          refreshFilterButtons();
        });

        treatmentDoctorText.setOnClickListener(view -> {
          filter.setTreatmentDoctor(!filter.isTreatmentDoctor());
          refreshFilterButtons();
        });

        onlyTodayText.setOnClickListener(view -> {
          filter.setOnlyTodayNew(!filter.isOnlyTodayNew());
          refreshFilterButtons();
        });

        // Reset clears every toggle but does not re-filter the list; the list only changes when OK
        // is pressed.
        resetText.setOnClickListener(view -> {
          filter.reSetAll();
          refreshFilterButtons();
        });

        okText.setOnClickListener(view -> {
          filterPatients();
          dismissFilterPopup();
        });

        doctorCodeText.setOnClickListener(view -> {
          filter.setDoctorCode(!filter.isDoctorCode());
          refreshFilterButtons();
        });

        admittedDoctorText.setOnClickListener(view -> {
          filter.setAdmittedDoctor(!filter.isAdmittedDoctor());
          refreshFilterButtons();
        });

        // Paints the buttons from the current `filter` state at build time, so choices kept from
        // earlier show up as selected.
        refreshFilterButtons();

        PopupBuilder builder = new PopupBuilder(this.activity);
        builder.setContentView(contentView);
        // A size of -1 by -1 is match-parent in both directions, so the popup fills the screen.
        builder.setSize(-1, -1);
        builder.setDimAmount(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        this.filterPopup = builder.build();
      }
      if (!this.filterPopup.isShowing()) {
        this.filterPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
      }
    }

    /**
     * Builds the department popup once. The logo and plain org-name title are set only at that
     * time, from the first hospital passed in; later hospitals change the title only through
     * `updateHospitalTitle` when their departments arrive. The adapter created here must exist
     * before `updateDepartments` runs.
     */
    private void showDepartmentPopup(NewHospitalBean hospitalBean) {
      if (this.departmentPopup == null) {
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.department_popup_window, null);
        ImageView logoView = contentView.findViewById(R.id.iv_hospital_logo);
        TextView hospitalListText = contentView.findViewById(R.id.tv_hospital_title);
        this.hospitalTitleText = hospitalListText;
        ImageView backIcon = contentView.findViewById(R.id.iv_department_back);
        this.departmentListView = contentView.findViewById(R.id.lv_dept_popup_list);
        LinearLayout emptyLayout = contentView.findViewById(R.id.ll_department_list_no_context_view);
        this.departmentListView.setEmptyView(emptyLayout);
        backIcon.setOnClickListener(view -> dismissDepartmentPopup());
        this.departmentListView.setOnItemClickListener((parent, view, position, id) -> {
          onDepartmentSelected(position);
        });
        if (this.departmentAdapter == null) {
          this.departmentAdapter = new DepartmentListAdapter(this.activity, this.departments, R.layout.item_department);
        }
        this.departmentListView.setAdapter(this.departmentAdapter);
        String logoUrl = hospitalBean.getLogoUrl();
        if (!AppUtils.isEmpty(logoUrl)) {
          ViewUtils.loadImageWithPlaceholder(logoUrl, logoView, R.drawable.ic_hospital_defalut);
        } else {
          logoView.setImageResource(R.drawable.ic_hospital_defalut);
        }
        ViewUtils.setTextValue(this.hospitalTitleText, hospitalBean.getOrgName());
        PopupBuilder builder = new PopupBuilder(this.activity);
        builder.setContentView(contentView);
        builder.setSize(-1, -1);
        builder.setDimAmount(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        this.departmentPopup = builder.build();
      }
      if (!this.departmentPopup.isShowing()) {
        this.departmentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
      }
    }

    /**
     * Changes the current tab's department. It clears the tab, stores the pick (persisted unless
     * in select-record mode), re-filters so tab 0 shows the now-empty list, and reloads patients
     * for the new department code.
     */
    private void onDepartmentSelected(int position) {
      // Clearing first means rows of the old department never sit under the new header while the
      // load is running.
      PatientListNewActivity.this.clearPatients();
      if (currentTab == 0) {
        selectedInDepartment = departments.get(position);
      } else {
        selectedOutDepartment = departments.get(position);
      }
      if (!isSelectRecord) {
        if (currentTab == 0) {
          SerialCache.writeCache(selectedInDepartment, "show_patient_department");
        } else {
          SerialCache.writeCache(selectedOutDepartment, "show_patient_department_out");
        }
      }
      dismissDepartmentPopup();
      filterPatients();
      if (currentTab == 0) {
        connectHospitalAndLoad(currentHospital, selectedInDepartment != null
            ? selectedInDepartment.getDepCode()
            : "");
      } else {
        connectHospitalAndLoad(currentHospital, selectedOutDepartment != null
            ? selectedOutDepartment.getDepCode()
            : "");
      }
    }

    /**
     * Marks the department whose code matches the current tab's selection with "1" and every other
     * department with "0" so the adapter can highlight it. If nothing is selected for the tab, the
     * flags are left as the server sent them.
     */
    private void markCurrentDepartment() {
      if (departments == null || departments.size() < 1) return;
      if (currentTab == 0) {
        if (selectedInDepartment == null) return;
        for (PatientDepartmentBean dept : departments) {
          if (selectedInDepartment.getDepCode().equals(dept.getDepCode())) {
            dept.setIsCurrentDepartment("1");
          } else {
            dept.setIsCurrentDepartment("0");
          }
        }
      } else {
        if (selectedOutDepartment == null) return;
        for (PatientDepartmentBean dept : departments) {
          if (selectedOutDepartment.getDepCode().equals(dept.getDepCode())) {
            dept.setIsCurrentDepartment("1");
          } else {
            dept.setIsCurrentDepartment("0");
          }
        }
      }
    }

    /**
     * Counts only departments with a non-empty code that does not start with a fixed prefix, and
     * sums their patient numbers. For example, codes A (5 patients), B (7) and one prefixed code
     * (3) give a title of org name, four spaces, 2 departments and 12 patients.
     */
    private void updateHospitalTitle(NewHospitalBean hospitalBean, List<PatientDepartmentBean> departmentBeanList) {
      int deptCount = 0;
      int patientCount = 0;
      for (PatientDepartmentBean dept : departmentBeanList) {
        String depCode = dept.getDepCode();
        if (AppUtils.isEmpty(depCode) || depCode.startsWith("GZBR")) continue;
        deptCount++;
        patientCount += dept.getPatientNum();
      }
      String title = hospitalBean.getOrgName() + "    " + deptCount + "科室  " + patientCount + "人";
      ViewUtils.setTextValue(this.hospitalTitleText, title);
    }

    /**
     * Shows the hospital's own disclaimer text, or the built-in text when that is empty. The popup
     * has no dim (0.0) and is not built again while one is already showing, though the listeners
     * above are still bound to the newly inflated views.
     */
    private void showDisclaimerPopup(NewHospitalBean hospitalBean) {
      if (hospitalBean == null) {
        LogUtils.logInfoMessage("showDisclaimerDialog ---- hospital == null");
        return;
      }
      View contentView = LayoutInflater.from(this.activity).inflate(R.layout.disclaimer_popup_window, null);
      TextView disclaimerText = contentView.findViewById(R.id.tv_disclaimer);
      this.readDisclaimerIcon = contentView.findViewById(R.id.iv_read_disclaimer);
      this.cancelDisclaimerText = contentView.findViewById(R.id.tv_cancel_disclaimer);
      this.okDisclaimerText = contentView.findViewById(R.id.tv_ok_disclaimer);
      String disclaimer = hospitalBean.getOrganizationConfig().getDisclaimerContent();
      if (AppUtils.isEmpty(disclaimer)) {
        ViewUtils.setTextValue(disclaimerText, AppUtils.getStringById(R.string.hospital_declare_str));
      } else {
        ViewUtils.setTextValue(disclaimerText, disclaimer);
      }
      this.readDisclaimerIcon.setOnClickListener(view -> toggleAgreement());
      this.cancelDisclaimerText.setOnClickListener(view -> dismissDisclaimerPopup());
      this.okDisclaimerText.setOnClickListener(view -> onDisclaimerAgreed());
      if (this.disclaimerPopup != null && this.disclaimerPopup.isShowing()) return;
      PopupBuilder builder = new PopupBuilder(this.activity);
      builder.setContentView(contentView);
      builder.setSize(-1, -1);
      builder.setDimAmount(0.0f);
      builder.setAnimationStyle(R.style.AnimUp);
      this.disclaimerPopup = builder.build();
      this.disclaimerPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Runs once the user accepts: clears the cached selection, starts the hospital switch for
     * `currentHospital`, then records the agreement on the server when the box was ticked.
     */
    private void onDisclaimerAgreed() {
      if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
        disclaimerPopup.dismiss();
      }
      clearSelection();
      selectHospital(currentHospital);
      saveDisclaimerRead(currentHospital);
    }

    /**
     * Selected toggles get the blue background and others the white one. Reset is enabled, and
     * dark-on-white, only while `filter.isSelected()` is true.
     */
    private void refreshFilterButtons() {
      nurseLevelOneText.setBackgroundResource(filter.isNurseLevelOne()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      nurseLevelTwoText.setBackgroundResource(filter.isNurseLevelTwo()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      nurseLevelThreeText.setBackgroundResource(filter.isNurseLevelThree()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      nurseLevelSpecialText.setBackgroundResource(filter.isNurseLevelSpecial()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      onlyTodayText.setBackgroundResource(filter.isOnlyTodayNew()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      bedsideText.setBackgroundResource(filter.isBedsidPatient()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      doctorCodeText.setBackgroundResource(filter.isDoctorCode()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);

      admittedDoctorText.setBackgroundResource(filter.isAdmittedDoctor()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      treatmentDoctorText.setBackgroundResource(filter.isTreatmentDoctor()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blank_solid_white_stroke);
      resetText.setEnabled(filter.isSelected());
      resetText.setTextColor(ContextCompat.getColor(this.activity, filter.isSelected()
          ? R.color.common_font_dark_gray
          : R.color.common_font_white));
      resetText.setBackgroundResource(filter.isSelected()
          ? R.drawable.shape_white_solid_white_stroke
          : R.drawable.shape_dark_solid_dark_stroke);
      okText.setBackgroundResource(filter.isSelected()
          ? R.drawable.shape_blue_solid_blue_stroke
          : R.drawable.shape_blue_solid_blue_stroke);
    }

    /**
     * Called from `onDestroy` so no popup window is left attached to a destroyed activity.
     */
    void release() {
      dismissBindPopup();
      dismissDepartmentPopup();
      dismissDisclaimerPopup();
      dismissFilterPopup();
      dismissHospitalPopup();
    }

    /**
     * Checks the password typed in the re-bind popup against the hospital's data server, using the
     * IP and port from the org config. On success for a non-third-party account it checks password
     * strength and then carries on to the department popup.
     */
    private void verifyCdsPassword(NewHospitalBean hospitalBean) {
      DialogUtils.showLoading(this.activity, AppUtils.getStringById(R.string.on_identify_account));
      if (hospitalBean == null) {
        LogUtils.logInfoMessage("hospitalBean == null");
      } else {
        NewHospitalBean.OrganizationConfigBean config = hospitalBean.getOrganizationConfig();
        if (config == null) {
          LogUtils.logInfoMessage("organizationConfig == null");
          return;
        }
        // Host, port and the third-party flag all come from the org config; the account name comes
        // from the user's data account on the hospital.
        String ip = config.getCdsIp();
        int port = config.getCdsPort();
        Boolean verifyThird = config.getIsThirdPartyValidation();
        String password = this.passwordInput.getText().toString();
        String dataAccount = hospitalBean.getUserDataAccount().getDataAccount();
        Boolean ifCdsBind = HospitalBindEngine.getInstance().isBindUserPhone(hospitalBean);
        HospitalBindEngine.getInstance().verifyDataTokenAndBind(dataAccount, password, ip, port, Boolean.TRUE,
            verifyThird,
            ifCdsBind, new ResponseCallBack() {
              @Override
              public void failCallBack(String msg) {
                DialogUtils.dismissDialogs();
                // The callback may run off the main thread, so the tip text is changed inside
                // `runOnUiThread`.
                PopupController.this.activity.runOnUiThread(() -> {
                  LogUtils.logInfoMessage("CDS绑定失败提示" + msg);
                  PopupController.this.titleTipText.setTextColor(PopupController.this.activity.getResources()
                      .getColor(R.color.common_bg_red));
                  // A failure message containing a fixed code is replaced by a generic prompt to
                  // enter the correct password; any other message is shown as sent.
                  if (!msg.contains("55")) {
                    PopupController.this.titleTipText.setText(msg);
                  } else {
                    PopupController.this.titleTipText.setText("请输入正确密码");
                  }
                });
              }

              @Override
              public void successCallBack(Object bean) {
                DialogUtils.dismissDialogs();
                // Only a `DoctorBean` result moves the flow on. A third-party-validated hospital
                // stops here with just a log entry.
                if (bean instanceof DoctorBean) {
                  if (verifyThird) {
                    LogUtils.logInfoMessage("第三方认证，不允许绑定");
                  } else {
                    HospitalBindEngine.getInstance().checkPasswordStrength(password, new ResponseCallBack() {
                      @Override
                      public void failCallBack(String msg) {
                        LogUtils.logInfoMessage(msg);
                      }

                      @Override
                      public void successCallBack(Object bean) {
                        LogUtils.logInfoMessage(bean + "");
                        // Moves back to the UI thread before closing the popup and opening
                        // departments.
                        PopupController.this.activity.runOnUiThread(() -> {
                          LogUtils.logInfoMessage("校验CDS密码成功");
                          dismissBindPopup();
                          onHospitalChosen(hospitalBean);
                        });
                      }
                    });
                  }
                }
              }
            });
      }
    }

    /**
     * Asks the user to confirm the switch. On OK, a hospital that requires a disclaimer the user
     * has not yet read ("1" means read) goes to the disclaimer popup; every other case clears the
     * cached selection and switches at once.
     */
    private void confirmSelectHospital(NewHospitalBean hospitalBean) {
      if (hospitalBean == null) {
        LogUtils.logInfoMessage("confirmSelectHospital ---- hospital == null");
        return;
      }
      CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this.activity);
      builder.setLayoutRes(R.layout.view_base_dialog);
      builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
        dialog.dismiss();
        if ("1".equals(hospitalBean.getOrganizationConfig().getDisclaimer())) {
          if ("1".equals(hospitalBean.getUserDataAccount().getIsReadDisclaimer())) {
            clearSelection();
            selectHospital(hospitalBean);
          } else {
            PopupController.this.showDisclaimerPopup(hospitalBean);
          }
        } else {
          clearSelection();
          selectHospital(hospitalBean);
        }
      });
      builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
      builder.setTitle(AppUtils.getStringById(R.string.change_current_hospital));
      builder.setContent(AppUtils.getStringById(R.string.change_to) + hospitalBean.getOrgName());
      builder.buildConfirmDialog().show();
    }

    /**
     * Shown when the department load reports the account as unbound. It lets the user type the
     * data-account password again; the confirm button verifies `currentHospital`, not the bean
     * passed here.
     */
    private void showBindPopup(NewHospitalBean hospitalBean) {
      View contentView = LayoutInflater.from(this.activity).inflate(R.layout.re_associated_hospital, null);
      ImageView closeIcon = contentView.findViewById(R.id.iv_associated_close);
      ImageView iconImage = contentView.findViewById(R.id.iv_hospital_icon);
      this.titleTipText = contentView.findViewById(R.id.tv_title_tip);
      TextView hospitalName = contentView.findViewById(R.id.tv_hospital_name);
      TextView accountText = contentView.findViewById(R.id.tv_account);
      TextView configText = contentView.findViewById(R.id.tv_config);
      this.passwordInput = contentView.findViewById(R.id.et_hospital_password);
      hospitalName.setText(hospitalBean.getOrgName());
      accountText.setText("账号：" + hospitalBean.getUserDataAccount().getDataAccount());
      closeIcon.setOnClickListener(view -> dismissBindPopup());
      configText.setOnClickListener(view -> {
        // An empty password is stopped here with a toast, so no verify call is made.
        if (AppUtils.isEmpty(this.passwordInput.getText().toString())) {
          ToastUtil.showToast(AppUtils.getStringById(R.string.password_not_empty));
        } else {
          verifyCdsPassword(currentHospital);
        }
      });
      String logoUrl = hospitalBean.getLogoUrl();
      if (!AppUtils.isEmpty(logoUrl)) {
        ViewUtils.loadImageWithPlaceholder(logoUrl, iconImage, R.drawable.ic_hospital_defalut);
      } else {
        iconImage.setImageResource(R.drawable.ic_hospital_defalut);
      }
      PopupBuilder builder = new PopupBuilder(this.activity);
      builder.setContentView(contentView);
      builder.setSize(-1, -1);
      builder.setDimAmount(0.8f);
      builder.setAnimationStyle(R.style.AnimUp);
      this.bindPopup = builder.build();
      if (!this.activity.isFinishing()) {
        this.bindPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
      }
    }

    private void dismissHospitalPopup() {
      if (hospitalPopup != null && hospitalPopup.isShowing()) {
        hospitalPopup.dismiss();
      }
    }

    private void dismissDepartmentPopup() {
      if (departmentPopup != null && departmentPopup.isShowing()) {
        departmentPopup.dismiss();
      }
    }

    private void dismissFilterPopup() {
      if (filterPopup != null && filterPopup.isShowing()) {
        filterPopup.dismiss();
      }
    }

    private void dismissDisclaimerPopup() {
      if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
        disclaimerPopup.dismiss();
      }
    }

    private void dismissBindPopup() {
      if (bindPopup != null && bindPopup.isShowing()) {
        bindPopup.dismiss();
      }
    }

    /**
     * Sends the "read" mark to the server only when the box was ticked. Otherwise the user will be
     * asked again next time.
     */
    private void saveDisclaimerRead(NewHospitalBean hospitalBean) {
      String userId = hospitalBean.getUserDataAccount().getUserId();
      String orgCode = hospitalBean.getOrgCode();
      if (agreedDisclaimer) {
        HospitalEngine.getInstance().modifyDataAccount(userId, orgCode, "1");
      }
    }

    /**
     * Creates a blank record (state "0") for the signed-in user. On success it opens the record
     * screen in mode 1 with the new medical id copied onto the local bean.
     */
    private void createRecord() {
      MedicalRecordBean medicalRecordBean = new MedicalRecordBean();
      medicalRecordBean.setUserId(SessionCache.getUserId());
      medicalRecordBean.setState("0");
      DialogUtils.showWaiting(this.activity);
      MedicalRecordEngine.getInstance().createMedical(medicalRecordBean, new ResponseCallBack() {
        @Override
        public void failCallBack(String msg) {
          DialogUtils.dismissDialogs();
          LogUtils.logInfoMessage(msg);
          ToastUtil.showToast(msg);
        }

        @Override
        public void successCallBack(Object bean) {
          DialogUtils.dismissDialogs();
          MedicalRecordBean result = (MedicalRecordBean) bean;
          medicalRecordBean.setMedicalId(result.getMedicalId());
          medicalRecordBean.setRECORD_MODE(1);
          Intent intent = new Intent();
          Bundle bundle = new Bundle();
          bundle.putSerializable("medicalRecordBean", medicalRecordBean);
          intent.putExtras(bundle);
          intent.setClass(PopupController.this.activity, MedicalRecordActivity.class);
          PopupController.this.activity.startActivity(intent);
        }
      });
    }

    /**
     * Replaces the department list. A null or empty result leaves the list empty and keeps the old
     * title. It always pushes the list to `departmentAdapter`, so the department popup must
     * already have been built.
     */
    public void updateDepartments(List<PatientDepartmentBean> departmentBeanList, NewHospitalBean hospitalBean) {
      this.departments.clear();
      if (departmentBeanList != null && departmentBeanList.size() > 0) {
        this.departments.addAll(departmentBeanList);
        markCurrentDepartment();
        updateHospitalTitle(hospitalBean, departmentBeanList);
      } else {
        LogUtils.logInfoMessage("加载科室列表，返回数据为空");
      }
      this.departmentAdapter.setItems(this.departments);
    }
  }

  /**
   * Opens the department popup before starting the load, which ensures `departmentAdapter` exists
   * when `showDepartments` arrives. The hospital is also stored as the cached selection.
   */
  private void onHospitalChosen(NewHospitalBean hospitalBean) {
    if (hospitalBean == null) return;
    popupController.showDepartmentPopup(hospitalBean);
    SelectedHospitalCache.setSelectedHospital(hospitalBean);
    loadDepartmentsForHospital(hospitalBean);
  }

  /**
   * Resets everything tied to the old hospital (patients on the current tab, departments, both
   * search histories) before switching. With VPN on, the switch continues in `onVPNCallBack` once
   * the connection is reported. Without VPN, any VPN session is logged out and the switch runs at
   * once.
   */
  private void selectHospital(NewHospitalBean hospitalBean) {
    clearPatients();
    PatientListNewActivity.this.popupController.clearDepartments();
    SearchPatientActivity.clearSearchHistory();
    HistoryManager.clearHistory();
    hospitalBean.setIsSelected(Boolean.TRUE);
    NewHospitalBean.OrganizationConfigBean configBean = hospitalBean.getOrganizationConfig();
    if (configBean == null) {
      // A hospital with no org config cannot be connected, so the flow stops with a toast.
      ToastUtil.showToast("当前选择医院配置信息为空！");
      return;
    }
    if (configBean.getIsVpn()) {
      LogUtils.logInfoMessage("切换医院VPN：" + configBean.getVpnIp() + ":" + configBean.getVpnPort());
      SangforVPNConfig config = SangforVPNConfig.builder()
          .ip(configBean.getVpnIp())
          .port(configBean.getVpnPort())
          .userName(configBean.getVpnUsername())
          .password(configBean.getVpnPassword())
          .build();
      // The VPN result comes back as a `StateHolder` event. That handler switches
      // `currentHospital`, so `currentHospital` must be the hospital passed in here.
      VpnLoginManager.getInstance().connect(PatientListNewActivity.this, config);
    } else {
      VpnLoginManager.getInstance().logout();
      switchHospital(hospitalBean);
    }
  }

  /**
   * Opens the long connection to the hospital. On success it closes the hospital popup, moves on
   * to department selection and rebuilds the tabs for the hospital's outpatient settings. On
   * failure it only shows a toast and leaves the user to pick again.
   */
  private void switchHospital(NewHospitalBean hospitalBean) {
    DialogUtils.showLoading(this, "正在加载医院数据，请稍后！");
    if (hospitalBean == null) {
      LogUtils.logInfoMessage("医院信息不能为空");
      return;
    }
    CdsRemoteApi.connectHospital(hospitalBean, new ResponseCallBack() {
      @Override
      public void failCallBack(String msg) {
        LogUtils.logInfoMessage("长连接切换失败，请重新选择医院：" + msg);
        ToastUtil.showToast("长连接切换失败，请重新选择医院");
        DialogUtils.dismissDialogs();
      }

      @Override
      public void successCallBack(Object bean) {
        if (bean instanceof String) {
          LogUtils.logInfoMessage((String) bean);
        }
        ResultCodes.reportCodeWithMessage(4, hospitalBean.toString());
        PatientListNewActivity.this.popupController.dismissHospitalPopup();
        onHospitalChosen(hospitalBean);
        DialogUtils.dismissDialogs();
        setupTabsForHospital();
      }
    });
  }

  /**
   * Select-record mode: writes the patient's department and serial number into the current
   * hospital's focus data, then returns both as result code 200 for the chat screen.
   */
  private void returnPatientToChat(PatientBean patientBean) {
    if (patientBean == null) {
      LogUtils.logInfoMessage("select2Record ---- patientBean == null");
      return;
    }
    currentHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
    currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
    currentHospital.getFocusPatient().setPatientSno(patientBean.getPatientSno());
    LogUtils.logInfoMessage("选择病历病人：" + patientBean.toString());
    Intent intent = new Intent(this, ChatActivity.class);
    intent.putExtra("selectPatient", patientBean);
    intent.putExtra("hospital", currentHospital);
    this.setResult(200, intent);
    finish();
  }

  /**
   * Normal mode: makes the patient the focus of the current hospital, caches that hospital, posts
   * the patient over EventBus and closes every activity except the main one. Because a focus
   * patient now exists, the restore in `finish` is skipped.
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
    currentHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
    currentHospital.setFocusPatient(patientBean);
    currentHospital.setIsSelected(Boolean.TRUE);
    SelectedHospitalCache.setSelectedHospital(currentHospital);
    Bundle bundle = new Bundle();
    bundle.putSerializable("PATIENT", patientBean);
    bundle.putBoolean("isAssociated", true);
    EventBus.getDefault().post(new FlaggedValue(bundle));
    ActivityStack.getInstance().finishAllExceptMain();
  }

  /**
   * Rebuilds the tab-0 list from `allInPatients`. First a nursing-grade pass runs: grade codes
   * "0", "1", "2", "3" match the special, one, two and three toggles, and with no grade toggle set
   * every patient passes. Then each other toggle removes patients that do not match. For example,
   * with levels one and three on, grades 1, 2, 3 keep 1 and 3, and "only today" then keeps those
   * whose in-hospital days equal "1".
   */
  private void filterPatients() {
    boolean levelOne = filter.isNurseLevelOne();
    boolean levelTwo = filter.isNurseLevelTwo();
    boolean levelThree = filter.isNurseLevelThree();
    boolean levelSpecial = filter.isNurseLevelSpecial();
    boolean onlyToday = filter.isOnlyTodayNew();
    boolean bedside = filter.isBedsidPatient();
    boolean treatmentDoctor = filter.isTreatmentDoctor();
    boolean doctorCode = filter.isDoctorCode();
    boolean admittedDoctor = filter.isAdmittedDoctor();

    List<PatientBean> filtered = new ArrayList<>();
    for (PatientBean patient : allInPatients) {
      String level = patient.getNursingGrade();
      if (levelSpecial && "0".equals(level)) {
        filtered.add(patient);
      } else if (levelOne && "1".equals(level)) {
        filtered.add(patient);
      } else if (levelTwo && "2".equals(level)) {
        filtered.add(patient);
      } else if (levelThree && "3".equals(level)) {
        filtered.add(patient);
      } else if (!levelSpecial && !levelOne && !levelTwo && !levelThree) {
        filtered.add(patient);
      }
    }

    if (onlyToday) {
      for (Iterator<PatientBean> iterator = filtered.iterator(); iterator.hasNext(); ) {
        PatientBean patient = iterator.next();
        if (!"1".equals(patient.getOnHospitalDays())) {
          iterator.remove();
        }
      }
    }

    // The three doctor toggles each keep only patients whose matching doctor field equals the
    // signed-in data account, so turning on more than one requires all of them to match.
    if (bedside) {
      for (Iterator<PatientBean> iterator = filtered.iterator(); iterator.hasNext(); ) {
        PatientBean patient = iterator.next();
        LogUtils.logInfoMessage("DataAccount: " + SessionCache.getDataAccount() + "||管床医生：" + patient.getBedDoctor());
        if (!SessionCache.getDataAccount().equals(patient.getBedDoctor())) {
          iterator.remove();
        }
      }
    }

    if (treatmentDoctor) {
      for (Iterator<PatientBean> iterator = filtered.iterator(); iterator.hasNext(); ) {
        PatientBean patient = iterator.next();
        LogUtils.logInfoMessage("DataAccount: " + SessionCache.getDataAccount() + "||主管医生：" + patient.getTreatmentDoctor());
        if (!SessionCache.getDataAccount().equals(patient.getTreatmentDoctor())) {
          iterator.remove();
        }
      }
    }

    if (doctorCode) {
      for (Iterator<PatientBean> iterator = filtered.iterator(); iterator.hasNext(); ) {
        PatientBean patient = iterator.next();
        LogUtils.logInfoMessage("DataAccount: " + SessionCache.getDataAccount() + " || 主治医生：" + patient.getDoctorCode());
        if (!SessionCache.getDataAccount().equals(patient.getDoctorCode())) {
          iterator.remove();
        }
      }
    }

    if (admittedDoctor) {
      for (Iterator<PatientBean> iterator = filtered.iterator(); iterator.hasNext(); ) {
        PatientBean patient = iterator.next();
        if (!SessionCache.getDataAccount().equals(patient.getAdmittedDoctor())) {
          iterator.remove();
        }
      }
    }

    inHospitalPatients.clear();
    inHospitalPatients.addAll(filtered);
    updateHeader();
    // The fragment is given the list object itself, so later clears and refills of
    // `inHospitalPatients` affect what it holds.
    fragments.get(0).setPatients(inHospitalPatients);
  }

  /**
   * No filtering is offered before a hospital is known.
   */
  private void onFilterClicked() {
    if (currentHospital == null) return;
    popupController.showFilterPopup();
  }

  /**
   * Saves the card/list choice and applies it to every tab, so both tabs stay in the same mode.
   */
  private void setListMode(boolean cardMode) {
    AppUtils.savePatientListType(cardMode);
    viewModeIcon.setImageResource(cardMode
        ? R.drawable.annet_list_card
        : R.drawable.annet_list_label);
    for (int i = 0; i < fragments.size(); i++) {
      fragments.get(i).setListType(cardMode);
    }
  }

  /**
   * Creates the two pages in a fixed order, in-hospital then outpatient, which the rest of the
   * class relies on. An offscreen limit of 2 keeps both pages alive, and the page listener keeps
   * `currentTab` and the filter icon in step.
   */
  private void initTabs() {

    tabLayout.setTabMode(TabLayout.MODE_FIXED);

    List<Fragment> pages = new ArrayList<>();
    pages.add(PatientListNewFragment.newInstance());
    pages.add(PatientListNewFragment.newInstance());

    for (Fragment fragment : pages) {
      fragments.add((PatientListNewFragment) fragment);
    }

    List<String> titles = new ArrayList<>();
    titles.add("在院");
    titles.add("门诊");
    if (pagerAdapter == null) {
      pagerAdapter = new AddressBookPagerAdapter(getSupportFragmentManager(), pages, titles);
    }

    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    viewPager.setCurrentItem(currentTab);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentTab = position;
        updateFilterVisibility();
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * The filter icon is visible on tab 0 or when the pager has only one page, and invisible
   * otherwise. The fixed-app-name check runs last, so it overrides both.
   */
  private void updateFilterVisibility() {
    boolean visible = currentTab == 0;
    if (!visible && viewPager.getAdapter().getCount() > 1) {
      this.filterIcon.setVisibility(View.INVISIBLE);
    } else {
      this.filterIcon.setVisibility(View.VISIBLE);
    }
    updateHeader();
    if (CCPApplication.getAppName().equals("中山移动医生")) {
      this.filterIcon.setVisibility(View.GONE);
    }
  }

  /**
   * Header text is the first patient's department name, two ideographic spaces and the count of
   * the unfiltered list for the current tab. For example, 12 loaded patients in dept X give "X",
   * two spaces, "12", even if the filter shows only 4. An empty list gives an empty title.
   */
  private void updateHeader() {
    int patientSize = currentTab == 0
        ? (allInPatients != null ? allInPatients.size() : 0)
        : (outPatients != null ? outPatients.size() : 0);
    String title = "";
    if (currentTab == 0) {
      if (allInPatients != null && allInPatients.size() > 0) {
        title = allInPatients.get(0).getDeptName() + "\u3000\u3000" + patientSize;
      }
    } else {
      if (outPatients != null && outPatients.size() > 0) {
        title = outPatients.get(0).getDeptName() + "\u3000\u3000" + patientSize;
      }
    }
    ViewUtils.setTextValue(this.departmentTitleText, AppUtils.normalizeText(title));
  }

  /**
   * Wires the header controls. The more-department row reopens the department popup for
   * `currentHospital`, and the more icon opens the hospital list without the already-selected
   * check.
   */
  private void initViews() {
    rootView = findViewById(R.id.root_view);
    ImageView backIcon = findViewById(R.id.iv_back);
    backIcon.setOnClickListener(view -> finish());
    findViewById(R.id.iv_more).setOnClickListener(view -> showHospitalList(false));
    findViewById(R.id.ll_select_more_department).setOnClickListener(view -> onHospitalChosen(currentHospital));
    departmentTitleText = findViewById(R.id.tv_select_department);
    this.viewModeIcon = findViewById(R.id.iv_change_patient_view_mode);
    this.viewModeIcon.setOnClickListener(view -> {
      boolean cardMode = !AppUtils.getPatientListType();
      setListMode(cardMode);
    });
    LinearLayout searchLayout = findViewById(R.id.ll_search_patient);
    searchLayout.setOnClickListener(view -> openSearch());
    this.filterIcon = findViewById(R.id.iv_filter_patient);
    this.filterIcon.setOnClickListener((v) -> onFilterClicked());
    if (CCPApplication.getAppName().equals("中山移动医生")) {
      this.filterIcon.setVisibility(View.GONE);
    }
    this.tabLayout = findViewById(R.id.tl_search_tab);
    this.viewPager = findViewById(R.id.vp_patient_list);
  }

  /**
   * The loading dialog is posted to `rootView` so it is shown after layout. The real start waits
   * 500 ms, then reads the intent, possibly opens the hospital list, and loads tab 0 from the
   * focus patient's department. An outpatient focus (treat type "1") instead loads the cached
   * outpatient department, or just closes the dialog when none is cached.
   */
  public void initData() {
    rootView.post(() -> DialogUtils.showLoading(PatientListNewActivity.this, "正在加载病人列表，请稍后！"));
    // Set now, not in the delayed block, so the check at the end of `onCreate` already sees the
    // cached hospital.
    currentHospital = SelectedHospitalCache.getSelectedHospital();
    new Handler().postDelayed(() -> {
      readIntentData();
      showHospitalList(true);

      PatientBean patientBean = SelectedHospitalCache.getFocusPatient();
      if (patientBean == null || !"1".equals(patientBean.getTreatType())) {
        connectHospitalAndLoad(currentHospital, currentHospital != null ? currentHospital.getFocusPatient().getDeptNo() : "");
      } else {
        Object cacheDepartment = SerialCache.readCache("show_patient_department_out");
        if (cacheDepartment instanceof PatientDepartmentBean) {
          selectedOutDepartment = (PatientDepartmentBean) cacheDepartment;
          filterPatients();
          connectHospitalAndLoad(currentHospital, selectedOutDepartment != null
              ? selectedOutDepartment.getDepCode()
              : "");
        } else {
          DialogUtils.dismissDialogs();
        }
      }
    }, 500L);

  }

  /**
   * Rebuilds the pager for the current hospital: two pages only when both outpatient flags are
   * "1", otherwise a single in-hospital page with `currentTab` forced to 0 and no tab indicator.
   * The same fragment objects are reused, so their lists and callbacks stay in place.
   */
  private void setupTabsForHospital() {
    if (currentHospital == null) return;
    List<Fragment> pages = new ArrayList<>();
    this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
    pages.add(fragments.get(0));
    NewHospitalBean.OrganizationConfigBean configBean = currentHospital.getOrganizationConfig();
    List<String> tabTitles = new ArrayList<>();

    if (configBean != null && "1".equals(configBean.getIsOutpatientData())
        && "1".equals(configBean.getOpenOutpatientList())) {
      pages.add(fragments.get(1));
      tabTitles.add("住院");
      tabTitles.add("门诊");
      this.tabLayout.setSelectedTabIndicatorHeight(10);
      this.viewPager.setOffscreenPageLimit(1);
    } else {
      tabTitles.add("在院病人");
      this.viewPager.setOffscreenPageLimit(1);
      this.currentTab = 0;
      this.tabLayout.setSelectedTabIndicatorHeight(0);
    }

    if (pagerAdapter != null) {
      pagerAdapter = new AddressBookPagerAdapter(getSupportFragmentManager(), pages, tabTitles);
    }
    this.viewPager.setAdapter(pagerAdapter);
    this.tabLayout.setupWithViewPager(this.viewPager);
    this.viewPager.setCurrentItem(this.currentTab);
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentTab = position;
        updateFilterVisibility();
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Scrolls tab 0 to the cached focus patient by matching patient numbers in the filtered list. It
   * runs once, on the first `showPatients`; if the patient is filtered out there is no scroll.
   */
  private void scrollToFocusPatient() {
    if (!this.scrollPending) return;
    this.scrollPending = false;
    if (currentHospital == null) return;
    if (currentHospital.getFocusPatient() == null) return;
    if (!(inHospitalPatients.size() > 0)) return;
    String patientNo = currentHospital.getFocusPatient().getPatientNo();
    if (patientNo == null) return;
    for (int i = 0; i < inHospitalPatients.size(); i++) {
      if (patientNo.equals(inHospitalPatients.get(i).getPatientNo())) {
        fragments.get(0).scrollToPosition(i);
        return;
      }
    }
  }

  /**
   * One fixed org code opens a different search screen; both are started with request code 200 and
   * carry the select-record flag and current hospital. Their result is relayed in
   * `onActivityResult`.
   */
  private void openSearch() {
    Intent intent = null;
    if (currentHospital != null && "12440000455350680K".equals(currentHospital.getOrgCode())) {
      intent = new Intent(this, com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity.class);
    } else {
      intent = new Intent(this, SearchPatientActivity.class);
    }
    Bundle bundle = new Bundle();
    intent.putExtra("isSelectRecord", isSelectRecord);
    bundle.putSerializable("hospitalInfo", currentHospital);
    intent.putExtras(bundle);
    startActivityForResult(intent, 200);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * A hospital in the intent overrides the cached one. A fixed data-account value switches to that
   * hospital at once. When no hospital is known from either source, the org code extra is used to
   * look one up.
   */
  private void readIntentData() {
    Intent intent = getIntent();
    this.isSelectRecord = intent.getBooleanExtra("isSelectRecord", false);
    this.isBindHospital = intent.getBooleanExtra("isBindHospital", false);
    NewHospitalBean hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
    if (hospitalBean != null) {
      this.currentHospital = hospitalBean;
    }

    if (this.currentHospital != null && "meeting".equals(currentHospital.getUserDataAccount().getDataAccount())) {
      switchHospital(currentHospital);
    }

    String orgCode = intent.getStringExtra("orgCode");
    if (this.currentHospital == null && !AppUtils.isEmpty(orgCode)) {
      loadHospitalByOrgCode(orgCode);
    }
  }

  /**
   * Loads all the user's hospitals and takes the one with a matching org code; with several
   * matches the last one wins because the loop never stops early. It then clears the cache and
   * switches to `currentHospital`.
   */
  private void loadHospitalByOrgCode(String orgCode) {
    if (AppUtils.isEmpty(orgCode)) {
      LogUtils.logInfoMessage("医院机构编码不能为空！");
      return;
    }
    DialogUtils.showLoading(this, "正在加载医院数据，请稍后！");
    HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), new ResponseCallBack() {
      @Override
      public void failCallBack(String errInfo) {
        DialogUtils.dismissDialogs();
        LogUtils.logInfoMessage("获取医院列表 errInfo：" + errInfo);
      }

      @Override
      public void successCallBack(Object bean) {
        if (bean instanceof List<?>) {
          List<NewHospitalBean> hospitalBeans = (List<NewHospitalBean>) bean;
          if (hospitalBeans.size() > 0) {
            for (NewHospitalBean hospitalBean : hospitalBeans) {
              if (orgCode.equals(hospitalBean.getOrgCode())) {
                currentHospital = hospitalBean;
              }
            }
          }
          clearSelection();
          selectHospital(currentHospital);
        }
        DialogUtils.dismissDialogs();
      }
    });
  }

  /**
   * Drops the cached selection and report files so nothing from the old hospital outlives the
   * switch.
   */
  private void clearSelection() {
    SelectedHospitalCache.clearSelectedHospital();
    UserReportFileCache.clearCache();
  }

  /**
   * Clears only the current tab. Tab 0 also empties the unfiltered list, so a later
   * `filterPatients` cannot bring old patients back.
   */
  private void clearPatients() {
    if (this.currentTab == 0) {
      if (inHospitalPatients == null) return;
      if (allInPatients == null) return;
      inHospitalPatients.clear();
      allInPatients.clear();
      fragments.get(0).setPatients(inHospitalPatients);
    } else {
      this.outPatients.clear();
      fragments.get(1).setPatients(this.outPatients);
    }
  }

  /**
   * With `checkSelected`, the popup is skipped when a hospital is already known. A pending
   * `isBindHospital` flag is consumed here and also skips it. The popup is shown before
   * `loadHospitals` so its adapter exists when `showHospitals` runs.
   */
  private void showHospitalList(boolean checkSelected) {
    if (checkSelected && this.currentHospital != null) return;
    if (this.isBindHospital) {
      this.isBindHospital = false;
      return;
    }
    popupController.showHospitalPopup();
    DialogUtils.showLoading(this, "正在加载医院列表，请稍后！");
    presenter.loadHospitals();
  }

  /**
   * Reconnects the long connection for `currentHospital` and, on a String success, asks the
   * presenter for departments. The second argument is false only on tab 1 while the pager has more
   * than one page, so tab 0 or a single-page layout passes true.
   */
  private void loadDepartmentsForHospital(NewHospitalBean hospitalBean) {
    if (hospitalBean == null) {
      LogUtils.logInfoMessage("获取医院科室信息，医院对象不能为空！");
      return;
    }
    ResponseCallBack callBack = new ResponseCallBack() {
      @Override
      public void failCallBack(String msg) {
        LogUtils.logInfoMessage("长连接切换失败，请重新选择科室：" + msg);
        ToastUtil.showToast("长连接切换失败，请重新选择科室");
        DialogUtils.dismissDialogs();
      }

      @Override
      public void successCallBack(Object bean) {
        if (bean instanceof String) {
          LogUtils.logInfoMessage("切换科室长连接：" + bean);
          presenter.loadDepartments(hospitalBean, currentTab != 1 || viewPager.getAdapter().getCount() <= 1);
        }
      }
    };
    DialogUtils.showLoading(this, "正在加载科室列表，请稍后！");
    CdsRemoteApi.connectHospital(currentHospital, callBack);
  }

  /**
   * A null hospital or empty department code stops here with the dialog closed, so an empty
   * selection never triggers a load. Otherwise the connection is opened on `TaskExecutor`, and the
   * given callback receives the result.
   */
  private void connectHospitalAndLoad(NewHospitalBean hospitalBean, String departmentCode) {
    if (hospitalBean == null) {
      LogUtils.logInfoMessage("医院信息不能为空！");
      DialogUtils.dismissDialogs();
      return;
    }
    if (AppUtils.isEmpty(departmentCode)) {
      LogUtils.logInfoMessage("科室信息不能为空");
      DialogUtils.dismissDialogs();
      return;
    }
    DialogUtils.showWaiting(PatientListNewActivity.this);
    TaskExecutor.getInstance().execute(() -> {
      CdsRemoteApi.connectHospital(hospitalBean,
          new LongConnSwitchCallBack(PatientListNewActivity.this, hospitalBean, departmentCode));
    });
  }

  /**
   * When the cached hospital changed during this visit but no patient was picked, the original
   * hospital is restored, and the original patient re-posted, before closing. For example,
   * browsing hospital B and pressing back leaves hospital A selected as before.
   */
  @Override
  public void finish() {
    if (this.initialHospital != null) {
      NewHospitalBean newSelectedHospital = SelectedHospitalCache.getSelectedHospital();
      if (!this.initialHospital.equals(newSelectedHospital) && SelectedHospitalCache.getFocusPatient() == null) {
        SelectedHospitalCache.setSelectedHospital(this.initialHospital);
        if (this.initialPatient != null) {
          Bundle bundle = new Bundle();
          bundle.putSerializable("PATIENT", this.initialPatient);
          bundle.putBoolean("isAssociated", true);
          EventBus.getDefault().post(new FlaggedValue(bundle));
        }
      }
    }
    super.finish();
  }

  /**
   * Must run after `initTabs`, since it indexes fragments 0 and 1. Tab 0 refresh reconnects and
   * reloads the tab-0 department; tab 1 refresh reloads outpatients straight from the presenter.
   * Item clicks index into the list the fragment shows: the filtered list on tab 0.
   */
  private void bindListCallbacks() {
    PatientListNewFragment inFragment = fragments.get(0);
    inFragment.setRefreshListener(() -> {
      allInPatients.clear();
      inHospitalPatients.clear();
      connectHospitalAndLoad(currentHospital, selectedInDepartment != null
          ? selectedInDepartment.getDepCode()
          : "");
      inFragment.setPatients(allInPatients);
    });

    PatientListNewFragment outFragment = fragments.get(1);
    outFragment.setRefreshListener(() -> {
      outPatients.clear();
      outFragment.setPatients(outPatients);
      presenter.appendPatients(currentHospital, selectedOutDepartment != null
          ? selectedOutDepartment.getDepCode()
          : "");
    });

    if (fragments.size() > 2) {
      PatientListNewFragment fragment = fragments.get(2);
      // A third page, if present, only hides its spinner after a second and ignores taps.
      fragment.setRefreshListener(() -> rootView.postDelayed(fragment::hideRefreshing, 1000));
      fragment.setItemClickListener(index -> { });
    }

    inFragment.setItemClickListener(index -> {
      // Indexes beyond the list are ignored, guarding against taps on rows of a list that was just
      // cleared.
      if (inHospitalPatients == null || index >= inHospitalPatients.size()) return;
      PatientBean patientBean = inHospitalPatients.get(index);
      if (isSelectRecord) {
        returnPatientToChat(patientBean);
      } else {
        selectPatient(patientBean);
      }
    });
    outFragment.setItemClickListener(index -> {
      if (outPatients == null || index >= outPatients.size()) return;
      PatientBean patientBean = outPatients.get(index);
      if (isSelectRecord) {
        returnPatientToChat(patientBean);
      } else {
        selectPatient(patientBean);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The VPN manager gets every result before the null check, so its own request is handled even
    // when no data comes back.
    VpnLoginManager.getInstance().onActivityResult(requestCode, resultCode);
    if (data == null) return;
    // Result of the search screen: its selected patient and hospital are passed back to this
    // screen's caller as result code 200, and this screen closes.
    if (requestCode == 200) {
      Intent intent = new Intent(this, ChatActivity.class);
      intent.putExtra("selectPatient", data.getSerializableExtra("selectPatient"));
      intent.putExtra("hospital", data.getSerializableExtra("hospital"));
      setResult(200, intent);
      finish();
    }
  }

  @Override
  public void showHospitals(List<NewHospitalBean> hospitals) {
    popupController.hospitals.clear();
    if (hospitals.size() > 0) {
      popupController.hospitals.addAll(hospitals);
    }
    popupController.hospitalAdapter.setItems(popupController.hospitals);
    DialogUtils.dismissDialogs();
  }

  @Override
  public void showDepartments(List<PatientDepartmentBean> departments, NewHospitalBean hospitalBean) {
    popupController.updateDepartments(departments, hospitalBean);
    DialogUtils.dismissDialogs();
  }

  /**
   * Stores the loaded patients in both tab-0 lists, then filters so the shown list obeys the
   * current toggles. The first load also scrolls to the focus patient.
   */
  @Override
  public void showPatients(List<PatientBean> patients) {
    inHospitalPatients.clear();
    allInPatients.clear();
    if (patients.size() > 0) {
      inHospitalPatients.addAll(patients);
      allInPatients.addAll(patients);
    }
    filterPatients();
    fragments.get(0).hideRefreshing();
    scrollToFocusPatient();
    DialogUtils.dismissDialogs();
    fragments.get(0).hideRefreshing();
    updateHeader();
  }

  @Override
  public void appendPatients(List<PatientBean> patients) {
    DialogUtils.dismissDialogs();
    this.outPatients = patients;
    fragments.get(1).setPatients(this.outPatients);
    fragments.get(1).hideRefreshing();
    updateHeader();
  }

  @Override
  public void showError(String msg) {
    DialogUtils.dismissDialogs();
    fragments.get(0).hideRefreshing();
    LogUtils.logInfoMessage("加载病人列表 errInfo：" + msg);
    inHospitalPatients.clear();
    allInPatients.clear();
    filterPatients();
    fragments.get(0).setPatients(inHospitalPatients);
    fragments.get(0).hideRefreshing();
    updateHeader();
  }

  @Override
  public void showLoadError() {
    DialogUtils.dismissDialogs();
    fragments.get(1).hideRefreshing();
    updateHeader();
  }

  @Override
  public void showHospitalError(String msg) {
    DialogUtils.dismissDialogs();
    LogUtils.logInfoMessage("获取医院列表 errInfo：" + msg);
    popupController.hospitals.clear();
    popupController.hospitalAdapter.notifyDataSetChanged();
  }

  @Override
  public void showDepartmentError(String msg, NewHospitalBean hospitalBean) {
    LogUtils.logInfoMessage("获取科室列表 errInfo：" + msg);
    popupController.updateDepartments(null, hospitalBean);
    if ("当前账号已经被解绑".equals(msg)) {
      popupController.dismissDepartmentPopup();
      popupController.showBindPopup(hospitalBean);
    } else if ("账号或密码错误，请重新关联".equals(msg)) {
      DialogUtils.showAlert(this, "提示", msg);
    } else {
      DialogUtils.showAlert(this, "提示", AppUtils.getStringById(R.string.server_outtime_err));
    }
    DialogUtils.dismissDialogs();
  }

  /**
   * Picks the screen for the hospital: this one only when both outpatient flags are "1", otherwise
   * the older single-list screen, which is also used when no hospital is given.
   */
  public static void launch(Context context, NewHospitalBean hospitalBean, boolean isBindHospital) {
    if (context == null) return;
    Intent intent;
    if (hospitalBean != null) {
      NewHospitalBean.OrganizationConfigBean configBean = hospitalBean.getOrganizationConfig();
      if (configBean != null && "1".equals(configBean.getIsOutpatientData())
          && "1".equals(configBean.getOpenOutpatientList())) {
        intent = new Intent(context, PatientListNewActivity.class);
      } else {
        intent = new Intent(context, PatientListActivity.class);
      }
      intent.putExtra("hospital", hospitalBean);
      intent.putExtra("orgCode", hospitalBean.getOrgCode());
    } else {
      intent = new Intent(context, PatientListActivity.class);
    }
    intent.putExtra("isBindHospital", isBindHospital);
    context.startActivity(intent);
  }

  /**
   * Order matters: the initial hospital and patient are captured before any switch; the patient's
   * treat type ("1" gives tab 1) picks the starting tab before the pager is built; views and tabs
   * exist before callbacks bind. Outpatients for a known hospital load at once with an empty
   * department code.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_patient_list_new);
    EventBus.getDefault().register(this);
    this.initialHospital = SelectedHospitalCache.getSelectedHospital();
    this.initialPatient = SelectedHospitalCache.getFocusPatient();
    if (this.initialPatient != null) {
      if ("1".equals(this.initialPatient.getTreatType())) {
        this.currentTab = 1;
      } else {
        this.currentTab = 0;
      }
    }
    this.popupController = new PopupController(this);
    initViews();
    initTabs();
    initData();
    bindListCallbacks();
    updateFilterVisibility();
    if (currentHospital != null) {
      fragments.get(1).showRefreshing();
      presenter.appendPatients(currentHospital, "");
    }
  }

  @Override
  protected void onDestroy() {
    // Popups are closed before unregistering from EventBus and before the base class tears down
    // the activity.
    this.popupController.release();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Receives the VPN result posted after `selectHospital` started a connection. A true value
   * continues the switch for `currentHospital`; false is only logged, leaving the loading dialog
   * open.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVPNCallBack(StateHolder stateHolder) {
    Object value = stateHolder.getValue();
    if (value instanceof Boolean) {
      boolean connected = (boolean) value;
      LogUtils.logInfoMessage("VPN连接：" + (connected ? "成功！" : "失败！"));
      if (connected) {
        DialogUtils.dismissDialogs();
        switchHospital(currentHospital);
      }
    } else {
      LogUtils.logInfoMessage("VPN回调参数类型错误！");
    }
  }
}
