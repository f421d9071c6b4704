/*
 * Hosts three patient-search tabs (in-hospital, outpatient, discharged) for one hospital passed in
 * the launching intent, and reacts when a tab fragment reports a chosen patient through
 * onPatientSelected. In record-select mode the patient and hospital go back to the caller as an
 * activity result. Otherwise the patient becomes the hospital's focus patient, the hospital is
 * cached as selected, an EventBus event announces it, and an activity-stack helper is called.
 * readIntentExtras must run before initViews, because the fragments are built with the hospital
 * read there.
 */
package com.elviro.annetconsultation.activity.searchpatient;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.AddressBookPagerAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.fragment.searchpatient.SearchPatientFragment;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchPatientActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private boolean selectRecord;
    /**
     * Hospital from the "hospitalInfo" extra; it is handed to every tab fragment and changed in
     * place when a patient is chosen, so the returned or cached object carries the chosen
     * department.
     */
    private NewHospitalBean hospitalInfo;
    private PagerAdapter pagerAdapter;
    /**
     * Tab index requested by the caller; it is -1 when absent, and initViews treats that like any
     * out-of-range value by opening the first tab.
     */
    private int defaultSearchType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_patient_new);

        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent the fields keep their defaults: no hospital, record-select off and tab
        // index -1.
        if(intent == null) {
            return;
        }
        hospitalInfo = (NewHospitalBean) intent.getSerializableExtra("hospitalInfo");
        selectRecord = getIntent().getBooleanExtra("isSelectRecord", false);
        defaultSearchType = getIntent().getIntExtra("defaultSearchType", -1);
    }

    private void initViews() {
        //点击退出
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            // Once a patient has been confirmed (see onPatientSelected), going back reopens the
            // patient list instead of only closing this screen.
            if (!HistoryManager.isHistoryLoaded()) {
                finish();
            } else {
                startActivity(new Intent(this, PatientListActivity.class));
                finish();
            }
        });

        tabLayout = findViewById(R.id.tl_search_tab);
        viewPager = findViewById(R.id.vp_search_patient);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Fragments and titles are matched by index, so the Nth title labels the Nth search type;
        // adding a tab means adding to both lists.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SearchPatientFragment.newInstance(hospitalInfo,SearchPatientFragment.SearchType.InHospital));
        fragmentList.add(SearchPatientFragment.newInstance(hospitalInfo,SearchPatientFragment.SearchType.Outpatient));
        fragmentList.add(SearchPatientFragment.newInstance(hospitalInfo,SearchPatientFragment.SearchType.LeaveHospital));
        List<String> titleList = new ArrayList<>();
        titleList.add("搜在院");
        titleList.add("搜门诊");
        titleList.add("搜出院");

        if (pagerAdapter == null) {
            pagerAdapter = new AddressBookPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        }
        // 预加载下一页
        viewPager.setOffscreenPageLimit(2);
        // With three pages and an offscreen limit of two, every page stays in range of the others,
        // so all three fragments are kept alive while switching tabs.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Example: defaultSearchType 2 opens the third tab; -1 or 5 fall outside 0..2 and open the
        // first.
        int currentItem = (defaultSearchType >= 0 && defaultSearchType < fragmentList.size()) ? defaultSearchType : 0;
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * 选择就诊人
     */
    public void onPatientSelected(PatientBean bean) {
        // The history flag is set only when a patient and hospital are present for confirmPatient.
        // Record-select mode never sets it.
        if (selectRecord) {
            selectRecordAndReturn(bean);
        } else {
            confirmPatient(bean);
            if (bean != null && hospitalInfo != null) {
                HistoryManager.setHistoryLoaded(true);
            }
        }
    }

    /**
     * 选择病历病人并返回结果
     * @param patientBean 就诊人信息
     */
    private void selectRecordAndReturn(PatientBean patientBean) {
        // A null patient only logs, and the activity stays open with no result set.
        if (patientBean == null) {
            LogUtils.logInfoMessage("select2Record ---- patientBean == null");
            return;
        }
        //保存当前科室到当前医院
        hospitalInfo.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospitalInfo.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        // Unlike confirmPatient, this copies only the serial number onto the existing focus
        // patient instead of replacing it, and it does not cache the hospital as selected.
        hospitalInfo.getFocusPatient().setPatientSno(patientBean.getPatientSno());
        LogUtils.logInfoMessage("选择病历病人：" + patientBean.toString());

        //返回所选病人和医院
        Intent data = new Intent(this, ChatActivity.class);
        data.putExtra("selectPatient", patientBean);
        data.putExtra("hospital", hospitalInfo);
        // The caller receives result code 200 with both extras, not RESULT_OK.
        setResult(200, data);
        finish();
    }

    /**
     * 确定就诊人
     */
    private void confirmPatient(PatientBean patient) {
        // Both guards only log; nothing is cached, posted or closed when either object is missing.
        if (patient == null) {
            LogUtils.logInfoMessage("病人对象不能为空！");
            return;
        }

        if (hospitalInfo == null) {
            LogUtils.logInfoMessage("医院对象不能为空！");
            return;
        }

        ResultCodes.reportCodeWithMessage(6, patient.toString());
        EventLogger.logEvent("PATIENT", patient.getPatientSno(), patient.getTreatType());
        // 清楚文件
        UserReportFileCache.clearCache();

        // The department and focus patient are written before the hospital goes into
        // SelectedHospitalCache, so the cached hospital already reflects the chosen patient.
        hospitalInfo.getFocusInfo().setDepartmentName(patient.getDeptName());
        hospitalInfo.getFocusInfo().setDepartmentCode(patient.getDeptNo());
        hospitalInfo.setFocusPatient(patient);

        hospitalInfo.setIsSelected(true);
        SelectedHospitalCache.setSelectedHospital(hospitalInfo);

        // Subscribers get the patient under "PATIENT" with "isAssociated" set to true, wrapped in
        // a FlaggedValue.
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patient);
        bundle.putBoolean("isAssociated", true);

        EventBus.getDefault().post(new FlaggedValue(bundle));
        // Unlike selectRecordAndReturn, this path neither sets a result nor calls finish()
        // directly; it posts the event first and then calls the activity-stack helper.
        ActivityStack.getInstance().finishAllExceptMain();
    }
}
