package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.PacsTypeBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Image type bar of the PACS screen; the selected type is drawn blue with its underline shown.
 */
public class PacsTypeAdapter extends CommonListAdapter<PacsTypeBean> {
    public PacsTypeAdapter(Context context, List<PacsTypeBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, PacsTypeBean item) {
        holder.setText(R.id.tv_pacs_type_name, item.getPacsType());
        holder.setTextColorRes(R.id.tv_pacs_type_name, item.isSelect() ? R.color.common_font_blue : R.color.common_font_black);
        holder.getView(R.id.v_pacs_type_line).setBackgroundResource(item.isSelect() ? R.color.blue : R.color.common_base_head);
    }
}
