/*
 * Fills each consultation row from a ConsultBean. The title, date and URL go into three text views
 * through ViewUtils, and the image URL is loaded into the row's image view. The inherited list
 * adapter inflates the layout given to the constructor and calls convert for each item, so that
 * layout must contain all four view IDs.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 会诊列表适配器
 */

public class ConsultAdapter extends CommonListAdapter<ConsultBean> {

    public ConsultAdapter(Context context, List<ConsultBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void convert(CommonViewHolder holder, ConsultBean item) {
        TextView title = (TextView) holder.getView(R.id.tv_medical_consult_title);
        TextView date = (TextView) holder.getView(R.id.tv_medical_consult_date);
        TextView url = (TextView) holder.getView(R.id.tv_medical_consult_url);
        ImageView headView = (ImageView) holder.getView(R.id.iv_medical_consult_image);
        ViewUtils.setTextValue(title, item.getTitle());
        ViewUtils.setTextValue(date, item.getDate());
        ViewUtils.setTextValue(url, item.getUrl());
        ViewUtils.loadImage(item.getImgUrl(), headView);
    }
}
