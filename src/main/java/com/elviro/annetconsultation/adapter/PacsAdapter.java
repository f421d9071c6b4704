/*
 * Fills list rows for imaging exams with the modality, the body part and the exam time, and shows
 * a selection mark on selected exams.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PacsAdapter extends CommonListAdapter<PACSDetailedBean> {

    public PacsAdapter(Context context, List<PACSDetailedBean> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void convert(CommonViewHolder holder, PACSDetailedBean item) {
        ViewUtils.setTextValue((TextView) holder.getView(R.id.tv_pacs_type), item.getFEXAM_MODALITY());

        TextView part = (TextView) holder.getView(R.id.tv_pacs_part);
        ViewUtils.setTextValue(part, item.getFEXAM_PART());

        TextView date = (TextView) holder.getView(R.id.tv_pacs_date);
        ViewUtils.setTextValue(date, item.getFEXAM_TIME());

        View view = holder.getView(R.id.iv_pacs_select);
        // Only a selected value of exactly 1 shows the mark; INVISIBLE keeps the mark's space, so
        // selected and unselected rows share the same layout width.
        view.setVisibility(1 == item.getSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
