/*
 * Searches patients with critical values on the server by keyword and time window, and filters the
 * results locally by handling status. The search button, swipe-to-refresh and a time-spinner
 * change all call loadPatients. It fetches the list for the chosen start date and keyword, stores
 * it in resultList and calls applyFilter. applyFilter copies the matching entries into
 * displayList, which the adapter renders. A status-spinner change only reruns applyFilter against
 * the stored list, with no request. Tapping a row opens AbnormalValueDetailsActivity for that
 * visit, passing along the selected time window.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.elviro.annetconsultation.bean.critical.CriticalPatientListResult;
import com.elviro.annetconsultation.bean.critical.HistoryPushRecord;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class SearchAbnormalValueActivity extends AppCompatActivity {
    private EditText searchEdit;
    private Spinner timeSpinner, typeSpinner;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The last successful server result, null until the first reply. It is kept so the status
     * filter can be reapplied without another request.
     */
    private List<CriticalPatientListResult> resultList;
    /**
     * The adapter is bound to this final list, so applyFilter clears and refills it instead of
     * replacing it.
     */
    private final List<CriticalPatientListResult> displayList = new ArrayList<>();
    private BaseRecycleAdapter<CriticalPatientListResult> listAdapter;


    private void initViews() {
        findViewById(R.id.tv_search).setOnClickListener(view -> loadPatients());
        findViewById(R.id.iv_back).setOnClickListener(view -> this.finish());
        findViewById(R.id.tv_btn).setOnClickListener(view -> AbnormalValueSettingActivity.start(this));

        searchEdit = findViewById(R.id.et_search);

        Intent intent = getIntent();
        if (intent != null) {
            String inputText = intent.getStringExtra("defaultInputText");
            // A prefilled keyword is only placed in the box here. The first search comes from the
            // spinner's initial selection callback.
            if (inputText != null)
                searchEdit.setText(inputText);
        }

        findViewById(R.id.iv_search_clear).setOnClickListener(view -> searchEdit.setText(""));
        // 日期筛选
        timeSpinner = findViewById(R.id.spinner_time);
        // Index order matters: loadPatients maps 0→7 days, 1→1 month, 2→3 months, anything else→6
        // months, and the index is also passed to the details screen.
        timeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"一周", "一个月", "三个月", "半年"}));
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its initial selection once laid out, so this also triggers the
                // first load when the screen opens.
                loadPatients();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // 处理状态筛选
        typeSpinner = findViewById(R.id.spinner_type);
        // Index 0 shows all, 1 keeps patients with no unhandled entries, 2 keeps patients with at
        // least one.
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"全部", "已处理", "未处理"}));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                applyFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(this::loadPatients);

        RecyclerView recyclerView = findViewById(R.id.rv_abnormal_value);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());

        listAdapter = new BaseRecycleAdapter<CriticalPatientListResult>(R.layout.item_abnormal_value_patient, displayList) {
            @Override
            public void convert(RecyclerView.ViewHolder h, CriticalPatientListResult item, int position) {
                HistoryPushRecord pushRecord = item.getPushRecord();
                // A null or non-positive count gives an empty label. Otherwise the count is
                // prefixed, e.g. 3 becomes "3条未处理".
                String noHandleText = item.getNoHandel() == null || item.getNoHandel() <= 0 ? "" : item.getNoHandel() + "条未处理";
                ViewHolderHelper helper = ViewHolderHelper.get(h);
                helper.setVisible(R.id.iv_tip, false);
                // The bed number, when present, follows the name after a full-width space.
                helper.setText(R.id.tv_title, pushRecord.getPatientName() + (pushRecord.getBedNo() == null ? "" : "　" + pushRecord.getBedNo()));
                helper.setText(R.id.tv_subtitle, pushRecord.getVisitDeptName());
                helper.setText(R.id.tv_time, pushRecord.getModifyDate());
                helper.setTextWithVisibility(R.id.tv_un_read, noHandleText);
            }
        };
        listAdapter.setOnItemClickListener(position -> { // item click
            HistoryPushRecord pushRecord = displayList.get(position).getPushRecord();
            String visitNo = pushRecord.getVisitNo();
            String patientName = pushRecord.getPatientName();
            // The time-spinner index is forwarded so the details screen can use the same window.
            AbnormalValueDetailsActivity.start(this, timeSpinner.getSelectedItemPosition(), visitNo, patientName);
        });
        recyclerView.setAdapter(listAdapter);
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchAbnormalValueActivity.class));
    }

    public static void startWithInput(Context context, String text) {
        Intent intent = new Intent(context, SearchAbnormalValueActivity.class);
        // NEW_TASK is added so the activity can also be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("defaultInputText", text);
        context.startActivity(intent);
    }

    private void loadPatients() {
        refreshLayout.setRefreshing(true);

        String key = searchEdit.getText().toString();
        if ((key == null)) key = "";

        int dateType = timeSpinner.getSelectedItemPosition();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar arithmetic steps back from now. Subtracting months clamps the day of month when
        // the earlier month is shorter.
        if (dateType == 0) {
            calendar.add(Calendar.DATE, -7);
        } else if (dateType == 1) {
            calendar.add(Calendar.MONTH, -1);
        } else if (dateType == 2) {
            calendar.add(Calendar.MONTH, -3);
        } else {
            calendar.add(Calendar.MONTH, -6);
        }
        // Only the date part (yyyy-MM-dd) of the start is sent as a path segment.
        String startDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        String userId = SessionCache.getUserId();
        refreshLayout.setRefreshing(true);
        // The keyword is URI-encoded into the last path segment, so spaces and slashes do not
        // break the path. An empty keyword leaves that segment empty.
        String url = MessageFormat.format("http://critical-server.example:9875/critical/getPatientList/{0}/{1}/{2}", userId, startDate, Uri.encode(key));
        VolleyRequestManager.getInstance().get(url, object -> {
            refreshLayout.setRefreshing(false);
            int code = object.optInt("code", -1);
            if (code == 0) {
                JSONArray data = object.optJSONArray("data");
                // A success reply with no data array keeps the previous results and display
                // untouched. The refresh spinner has already been stopped.
                if (data == null)
                    return;
                resultList = JsonBeanUtils.parseBeanList(data.toString(), CriticalPatientListResult.class);
                applyFilter();
            } else {
                // Non-zero codes show the server's "error" text and leave the current list as it
                // was.
                ToastUtil.showToast(object.optString("error"));
                LogUtils.logDebug(object);
            }
        }, t -> {
            refreshLayout.setRefreshing(false);
            LogUtils.parseVolleyErrorBody(t);
            ToastUtil.showToast("请求异常");
        });
    }

    private void applyFilter() {
        displayList.clear();
        // Entries with a null unhandled count appear only under index 0 ("全部"). Before the first
        // successful load, resultList is null and the display ends up empty.
        int statusFilter = typeSpinner.getSelectedItemPosition();
        if (resultList != null) {
            for (CriticalPatientListResult result : resultList) {
                if (statusFilter == 0) {
                    displayList.add(result);
                } else if (statusFilter == 1 && (result.getNoHandel() != null && result.getNoHandel() <= 0)) {
                    displayList.add(result);
                } else if (statusFilter == 2 && (result.getNoHandel() != null && result.getNoHandel() > 0)) {
                    displayList.add(result);
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_abnormal_value);
        initViews();
    }
}
