/*
 * Full-screen dialog listing assessment records, titled as VTE or bleeding assessments by a flag,
 * with the records grouped by VTE_ID. setVteData groups the beans in first-seen order into the
 * groups list and refreshes. Each row shows header fields from its group's first bean plus a
 * nested list of all beans in that group. The root view is built once and reused across
 * onCreateView calls, and data set before or after the view exists ends up shown.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.VteBean;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class VTEFragment extends BaseFullScreenDialogFragment {

    /**
     * Cleared and refilled in place, never replaced, since the adapter below was handed this list
     * when it was built.
     */
    private final ArrayList<ArrayList<VteBean>> groups = new ArrayList<>();
    private final BaseRecycleAdapter<ArrayList<VteBean>> adapter = new BaseRecycleAdapter<ArrayList<VteBean>>(R.layout.item_vte, groups) {
        @Override
        public void convert(RecyclerView.ViewHolder holder, ArrayList<VteBean> vteBeans, int i) {
            // setVteData only creates a group while adding a bean to it, so no group is empty and
            // get(0) always has an element.
            VteBean vteBean = vteBeans.get(0);
            ViewHolderHelper viewHolderHelper = ViewHolderHelper.from(holder);
            viewHolderHelper.setText(R.id.tv_assess_name, vteBean.getASSESS_NAME());
            viewHolderHelper.setText(R.id.tv_assess_date, vteBean.getASSESS_DATE());
            viewHolderHelper.setText(R.id.tv_modify_date, vteBean.getMODIFY_DATE());
            viewHolderHelper.setText(R.id.tv_doctor_name, vteBean.getDOCTOR_NAME());
            viewHolderHelper.setText(R.id.tv_nurse_name, vteBean.getNURSE_NAME());
            // Shows result, score and a unit, e.g. "高危" and "5" read "高危5分", on a background
            // colored by the result.
            viewHolderHelper.setText(R.id.tv_assess_value, vteBean.getASSESS_RESULT() + vteBean.getASSESS_VALUE() + "分");
            viewHolderHelper.setBackground(R.id.tv_assess_value, getRiskDrawable(vteBean.getASSESS_RESULT()));
            // Each bind gives the nested list a new layout manager and a new adapter over this
            // group's beans; 'this' here is the row adapter, not the fragment.
            viewHolderHelper.withRecyclerView(R.id.rv_items, (RecyclerView rv) -> {
                rv.setLayoutManager(new LinearLayoutManager(VTEFragment.this.getContext()));
                rv.setAdapter(new VteItemAdapter(this, R.layout.item_vte_item, vteBeans));
            });
        }
    };

    private View rootView;
    private TextView titleView;
    private boolean vteMode = true;

    private void initViews(View contentView) {
        titleView = contentView.findViewById(R.id.tv_title);
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.tv_help).setOnClickListener(v -> new VTEHelpFragment().show(getFragmentManager(), "VTEHelpFragment"));
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_vtf_list);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once. On later calls the view is first detached from its old parent,
        // because a view can have only one parent and adding it again while attached would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_vte, container, false);
            initViews(rootView);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        // Applies data and mode that setVteData may have stored before the view existed.
        refreshView();
        return rootView;
    }

    public static GradientDrawable getRiskDrawable(String result) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DialogUtils.dpToPx(4.0F));
        // Null becomes "" because a switch on a null String throws; an unknown result gets only
        // the rounded corners and no color.
        switch (result == null ? "" : result) {
            case "未评估":
                gradientDrawable.setColor(0xFF4A4A4A);
                break;
            case "低危":
                gradientDrawable.setColor(0xFF2B7800);
                break;
            case "中危":
                gradientDrawable.setColor(0xFFFFA300);
                break;
            case "高危":
                gradientDrawable.setColor(0xFFE30000);
                break;
        }
        return gradientDrawable;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshView() {
        // Before onCreateView there is no view yet, so the data is only stored and this call does
        // nothing.
        if (rootView != null) {
            titleView.setText(vteMode ? "VTE评估详情" : "出血评估详情");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: beans with VTE_IDs A, B, A give two rows, [A, A] then [B]; a null list leaves no
     * rows.
     */
    public void setVteData(ArrayList<VteBean> vteBeans, boolean vteMode) {
        this.vteMode = vteMode;
        groups.clear();
        if (vteBeans != null) {
            // The linked map keeps rows in the order each id first appears.
            LinkedHashMap<String, ArrayList<VteBean>> stringArrayListLinkedHashMap = new LinkedHashMap<>();
            for (VteBean vteBean : vteBeans) {
                String vteId = vteBean.getVTE_ID();
                if (!stringArrayListLinkedHashMap.containsKey(vteId)) {
                    stringArrayListLinkedHashMap.put(vteId, new ArrayList<>());
                }
                stringArrayListLinkedHashMap.get(vteId).add(vteBean);
            }
            for (Map.Entry<String, ArrayList<VteBean>> stringArrayListEntry : stringArrayListLinkedHashMap.entrySet()) {
                groups.add(stringArrayListEntry.getValue());
            }
        }
        refreshView();
    }
}
