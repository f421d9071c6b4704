/*
 * Shows one patient's critical lab-value push history over a chosen time window, and lets the user
 * open a handling dialog for each entry. start packs the patient id, the name and a time-window
 * code into the Intent. onCreate wires the views, then reads those extras and fetches the data
 * from the critical-value service. The whole response is kept in pushHistories, and a possibly
 * filtered copy goes to the adapter. Item clicks index into pushHistories, which works because the
 * filtered list keeps the same entries in the same order.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.critical.LabResult;
import com.elviro.annetconsultation.bean.critical.LabResultDto;
import com.elviro.annetconsultation.bean.critical.PushHistoryDto;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.view.click.ClickIntervalGuard;
import com.elviro.annetconsultation.yxys.R;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class AbnormalValueDetailsActivity extends AppCompatActivity {
    private static final String PATIENT_LID = "patientLid";
    private static final String TIME = "time";
    private static final String NAME = "name";

    private TextView toggleButton;
    private AbnormalValueDetailsAdapter adapter;
    /**
     * When true, the adapter only gets lab results whose pvm flag is not "0". It starts true and
     * is flipped by toggleAbnormalFilter.
     */
    private boolean criticalOnly = true;
    /**
     * Unfiltered histories from the latest successful response. It is null until then and is read
     * by item clicks.
     */
    private List<PushHistoryDto> pushHistories;

    /**
     * time selects the look-back window used by loadPatientCritical (0, 1, 2 or any other value).
     * patientLid takes priority over name when the request is built.
     */
    public static void start(Context context, int time, String patientLid, String name) {
        Intent intent = new Intent(context, AbnormalValueDetailsActivity.class);
        intent.putExtra(PATIENT_LID, patientLid);
        intent.putExtra(TIME, time);
        intent.putExtra(NAME, name);
        context.startActivity(intent);
    }

    /**
     * Returns the input unchanged when criticalOnly is false. Otherwise it yields exactly one
     * entry per input history, in the same order, so a position in the result also indexes
     * pushHistories. getPvmFlag must not return null here, because equals is called on it.
     */
    private List<PushHistoryDto> filterAbnormalResults(List<PushHistoryDto> histories) {
        if (!criticalOnly) return histories;

        // 复制每条推送记录，再移除 pvmFlag 为 "0" 的检验结果
        List<PushHistoryDto> newHistories = new ArrayList<>();
        for (PushHistoryDto pushHistory : histories) {
            PushHistoryDto pushHistoryDto = new PushHistoryDto();
            pushHistoryDto.setLabResults(pushHistory.getLabResults());
            pushHistoryDto.setPushRecord(pushHistory.getPushRecord());
            newHistories.add(pushHistoryDto);
        }
        histories = newHistories;

        // Removal goes through the Iterator so the list can shrink while it is being walked. A
        // for-each loop with list.remove would throw ConcurrentModificationException.
        for (PushHistoryDto pushHistory : histories) {
            Iterator<LabResultDto> iterator = pushHistory.getLabResults().iterator();
            while (iterator.hasNext()) {
                LabResult labResult = iterator.next().getLabResult();
                if (labResult.getPvmFlag().equals("0")) iterator.remove();
            }
        }
        return histories;
    }

    /**
     * Shows a waiting dialog, computes a start date from time, and GETs the patient's pushes since
     * that date. Both callbacks dismiss the dialog first.
     */
    private void loadPatientCritical(String patientLid, int time, String name) {
        DialogUtils.showWaiting(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // time 0 goes back 7 days, 1 goes back one month, 2 goes back three months, and any other
        // value goes back six months. For example, time 2 moves today back three calendar months
        // before it is formatted as yyyy-MM-dd.
        if (time == 0)
            calendar.add(Calendar.DATE, -7);
        else if (time == 1)
            calendar.add(Calendar.MONTH, -1);
        else if (time == 2)
            calendar.add(Calendar.MONTH, -3);
        else
            calendar.add(Calendar.MONTH, -6);
        String startDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        String userId = SessionCache.getUserId();
        String url;
        // An empty patientLid falls back to the name as the last path segment. Uri.encode escapes
        // it, so a name with spaces or non-ASCII characters stays one segment.
        if (AppUtils.isEmpty(patientLid))
            url = MessageFormat.format("http://critical.example:9875/critical/getPatientCritical/{0}/{1}/{2}", userId, startDate, Uri.encode(name));
        else
            url = MessageFormat.format("http://critical.example:9875/critical/getPatientCritical/{0}/{1}/{2}", userId, startDate, Uri.encode(patientLid));
        VolleyRequestManager.getInstance().get(url, response -> {
            DialogUtils.dismissDialogs();

            // A missing code reads as -1 and takes the error branch. A success without a data
            // array returns early and leaves the adapter showing whatever it had.
            if (response.optInt("code", -1) == 0) {
                JSONArray jsonArray = response.optJSONArray("data");
                if (jsonArray == null) return;
                List<PushHistoryDto> pushHistories = JsonBeanUtils.parseBeanList(jsonArray.toString(), PushHistoryDto.class);
                // Stored before filtering, so an item click hands the dialog the complete lab
                // results of the chosen entry.
                this.pushHistories = pushHistories;
                adapter.setData(filterAbnormalResults(pushHistories));
            } else {
                ToastUtil.showToast(response.optString("error"));
                LogUtils.logDebug(response);
            }
        }, error -> {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast("请求异常");
            LogUtils.parseVolleyErrorBody(error);
        });
    }

    /**
     * time defaults to 0, the 7-day window, when the extra is absent. A missing Intent skips
     * loading entirely.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        String patientLid = intent.getStringExtra(PATIENT_LID);
        int time = intent.getIntExtra(TIME, 0);
        String name = intent.getStringExtra(NAME);
        loadPatientCritical(patientLid, time, name);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        RecyclerView rvAbnormalValueDetails = findViewById(R.id.rv_abnormal_value_details);
        rvAbnormalValueDetails.setLayoutManager(new LinearLayoutManager(this));
        rvAbnormalValueDetails.addItemDecoration(new RecyclerDividerDecoration());

        toggleButton = findViewById(R.id.tv_btn);
        toggleButton.setOnClickListener(view -> toggleAbnormalFilter());

        adapter = new AbnormalValueDetailsAdapter(getSupportFragmentManager());
        adapter.setItemClickListener(new OnItemClickListener() {
            // One guard per listener, so rapid repeated taps on any item are ignored.
            final ClickIntervalGuard clickGuard = new ClickIntervalGuard();

            @Override
            public void onItemClick(int position) {
                if (clickGuard.isRapidClick()) return;
                DealAbnormalValueFragment fragment;
                // Reuses a handling dialog already registered under this tag instead of creating a
                // second one.
                Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("DealAbnormalValueFragment");
                if (dialogFragment instanceof DealAbnormalValueFragment)
                    fragment = (DealAbnormalValueFragment) dialogFragment;
                else
                    fragment = new DealAbnormalValueFragment();
                // Passes the unfiltered entry at the same position. The list given to the adapter
                // has one entry per history in the same order, so the indexes match.
                fragment.setPushHistory(pushHistories.get(position));
                fragment.show(getSupportFragmentManager(), "DealAbnormalValueFragment");
            }
        });
        rvAbnormalValueDetails.setAdapter(adapter);
    }

    /**
     * Decides the new state from the button's current label, not from criticalOnly. It then
     * refetches through loadFromIntent rather than refiltering pushHistories.
     */
    private void toggleAbnormalFilter() {
        if (toggleButton.getText().equals("查看全部")) {
            toggleButton.setText("仅显示危急值");
            criticalOnly = false;
        } else {
            toggleButton.setText("查看全部");
            criticalOnly = true;
        }
        // adapter is created in initViews. The check skips the reload if initViews has not run
        // yet.
        if (adapter != null) loadFromIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_value_details);

        // initViews must run first so that adapter exists when the response callback calls
        // setData.
        initViews();
        loadFromIntent();
    }

    /**
     * Redraws from the adapter's current data without fetching again.
     */
    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
