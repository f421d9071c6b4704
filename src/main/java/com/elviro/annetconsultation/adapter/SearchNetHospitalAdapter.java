/*
 * Binds hospital search results, showing each bean's hospital name in the row's single text view
 * through ViewUtils.setTextValue.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class SearchNetHospitalAdapter extends CommonListAdapter<NetHospltalBean> {

  public SearchNetHospitalAdapter(Context context, List<NetHospltalBean> items, int layoutResId) {
    super(context, items, layoutResId);
  }

  @Override
  public void setItems(List<NetHospltalBean> items) {
    // Forwards the new results to CommonListAdapter unchanged.
    super.setItems(items);
  }

  @Override
  public void convert(CommonViewHolder viewHolder, NetHospltalBean model) {
    ViewUtils.setTextValue((TextView) viewHolder.getView(R.id.tv_hospital_item), model.getHospitalName());
  }
}
