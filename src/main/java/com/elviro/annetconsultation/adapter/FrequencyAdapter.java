/*
 * Binds one frequency option per row, writing the bean's frequency code and its description into
 * two text views of the row layout given at construction.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class FrequencyAdapter extends CommonListAdapter<AdviceFrequencyBean>{
    public FrequencyAdapter(Context context, List<AdviceFrequencyBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, AdviceFrequencyBean item) {
        TextView tvFrequencyCode = (TextView) viewHolder.getView(R.id.tv_frequency_code);
        TextView tvFrequencyDesc = (TextView) viewHolder.getView(R.id.tv_frequency_desc);

        // Code and description go to separate views, so the layout must provide both
        // tv_frequency_code and tv_frequency_desc.
        ViewUtils.setTextValue(tvFrequencyCode, item.getFrequencyCode());
        ViewUtils.setTextValue(tvFrequencyDesc, item.getFrequencyDescription());
    }
}
