/*
 * Shows the focused patient's consultation summaries in a pull-to-refresh list and opens a details
 * screen when a row is tapped. onCreate builds the views and then calls loadRecords, which
 * requests the list remotely by the patient's serial number. The success callback parses the
 * response into the shared summaries field, and updateViews refreshes the adapter and switches
 * between the list and the empty view. The inner adapter and view holder read summaries directly,
 * so they always reflect the last load. Tapping a row shows a waiting dialog and requests that
 * consultation's report through RecordDetailsCallBack.
 */
package com.elviro.annetconsultation.activity.consultationrecord;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationSummary;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class ConsultationRecordActivity extends MVPBaseActivity implements ContextProvider {

    /**
     * Null until the first successful load, and set back to null when a response is null. Each
     * load replaces the whole list, which the adapter and the row click handler both index into.
     */
    private List<ConsultationSummary> summaries;

    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Must run before loadRecords, because loadRecords uses refreshLayout. It ends with
     * updateViews while summaries is still null, so the empty view shows until data arrives.
     */
    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        refreshLayout = findViewById(R.id.srl_refresh);
        // A pull gesture reloads the whole list from the server.
        refreshLayout.setOnRefreshListener(this::loadRecords);

        emptyView = findViewById(R.id.ll_no_context);
        recyclerView = findViewById(R.id.rv_consultation_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);

        updateViews();
    }

    /**
     * Notifies the adapter first so row contents stay in step with summaries. The list is shown
     * only for a non-empty list: for example, a parsed list of 0 items or a null list shows the
     * empty view instead.
     */
    private void updateViews() {
        adapter.notifyDataSetChanged();

        if (summaries != null && summaries.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_record);

        initViews();
        loadRecords();
    }

    void loadRecords() {
        // Without a focused patient there is nothing to query, so the screen shows a toast and
        // closes before any request is made.
        PatientBean patientBean = SelectedHospitalCache.getFocusPatient();
        if (patientBean == null) {
            ToastUtil.showToast("患者为空");
            finish();
            return;
        }

        // The spinner stays on until one of the two callbacks clears it.
        refreshLayout.setRefreshing(true);
        CdsRemoteApi.getConsultationList(patientBean.getPatientSno(),
                new ResponseCallBack() {
                    @Override
                    public void failCallBack(String msg) {
                        // On failure the previous summaries and views are left unchanged; only the
                        // spinner stops.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void successCallBack(Object object) {
                        refreshLayout.setRefreshing(false);
                        if (object != null) {
                            // The raw response object is turned into text and parsed as XML
                            // summaries.
                            summaries = XmlBeanParser.parseConsultationSummaries(object.toString());
                        } else {
                            // A null response clears the list, so updateViews then shows the empty
                            // view.
                            summaries = null;
                        }

                        updateViews();
                    }
                });
    }

    /**
     * Row count and contents come straight from the activity's summaries field, so updateViews
     * must be called after that field changes.
     */
    class RecordAdapter extends RecyclerView.Adapter<ConsultationViewHolder> {


        @Override
        public void onBindViewHolder(@NonNull ConsultationViewHolder viewHolder, int position) {
            // Safe to index because position is bounded by getItemCount, which is based on the
            // same list.
            ConsultationSummary summary = summaries.get(position);

            ViewUtils.setTextValue(viewHolder.titleView, summary.getInviteDept());
            ViewUtils.setTextValue(viewHolder.subtitleView, summary.getApplyDate());
        }

        @NonNull
        @Override
        public ConsultationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ConsultationViewHolder(LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.simple_expandable_list_item_2, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return summaries == null ? 0 : summaries.size();
        }
    }

    class ConsultationViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView subtitleView;

        ConsultationViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener((view) -> {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is not currently bound to a row, for example during
                // a data refresh, so the click is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ConsultationSummary summary = summaries.get(position);
                // RecordDetailsCallBack dismisses this dialog on both success and failure.
                DialogUtils.showWaiting(ConsultationRecordActivity.this);
                CdsRemoteApi.getOutPatientReport(summary.getConsultationId(),
                        new RecordDetailsCallBack(ConsultationViewHolder.this));
            });

            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }

        /**
         * Lets RecordDetailsCallBack, a top-level class, reach the activity so it can start the
         * details screen.
         */
        ConsultationRecordActivity getActivity() {
            return ConsultationRecordActivity.this;
        }
    }

}
