/*
 * Lists department names as plain strings, writing each one into tv_select_dept_name of the row
 * layout given to the constructor.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Departments of the selected section, one name per row.
 */
public class DeptListAdapter extends CommonListAdapter<String> {
    public DeptListAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, String item) {
        holder.setText(R.id.tv_select_dept_name, item);
    }
}
