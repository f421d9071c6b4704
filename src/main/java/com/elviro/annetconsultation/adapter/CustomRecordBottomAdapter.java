/*
 * Shows a row of bottom tabs, each an image loaded with a progress bar, and marks the tab whose
 * position equals selectedIndex. setSelectedIndex moves that mark and redraws every tab.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CustomRecordBottomAdapter extends CommonListAdapter<CustomRecordBottomBean> {

    /**
     * The list given to the constructor; setSelectedIndex checks bounds against it even after
     * setItems supplies another list.
     */
    private final List<CustomRecordBottomBean> initialItems;

    public CustomRecordBottomAdapter(Context context, List<CustomRecordBottomBean> items, int layoutId) {
        super(context, items, layoutId);
        initialItems = items;
    }

    /**
     * Starts at 0, so the first tab is marked before any selection is made.
     */
    private int selectedIndex = 0;

    @Override
    public void setItems(List<CustomRecordBottomBean> list) {
        super.setItems(list);
    }

    @Override
    public void convert(CommonViewHolder c, CustomRecordBottomBean customRecordBottomBean) {
        //设置中间图片
        ViewUtils.loadImageWithProgress((ProgressBar) c.getView(R.id.pgb_custom_image), (ImageView) c.getView(R.id.iv_custom_record_bottom_tab), customRecordBottomBean.getImageUrl());
        //设置是否选中
        c.getView(R.id.v_select_image).setVisibility(c.getPosition() == selectedIndex ? View.VISIBLE : View.GONE);
    }

    public int getSelectedIndex() { return selectedIndex; }

    public void setSelectedIndex(int selectedIndex) {
        // Negative values and values above initialItems.size() are ignored and keep the current
        // mark.
        if(selectedIndex<0||selectedIndex>initialItems.size()){
            return;
        }
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
