/*
 * Lists people with an avatar, a name and an optional selection check. The selectable flag decides
 * whether the check column is shown at all, and each item's select state picks the checked or
 * unchecked drawable.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class OrgFriendAdapter extends CommonListAdapter<OrgFriendBean> {
    public OrgFriendAdapter(Context context, List<OrgFriendBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void setItems(List<OrgFriendBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder helper, OrgFriendBean item) {
        ImageView isLeftIcon = helper.getView(R.id.iv_is_select);
        CircleImageView headIcon = helper.getView(R.id.iv_org_friends_face);
        TextView title = helper.getView(R.id.tv_item_org_friend_name);
        String faceUrl = item.getHeadIconUrl();
        String userId = item.getUserId();
        String name = item.getSortName();
        boolean isSelect = item.isSelect();

        // The icon's image is set even when it is hidden, so it is already correct if selectable
        // is turned on.
        isLeftIcon.setVisibility(selectable ? View.VISIBLE : View.GONE);
        isLeftIcon.setImageResource(isSelect ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);

        // 填充数据
        if (!AppUtils.isEmpty(faceUrl)) {
            // Only a non-empty avatar URL goes through the loader; otherwise the default image is
            // set directly.
            ViewUtils.loadImageWithPlaceholder(faceUrl, headIcon, R.drawable.annet_chat_male);
        } else {
            headIcon.setImageResource(R.drawable.annet_chat_male);
        }
        ViewUtils.setTextValue(title, name);
    }


    /**
     * Read only in convert. setSelectable does not redraw, so a change shows on the next bind or
     * notifyDataSetChanged call.
     */
    private boolean selectable;

    public void setSelectable(boolean list) {
        this.selectable = list;

    }
}
