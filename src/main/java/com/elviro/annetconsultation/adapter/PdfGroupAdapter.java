/*
 * Shows each string of the list as the name text of one PDF group row.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PdfGroupAdapter extends CommonListAdapter<String> {

    public PdfGroupAdapter(Context context, List<String> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void convert(CommonViewHolder holder, String data) {
        holder.setText(R.id.tv_emr_pdf_group_name, data);
    }
}
