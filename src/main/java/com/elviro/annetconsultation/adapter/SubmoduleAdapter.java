/*
 * Shows each Submodule's name in a single TextView row of a list.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <span>功能描述：部位选择适配器</span><br>
 */
public class SubmoduleAdapter extends CommonListAdapter<PhotoTemplateBean.Submodule> {
    /**
     * Takes an ArrayList, which is narrower than the List accepted by setItems.
     */
    public SubmoduleAdapter(Context context, ArrayList<PhotoTemplateBean.Submodule> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<PhotoTemplateBean.Submodule> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder helper, PhotoTemplateBean.Submodule item) {
        // The layout passed to the constructor must contain tv_item_limbs_region, the only view
        // this row fills.
        TextView tvTitle = helper.getView(R.id.tv_item_limbs_region);
        ViewUtils.setTextValue(tvTitle, item.getName());
    }
}
