/*
 * Lists locally stored push messages grouped by patient, either critical values (type 0) or
 * medical-insurance updates (type 1), chosen by the "pushType" intent extra. onCreate builds the
 * header and list, then setTitleByType sets the type before the first refreshList. onResume
 * reloads again so read marks show up after returning from the detail screen. samePatientList is
 * the one list the adapter displays; refreshList clears and refills it in place. Tapping a group
 * marks that patient's messages read and opens PushDetailActivity with the whole group serialized.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.PushDetailActivity;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.adapter.PushSamePatientAdapter;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送检验异常列表
 */
public class PushCirticalValuesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * The adapter holds this same instance, so it is refilled in place and never reassigned.
     */
    List<PushSamePatientBean> samePatientList = new ArrayList<>();
    private PushSamePatientAdapter pushAdapter;

    /**
     * Stays 0 (critical values) unless the intent names the medical-insurance type. It is used
     * both for the DAO query and for markRead.
     */
    private int pushType = 0;
    /**
     * Only values 1 and 0 occur; the right header text toggles between them and hands the value to
     * the adapter.
     */
    private int readFilter = 1; // 读取状态过滤


    private void refreshList() {
        List<PushSamePatientBean> ls = groupByPatient(DataManager.getInstance().getPushDao().queryPushList(pushType));
        samePatientList.clear();
        // An empty or null grouping leaves the list empty, and the adapter is still notified so
        // old rows disappear.
        if (ls != null && ls.size() >= 1) {
            samePatientList.addAll(ls);
        }
        pushAdapter.setReadFilter(readFilter);
        pushAdapter.notifyDataSetChanged();
    }

    /**
     * Works in two passes. The first collects distinct non-null patient numbers in the order they
     * are first seen. The second scans every record again for each number. For example, records
     * A(read), B, A(unread) give groups [A(unread), A(read)] and [B]. Records with a null patient
     * number appear in no group.
     */
    private List<PushSamePatientBean> groupByPatient(List<PushBaseBean> pushBaseList) {
        List<PushSamePatientBean> mSectionlist = new ArrayList<>();
        List<String> strs = new ArrayList<>();
        for (PushBaseBean pb : pushBaseList) {
            String patientSno = pb.getPatientSno();
            if (patientSno != null && !strs.contains(patientSno)) {
                strs.add(patientSno);
            }
        }
        for (String sno : strs) {
            PushSamePatientBean p = new PushSamePatientBean();
            List<PushBaseBean> pList = new ArrayList<>();
            List<PushBaseBean> sortedList = new ArrayList<>();
            for (PushBaseBean pb : pushBaseList) {
                List<CriticalValueBean> cv = pb.getCriticalValues();
                List<MedicalInsuranceBean> miList = pb.getMedicalInsurances();
                pb.getPushFlag();
                // Each record's critical-value and insurance lists are sorted by time in place.
                // This runs for every record on every patient pass, not only for matching ones.
                AppUtils.sortCriticalValuesByTime(cv);
                AppUtils.sortMedicalInsuranceByTime(miList);
                if (pb.getPatientSno()!=null && sno.equals(pb.getPatientSno())) {
                    if ("0".equals(pb.getIsRead())) {
                        // Inserting at index 0 puts unread records before read ones but reverses
                        // their order among themselves: unread u1 then u2 become [u2, u1].
                        pList.add(0, pb); // 未读消息插在前面
                    } else {
                        pList.add(pb);
                    }
                }
            }
            p.setPushBaseBeanList(pList);
            mSectionlist.add(p);
        }
        return mSectionlist;
    }

    private void initData() {
        // The type must be set before refreshList, because the query reads pushType.
        setTitleByType();

        refreshList();
    }

    private void initView() {
        initHeadViews();

        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setImageResource(R.drawable.annet_nav_scan_grey);
        rightImage.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.GONE);
        // This is the default title; setTitleByType replaces it for the medical-insurance type.
        titleText.setText(AppUtils.getStringById(R.string.examine_values));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);

        listView = findViewById(R.id.lv_push_msg_list);
        listView.setOnItemClickListener(this);

        pushAdapter = new PushSamePatientAdapter(PushCirticalValuesActivity.this, samePatientList, R.layout.item_push_critical_values);
        listView.setAdapter(pushAdapter);
    }

    private void setTitleByType() {
        Intent i = getIntent();
        String rType = i.getStringExtra("pushType");
        // Any other or missing extra leaves pushType at 0 and keeps the default title.
        if ("AnnetPushCirticalValues".equals(rType)) {
            pushType = 0;
            titleText.setText(AppUtils.getStringById(R.string.examine_values));
        } else if ("AnnetPushMedicalInsurance".equals(rType)) {
            pushType = 1;
            titleText.setText(AppUtils.getStringById(R.string.medical_insurance_update));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_basehead_right_text:
                // Flips between 0 and 1 and redraws from the current list without querying the DAO
                // again.
                if (readFilter == 0) {
                    readFilter = 1;
                } else {
                    readFilter = 0;
                }
                pushAdapter.setReadFilter(readFilter);
                pushAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_cirtical_values_list);
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes samePatientList directly, since the list view has no header rows.
        PushSamePatientBean pd = samePatientList.get(position);
        List<PushBaseBean> pdList = pd.getPushBaseBeanList();
        if (pdList == null || pdList.size() < 1) {
            return;
        }
        // Every record in a group shares the same patient number, so the first record is used for
        // both number and name.
        String patientSno = pdList.get(0).getPatientSno();
        String patientName = pdList.get(0).getName();
        // Marks that patient's messages of the current type as read before opening the details.
        // onResume then reloads the list with the new read state.
        DataManager.getInstance().getPushDao().markRead(patientSno, "" + pushType);
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("samePatientBean", pd);
        i.putExtras(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            String rType = intent.getStringExtra("pushType");
            // The type and patient name are forwarded only when this screen was opened with a
            // non-empty "pushType".
            if (!AppUtils.isEmpty(rType)) {
                i.putExtra("pushType", rType);
                i.putExtra("patientName", patientName);
            }
        }
        i.setClass(PushCirticalValuesActivity.this, PushDetailActivity.class);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first display queries the DAO twice.
        refreshList();
    }
}
