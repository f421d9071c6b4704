/*
 * Renders one anesthesia timeline step per row: a round state marker, the state text and the time
 * it was executed. The isExecute flag alone decides the look of the row. "1" gives a green circle
 * and the anesthesia_state text color. Every other value, including null, gives a gray circle and
 * common_font_gray text.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AnesthesiaTimeBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AnesthesiaTimeAdapter extends CommonListAdapter<AnesthesiaTimeBean> {

    public AnesthesiaTimeAdapter(Context context, List<AnesthesiaTimeBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<AnesthesiaTimeBean> list) {
        super.setItems(list);
    }

    @Override
    public void convert(CommonViewHolder holder, AnesthesiaTimeBean anesthesiaTimeBean) {
        View vContent = holder.getView(R.id.v_as_state_show);
        TextView tvContent = holder.getView(R.id.tv_as_state);
        TextView tvTime = holder.getView(R.id.tv_as_time);

        vContent.setBackgroundResource("1".equals(anesthesiaTimeBean.getIsExecute()) ?
                R.drawable.shape_circle_as_green : R.drawable.shape_circle_as_gray);

        // Uses the same "1" test as the marker above, so the circle and the text color always
        // agree for a row.
        ViewUtils.setTextColorRes(tvContent, "1".equals(anesthesiaTimeBean.getIsExecute()) ?
                R.color.anesthesia_state : R.color.common_font_gray);

        ViewUtils.setTextValue(tvContent, anesthesiaTimeBean.getExecuteState());
        ViewUtils.setTextValue(tvTime, anesthesiaTimeBean.getExecuteTime());
    }

}
