/*
 * Routes IM events from TencentImHelper to whichever activity is currently bound. A single static
 * MessageHandler is created by the first onCreate and reused, and every onCreate hands it to
 * TencentImHelper again. Subclasses call bindActivity with themselves to receive callbacks and
 * override only the empty hook methods they need. Because the handler and its target are shared,
 * the most recent bindActivity call decides who gets events.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.DialogUtils;

import java.util.ArrayList;

/**
 * IM消息处理基类
 */

public class IMBaseActivity extends BaseActivity {
    /**
     * The handler is static and shared by every instance; onCreate creates it only once.
     */
    public static MessageHandler messageHandler;

    public static class MessageHandler extends Handler {
        IMBaseActivity activity;

        public void setActivity(IMBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive before any bindActivity call are dropped.
            if (activity == null) {
                return;
            }
            // Codes 101 and 110 carry their payload in obj (a String[] and a user list). Code 102
            // carries a group id String in obj. Codes 105 and 109 carry theirs in the data Bundle.
            // Codes 104 and 106 are ignored.
            switch (msg.what) {
                case 100:
                    activity.onConnected();
                    break;
                case 101:
                    activity.onMemberIdsChanged((String[]) msg.obj);
                    break;
                case 102:
                    activity.onMessageReceived((String) msg.obj);
                    break;
                case 103:
                    activity.onRefreshUi();
                    break;
                case 104:
                    break;
                case 105:
                    Bundle groupData = msg.getData();
                    // The "groupId" and "groupName" values from the Bundle reach
                    // onGroupInfoUpdated as its first and second arguments respectively.
                    String groupName = groupData.getString("groupId");
                    String groupDesc = groupData.getString("groupName");
                    activity.onGroupInfoUpdated(groupName, groupDesc);
                    break;
                case 106:
                    break;
                case 107:
                    activity.onRefreshRequested();
                    break;
                case 109:
                    Bundle bundle = msg.getData();
                    String groupId = bundle.getString("groupId");
                    groupName = bundle.getString("groupName");
                    // Only the group id is passed on; the name read above is not used by this
                    // case.
                    activity.onGroupDismissed(groupId);
                    break;
                case 110:
                    activity.onUserInfoLoaded((ArrayList<UserBaseInfoBean>) msg.obj);
                    break;
                default:
                    // Any unlisted code just closes open dialogs.
                    DialogUtils.dismissDialogs();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (messageHandler == null) {
            messageHandler = new MessageHandler();
        }
        TencentImHelper.setHandler(messageHandler);
    }

    /**
     * This sets the target of the shared static handler, so it must run after some onCreate has
     * created messageHandler, or it throws a NullPointerException.
     */
    public void bindActivity(IMBaseActivity activity) {
        messageHandler.setActivity(activity);
    }

    /**
     * The hooks below are empty by default, so unbound or non-overriding activities ignore the
     * matching events.
     */
    protected void onRefreshRequested() {
    }

    protected void onGroupInfoUpdated(String groupId, String groupName) {
    }

    protected void onMemberIdsChanged(String[] memberIds) {
    }

    protected void onMessageReceived(String groupId) {
    }

    protected void onGroupDismissed(String groupId) {
    }

    protected void onRefreshUi() {
    }

    protected void onUserInfoLoaded(ArrayList<UserBaseInfoBean> userBaseInfoBeans) {
    }

    protected void onConnected() {
    }
}
