/*
 * Binds each FrequencyBean row of the CommonListAdapter list by writing its frequency code and
 * name into two TextViews; the row layout id comes from the caller.
 */
package com.elviro.annetconsultation.activity.searchadvicefrequency;

import android.content.Context;

import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 医嘱频率列表：频率编码和名称
 */
public class FrequencySearchAdapter extends CommonListAdapter<FrequencyBean> {
    public FrequencySearchAdapter(Context context, List<FrequencyBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, FrequencyBean item) {
        holder.setText(R.id.tv_frequency_code, item.getFreqCode());
        holder.setText(R.id.tv_frequency_desc, item.getFreqName());
    }
}
