/*
 * Renders imaging exams as list rows showing the modality, the part and the time. A line under
 * each row shows selection: blue when the selected value is 1 and the head background color
 * otherwise. Both colors are read from the constructor's context on every bind.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PacsExaminationAdapter extends CommonListAdapter<PACSDetailedBean> {

    private final Context context;
    private View itemView;

    public PacsExaminationAdapter(Context context, List<PACSDetailedBean> items, int resId) {
        super(context, items, resId);
        this.context = context;
    }

    @Override
    public void setItems(List<PACSDetailedBean> data) {
        super.setItems(data);
    }

    @Override
    public void convert(CommonViewHolder holder, PACSDetailedBean item) {
        holder.setText(R.id.tv_pacs_examination_type, item.getFEXAM_MODALITY());
        holder.setText(R.id.tv_pacs_examination_name, item.getFEXAM_PART());
        holder.setText(R.id.tv_pacs_examination_time, item.getFEXAM_TIME());
        View view = holder.getView(R.id.tv_pacs_examination_line);
        if (1 == item.getSelected()) {
            // A color is set on every bind, so a recycled row never keeps the previous row's
            // selection color.
            view.setBackgroundColor(context.getResources().getColor(R.color.blue));

        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.common_base_head));
        }
        itemView = holder.getConvertView();
    }
}
