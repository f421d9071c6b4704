/*
 * Binds one department-section row per DeptListBean: the section name goes into the row's label,
 * and the selected state picks both the row background and the right-hand icon. A selected entry
 * gets a white background with the icon shown; every other entry gets gray with the icon hidden.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class DeptSectionAdapter extends CommonListAdapter<DeptListBean> {

    /**
     * These three fields hold the views of whichever row convert bound last; each call overwrites
     * them, so they never point at a particular row afterwards.
     */
    private LinearLayout sectionLayout;
    private TextView sectionNameView;
    private ImageView rightIconView;

    public DeptSectionAdapter(Context context, List<DeptListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void setItems(List<DeptListBean> list) {
        super.setItems(list);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final DeptListBean deptListBean) {
        sectionLayout = (LinearLayout) viewHolder.getView(R.id.ll_select_section);
        sectionNameView = (TextView) viewHolder.getView(R.id.ll_select_section_name);
        rightIconView = (ImageView) viewHolder.getView(R.id.iv_select_section_name_general_right);
        ViewUtils.setTextValue(sectionNameView, deptListBean.getSectionName());

        if (deptListBean.isSelect()) {
            sectionLayout.setBackgroundResource(R.color.common_bg_white);
            rightIconView.setVisibility(View.VISIBLE);
        } else {
            sectionLayout.setBackgroundResource(R.color.common_bg_gray);
            // INVISIBLE rather than GONE keeps the icon's layout space, so unselected and selected
            // rows keep the same width for the name.
            rightIconView.setVisibility(View.INVISIBLE);
        }
    }
}
