/*
 * Shows a list of VteBean rows in a RecyclerView, each row holding one item name and its score,
 * using a single row layout passed in by the caller.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.VteBean;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

class VteItemAdapter extends BaseRecycleAdapter<VteBean> {
    
    /**
     * @param layoutResId 单项布局文件Id
     * @param data        数据
     */
    VteItemAdapter(Object listener, int layoutResId, List data) {
        super(layoutResId, data);
    }
    
    @Override
    public void convert(RecyclerView.ViewHolder viewHolder, VteBean bean, int position) {
        // For the given bean, the helper fills the row's two text views from the item and score
        // getters, with no formatting applied.
        ViewHolderHelper helper = ViewHolderHelper.get(viewHolder);
        helper.setText(R.id.tv_vte_item, bean.getVTE_ITEM());
        helper.setText(R.id.tv_vte_item_score, bean.getVTE_ITEM_SCORE());
    }
}
