/*
 * Renders one advice-drug list row by writing a bean's drug name, grade, specification and price
 * into four text views of the row layout given at construction. It keeps no state of its own and
 * relies on CommonListAdapter for the list data.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AdviceDrugAdapter extends CommonListAdapter<AdviceDrugBean>{
    public AdviceDrugAdapter(Context context, List<AdviceDrugBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, AdviceDrugBean item) {
        // The item layout passed to the constructor must contain all four of these ids, because
        // every bind looks them up again by id.
        TextView tvDrugName = (TextView) viewHolder.getView(R.id.tv_drug_name);
        TextView tvItemGrade = (TextView) viewHolder.getView(R.id.tv_unit_grade);
        TextView tvSpecs =  (TextView) viewHolder.getView(R.id.tv_unit);
        TextView tvPrice =  (TextView) viewHolder.getView(R.id.tv_unit_price);

        ViewUtils.setTextValue(tvDrugName, item.getDrugName());
        ViewUtils.setTextValue(tvItemGrade, item.getItemGrade());
        ViewUtils.setTextValue(tvSpecs, item.getSpecs());
        ViewUtils.setTextValue(tvPrice, item.getPrice());
    }
}
