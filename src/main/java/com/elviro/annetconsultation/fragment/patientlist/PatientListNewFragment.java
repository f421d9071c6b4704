/*
 * Shows a patient list in a RecycleEmptyView through PatientRowOrCardAdapter, switching between a
 * single-column list and a three-column card grid. The fragment owns one patient list, hands it to
 * the adapter once, and later replaces its contents in place so both keep the same reference. Item
 * clicks, pull-to-refresh and follow changes are forwarded to listeners set by the host. The root
 * view is inflated once and reused; setListType needs that view to exist, so it may only be called
 * after onCreateView.
 */
package com.elviro.annetconsultation.fragment.patientlist;

import com.elviro.annetconsultation.activity.patientlist.PatientListView;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.adapter.PatientRowOrCardAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.fragment.searchpatient.ConcernHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class PatientListNewFragment extends Fragment implements PatientListView {
    private RecycleEmptyView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private PatientRowOrCardAdapter adapter;
    /**
     * Shared with the adapter by reference, so it must be mutated in place and never reassigned.
     */
    private final List<PatientBean> patients = new ArrayList<>();
    private View rootView;
    private LinearLayout emptyLayout;
    private OnItemClickListener itemClickListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private PatientListPresenter presenter;

    public static PatientListNewFragment newInstance() {
        return new PatientListNewFragment();
    }

    private void initViews(View view) {
        emptyLayout = view.findViewById(R.id.ll_no_context);
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        // refreshListener is read when a refresh happens, so a listener set after view creation
        // still takes effect; the item click forwarding below works the same way.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        recyclerView.setEmptyView(emptyLayout);
        linearLayoutManager = new LinearLayoutManager(getContext());
        adapter = new PatientRowOrCardAdapter(patients);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        // When the flag is true, the patient with the same patientNo gets the new concerned value;
        // getPatientNo() must be non-null on stored beans or equals throws.
        adapter.setConcernHelper(new ConcernHelper((p, b) -> {
            if (b) {
                // An empty list returns early, so no toast is shown.
                if (patients.size() == 0) return;
                int pos = 0;
                for (pos = 0; pos < patients.size(); pos++) {
                    PatientBean bean = patients.get(pos);
                    if (bean.getPatientNo().equals(p.getPatientNo())) {
                        bean.setConcerned(p.getConcerned());
                        break;
                    }
                }
                // With no matching patientNo the loop ends with pos equal to patients.size(), and
                // that index is what gets passed here.
                adapter.notifyItemChanged(pos);
                ToastUtil.showToast("已添加到本院我关注的病人");
            }
        }));
        // The starting layout comes from the saved list or card preference.
        boolean patientListType = AppUtils.getPatientListType();
        setListType(patientListType);
    }

    /**
     * Null or empty input leaves the list cleared; before onCreateView the adapter is null, yet
     * the data still appears later because the adapter is built on this same list.
     */
    public void setPatients(List<PatientBean> patients) {
        this.patients.clear();
        if (patients != null && patients.size() > 0)
            this.patients.addAll(patients);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Layout managers are created lazily and cached, so toggling back and forth reuses them;
     * recyclerView and adapter must already exist.
     */
    public void setListType(boolean isTypeList) {
        if (isTypeList) { // 列表方式
            if (linearLayoutManager == null) linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.setViewType(PatientRowOrCardAdapter.ViewType.TYPE_LIST);
        } else { // 卡片方式
            if (gridLayoutManager == null) gridLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter.setViewType(PatientRowOrCardAdapter.ViewType.TYPE_CARD);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemListener) {
        itemClickListener = itemListener;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void scrollToPosition(final int position) {
        if (recyclerView != null) {
            // Posting waits for pending layout passes so the scroll target is laid out before
            // scrolling.
            recyclerView.post(() -> ViewUtils.scrollToPosition(recyclerView, position));
        }
    }

    public void showRefreshing() {
        // Checking the current state first skips setRefreshing calls that would change nothing;
        // hideRefreshing does the same.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When the view is recreated, the cached root is returned as is, so initViews and the
        // presenter setup run only on the first call.
        if (null == this.rootView) {
            rootView = inflater.inflate(R.layout.fragment_patient_list_new, container, false);
            initViews(rootView);
            presenter = new PatientListPresenter();
            presenter.attachView(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is assigned only in onCreateView, so this assumes the view was created at
        // least once.
        presenter.detachView();
    }
}
