/*
 * Lists the hospitals found by a search, showing each hospital's organisation name in a single
 * text view.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class SearchHospitalAdapter extends CommonListAdapter<NewHospitalBean> {

    public SearchHospitalAdapter(Context context, List<NewHospitalBean> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void setItems(List<NewHospitalBean> data) {
        super.setItems(data);
    }

    @Override
    public void convert(CommonViewHolder holder, NewHospitalBean item) {
        TextView hospitalName = (TextView) holder.getView(R.id.tv_hospital_item);
        // A null item skips the text update for that row.
        if (item != null) {
            ViewUtils.setTextValue(hospitalName, item.getOrgName());
        }
    }
}
