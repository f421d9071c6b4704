/*
 * Shows news items as rows with a title, a date and a thumbnail loaded from the item's image URL,
 * with the white app icon as placeholder. notifyDataSetChanged is overridden only to pass straight
 * through to the base adapter.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.ITnewTimeBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class ItNewsAdapter extends CommonListAdapter<ITnewTimeBean> {
    public ItNewsAdapter(Context context, List<ITnewTimeBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, ITnewTimeBean item) {
        // Title and date go through the holder, while the image needs the ImageView itself for the
        // loader.
        viewHolder.setText(R.id.tv_itnew_title, item.getPaperTitle());
        viewHolder.setText(R.id.tv_itnew_date, item.getPaperDate());

        ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_itnew_ico);
        //显示网络图片
        ViewUtils.loadImageWithPlaceholder(
                item.getPaperThumbrUrl(), imageView,
                R.drawable.annet_icon_appicon_white);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
