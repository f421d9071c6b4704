/*
 * Binds each hospital's name and a check mark to a list row, reading the selection from the item's
 * string flag on every bind so recycled rows are redrawn fully.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Hospitals bound to the user; the one marked "1" as selected carries the check mark.
 */
public class SelectedHospitalAdapter extends CommonListAdapter<SelectedHospital> {
    public SelectedHospitalAdapter(Context context, List<SelectedHospital> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, SelectedHospital item) {
        holder.setText(R.id.tv_select_hospital_name, item.getOrgName());
        // INVISIBLE keeps the check's space, so names stay aligned. Any value other than "1",
        // including null, hides the mark.
        holder.getView(R.id.iv_select_hospital_check).setVisibility("1".equals(item.getIsSelected()) ? View.VISIBLE : View.INVISIBLE);
        holder.setImageResource(R.id.iv_select_hospital_check, R.drawable.annet_chenk_max_blue);
    }
}
