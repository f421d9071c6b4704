/*
 * Shows photo templates as rows with the template name. The section background is white for a
 * selected template and gray otherwise.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class PhotoTemplateAdapter extends CommonListAdapter<PhotoTemplateBean> {

    /**
     * These fields are overwritten on each bind and hold the views of the last row bound.
     */
    private LinearLayout sectionLayout;
    private TextView limbsView;

    public PhotoTemplateAdapter(Context context, ArrayList<PhotoTemplateBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, PhotoTemplateBean bean) {
        sectionLayout = (LinearLayout) holder.findView(R.id.ll_select_section);
        limbsView = (TextView) holder.findView(R.id.tv_item_limbs);

        ViewUtils.setTextValue(limbsView, bean.getName());

        // Both branches set the background, so a reused row never keeps the previous template's
        // selection color.
        if (bean.isSelect()) {
            sectionLayout.setBackgroundResource(R.color.common_bg_white);
        } else {
            sectionLayout.setBackgroundResource(R.color.common_bg_gray);
        }
    }

    /**
     * Delegates to setItems, so replacing the list follows the base adapter's refresh behaviour.
     */
    public void setTemplateList(ArrayList<PhotoTemplateBean> list) {
        super.setItems(list);
    }

}
