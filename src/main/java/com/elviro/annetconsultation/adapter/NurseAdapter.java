/*
 * Binds nursing entries to list rows, setting each title and choosing an icon drawable from the
 * entry's icon code.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class NurseAdapter extends CommonListAdapter<NurseBean> {
    public NurseAdapter(Context context, List<NurseBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<NurseBean> nurse) {
        super.setItems(nurse);
    }

    @Override
    public void convert(CommonViewHolder holder, NurseBean data) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        holder.setText(R.id.tv_title, data.getTitle());
        // Codes "1", "2" and "3" each map to one drawable; any other value, including null, loads
        // no image. Calling equals on the literal keeps a null code from throwing.
        if ("1".equals(data.getIcon())) {
            ViewUtils.loadImageResource(icon, R.drawable.nursing_temperature);
        } else if ("2".equals(data.getIcon())) {
            ViewUtils.loadImageResource(icon, R.drawable.nursing_record_grey);

        } else if ("3".equals(data.getIcon())) {
            ViewUtils.loadImageResource(icon, R.drawable.nursing_record_first_grey);

        }
    }
}
