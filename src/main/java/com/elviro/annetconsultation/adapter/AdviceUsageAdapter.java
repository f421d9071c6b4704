/*
 * Binds each advice usage entry to a row by writing its usage description into the row's single
 * text view. The inherited list adapter supplies the holder and calls convert once for each item.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceUsage;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 医嘱服用方法适配器
 */
public class AdviceUsageAdapter extends CommonListAdapter<AdviceUsage> {
    public AdviceUsageAdapter(Context context, List<AdviceUsage> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void convert(CommonViewHolder holder, AdviceUsage item) {
        TextView usageDescription = (TextView) holder.getView(R.id.tv_advice_usage);
        ViewUtils.setTextValue(usageDescription, item.getUsageDescription());
    }
}
