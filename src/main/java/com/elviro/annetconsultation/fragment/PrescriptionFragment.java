/*
 * Lists prescriptions in an expandable list, grouped by the date part of their operate time, with
 * every group expanded. onCreateView inflates only once and wires the adapter to the shared
 * groupKeys and groupMap. onStart reloads from the repository each time the fragment starts,
 * rebuilds both collections in place and notifies the adapter. Tapping a child opens a details
 * screen for that prescription.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elviro.annetconsultation.activity.prescriptiondetails.PrescriptionDetailsActivity;
import com.elviro.annetconsultation.adapter.PrescriptionExpandAdapter;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment : 处方
 */
public class PrescriptionFragment extends Fragment {
    private View rootView;
    private View contentRoot;
    private ExpandableListView expandableList;
    private PrescriptionExpandAdapter adapter;
    /**
     * Group order follows the HashMap key set, so dates are not guaranteed to appear sorted.
     */
    private final List<String> groupKeys = new ArrayList<>();
    /**
     * Maps each date string to the prescriptions sharing it, in repository order.
     */
    private final Map<String, List<Prescription>> groupMap = new HashMap<>();
    private List<Prescription> prescriptions;

    private void initViews(View v) {
        contentRoot = v.findViewById(R.id.root_view);
        new ExpandableListHelper().applyBackground(getContext(), contentRoot, SessionCache.getSessionSummary(), 1000, 1000);
        expandableList = v.findViewById(R.id.elv_prescription);
        expandableList.setEmptyView(v.findViewById(R.id.tv_tip));
        expandableList.setDivider(null);
        expandableList.setGroupIndicator(null);
        adapter = new PrescriptionExpandAdapter(getContext(), groupKeys, groupMap);
        expandableList.setAdapter(adapter);
        // Finds the tapped prescription through the group key and child index; returning false
        // leaves the click unconsumed.
        expandableList.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, l) -> {
            String groupKey = groupKeys.get(groupPosition);
            if (groupKey == null) {
                return false;
            }
            List<Prescription> prescriptionList = groupMap.get(groupKey);
            if (prescriptionList == null || prescriptionList.get(childPosition) == null) {
                return false;
            }
            Prescription prescription = prescriptionList.get(childPosition);
            Intent intent = new Intent(getContext(), PrescriptionDetailsActivity.class);
            intent.putExtra("Prescription", prescription);
            startActivity(intent);
            return false;
        });
    }

    /**
     * Trims and keeps the text before the first space, so a date-and-time value yields just its
     * date part; empty input yields an empty string, which groups such prescriptions under one
     * empty key.
     */
    private String extractDate(String operate_date) {
        if (AppUtils.isEmpty(operate_date)) {
           return "";
        }
        return operate_date.trim().split(" ")[0];
    }

    /**
     * 加载处方数据
     */
    public void loadPrescriptions() {
        prescriptions = RecordRepository.getInstance().getPrescriptions(1);
        // Both collections are cleared and refilled rather than replaced, because the adapter
        // holds references to these same objects.
        groupKeys.clear();
        groupMap.clear();
        for (Prescription prescription : prescriptions) {
            String date = extractDate(prescription.getOperate_date());
            if (groupMap.containsKey(date)) {
                groupMap.get(date).add(prescription);
            } else {
                List<Prescription> list = new ArrayList<>();
                list.add(prescription);
                groupMap.put(date, list);
            }
        }
        groupKeys.addAll(groupMap.keySet());
        adapter.notifyDataSetChanged();
        // Expands every group so all prescriptions are visible without tapping.
        for (int position = 0; position < groupKeys.size(); position++) {
            expandableList.expandGroup(position);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the fragment starts again.
        loadPrescriptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned on later calls, so initViews runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_prescription, container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
