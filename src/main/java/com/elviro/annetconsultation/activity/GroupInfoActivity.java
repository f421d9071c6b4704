/*
 * Shows and edits one chat group, using the IM group id, name, session id and optional user cards
 * passed in the intent. Members are fetched from the IM service and their profiles loaded into a
 * grid, followed by a tile for adding members and, for the owner, a tile for removing them. Adding
 * and removing go through SelectGroupMemberActivity for a result, then the IM group manager, and,
 * for "$RecordDiscussion$" sessions, a matching server request. Renaming, clearing and quitting
 * update the local database, and finish() returns the name, a cleared flag and a quit flag.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.CustomRecordMemberBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.FriendOptionPopup;
import com.elviro.annetconsultation.view.NestGridView;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天会话群组详细信息
 */
public class GroupInfoActivity extends BaseActivity
{
    /**
     * Static so that the static nested adapter can pass it to setGroupNameCard. It is shared by
     * every instance of this activity, and onCreate overwrites it from the "session_id" extra.
     */
    private static String sessionId = "";
    private String groupId = "";
    private String groupName = "";
    private TextView groupNameText;
    /**
     * 记录会话中用户角色为群主
     */
    private boolean isOwner = false;
    /**
     * 标志是否清空了会话记录
     */
    private boolean messagesCleared = false;
    /**
     * 标志是否退出了群组
     */
    private boolean hasQuit = false;
    private NestGridView memberGrid;
    private FriendOptionPopup popupWindow;
    private GroupMemberAdapter memberAdapter;
    /**
     * Holds the loaded member profiles followed by the add placeholder and, when the current user
     * owns the group, the delete placeholder. The adapter keeps its own copy, so each change here
     * is pushed to it with setItems.
     */
    private final List<TIMUserProfile> memberProfiles = new ArrayList<>();
    /**
     * These placeholder profiles are identified only by "add_friend" and "delete_friend". They
     * mark the grid's action tiles and are skipped when member lists are built.
     */
    private TIMUserProfile addFriendProfile;
    private TIMUserProfile deleteFriendProfile;
    private TextView memberCountText;
    /**
     * Replaced in onCreate by the "userCardList" extra, which may be null. When it holds cards,
     * their names override IM nicknames and tapping a member opens the card view.
     */
    private List<UserCardBean> userCards = new ArrayList<>();

    /**
     * Renames the group on the IM service. Only on success does it update the field, the local
     * group record and the title, so a failure keeps the old name everywhere and just closes the
     * dialog.
     */
    private void renameGroup(String newName, final DialogInterface dialog)
    {
        TIMGroupManager.getInstance().modifyGroupName(groupId, newName, new TIMCallBack()
        {
            @Override
            public void onError(int code, String desc)
            {//错误码code和错误描述desc，可用于定位请求失败原因
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
                dialog.dismiss();
            }

            @Override
            public void onSuccess()
            {//修改群名称成功
                groupName = newName;
                DataManager.getInstance().getGroupDao().updateGroupName(groupId, newName);
                groupNameText.setText(newName);
                dialog.dismiss();
            }
        });
    }

    /**
     * Clears only the locally stored messages for this session. The flag makes finish() report the
     * clear to the caller.
     */
    private void clearChatHistory()
    {
        DataManager.getInstance().getMessageDao().clearMessages(sessionId);
        messagesCleared = true;
        ToastUtil.showToast(AppUtils.getStringById(R.string.clear_success));
    }

    /**
     * Checks the groupId field rather than the parameter; onCreate passes the same value for both.
     * It has TencentImHelper fetch and save the group, because refreshMembers later reads the
     * owner from the stored group. It then requests the member list and hands the member ids to
     * refreshMembers.
     */
    private void loadGroupMembers(String groupIdStr)
    {
        if (AppUtils.isEmpty(groupId))
        {
            LogUtils.logInfoMessage("群组ID为空！");
            return;
        }

        TencentImHelper.fetchAndSaveGroup(groupId);

        // This waiting dialog is closed by an error callback or after refreshMembers finishes
        // loading profiles.
        DialogUtils.showWaiting(this);
        TencentImHelper.getGroupMembers(groupIdStr, new TIMValueCallBack<List<TIMGroupMemberInfo>>()
        {
            @Override
            public void onError(int code, String desc)
            {//错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);

                DialogUtils.dismissDialogs();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list)
            {
                // With a null or empty member list, nothing further runs.
                if (list != null && list.size() > 0)
                {
                    List<String> IdentifierList = new ArrayList<>(list.size());
                    for (TIMGroupMemberInfo info : list)
                    {
                        IdentifierList.add(info.getUser());
                    }
                    refreshMembers(IdentifierList);
                }
            }
        });
    }

    /**
     * Loads IM profiles for the given ids and appends them to the member list. It serves both the
     * first full load and, after an invite, just the newly added ids, which is why it appends
     * instead of replacing.
     */
    private void refreshMembers(List<String> memberList)
    {
        TIMFriendshipManager.getInstance().getUsersProfile(memberList, new TIMValueCallBack<List<TIMUserProfile>>()
        {//获取用户资料列表
            @Override
            public void onError(int code, String desc)
            {//获取用户资料失败
                //错误码code列表请参见错误码表
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
                DialogUtils.dismissDialogs();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> loadedProfiles)
            {//获取用户资料列表成功

                // Ownership is recomputed on every call from the owner id of the locally stored
                // group.
                Group storedGroup = DataManager.getInstance().getGroupDao().getGroup(groupId);
                String owner = storedGroup.getOwner();
                String userId = SessionCache.getUserId();
                isOwner = userId.equals(owner);

                if (loadedProfiles != null && loadedProfiles.size() > 0)
                {
                    // The placeholders are removed first so the new profiles land before them.
                    // They are then re-added at the end, with the delete tile only for the owner.
                    memberProfiles.remove(addFriendProfile);
                    memberProfiles.remove(deleteFriendProfile);
                    memberProfiles.addAll(loadedProfiles);

                    memberProfiles.add(addFriendProfile);
                    if (isOwner)
                    {
                        memberProfiles.add(deleteFriendProfile);
                    }

                    memberAdapter.setItems(memberProfiles);

                    // The shown count leaves out the placeholders. With 5 members, the owner's
                    // list has 7 entries and 7 - 2 = 5; a non-owner's list has 6 entries and 6 - 1
                    // = 5.
                    memberCountText.setText(String.format(AppUtils.getStringById(R.string.all_group_member),
                            memberProfiles.size() - (isOwner ? 2 : 1)));
                }
                DialogUtils.dismissDialogs();
            }
        });

    }

    /**
     * Used when no user cards are available. It looks the user up by id, and if the lookup returns
     * no data it builds a bean from the IM profile. A missing head icon is filled from the IM face
     * URL before UserDetailActivity starts with the "UserBaseInfoBean" type tag. A failed lookup
     * only logs.
     */
    private void showUserDetail(final TIMUserProfile userProfile)
    {
        if (userProfile == null)
        {
            LogUtils.logInfoMessage("getUserDetail ---- userProfile == null");
            return;
        }
        String userId = userProfile.getIdentifier();

        TencentImHelper.searchUser(userId, "", new ResponseCallBack()
        {
            @Override
            public void failCallBack(String reason)
            {
                LogUtils.logInfoMessage("searchNewFriends ---- " + reason);
            }

            @Override
            public void successCallBack(Object data)
            {
                UserBaseInfoBean userBaseInfoBean = (UserBaseInfoBean) data;
                if (userBaseInfoBean == null)
                {
                    LogUtils.logInfoMessage("getUserDetail ---- userBaseInfoBean == null");
                    userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setUserId(userProfile.getIdentifier());
                    userBaseInfoBean.setName(userProfile.getNickName());
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }

                if (AppUtils.isEmpty(userBaseInfoBean.getHeadIconUrl()))
                {
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }

                Intent intent = new Intent(GroupInfoActivity.this, UserDetailActivity.class);
                intent.putExtra("user", userBaseInfoBean);
                intent.putExtra("userBeanType", "UserBaseInfoBean");
                startActivity(intent);
            }
        });

    }

    /**
     * Must run before loadGroupMembers, because the IM callbacks write to memberAdapter and
     * memberCountText. The adapter gets the same userCards list object, so cards added later by
     * addUserCard show up in it.
     */
    private void initViews()
    {
        memberGrid = (NestGridView) findViewById(R.id.gv_group_member);
        memberAdapter = new GroupMemberAdapter(this, memberProfiles, R.layout.item_group_member);
        memberAdapter.setUserCards(userCards);

        memberGrid.setAdapter(memberAdapter);
        // Grid positions index the adapter's own list, which can differ from memberProfiles after
        // getCount trims it.
        memberGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            GroupInfoActivity.this.onMemberClick(i);
        });

        groupNameText = (TextView) findViewById(R.id.tv_group_name);
        memberCountText = (TextView) findViewById(R.id.tv_group_all);

        // Prefixing an empty string turns a null name extra into the text "null" rather than
        // passing null.
        groupNameText.setText("" + groupName);
        findViewById(R.id.ll_group_name).setOnClickListener(view -> showRenameDialog());

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        findViewById(R.id.tv_group_clear_msg).setOnClickListener(view -> clearChatHistory());


        // Quitting is confirmed through the popup. Every click on it closes the popup first, and
        // only its delete button leads to quitGroup.
        findViewById(R.id.btn_group_quit).setOnClickListener(view -> {
            popupWindow.showAtLocation(findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        });

        // Mode 4 opens the member list for viewing only.
        findViewById(R.id.ll_group_all_member).setOnClickListener(view -> openMemberSelector(4));

        popupWindow = new FriendOptionPopup(this, view -> {
            popupWindow.dismiss();
            int i = view.getId();
            if (i == R.id.btn_delete_friend)
            {
                quitGroup();
            }
        });
        // The popup is reused for group quitting, so its group view is shown and its delete button
        // is labelled with the OK text.
        popupWindow.getDeleteGroupView().setVisibility(View.VISIBLE);
        popupWindow.getDeleteFriendButton().setText(AppUtils.getStringById(R.string.annet_ok));
    }


    /**
     * Turns a selected entry into a UserCardBean when it is one of three known bean types; other
     * types are ignored. Cards are added only when the list already holds at least one, so a
     * screen opened without cards keeps using IM names and the user lookup.
     */
    private void addUserCard(Object object)
    {
        if (userCards != null && userCards.size() > 0)
        {
            if (object instanceof OrgFriendBean)
            {
                userCards.add(new UserCardBean((OrgFriendBean) object));
            } else if (object instanceof UserBaseInfoBean)
            {
                userCards.add(new UserCardBean((UserBaseInfoBean) object));
            } else if (object instanceof ExpertBean)
            {
                userCards.add(new UserCardBean((ExpertBean) object));
            }
        }
    }

    /**
     * On success, it removes the local group and conversation and sets hasQuit before finish() so
     * the result reports it. It also asks the server, via getSelfProfiles, to drop the current
     * user from the discussion. On error, only the waiting dialog closes and the screen stays
     * open.
     */
    private void quitGroup()
    {
        DialogUtils.showWaiting(this);
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack()
        {//回调
            @Override
            public void onError(int code, String desc)
            {//错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);

                DialogUtils.dismissDialogs();
            }

            @Override
            public void onSuccess()
            {//退出群组成功
                DataManager.getInstance().getGroupDao().deleteGroup(groupId);
                hasQuit = true;
                DataManager.getInstance().getConversationDao().deleteConversation(groupId);
                ToastUtil.showToast(AppUtils.getStringById(R.string.quit_group_chat_success));

                getSelfProfiles();

                DialogUtils.dismissDialogs();
                finish();
            }
        });
    }

    /**
     * Collects the current user's entries from the member list and passes them to
     * removeDiscussionMembers. An empty result, for example when members never loaded, sends
     * nothing.
     */
    private void getSelfProfiles()
    {
        List<TIMUserProfile> delList = new ArrayList<>();
        for (TIMUserProfile userProfile : memberProfiles)
        {
            String tempId = SessionCache.getUserId();
            String userId = userProfile.getIdentifier();

            if (tempId.equals(userId))
            {
                delList.add(userProfile);
            }
        }
        removeDiscussionMembers(delList);
    }

    /**
     * 显示群名片，没有名片时显示昵称
     */
    public static void setGroupNameCard(final TextView textView, final TIMUserProfile item, String sessionId)
    {
        // Asks the IM service for this one member's info in the group given by sessionId. When the
        // answer arrives, the text is set to the member's name card, or to the nickname if the
        // card is empty; errors only log. The text is therefore set some time after this method
        // returns.
        String userId = item.getIdentifier();
        List<String> idList = new ArrayList<>();
        idList.add(userId);

        TIMGroupManager.getInstance().getGroupMembersInfo(sessionId, idList, new TIMValueCallBack<List<TIMGroupMemberInfo>>()
        {
            @Override
            public void onError(int code, String desc)
            {//错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                LogUtils.logInfoMessage("setGroupNameCard----错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos)
            {
                if (timGroupMemberInfos != null && timGroupMemberInfos.size() >= 1)
                {
                    TIMGroupMemberInfo memberInfo = timGroupMemberInfos.get(0);
                    String nameCard = memberInfo.getNameCard();
                    if (AppUtils.isEmpty(nameCard))
                    {
                        ViewUtils.setTextValue(textView, item.getNickName());
                    } else
                    {
                        ViewUtils.setTextValue(textView, nameCard);
                    }
                }
            }
        });
    }

    /**
     * Builds the list passed to SelectGroupMemberActivity, skipping both placeholders and, in mode
     * 3, the current user so they cannot remove themselves. A card with a non-empty name for the
     * same id replaces both name and nickname. Mode 4 just opens the list, mode 3 waits for result
     * 1234, and any other mode starts nothing.
     */
    private void openMemberSelector(final int mode)
    {
        //mode==3删除群成员；4查看群成员
        Intent intent = new Intent(this, SelectGroupMemberActivity.class);
        intent.putExtra("mode", mode);

        ArrayList<UserBaseInfoBean> list = new ArrayList<>();
        UserBaseInfoBean member;
        for (TIMUserProfile userProfile : memberProfiles)
        {
            if (userProfile.equals(addFriendProfile) || userProfile.equals(deleteFriendProfile))
            {
                continue;
            }
            if (3 == mode && SessionCache.getUserId().equals(userProfile.getIdentifier()))
            {
                continue;
            }

            member = new UserBaseInfoBean(userProfile);
            if (userCards != null && userCards.size() > 0)
            {
                for (UserCardBean userCard : userCards)
                {
                    if (member.getUserId().equals(userCard.getUserId()))
                    {
                        if (!AppUtils.isEmpty(userCard.getName()))
                        {
                            member.setName(userCard.getName());
                            member.setNickName(userCard.getName());
                        }
                    }
                }
            }
            list.add(member);
        }
        intent.putExtra("list", list);

        if (4 == mode)
        {
            startActivity(intent);
        } else if (3 == mode)
        {
            startActivityForResult(intent, 1234);
        }
    }

    /**
     * An empty name shows a toast and leaves the dialog open; a non-empty one goes to renameGroup,
     * which closes the dialog. The input is filled with the current name only after the dialog is
     * built and shown.
     */
    private void showRenameDialog()
    {
        final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_edittext_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            String newName = builder.getInputText();
            if (!AppUtils.isEmpty(newName))
            {
                renameGroup(newName, dialog);
            } else
            {
                ToastUtil.showToast("群名称不能为空");
            }
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.group_name));
        builder.buildReserveDialog().show();
        builder.setInputText(groupName);
    }

    /**
     * 显示群成员名片
     *
     * @param datas
     * @param position
     */
    private void showMemberCardDetail(List<TIMUserProfile> datas, int position)
    {
        // Rejects positions outside the list. For example, position 3 with 3 entries is rejected,
        // since the last valid index is 2.
        if (position < 0 || position > datas.size() - 1)
        {
            LogUtils.logInfoMessage("查看群成员信息，数组越界\tdatas.size()：" + datas.size()
                    + "\tposition：" + position);
            return;
        }

        TIMUserProfile userProfile = datas.get(position);

        String userId = userProfile.getIdentifier();
        // Opens the detail view for each card whose userId matches; with no match, nothing
        // happens. A card with a missing face URL gets it from the IM profile.
        for (UserCardBean userCard : userCards)
        {
            if (userId.equals(userCard.getUserId()))
            {
                Intent intent = new Intent(this, UserDetailActivity.class);
                if (AppUtils.isEmpty(userCard.getFaceUrl()))
                {
                    userCard.setFaceUrl(userProfile.getFaceUrl());
                }
                intent.putExtra("user", userCard);
                intent.putExtra("userBeanType", "UserCardBean");
                startActivity(intent);
            }
        }
    }

    /**
     * 群成员添加 发送请求
     *
     * @param selectedMember
     */
    private void addDiscussionMembers(HashMap<String, Object> selectedMember)
    {
        // Only record-discussion sessions are mirrored to the server. TencentImHelper converts the
        // selected entries to request members, and if there are none no request is sent. The
        // answer counts as success only when its code is "OK" and its message is "success", and
        // either way it is only logged.
        if (!sessionId.startsWith("$RecordDiscussion$"))
        {
            LogUtils.logInfoMessage("updateAddMembers----!sessionId.startsWith(ProxyConstantValue.RECORD_DISCUSSION_NAME)");
            return;
        }

        String url = "https://app.server.example/v3/discussion/addDiscussionMember";
        List<CustomRecordMemberBean> requestMembers = TencentImHelper.toRecordMembers(sessionId, selectedMember);

        if (requestMembers.size() < 1)
        {
            return;
        }

        VolleyRequestManager.getInstance().postObject(url, object -> {
            LogUtils.logInfoMessage(object.toString());

            ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(object,
                    new GroupInfoTypeToken(GroupInfoActivity.this).getType());

            if (!"OK".equals(responseMessage.getCode()) ||
                    !"success".equals(responseMessage.getMessage()))
            {
                LogUtils.logInfoMessage("添加群成员失败！！！");
                return;
            }

            LogUtils.logInfoMessage("添加群成员成功！！！");
        }, LogUtils::parseVolleyErrorBody, requestMembers);
    }

    /**
     * 群成员删除 发送请求
     *
     * @param delList
     */
    private void removeDiscussionMembers(List<TIMUserProfile> delList)
    {
        // Follows the same prefix rule as addDiscussionMembers, and a null or empty list sends
        // nothing. The request body carries the session id and the ids of the removed users.
        if (!sessionId.startsWith("$RecordDiscussion$"))
        {
            LogUtils.logInfoMessage("updateAddMembers----!sessionId.startsWith(ProxyConstantValue.RECORD_DISCUSSION_NAME)");
            return;
        }

        if (delList == null || delList.size() < 1)
        {
            LogUtils.logInfoMessage("updateAddMembers----delList==null||delList.size()<1");
            return;
        }

        List<String> requestList = new ArrayList<>();
        String requestId;
        for (TIMUserProfile userProfile : delList)
        {
            requestId = userProfile.getIdentifier();
            requestList.add(requestId);
        }

        String url = "https://app.server.example/v3/discussion/deleteDiscussionMember";
        final Map<String, Object> requestData = new HashMap<>();
        requestData.put("sessionId", sessionId);
        requestData.put("userIds", requestList);

        VolleyRequestManager.getInstance().postObject(url, object -> {
            LogUtils.logInfoMessage(object.toString());

            ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(object,
                    new GroupInfoSaveTypeToken(GroupInfoActivity.this).getType());

            if (!responseMessage.getCode().equals("OK") ||
                    !responseMessage.getMessage().equals("success"))
            {
                LogUtils.logInfoMessage("删除群成员失败！！！");
                return;
            }
            LogUtils.logInfoMessage("删除群成员成功！！！");
        }, LogUtils::parseVolleyErrorBody, requestData);

    }

    /**
     * Mode 2 picks new members, and the choice comes back under request code 123.
     */
    private void showAddMemberSelector()
    {
        //mode==2添加群成员
        Intent intent = new Intent(this, SelectGroupMemberActivity.class);
        intent.putExtra("mode", 2);
        startActivityForResult(intent, 123);
    }

    /**
     * Dispatches a grid tap by the tapped entry's identifier. The add tile opens the picker and
     * the delete tile opens the removal list. A member opens the card view when cards exist, or
     * otherwise the looked-up user detail. Positions beyond the adapter list are ignored.
     */
    public void onMemberClick(int viewId)
    {

        List<TIMUserProfile> datas = memberAdapter.getProfiles();
        if (datas == null || datas.size() <= viewId)
        {
            return;
        }

        TIMUserProfile userProfile = datas.get(viewId);
        if ("add_friend".equals(userProfile.getIdentifier()))
        {
            showAddMemberSelector();
        } else if ("delete_friend".equals(userProfile.getIdentifier()))
        {
            openMemberSelector(3);
        } else
        {
            if (userCards != null && userCards.size() > 0)
            {
                showMemberCardDetail(datas, viewId);
            } else
            {
                showUserDetail(datas.get(viewId));
            }
        }
    }

    /**
     * Every exit, including quitting and the back icon, reports RESULT_OK with the current name,
     * whether messages were cleared (under the "session_id" key) and whether the user quit.
     */
    @Override
    public void finish()
    {
        Intent intent = new Intent();
        intent.putExtra("name", groupName);
        intent.putExtra("session_id", messagesCleared);
        intent.putExtra("quit", hasQuit);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Handles the two picker results. Any result that is not RESULT_OK, or that has no data, shows
     * the cancel toast whichever request it answers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //添加群成员 成功后，发送添加群成员链接
        if (resultCode == RESULT_OK && data != null)
        {
            if (requestCode == 123)
            {
                final HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                if (selectMap != null && selectMap.size() > 0)
                {
                    // The discussion request is sent after the IM invite, only for the users it
                    // added.
                    List<String> userIdList = new ArrayList<>();
                    // The keys of the returned map are the user ids to act on.
                    for (Map.Entry<String, Object> entry : selectMap.entrySet())
                    {
                        userIdList.add(entry.getKey());
                    }

                    if (userIdList.size() > 0)
                    {
                        DialogUtils.showWaiting(this);
                        TIMGroupManager.getInstance().inviteGroupMember(groupId, userIdList, new TIMValueCallBack<List<TIMGroupMemberResult>>()
                        {//回调

                            @Override
                            public void onError(int code, String desc)
                            {//错误码code和错误描述desc，可用于定位请求失败原因
                                //错误码code列表请参见错误码表
                                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
                                DialogUtils.dismissDialogs();
                            }

                            @Override
                            public void onSuccess(List<TIMGroupMemberResult> resList)
                            {
                                List<String> userList = new ArrayList<>();

                                // Only entries whose result is 1 are treated as added.
                                for (TIMGroupMemberResult result : resList)
                                {
                                    if (result.getResult() == 1)
                                    {
                                        userList.add(result.getUser());
                                    }
                                }

                                // Cards are added for every selected entry, including those whose
                                // invite was not accepted.
                                for (Map.Entry<String, Object> entry : selectMap.entrySet())
                                {
                                    addUserCard(entry.getValue());
                                }

                                // The server discussion request is limited to users the IM invite
                                // accepted. For example, if 3 are selected and 2 accepted, the
                                // request carries 2.
                                HashMap<String, Object> addedMap = new HashMap<>();
                                for (Map.Entry<String, Object> entry : selectMap.entrySet())
                                {
                                    if (userList.contains(entry.getKey()))
                                    {
                                        addedMap.put(entry.getKey(), entry.getValue());
                                    }
                                }
                                if (addedMap.size() > 0)
                                {
                                    addDiscussionMembers(addedMap);
                                }

                                ToastUtil.showToast(String.format(AppUtils.getStringById(R.string.add_members_success), userList.size()));
                                // Appends the accepted users' profiles, and the waiting dialog
                                // closes in refreshMembers' callback.
                                refreshMembers(userList);
                            }
                        });
                    }
                } else
                {
                    LogUtils.logInfoMessage("onActivityResult----selectMap  == null");
                }
            } else if (requestCode == 1234)
            {
                //删除群成员
                final HashMap<String, Object> selectMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                if (selectMap != null && selectMap.size() > 0)
                {

                    List<String> userIdList = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : selectMap.entrySet())
                    {
                        userIdList.add(entry.getKey());
                    }

                    if (userIdList.size() > 0)
                    {
                        // This waiting dialog is closed in both callbacks below.
                        DialogUtils.showWaiting(this);
                        TIMGroupManager.getInstance().deleteGroupMember(groupId, userIdList, new TIMValueCallBack<List<TIMGroupMemberResult>>()
                        {//回调
                            @Override
                            public void onError(int code, String desc)
                            {//错误码code和错误描述desc，可用于定位请求失败原因
                                //错误码code列表请参见错误码表
                                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);

                                DialogUtils.dismissDialogs();
                            }

                            @Override
                            public void onSuccess(List<TIMGroupMemberResult> resList)
                            {//完成移出群操作
                                List<String> userList = new ArrayList<>();

                                for (TIMGroupMemberResult result : resList)
                                {
                                    if (result.getResult() == 1)
                                    {
                                        userList.add(result.getUser());
                                    }
                                }

                                // Matches the accepted removals back to loaded profiles. Ids not
                                // in the list are dropped, so the toast counts only removed
                                // profiles that were shown.
                                List<TIMUserProfile> delList = new ArrayList<>();
                                for (TIMUserProfile userProfile : memberProfiles)
                                {
                                    if (userList.contains(userProfile.getIdentifier()))
                                    {
                                        delList.add(userProfile);
                                    }
                                }

                                // Removing from memberProfiles leaves the placeholders in place,
                                // so the count formula below still holds.
                                memberProfiles.removeAll(delList);
                                removeDiscussionMembers(delList);

                                memberAdapter.setItems(memberProfiles);
                                memberCountText.setText(String.format(AppUtils.getStringById(R.string.all_group_member),
                                        memberProfiles.size() - (isOwner ? 2 : 1)));
                                DialogUtils.dismissDialogs();

                                ToastUtil.showToast(String.format(AppUtils.getStringById(R.string.delete_group_member_num), delList.size()));
                            }
                        });
                    }
                } else
                {
                    LogUtils.logInfoMessage("onActivityResult----selectMap  == null");
                }
            }
        } else
        {
            ToastUtil.showToast(AppUtils.getStringById(R.string.option_cancel));
        }
    }

    /**
     * Both placeholders are built from one FriendProfile whose identifier is changed between the
     * two constructions. Views are set up before the member load, because its callbacks update
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupinfo);
        groupId = getIntent().getStringExtra("id");
        groupName = getIntent().getStringExtra("name");
        sessionId = getIntent().getStringExtra("session_id");
        userCards = (List<UserCardBean>) getIntent().getSerializableExtra("userCardList");
        FriendProfile friendProfile;
        friendProfile = new FriendProfile();
        friendProfile.setSIdentifier("add_friend");
        addFriendProfile = new TIMUserProfile(friendProfile);
        friendProfile.setSIdentifier("delete_friend");
        deleteFriendProfile = new TIMUserProfile(friendProfile);
        initViews();
        loadGroupMembers(groupId);
    }

    /**
     * Shows each profile as a tile; the two placeholder identifiers get fixed add and delete
     * images with the name hidden. It keeps its own copy of the list, refilled by setItems.
     */
    private static class GroupMemberAdapter extends CommonListAdapter<TIMUserProfile>
    {
        /**
         * Scratch references that every convert call reassigns.
         */
        ImageView headImage;
        TextView nameText;
        private List<UserCardBean> userCards;


        GroupMemberAdapter(Context context, List<TIMUserProfile> data, int layoutId)
        {
            super(context, data, layoutId);
            this.items = new ArrayList<>(data);
        }

        @Override
        public void setItems(List<TIMUserProfile> items)
        {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void convert(CommonViewHolder viewHolder, final TIMUserProfile item)
        {
            headImage = (ImageView) viewHolder.getView(R.id.iv_group_member_head);
            nameText = (TextView) viewHolder.getView(R.id.tv_group_member_name);

            if ("add_friend".equals(item.getIdentifier()))
            {
                // The add and delete tiles pass the fixed "err" string together with their own
                // drawable.
                ViewUtils.loadImageWithPlaceholder("err",headImage, R.drawable.annet_chat_add);
                nameText.setVisibility(View.INVISIBLE);
            } else if ("delete_friend".equals(item.getIdentifier()))
            {
                ViewUtils.loadImageWithPlaceholder("err",headImage, R.drawable.annet_chat_delete);
                nameText.setVisibility(View.INVISIBLE);
            } else
            {
                nameText.setVisibility(View.VISIBLE);

                String userId = item.getIdentifier();
                String userName = item.getNickName();

                // With cards, the name of the last matching card wins, and an empty result falls
                // back to the user id. Without cards, each tile fetches the group name card
                // through setGroupNameCard.
                if (userCards != null)
                {
                    for (UserCardBean userCard : userCards)
                    {
                        if (userCard != null)
                        {
                            if (userId.equals(userCard.getUserId()))
                            {
                                userName = userCard.getName();
                            }
                        }
                    }

                    if (AppUtils.isEmpty(userName))
                    {
                        userName = userId;
                    }
                    ViewUtils.setTextValue(nameText,userName);

                } else
                {
                    setGroupNameCard(nameText, item, sessionId);
                }

                String faceUrl = item.getFaceUrl();
                // An empty face URL loads the default drawable instead of the profile image.
                if (AppUtils.isEmpty(faceUrl))
                {
                    LogUtils.logInfoMessage("显示----DRAWABLE默认头像----" + faceUrl);
                    ViewUtils.loadImageWithPlaceholder("err",headImage, R.drawable.annet_chat_male);
                } else
                {
                    ViewUtils.loadImageWithPlaceholder(item.getFaceUrl(),headImage, R.drawable.annet_chat_male);
                }
            }

        }

        /**
         * Returns the live list, so callers see any trimming done in getCount.
         */
        public List<TIMUserProfile> getProfiles()
        {
            return items;
        }

        void setUserCards(List<UserCardBean> userCards)
        {
            this.userCards = userCards;
        }

        /**
         * Trims the list in place whenever the count is read. Above 40 entries, it saves the last
         * two, cuts the list back to 38 and re-adds them: 45 entries become the first 38 plus the
         * last two, 40 in all. The cut lasts until setItems refills the list.
         */
        @Override
        public int getCount()
        {
            int size = items.size();
            // 超过40项时只保留前38个成员，再补回末尾的添加和删除按钮
            if (size > 40)
            {
                TIMUserProfile deleteInfo = items.get(size - 1);
                TIMUserProfile addInfo = items.get(size - 2);
                for (int i = 38; i < size; i++)
                {
                    items.remove(items.size() - 1);
                }
                items.add(addInfo);
                items.add(deleteInfo);
            }
            return super.getCount();
        }
    }
}
