package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * City (or area) column of the area filter: one name per row.
 */
public class CityListAdapter extends CommonListAdapter<String> {
    public CityListAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, String item) {
        holder.setText(R.id.tv_city_name, item);
    }
}
