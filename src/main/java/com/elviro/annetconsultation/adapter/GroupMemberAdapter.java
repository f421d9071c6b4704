/*
 * Shows group members with their name and avatar, using a default picture when the face URL is
 * empty. members is the same list given to the base adapter, so setItems and getCount both change
 * it in place. getCount also cuts a list of more than 40 entries down to 40 while keeping the last
 * two entries at the end.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class GroupMemberAdapter extends CommonListAdapter<TIMUserProfileBean> {

    private final List<TIMUserProfileBean> members;

    public GroupMemberAdapter(Context context, List<TIMUserProfileBean> data, int id) {
        super(context, data, id);
        members = data;
    }

    @Override
    public void setItems(List<TIMUserProfileBean> items) {
        // If the caller passes this same list, calling clear() first would empty the source before
        // addAll. So the copy is skipped and only a refresh is sent.
        if (items != members) {
            members.clear();
            members.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, TIMUserProfileBean member) {
        ImageView head = holder.getView(R.id.iv_group_member_head);
        TextView nick = holder.getView(R.id.tv_group_member_name);

        ViewUtils.setTextValue(nick, member.getName());

        String headUrl = member.getFaceUrl();

        if (AppUtils.isEmpty(headUrl)) {
            head.setImageResource(R.drawable.annet_chat_male);
        } else {
            ViewUtils.loadImage(headUrl, head);
        }
    }

    private int maxCount = 40;

    @Override
    public int getCount() {
        int count = members.size();
        // Over the cap, the first maxCount-2 entries are kept and the last two are added back. For
        // example, with 45 members the loop runs i from 38 to 44 and removes 7, leaving 38;
        // re-adding two gives 40.
        if (count > maxCount) {
            TIMUserProfileBean deleteUser = members.get(count - 1);
            TIMUserProfileBean qdUser = members.get(count - 2);
            for (int i = maxCount-2; i < count; i++) {
                members.remove(members.size() - 1);
            }
            members.add(qdUser);
            members.add(deleteUser);
        }
        return super.getCount();
    }

}
