/*
 * Shows record groups as tabs, each with its group name, coloring the tab at selectedPosition blue
 * and every other tab black. setSelectedPosition moves the highlight and redraws the whole list.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CustomRecordTopAdapter extends CommonListAdapter<CustomRecordTopBean> {
    /** 选中的条目位置 */
    private int selectedPosition = 0;

    /**
     * Holds the list given to the constructor; setItems does not update it, so the bounds check in
     * setSelectedPosition keeps using the original list size.
     */
    private final List<CustomRecordTopBean> initialItems;

    public CustomRecordTopAdapter(Context context, List<CustomRecordTopBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
        initialItems = items;
    }

    @Override
    public void setItems(List<CustomRecordTopBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, CustomRecordTopBean item) {
        viewHolder.setText(R.id.tv_custom_record_top_tab, item.getGroupName());

        TextView tv_custom_record_top_tab = (TextView) viewHolder.getView(R.id.tv_custom_record_top_tab);

        int position = viewHolder.getPosition();

        // Both branches set a color because a row view may be reused; without the else branch it
        // could keep the blue of an earlier selected tab.
        if (position == selectedPosition) {
            tv_custom_record_top_tab.setTextColor(context.getResources().getColor(R.color.common_font_blue));
        } else {
            tv_custom_record_top_tab.setTextColor(context.getResources().getColor(R.color.common_font_black));
        }
    }

    public void setSelectedPosition(int position) {
        // Positions from 0 up to and including the original list size are accepted, and anything
        // else is ignored without a redraw; e.g. with 3 tabs, 1 highlights the second tab and -1
        // does nothing.
        if (position >= 0 && position <= initialItems.size()) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

}
