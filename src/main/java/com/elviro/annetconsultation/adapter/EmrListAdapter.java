/*
 * Shows one row per EMR record, filling tv_emr_list_name with its EMRNAME and tv_emr_list_time
 * with its CREATETIME as the bean returns them.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Records of the selected EMR group: name and creation time.
 */
public class EmrListAdapter extends CommonListAdapter<EmrListBean> {
    public EmrListAdapter(Context context, List<EmrListBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, EmrListBean item) {
        holder.setText(R.id.tv_emr_list_name, item.getEMRNAME());
        holder.setText(R.id.tv_emr_list_time, item.getCREATETIME());
    }
}
