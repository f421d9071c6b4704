/*
 * Lists patients with critical-value pushes for one tab, either handled or unhandled, with
 * pull-to-refresh and load-more. Both gestures call loadRecords. It fetches the patient list and
 * keeps only records whose hmTypeId matches the tab, where a non-empty value counts as handled.
 * records is the same list the adapter was built with, so it is changed in place and then
 * notified. Tapping a row opens the details screen for that patient's visit.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.bean.critical.HistoryPushRecord;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.view.refresh.ProgressRefreshHeader;
import com.elviro.annetconsultation.yxys.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AbnormalValueListFragment extends Fragment {
    private View rootView;
    private TwinklingRefreshLayout refreshLayout;
    private BaseRecycleAdapter<HistoryPushRecord> adapter;
    /**
     * Shared with the adapter and never replaced, only cleared and appended to.
     */
    private final List<HistoryPushRecord> records = new ArrayList<>();
    /**
     * Must be set through setHandled before the first load, because every filter step reads it.
     */
    private boolean handled = false;

    /**
     * refresh true replaces records, and false appends new ones. The request path ends in a fixed
     * start segment, so both modes ask for the same list. Load-more therefore only adds ids that
     * are not already present.
     */
    private void loadRecords(boolean refresh) {
        String url = "http://critical.example:9875/critical/getPatientList/" + SessionCache.getUserId() + "/2020-12-23";
        VolleyRequestManager.getInstance().get(url, response -> {
            // The refresh or load-more indicator is stopped first in both callbacks, whatever the
            // outcome.
            if (refresh)
                refreshLayout.finishRefreshing();
            else
                refreshLayout.finishLoadmore();
            if (response.optInt("code", -1) == 0) {
                JSONArray jsonArray = response.optJSONArray("data");
                // A success with no data array returns before notifying and leaves the current
                // rows.
                if (jsonArray == null) return;
                List<HistoryPushRecord> list = JsonBeanUtils.parseBeanList(jsonArray.toString(), HistoryPushRecord.class);
                if (refresh) {
                    records.clear();
                    for (HistoryPushRecord record : list) {
                        if (handled) {
                            if (!TextUtils.isEmpty(record.getHmTypeId()))
                                records.add(record);
                        } else {
                            if (TextUtils.isEmpty(record.getHmTypeId()))
                                records.add(record);
                        }
                    }
                } else {
                    List<HistoryPushRecord> moreHistoryPushRecords = new ArrayList<>();
                    for (HistoryPushRecord r : list) {
                        // Skips records that belong to the other tab. With handled true a record
                        // with an empty hmTypeId is skipped, and with handled false a record with
                        // a non-empty one is skipped.
                        if (handled == TextUtils.isEmpty(r.getHmTypeId())) continue;
                        boolean shouldAdd = true;
                        // Linear scan by id against the existing rows. getId must not be null on
                        // the rows already in records.
                        for (HistoryPushRecord record : records) {
                            if (record.getId().equals(r.getId())) {
                                shouldAdd = false;
                                break;
                            }
                        }
                        if (shouldAdd) {
                            moreHistoryPushRecords.add(r);
                        }
                    }
                    // Appended only after the scan, so records within the same batch are not
                    // checked against each other.
                    records.addAll(moreHistoryPushRecords);
                }

                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(response.optString("error"));
                LogUtils.logDebug(response);
            }
        }, error -> {
            if (refresh)
                refreshLayout.finishRefreshing();
            else
                refreshLayout.finishLoadmore();
            LogUtils.parseVolleyErrorBody(error);
        });
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setHeaderView(new ProgressRefreshHeader(getContext()));
        // loadRecords is only called from these two callbacks.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadRecords(false);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadRecords(true);
            }
        });
        RecyclerView rvAbnormalValue = rootView.findViewById(R.id.rv_abnormal_value);
        rvAbnormalValue.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAbnormalValue.addItemDecoration(new RecyclerDividerDecoration());
        (adapter = new BaseRecycleAdapter<HistoryPushRecord>(R.layout.item_abnormal_value_patient, records) {
            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, HistoryPushRecord pushRecord, int position) {
                ViewHolderHelper helper = ViewHolderHelper.get(holder);
                // The tip icon marks unhandled records, those with an empty hmTypeId.
                helper.setVisible(R.id.iv_tip, TextUtils.isEmpty(pushRecord.getHmTypeId()));
                // The bed number follows the name after a full-width space, and is left out when
                // it is null.
                helper.setText(R.id.tv_title, pushRecord.getPatientName() + (pushRecord.getBedNo() != null ? "　" + pushRecord.getBedNo() : ""));
                helper.setText(R.id.tv_subtitle, pushRecord.getVisitDeptName());
                helper.setText(R.id.tv_time, pushRecord.getModifyDate());
                helper.setTextValue(R.id.tv_un_read, "");
            }
        })
                .setOnItemClickListener(position -> {
                    // position indexes records, the adapter's backing list. The details screen
                    // opens with time 0, a 7-day window, and the visit number as its patient id.
                    HistoryPushRecord record = records.get(position);
                    String patientLid = record.getVisitNo();
                    String name = record.getPatientName();
                    AbnormalValueDetailsActivity.start(requireContext(), 0, patientLid, name);
                });
        rvAbnormalValue.setAdapter(adapter);
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired once, and later calls return the same root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_abnormal_valuelist, container, false);
            initViews();
        }
        return rootView;
    }
}
