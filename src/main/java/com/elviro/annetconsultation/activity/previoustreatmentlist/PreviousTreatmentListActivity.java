/*
 * Shows a patient's earlier treatment records and lets the user pick one as the current patient.
 * onCreate reads the patient index and the hospital from the intent. Each onResume fetches the
 * records from CdsService on a worker thread, parses the XML into PatientBean items and shows them
 * newest start time first, or shows the empty view. Tapping a row stores that record as the
 * hospital's focus patient in SelectedHospitalCache, posts it on the EventBus and asks
 * ActivityStack to finish all activities except the main one.
 */
package com.elviro.annetconsultation.activity.previoustreatmentlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.adapter.PatientTreatmentAdapter;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviousTreatmentListActivity extends MVPBaseActivity implements ContextProvider, View.OnClickListener {
    private ListView listView;
    /**
     * Null until a fetch parses records; each successful load replaces it, and row taps read this
     * field.
     */
    private List<PatientBean> patientList;
    private PatientTreatmentAdapter adapter;
    private LinearLayout emptyView;
    private String patientIndex = "";
    private NewHospitalBean hospitalInfo;

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on every onResume, so the list is fetched again each time the screen comes back. The
     * call runs on its own thread while the waiting dialog shows; the dialog is closed on the main
     * thread before the result is checked.
     */
    private void loadPreviousTreatments() {
        DialogUtils.showWaiting(this);
        // Joins this screen's patient index and the focus patient's serial with a comma, so "7"
        // and "A12" give "7,A12". onCreate has already set both fields, because onResume always
        // follows it.
        String params = patientIndex + "," + hospitalInfo.getFocusPatient().getPatientSno();
        new Thread(() -> {
            CDSRequestResult result = CdsService.getInstance().getPreviousMedicalRecord(params);
            runOnUiThread(() -> {
                DialogUtils.dismissDialogs();

                if (!result.isRequestSuccess()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    ToastUtil.showText("历次诊疗数据失败");
                    return;
                }

                String data = result.getData();
                // Empty data returns without touching the views, so whatever the list or empty
                // view showed before stays on screen.
                if (AppUtils.isEmpty(data)) {
                    return;
                }
                patientList = XmlBeanParser.parsePatientRecords(data);
                // A null or empty parse result hides the list and shows the empty view in its
                // place.
                if (patientList == null || patientList.size() < 1) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                sortByStartTimeDesc(patientList);
                // A fresh adapter is bound to the sorted list, which is the same list object that
                // row taps index through patientList.
                adapter = new PatientTreatmentAdapter(this, patientList, R.layout.item_new_patient_list, null);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void initViews() {
        initBaseHead();
        baseHeadLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        headerActionView.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, "历次诊疗");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(v -> finish());

        emptyView = (LinearLayout) findViewById(R.id.ll_no_context);
        listView = (ListView) findViewById(R.id.lv_search_hospital);
        // Bound before any data has arrived; loadPreviousTreatments binds a new adapter once
        // records load.
        adapter = new PatientTreatmentAdapter(this, patientList, R.layout.item_new_patient_list, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores a tap whose position lies past the end of the current list.
            if (patientList.size() <= position) {
                return;
            }

            PatientBean patientBean = patientList.get(position);
            patientBean.setPosition(position);
            selectPatient(patientBean);
            // Clears the history-loaded flag after the patient changes.
            HistoryManager.setHistoryLoaded(false);

        });
    }


    private void selectPatient(PatientBean patientBean) {
        // Both checks only log and return, so nothing is reported, cached or posted.
        if (patientBean == null) {
            LogUtils.logInfoMessage("病人对象不能为空！");
            return;
        }

        if (hospitalInfo == null) {
            LogUtils.logInfoMessage("医院对象不能为空！");
            return;
        }
        // The pick is reported and logged before any state changes.
        ResultCodes.reportCodeWithMessage(6, patientBean.toString());
        EventLogger.logEvent("PATIENT", patientBean.getPatientSno(), patientBean.getTreatType());

        patientBean.setPatientIndex(patientIndex);
        UserReportFileCache.clearCache();


        // The hospital's focus department is switched to the record's department before the record
        // becomes the focus patient. The updated hospital is then cached as the selected one.
        hospitalInfo.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospitalInfo.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        hospitalInfo.setFocusPatient(patientBean);
        hospitalInfo.setIsSelected(true);
        SelectedHospitalCache.setSelectedHospital(hospitalInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);

        // Subscribers receive the patient under "PATIENT" with isAssociated set to true.
        // Activities other than the main one are then finished.
        EventBus.getDefault().post(new FlaggedValue(bundle));
        ActivityStack.getInstance().finishAllExceptMain();
    }


    private void sortByStartTimeDesc(List<PatientBean> patientList) {
        if (patientList == null || patientList.size() == 0) {
            return;
        }
        // Comparing o2 with o1 reverses the natural order, so the record whose start time compares
        // greatest comes first.
        Collections.sort(patientList, (o1, o2) -> o2.getPatientStartTime().compareTo(o1.getPatientStartTime()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_treatmentlist);
        initViews();
        // Read after initViews, since the views do not use these values; both are in place before
        // onResume starts the first load.
        patientIndex = getIntent().getStringExtra("patientIndex");
        hospitalInfo = (NewHospitalBean) getIntent().getSerializableExtra("hospitalInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreviousTreatments();
    }
}
