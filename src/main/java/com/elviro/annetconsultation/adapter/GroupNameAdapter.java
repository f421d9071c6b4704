/*
 * Fills the tv_group_name view of each row with the group's group_name through
 * ViewUtils.setTextValue. The row layout comes from the layoutId given to the constructor.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * <p>
 * 组列表adapter
 */
public class GroupNameAdapter extends CommonListAdapter<Group> {

    public GroupNameAdapter(Context context, List<Group> gData, int layoutId) {
        super(context, gData, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, Group group) {
        TextView tvGroupName = holder.getView(R.id.tv_group_name);

        ViewUtils.setTextValue(tvGroupName, group.getGroup_name());
    }

}
