/*
 * Shows the current user's hospitals in a list and returns the one the user taps to the calling
 * screen. onCreate sets up the list and adapter first, then starts an asynchronous WebServiceTask
 * keyed by the session user id. Its onPostExecute passes the response to parseHospitals, which
 * builds SelectedHospital entries and re-marks the one saved in preferences. The hospitals list is
 * shared with the adapter, so each change to it is followed by notifyDataSetChanged. A tap marks
 * only that entry, saves it under "selectedHospital" and finishes with result code 200 and the
 * hospital as an extra.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.SelectedHospitalAdapter;
import com.elviro.annetconsultation.bean.OrgDataInfo;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SelectHospitalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView cancelImageView;
    private ListView hospitalListView;
    private SelectedHospitalAdapter hospitalAdapter;
    /**
     * Final and changed only in place (clear, addAll), never reassigned, and each change is
     * followed by notifyDataSetChanged on the adapter it was passed to at construction.
     */
    private final List<SelectedHospital> hospitals = new ArrayList<SelectedHospital>();

    /**
     * Sets every entry back to "0" so that, once onItemClick marks the tapped entry "1", at most
     * one entry is marked.
     */
    private void clearSelection() {
        for (SelectedHospital hospital : hospitals) {
            hospital.setIsSelected("0");
        }
    }

    private void loadHospitals() {
        requestHospitalList();
    }

    /**
     * The user id is sent as the only key/value pair. The loading dialog shown here is dismissed
     * in onPostExecute whether the request succeeded or not.
     */
    private void requestHospitalList() {
        String[] keys = {"userId"};
        String[] values = {SessionCache.getUserId()};

        DialogUtils.showLoading(SelectHospitalActivity.this, AppUtils.getStringById(R.string.on_loading_hospital_data));

        new WebServiceTask<Object>() {

            @Override
            protected void onPostExecute(String result) {
                // The response is parsed before the dialog is dismissed, and neither step depends
                // on the other.
                RequestNetDataBean netDataBean = JsonBeanUtils.parseRequestNetData(result);
                DialogUtils.dismissDialogs();

                // A null bean and a failed status are handled the same way: the list is emptied
                // and the no-bound-hospital toast is shown, so no stale list from an earlier load
                // stays on screen.
                if (netDataBean == null || !netDataBean.checkRequestSucces()) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.no_bind_hospital_info));
                    hospitals.clear();
                    hospitalAdapter.notifyDataSetChanged();
                } else {
                    // 解析机构数据
                    String data = netDataBean.getData();
                    hospitals.clear(); // 清空旧数据

                    // An empty data string leaves the list empty, but the adapter is still
                    // notified below.
                    if (!AppUtils.isEmpty(data)) {
                        List<SelectedHospital> hospitalList = parseHospitals(netDataBean);
                        // parseHospitals returns null when it builds no entries, so this check
                        // also covers an empty JSON array.
                        if (hospitalList != null) {
                            hospitals.addAll(hospitalList);
                        }
                    }

                    hospitalAdapter.notifyDataSetChanged();
                }
            }

        }.executeProxy(10110, keys, values);
    }

    private void initViews() {
        hospitalListView = (ListView) findViewById(R.id.lv_select_hospital_list);
        cancelImageView = (ImageView) findViewById(R.id.iv_select_hospital_cancel);

        hospitalListView.setOnItemClickListener(this);
        cancelImageView.setOnClickListener(this);

        // The adapter is created only once and keeps working on the same hospitals list.
        if (hospitalAdapter == null) {
            hospitalAdapter = new SelectedHospitalAdapter(SelectHospitalActivity.this, hospitals, R.layout.item_select_hospital);
        }
        hospitalListView.setAdapter(hospitalAdapter);
    }

    /**
     * Returns null for a null or empty list. Otherwise returns the same list, with "1" set on each
     * entry whose orgCode equals the orgCode of the hospital saved in preferences. Entries that
     * don't match keep the flag they were parsed with. Example: saved orgCode A and list [A, B]
     * gives A set to "1" and B unchanged. If nothing is saved, or the saved orgCode is empty, no
     * entry is touched.
     */
    private List<SelectedHospital> markSelectedHospital(List<SelectedHospital> hospitals) {
        if (hospitals == null || hospitals.size() < 1) {
            return null;
        }

        SelectedHospital currentSelected = (SelectedHospital) JsonBeanUtils.readObjectFromPrefs("selectedHospital", SelectedHospital.class);

        if (currentSelected != null && !AppUtils.isEmpty(currentSelected.getOrgCode())) {
            for (SelectedHospital hospital : hospitals) {
                if (hospital.getOrgCode().equals(currentSelected.getOrgCode())) {
                    hospital.setIsSelected("1");
                }
            }
        }

        return hospitals;
    }

    /**
     * Parses in two levels. data is a JSON array of OrgDataInfo, and each element's orgInfo is
     * itself a JSON string that is parsed into a SelectedHospital. dataAccount and dataToken are
     * then copied onto it from the outer element. The result passes through markSelectedHospital,
     * so an empty result comes back as null, not as an empty list.
     */
    public List<SelectedHospital> parseHospitals(RequestNetDataBean netDataBean) {
        List<SelectedHospital> hospitals = new ArrayList<SelectedHospital>();
        String data = netDataBean.getData(); // 此处的data为json数组字符串，需要解析

        if (!AppUtils.isEmpty(data)) {
            // A TypeToken is needed because Gson cannot recover the element type of a generic List
            // from a plain Class.
            List<OrgDataInfo> orgDataInfos = new Gson().<List<OrgDataInfo>>fromJson(data, new TypeToken<List<OrgDataInfo>>() {
            }.getType());

            for (int i = 0; i < orgDataInfos.size(); i++) {
                OrgDataInfo orgDataInfo = orgDataInfos.get(i);
                String orgInfo = orgDataInfo.getOrgInfo();
                SelectedHospital selectedHospital = new Gson().<SelectedHospital>fromJson(orgInfo,
                        new TypeToken<SelectedHospital>() {
                        }.getType());

                // Elements whose orgInfo yields null are skipped, so the result can be shorter
                // than the array.
                if (selectedHospital != null) {
                    selectedHospital.setDataAccount(orgDataInfo.getDataAccount());
                    selectedHospital.setDataToken(orgDataInfo.getDataToken());
                    hospitals.add(selectedHospital);
                }
            }
        }

        return markSelectedHospital(hospitals);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_hospital_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_hospital);

        initViews();
        loadHospitals();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into hospitals, the list the adapter was built
        // with.
        SelectedHospital hospital = hospitals.get(position);
        // 清除所有选择
        clearSelection();
        // 选中当前项
        hospital.setIsSelected("1");
        // The adapter is refreshed before the activity finishes so the new mark shows while the
        // screen closes.
        hospitalAdapter.notifyDataSetChanged();
        // 保存选中的机构到本地缓存
        JsonBeanUtils.saveObjectToPrefs("selectedHospital", hospital);
        // 返回选中的机构
        Intent intent = new Intent();
        intent.putExtra("selectedHospital", hospital);
        // The result code is the literal 200, not RESULT_OK, so a caller has to test for 200.
        setResult(200, intent);
        finish();
    }

}
