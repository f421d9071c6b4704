/*
 * Binds each province row to its name and select flag. The text color and the row background are
 * both set in each branch on every bind, so a recycled row never keeps another province's
 * highlight.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.ProvinceBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Province column of the area filter; the selected province is drawn on white, the others grey.
 */
public class ProvinceListAdapter extends CommonListAdapter<ProvinceBean> {
    public ProvinceListAdapter(Context context, List<ProvinceBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * Hands the new list to the base class's setItems unchanged.
     */
    public void updateItems(List<ProvinceBean> items) {
        setItems(items);
    }

    @Override
    public void convert(CommonViewHolder holder, ProvinceBean item) {
        holder.setText(R.id.tv_province_name, item.getProvinceName());
        // Selected rows get blue text on white, and all others black text on grey.
        holder.setTextColorRes(R.id.tv_province_name, item.isSelect() ? R.color.common_font_blue : R.color.common_font_black);
        holder.getConvertView().setBackgroundResource(item.isSelect() ? R.color.white : R.color.common_bg_gray);
    }
}
