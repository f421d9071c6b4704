/*
 * Shows the locally stored groups as a list, fills each row with member face URLs in the
 * background, and opens a group chat when a row is tapped. onCreateView inflates the layout once,
 * binds the ListView and adapter to the shared groupItems list, and then has loadGroups rebuild
 * that list from the SessionStore. For each group, loadGroupMembers fetches the member ids, and
 * loadMemberFaces turns them into face URLs stored on the row bean. Each of those callbacks calls
 * notifyDataSetChanged so the row redraws. Tapping a row resets that group's unread count and
 * starts ChatActivity with the group id and session type 1.
 */
package com.elviro.annetconsultation.fragment.groupchataddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.adapter.GroupChatAdapter;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.GroupChatItemBean;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.SessionStore;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：群组
 */

public class GroupChatFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance
     * and later calls reuse it.
     */
    private View rootView;
    // 群组适配器
    private GroupChatAdapter adapter;
    /**
     * Backing list of the adapter. loadGroups clears and refills it in place and the async
     * callbacks change its beans, so it must stay the instance the adapter was built with.
     */
    private final List<GroupChatItemBean> groupItems = new ArrayList<>();
    private SessionStore groupManager;

    /**
     * 初始化ListView
     *
     * @param rootView View
     */
    private void initListView(View rootView) {
        ListView groupListView = rootView.findViewById(R.id.group_list_list_view);
        groupListView.setOnItemClickListener(this);

        // The adapter is created only on the first call. When the rootView is reused, its ListView
        // keeps the adapter it already has, and only the click listener is set again.
        if (adapter == null) {
            adapter = new GroupChatAdapter(getContext(), groupItems, R.layout.item_group_chat);
            groupListView.setAdapter(adapter);
        }
    }

    /**
     * 加载群组人员
     */
    private void loadGroupMembers(final GroupChatItemBean groupChatItemBean) {
        // A null bean or a bean without a group id is skipped, so that row's face list is never
        // set.
        if (groupChatItemBean == null) {
            return;
        }

        String groupId = groupChatItemBean.getGroup_id();
        // 若群组id为空，--不执行
        if (AppUtils.isEmpty(groupId)) {
            LogUtils.logInfoMessage("群组ID为空！");
            return;
        }
        // 先获取群组信息
        TencentImHelper.fetchAndSaveGroup(groupId);
        // 再获取群成员
        TencentImHelper.getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> memberInfoList) {
                // A null or empty member list, like the error branch below, leaves the row's faces
                // unset. No placeholder is written on this path.
                if (memberInfoList != null && memberInfoList.size() > 0) {
                    List<String> userIdList = new ArrayList<>(memberInfoList.size());
                    for (TIMGroupMemberInfo info : memberInfoList) {
                        userIdList.add(info.getUser());
                    }
                    loadMemberFaces(userIdList, groupChatItemBean);
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
            }
        });
    }

    /**
     * 加载展示群组头像
     *
     * @param userIdList         List<String>
     * @param groupChatItemBean GroupChatItemBean
     */
    private void loadMemberFaces(List<String> userIdList, final GroupChatItemBean groupChatItemBean) {
        // Profiles for all member ids are requested in one batch. Both callbacks write a face list
        // into the bean and refresh the adapter so the row picks it up.
        TIMFriendshipManager.getInstance().getUsersProfile(userIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                List<String> mbFUrlList = new ArrayList<>();
                for (TIMUserProfile userListBean : timUserProfiles) {
                    // The size check runs before adding, so at most five URLs are kept. With six
                    // usable faces, indices 0 to 4 are added, the list then has size 5, and the
                    // loop stops.
                    if (mbFUrlList.size() > 4) {
                        break;
                    }
                    // Null profiles and profiles without a face URL are skipped and do not count
                    // toward the five.
                    if (userListBean != null && userListBean.getFaceUrl() != null) {
                        mbFUrlList.add(userListBean.getFaceUrl());
                    }
                }
                // When no usable URL was found, a single empty string is stored, the same as in
                // onError, so the bean gets a one-element list instead of an empty one.
                if (mbFUrlList.size() == 0) {
                    mbFUrlList.add("");
                }

                groupChatItemBean.setHttpFaceUrlList(mbFUrlList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
                List<String> mbFUrlList = new ArrayList<>();
                mbFUrlList.add("");
                groupChatItemBean.setHttpFaceUrlList(mbFUrlList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载群组
     */
    private void loadGroups() {
        // Rows are rebuilt from scratch on every call. Because the list is cleared first, a null
        // or empty group list ends in an empty screen after the notify below.
        List<Group> groups = groupManager.getGroups();
        groupItems.clear();
        if (groups != null && groups.size() > 0) {
            for (Group group : groups) {
                GroupChatItemBean groupItem = new GroupChatItemBean();
                groupItem.setGroup_id(group.getGroup_id());
                groupItem.setGroup_name(group.getGroup_name());
                // Each group starts its own member request and then a profile request, so n groups
                // lead to n pairs of network calls per load.
                loadGroupMembers(groupItem);
                groupItems.add(groupItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //加载群组列表布局
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_chat, container, false);
        }
        initListView(rootView);
        // The store is set after initListView so that loadGroups has both the store and the
        // adapter. Since onCreateView runs again whenever the view is recreated, the groups are
        // reloaded each time.
        this.groupManager = DataManager.getInstance().getSessionStore();
        loadGroups();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        // position indexes groupItems directly. This matches the visible rows because the adapter
        // was built on the same list.
        String groupId = groupItems.get(position).getGroup_id();
        // 重置未读消息数量
        DataManager.getInstance().getConversationStore().resetUnreadCount(groupId);

        // 群组ID
        intent.putExtra("sessionId", groupId);
        // 会话类型
        intent.putExtra("sessionType", 1);

        startActivity(intent);
    }
}
