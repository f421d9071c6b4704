/*
 * Searches hospitals by name on the server as the user types and lists the org names of the
 * current hits. Each response replaces hospitals and the adapter rows together, so a row position
 * indexes hospitals. A tap hands the chosen hospital to returnHospital, which shapes the result
 * for the caller and finishes.
 */
package com.elviro.annetconsultation.activity.searchhospital;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ApplyPermissionActivity;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.drugdetail.SimpleTextWatcher;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索医院，选中后以结果码200返回 "hospital"。ApplyPermissionActivity 读取 SelectedHospital，
 * 其他调用方读取 NewHospitalBean
 */
public class SearchHospitalActivity extends BaseActivity {
    private final List<NewHospitalBean> hospitals = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_search);
        EditText searchEdit = findViewById(R.id.et_search_hospital);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Queries start at two characters; shorter text, including a cleared field, sends
                // nothing and leaves the last results shown.
                if (s.length() >= 2) {
                    search(s.toString());
                }
            }
        });
        ListView listView = findViewById(R.id.lv_search_hospital);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> returnHospital(hospitals.get(position)));
    }

    private void search(String name) {
        try {
            // The name is URL-encoded as UTF-8 into the path, e.g. a space becomes +; the checked
            // encoding exception is why this sits in try/catch.
            String url = "https://app.consult.example/v3/org/searchOrg/" + URLEncoder.encode(name, "utf-8");
            VolleyRequestManager.getInstance().get(url, response -> {
                ResponseMessage<List<NewHospitalBean>> message = JsonBeanUtils.parseResponseMessage(response,
                        new TypeToken<ResponseMessage<List<NewHospitalBean>>>() {
                        }.getType());
                // Old hits are dropped on every response, so a reply without code OK or without
                // data leaves the list empty.
                hospitals.clear();
                adapter.clear();
                if ("OK".equals(message.getCode()) && message.getData() != null) {
                    hospitals.addAll(message.getData());
                    for (NewHospitalBean hospital : hospitals) {
                        adapter.add(hospital.getOrgName());
                    }
                }
                adapter.notifyDataSetChanged();
            }, LogUtils::parseVolleyErrorBody);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }

    private void returnHospital(NewHospitalBean hospital) {
        Serializable result = hospital;
        // getCallingActivity is only non-null when this screen was started for a result.
        ComponentName caller = getCallingActivity();
        if (caller != null && ApplyPermissionActivity.class.getName().equals(caller.getClassName())) {
            JsonObject json = new JsonObject();
            json.addProperty("orgCode", hospital.getOrgCode());
            json.addProperty("orgName", hospital.getOrgName());
            // The JSON carries only orgCode and orgName, so those are the only values copied from
            // the chosen hospital into SelectedHospital.
            result = new Gson().fromJson(json, SelectedHospital.class);
        }
        Intent intent = new Intent();
        intent.putExtra("hospital", result);
        setResult(200, intent);
        finish();
    }
}
