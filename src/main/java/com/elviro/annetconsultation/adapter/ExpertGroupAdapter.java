/*
 * Lists MDT expert group names, one per row, in tv_group_mdt_name.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.MdtGroupInfo;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * MDT expert groups, one name per row.
 */
public class ExpertGroupAdapter extends CommonListAdapter<MdtGroupInfo> {
    public ExpertGroupAdapter(Context context, List<MdtGroupInfo> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * Replaces the rows through the base adapter's setItems, so callers reuse this adapter for a
     * new list.
     */
    public void setData(List<MdtGroupInfo> items) {
        setItems(items);
    }

    @Override
    public void convert(CommonViewHolder holder, MdtGroupInfo item) {
        holder.setText(R.id.tv_group_mdt_name, item.getName());
    }
}
