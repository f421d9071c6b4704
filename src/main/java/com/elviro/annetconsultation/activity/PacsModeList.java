/*
 * Lists report templates for one imaging modality and part, fetched over Volley. Tapping a row
 * fetches that template by id. It then returns its conclusion and report text as RESULT_OK extras
 * and finishes. reportNames feeds the adapter and reportItems holds the matching ids, so both
 * lists are appended in the same order.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacsModeList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private ArrayAdapter<String> adapter = null;
    private ArrayList<PacsModeList.ReportItem> reportItems = new ArrayList();
    /**
     * Final because the ArrayAdapter keeps this exact list; filling it and calling
     * notifyDataSetChanged is what refreshes the rows.
     */
    private final ArrayList<String> reportNames = new ArrayList();
    private String conclusion = "";
    private String report = "";

    /**
     * A response whose code is "OK" returns the "conclusion" and "report" strings of its data
     * object as result extras. Any other code shows a "no data" toast and the screen stays open.
     */
    private void runCurrentTask(int reportId) {
        String fetchUrl = "http://203.0.113.10:8080/v1/pan/findReport?reportId=" + reportId;
        VolleyRequestManager.getInstance().get(fetchUrl, (resp) -> {
            LogUtils.logInfoMessage(resp.toString());
            if (JsonBeanUtils.parseResponseMessage(resp, (new PacsModeListTypeToken(this)).getType()).getCode().equals("OK")) {
                try {
                    JSONObject data = resp.optJSONObject("data");
                    this.conclusion = data.optString("conclusion");
                    this.report = data.optString("report");
                    Intent intent = new Intent();
                    intent.putExtra("conclusion", this.conclusion);
                    intent.putExtra("report", this.report);
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.logInfoMessage("list:" + resp.toString());
            } else {
                ToastUtil.showToast("无数据");
            }

        }, LogUtils::parseVolleyErrorBody);
    }

    private void initViews() {
        this.initHeadViews();
        this.headLayout.setBackgroundResource(R.color.common_base_head);
        this.titleText.setText(AppUtils.getStringById(R.string.pacs_report_mode));
        this.titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        this.backImage.setImageResource(R.drawable.annet_nav_back_black);
        this.backImage.setOnClickListener(this);
        this.rightImage.setVisibility(View.GONE);
        this.listView = (ListView) this.findViewById(R.id.lv_pacs_mode_list);
        this.listView.setOnItemClickListener(this);
        this.adapter = new ArrayAdapter<>(CCPApplication.getInstance().getApplicationContext(), R.layout.view_text_list_view, this.reportNames);
        this.listView.setAdapter(this.adapter);
    }

    public void loadReportList(String modality, String partName) {
        if (!AppUtils.isEmpty(partName)) {
            this.reportItems.clear();
            this.adapter.notifyDataSetChanged();
            // Both query values go through Uri.encode, so spaces or non-ASCII part names reach the
            // server intact.
            String fetchUrl = "http://203.0.113.10:8080/v1/pan/findByModalityAndDeptKind?modality=" + Uri.encode(modality) + "&deptKind=" + Uri.encode(partName);
            VolleyRequestManager.getInstance().get(fetchUrl, (resp) -> {
                LogUtils.logInfoMessage(resp.toString());
                if (JsonBeanUtils.parseResponseMessage(resp, (new PacsModeListSaveTypeToken(this)).getType()).getCode().equals("OK")) {
                    try {
                        JSONArray array = resp.optJSONArray("data");
                        this.reportItems = new ArrayList();

                        // Each element of data is a two-item array of name and id; for example
                        // ["Chest CT", 12] adds the row "Chest CT" and a ReportItem with id 12.
                        for(int i = 0; i < array.length(); ++i) {
                            JSONArray itemArray = array.getJSONArray(i);
                            PacsModeList.ReportItem item = new PacsModeList.ReportItem(itemArray.optString(0), itemArray.optInt(1));
                            this.reportNames.add(itemArray.optString(0));
                            this.reportItems.add(item);
                        }

                        LogUtils.logInfoMessage(this.reportItems.toString());
                        this.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtils.logInfoMessage("list:" + resp.toString());
                } else {
                    ToastUtil.showToast("无数据");
                }

            }, LogUtils::parseVolleyErrorBody);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_basehead_back) {
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pacs_mode_list);
        this.initViews();
        // The list is requested only when the "pacsKindType" extra is non-empty; otherwise it
        // stays blank.
        String pacsType = this.getIntent().getStringExtra("pacsType");
        String pacsKind = this.getIntent().getStringExtra("pacsKindType");
        this.loadReportList(pacsType, pacsKind);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes reportItems, which lines up with the row order because both lists
        // are appended together.
        PacsModeList.ReportItem item = this.reportItems.get(position);
        this.runCurrentTask(item.getReportId());
    }
    /**
     * Holds only the id needed for the follow-up fetch; the name is kept in reportNames.
     */
    public class ReportItem {
        private int reportId = 0;

        public ReportItem(String name, int id) {
            this.reportId = id;
        }

        public int getReportId() {
            return this.reportId;
        }
    }
}
