package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * Friend menu: edit the remark or delete the friend. A group screen shows the quit notice above
 * and relabels the delete entry to confirm quitting.
 */
public class FriendOptionPopup extends BottomMenuPopup {
    private final TextView deleteGroupView;
    private final TextView deleteFriendButton;

    public FriendOptionPopup(Activity activity, View.OnClickListener listener) {
        super(activity);
        deleteGroupView = addOption(View.NO_ID, "退出后将不再接收此群聊消息", null);
        deleteGroupView.setTextSize(13);
        deleteGroupView.setVisibility(View.GONE);
        addOption(R.id.btn_modify_friend_remark, "修改备注", listener);
        deleteFriendButton = addOption(R.id.btn_delete_friend, "删除好友", listener);
        deleteFriendButton.setTextColor(activity.getResources().getColor(R.color.common_bg_red));
        addCancel();
    }

    public View getDeleteGroupView() {
        return deleteGroupView;
    }

    public TextView getDeleteFriendButton() {
        return deleteFriendButton;
    }
}
