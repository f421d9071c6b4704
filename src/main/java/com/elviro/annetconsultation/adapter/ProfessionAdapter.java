/*
 * Lists professions, drawing each name and using the item's group-end flag to choose between a
 * divider line view and a gray block view.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ProfessionBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class ProfessionAdapter extends CommonListAdapter<ProfessionBean>{

    public ProfessionAdapter(Context context, List<ProfessionBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void setItems(List<ProfessionBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, ProfessionBean item) {
        TextView tvProfession = (TextView) viewHolder.getView(R.id.tv_select_professiona);
        View viewLine = viewHolder.getView(R.id.in_line_margin_left_16dp);
        TextView tvGrayBlack = (TextView) viewHolder.getView(R.id.tv_gray_black);

        ViewUtils.setTextValue(tvProfession, item.getProfession());
        // The two views exclude each other: a group-end row hides the line and shows the gray
        // block, and any other row does the reverse; both are set on each bind so reused rows stay
        // correct.
        viewLine.setVisibility(item.isGroupEnd() ? View.GONE : View.VISIBLE);
        tvGrayBlack.setVisibility(item.isGroupEnd() ? View.VISIBLE : View.GONE);
    }
}
