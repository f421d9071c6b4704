/*
 * Fills a list of menu tabs, writing each menu name into the tab's text view through
 * ViewUtils.setTextValue.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class MedicalTabAdapter extends CommonListAdapter<String> {

  public MedicalTabAdapter(Context context, List<String> menus, int resId) {
    super(context, menus, resId);
  }

  @Override
  public void convert(CommonViewHolder viewHolder, String menuName) {
    // No item is highlighted here: the only per-row change is the text.
    ViewUtils.setTextValue((TextView)viewHolder.getView(R.id.tv_medical_consult_tab), menuName);
  }
}
