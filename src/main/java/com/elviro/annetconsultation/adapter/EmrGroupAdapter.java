/*
 * Lists record groups with a name, a count and an underline whose color marks the selected group.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.EMRGroup;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * <span>功能描述：电子病历分组列表适配器</span><br>
 */
public class EmrGroupAdapter extends CommonListAdapter<EMRGroup>{
    public EmrGroupAdapter(Context context, List<EMRGroup> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<EMRGroup> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder helper, EMRGroup item) {

        // 设置分组名称与数量
        helper.setText(R.id.tv_emr_group_name, item.getGroupName());
        helper.setText(R.id.tv_emr_group_count, item.getCount());
        View groupLine = helper.getView(R.id.tv_emr_group_line);
        // Both branches set the color, so a reused row never keeps the selected color of an
        // earlier group.
        if(item.isSelected()){
            groupLine.setBackgroundColor(context.getResources().getColor(R.color.blue));
        }else {
            groupLine.setBackgroundColor(context.getResources().getColor(R.color.common_base_head));
        }
        // Every bind writes the item's toString to the log, once per row each time the list
        // redraws.
        LogUtils.logClassMessage(EmrGroupAdapter.class,item.toString());

    }
}
