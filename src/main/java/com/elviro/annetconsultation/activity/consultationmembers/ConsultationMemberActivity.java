/*
 * Shows a consultation's members in a grid and lets the user add, remove or promote members, hand
 * over group ownership, or leave. Each change pairs a call to the consultation backend
 * (ConsultationService) with a call to the Tencent IM group that uses the consultation's session
 * id. Adding invites users to the IM group first and then records on the backend only the users
 * the IM group accepted. Removing and leaving update the backend first and then the IM group. The
 * consultation and the shared members list arrive through the launching intent, the member picker
 * is started with request codes 100 to 103 and answers through onActivityResult, and the user's
 * own IM role, fetched at creation, decides which action buttons show.
 */
package com.elviro.annetconsultation.activity.consultationmembers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.ConsultationMemberAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsultationMemberActivity extends BaseActivity {

    /**
     * Set from the intent extra "consultation". Its session id names the IM group and its
     * consultation id names the backend record, so every action below needs it to be non-null.
     */
    private Consultation consultation;
    /**
     * The same list object is handed to the adapter. It is therefore changed in place and followed
     * by notifyDataSetChanged, never replaced.
     */
    private ArrayList<ConsultationMember> members;

    /**
     * Starts as Normal, so only the plain-member buttons show until getSelfInfo answers.
     * transferOwner sets it back to Normal after ownership is handed away.
     */
    private TIMGroupMemberRoleType selfRole = TIMGroupMemberRoleType.Normal;

    private ConsultationMemberAdapter memberAdapter;
    private RecyclerView memberRecyclerView;

    private TextView exitView;
    private TextView delMemberView;
    private TextView groupTransferView;
    private TextView setAdminView;


    /**
     * Promotes one user to Admin in the IM group only. The backend record and the local members
     * list are left as they are, and the outcome is reported only by toast and log.
     */
    private void setAdmin(String userId) {
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(consultation.getSessionId(),
                userId, TIMGroupMemberRoleType.Admin, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtil.showToast("设置管理员失败");
                        LogUtils.logInfoMessage("错误码 = " + i + "描述 = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast("设置管理员成功");
                        LogUtils.logInfoMessage("设置管理员成功");
                    }
                });
    }


    /**
     * Works out which action buttons show from selfRole. Owner and Admin get remove and transfer,
     * any other role gets neither, and the set-admin button is hidden in every branch. The exit
     * button is only ever hidden here, never shown again. This runs from initViews and again each
     * time the role is fetched or changed.
     */
    private void updateButtonsVisibility() {
        //删除成员
        //群主转让
        //设置管理员
        if (selfRole == TIMGroupMemberRoleType.Owner) {
            delMemberView.setVisibility(View.VISIBLE);
            groupTransferView.setVisibility(View.VISIBLE);
            setAdminView.setVisibility(View.GONE);
        } else if (selfRole == TIMGroupMemberRoleType.Admin) {
            delMemberView.setVisibility(View.VISIBLE);
            groupTransferView.setVisibility(View.VISIBLE);
            setAdminView.setVisibility(View.GONE);
        } else {
            delMemberView.setVisibility(View.GONE);
            groupTransferView.setVisibility(View.GONE);
            setAdminView.setVisibility(View.GONE);
        }

        //如果自己是创建者则不能退出会诊
        if (consultation.getUserId().equals(SessionCache.getUserId())) {
            exitView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps one picker result value to a member by its runtime type. Any other type, or null,
     * yields null, and callers drop that.
     */
    private ConsultationMember toConsultationMember(Object o) {
        if (o instanceof UserBaseInfoBean) {
            UserBaseInfoBean info = (UserBaseInfoBean) o;
            return MemberConverter.fromUserBaseInfo(info);
        } else if (o instanceof OrgFriendBean) {
            OrgFriendBean org = (OrgFriendBean) o;
            return MemberConverter.fromOrgFriend(org);
        } else if (o instanceof ExpertBean) {
            ExpertBean expertBean = (ExpertBean) o;
            return MemberConverter.fromExpert(expertBean);
        }
        return null;
    }

    /**
     * Records already-invited users on the backend. Only after the backend succeeds are they
     * appended to the shared list and the grid refreshed. On failure the list stays untouched and
     * only the log records the message.
     */
    private void addMembersToConsultation(final List<ConsultationMember> newMembers) {

        ConsultationService.addMembers(consultation.getConsultationId(), newMembers, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                LogUtils.logInfoMessage(message);
                DialogUtils.dismissDialogs();
            }

            @Override
            public void successCallBack(Object response) {
                DialogUtils.dismissDialogs();

                members.addAll(newMembers);
                memberAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keys of selectMap are user ids and values are the picked beans. Null ids and ids already in
     * members are filtered out, the rest are invited to the IM group, and only users whose
     * per-user result is 1 are turned back into members. Example: picking A, B and existing member
     * C invites A and B; if only A comes back with 1, only A's bean is converted and passed to
     * addMembersToConsultation.
     */
    private void inviteMembers(final HashMap<String, Object> selectMap) {
        final List<String> newIds = new ArrayList<>();

        for (String userId : selectMap.keySet()) {
            boolean flag = true;

            for (ConsultationMember member : members) {
                if (userId == null || userId.equals(member.getUserId())) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                newIds.add(userId);
            }
        }

        // Every pick was already a member. This returns before the waiting dialog is shown, so no
        // dialog needs dismissing.
        if (newIds.size() <= 0) {
            ToastUtil.showToast("没有选择新的成员");
            return;
        }

        DialogUtils.showWaiting(this);

        TIMGroupManager.getInstance().inviteGroupMember(consultation.getSessionId(), newIds, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.logInfoMessage("错误码 = " + i + "描述 = " + s);
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("添加成员失败：" + s);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> result) {
                // A per-user result of 1 is the only value counted as success. Users with any
                // other result are neither converted nor recorded.
                List<String> successed = new ArrayList<>();
                for (TIMGroupMemberResult memberResult : result) {
                    if (memberResult.getResult() == 1) {//操作成功
                        successed.add(memberResult.getUser());
                    }
                }

                // Walks selectMap rather than the result list, because the bean needed for
                // conversion exists only in the map.
                List<ConsultationMember> newMembers = new ArrayList<>();
                for (Map.Entry<String, Object> memberEntry : selectMap.entrySet()) {
                    if (successed.contains(memberEntry.getKey())) {
                        ConsultationMember consultationMember = toConsultationMember(memberEntry.getValue());
                        // Null when the bean type is not handled or its user id is blank. Such
                        // users are invited in IM but are not recorded on the backend or listed.
                        if (consultationMember != null) {
                            newMembers.add(consultationMember);
                        }
                    }
                }

                addMembersToConsultation(newMembers);
            }
        });
    }

    /**
     * Removes the ids on the backend first. On success, quitAfter chooses the next step: leave the
     * IM group when the user is removing themself, otherwise delete the ids from the IM group. The
     * waiting dialog shown here is dismissed by whichever step ends the chain.
     */
    private void removeMembers(final List<String> ids, final boolean quitAfter) {
        DialogUtils.showWaiting(this);

        ConsultationService.deleteMembers(consultation.getConsultationId(), ids, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                LogUtils.logInfoMessage(message);
                DialogUtils.dismissDialogs();
            }

            @Override
            public void successCallBack(Object response) {
                if (quitAfter) {
                    quitGroup();
                } else {
                    deleteGroupMembers(ids);
                }

            }
        });
    }

    /**
     * Deletes the ids from the IM group. Each member whose per-user result is 1 is then removed
     * from the shared list; members the IM call did not accept stay listed.
     */
    private void deleteGroupMembers(final List<String> ids) {
        if (ids.size() > 0) {
            TIMGroupManager.getInstance().deleteGroupMember(consultation.getSessionId(), ids, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.logInfoMessage("错误码 = " + i + "描述 = " + s);
                    DialogUtils.dismissDialogs();
                }

                @Override
                public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                    List<String> successed = new ArrayList<>();
                    for (TIMGroupMemberResult result : timGroupMemberResults) {
                        if (result.getResult() == 1) {
                            // Removal goes through the iterator, so the list can shrink during the
                            // scan without ConcurrentModificationException. Every entry with a
                            // matching id is removed, including duplicates.
                            Iterator<ConsultationMember> iterator = members.iterator();
                            while (iterator.hasNext()) {
                                ConsultationMember member = iterator.next();
                                if (result.getUser().equals(member.getUserId())) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    memberAdapter.notifyDataSetChanged();
                    DialogUtils.dismissDialogs();
                }
            });
        }
    }

    /**
     * Hands IM group ownership to userId. On success the user is treated locally as a Normal
     * member and the buttons are recalculated, without fetching the role again.
     */
    private void transferOwner(String userId) {
        DialogUtils.showWaiting(this);

        TIMGroupManager.getInstance().modifyGroupOwner(consultation.getSessionId(), userId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.logInfoMessage("错误码 = " + i + "描述 = " + s);
                DialogUtils.dismissDialogs();

            }

            @Override
            public void onSuccess() {
                LogUtils.logInfoMessage("群主转让成功");
                ToastUtil.showToast("转让群主成功");
                selfRole = TIMGroupMemberRoleType.Normal;

                updateButtonsVisibility();
                DialogUtils.dismissDialogs();
            }
        });
    }

    /**
     * Opens the picker over the current members, and mode doubles as the request code. 101
     * (remove) sends picker mode 3 with multi-select; 102 and 103 send mode 0 with isSingleSelect.
     * Each member is copied to an unselected UserBaseInfoBean whose avatar comes from the friend
     * cache, else from the stored user info, else "".
     */
    private void openSelectMemberPage(int mode) {
        Intent intent = new Intent(this, SelectGroupMemberActivity.class);

        intent.putExtra("mode", mode == 101 ? 3 : 0);
        if (101 != mode) //删除成员可以多选，其他单选
            intent.putExtra("isSingleSelect", true);

        ArrayList<UserBaseInfoBean> infoList = new ArrayList<>();
        FriendCache friendCache = AccountManager.getInstance().getFriendCache();
        UserBaseInfoDao userDao = AccountManager.getInstance().getUserBaseInfoDao();

        for (ConsultationMember member : members) {
            FriendsBaseInfoBean friend = friendCache.getFriendInfo(member.getUserId());
            String headIcon;
            if (AppUtils.isEmpty(friend.getHeadIconUrl())) {
                UserBaseInfoBean baseInfoBean = userDao.getUserInfo(member.getUserId());
                headIcon = baseInfoBean == null ? "" : baseInfoBean.getHeadIconUrl();
            } else {
                headIcon = friend.getHeadIconUrl();
            }
            UserBaseInfoBean info = new UserBaseInfoBean();
            info.setUserId(member.getUserId());
            info.setName(member.getName());
            info.setHeadIconUrl(headIcon);
            info.setSelect(false);

            infoList.add(info);
        }
        intent.putExtra("list", infoList);

        startActivityForResult(intent, mode);
    }

    /**
     * Uses request code 100 with picker mode 2 to pick new people. No current-member list is
     * passed, so existing members are filtered out later in inviteMembers.
     */
    private void openAddMemberPage() {
        Intent intent = new Intent(this, SelectGroupMemberActivity.class);

        intent.putExtra("mode", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * Leaves the IM group. On success it also deletes the local session and group records for this
     * session id and closes the screen.
     */
    private void quitGroup() {
        final String sessionId = consultation.getSessionId();
        TIMGroupManager.getInstance().quitGroup(sessionId, new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("错误码 = " + errCode + "描述 = " + errMsg);

                DialogUtils.dismissDialogs();
                ToastUtil.showToast("退出异常，请稍后再试");
            }

            @Override
            public void onSuccess() {
                DialogUtils.dismissDialogs();

                // The local session and group records are deleted only after the IM quit succeeds,
                // so a failed quit keeps them.
                DataManager.getInstance().getSessionDao().deleteSession(sessionId);
                DataManager.getInstance().getGroupDao().deleteGroup(sessionId);
                ToastUtil.showToast(AppUtils.getStringById(R.string.quit_group_chat_success));
                finish();
            }
        });
    }

    /**
     * Both extras are checked with instanceof, so a missing or wrongly typed extra leaves the
     * field null instead of throwing ClassCastException. The cast to the element type of the list
     * is unchecked.
     */
    private void loadIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            Object co = intent.getSerializableExtra("consultation");
            if (co instanceof Consultation)
                consultation = (Consultation) co;

            Object ms = intent.getSerializableExtra("members");
            if (ms instanceof ArrayList)
                members = (ArrayList<ConsultationMember>) ms;
        }
    }

    /**
     * Wires each button to its request code and builds a four-column grid over the shared members
     * list. It then sets the initial button visibility from the default Normal role.
     */
    private void initViews() {
        findViewById(R.id.iv_black).setOnClickListener(v -> finish());
        findViewById(R.id.tv_add_member).setOnClickListener(v -> openAddMemberPage());
        exitView = findViewById(R.id.tv_exit_consultation);
        // Leaving means removing oneself. The user's own id goes through removeMembers with
        // quitAfter true, so the backend drops the user before the IM group is left.
        exitView.setOnClickListener(v -> {
            DialogUtils.dismissDialogs();

            ArrayList<String> idList = new ArrayList<>(1);
            idList.add(SessionCache.getUserId());
            removeMembers(idList, true);
        });
        delMemberView = findViewById(R.id.tv_del_member);
        delMemberView.setOnClickListener(v -> openSelectMemberPage(101));
        groupTransferView = findViewById(R.id.tv_group_transfer);
        groupTransferView.setOnClickListener(v -> openSelectMemberPage(103));
        setAdminView = findViewById(R.id.tv_set_admin);
        setAdminView.setOnClickListener(v -> openSelectMemberPage(102));

        memberRecyclerView = findViewById(R.id.rv_group_members);
        memberRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        memberAdapter = new ConsultationMemberAdapter(members);
        // holder is the clicked adapter position. The member at that position is passed whole to
        // the user detail screen.
        memberAdapter.setItemClickListener(holder -> {
            if (members != null && members.size() >= holder) {
                ConsultationMember member = members.get(holder);

                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("user", member);
                startActivity(intent);
            }
        });
        memberRecyclerView.setAdapter(memberAdapter);

        updateButtonsVisibility();
    }

    /**
     * A cancelled result or missing data shows the cancel toast for every request code. The picker
     * returns selectMap keyed by user id: 100 invites all keys, 101 removes all keys, and 102 and
     * 103 act only on the key returned first by HashMap iteration.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.option_cancel));
            return;
        }

        if (requestCode == 100) {
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("selectMap");

            if (map != null && map.size() > 0) {
                inviteMembers(map);
            } else {
                ToastUtil.showToast("选择的成员列表为空");
                LogUtils.logInfoMessage("onActivityResult----selectMap  == null");
            }
        } else if (requestCode == 101) {
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("selectMap");

            if (map != null && map.size() > 0) {
                removeMembers(new ArrayList<>(map.keySet()), false);
            } else {
                LogUtils.logInfoMessage("onActivityResult----selectMap  == null");
            }
        } else if (requestCode == 102) {
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("selectMap");

            if (map != null && map.size() > 0) {
                Set<String> keys = map.keySet();
                if (keys.iterator().hasNext()) {
                    setAdmin(keys.iterator().next());
                }
            } else {
                LogUtils.logInfoMessage("onActivityResult----selectMap  == null");
            }
        } else if (requestCode == 103) {
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("selectMap");

            if (map != null && map.size() > 0) {
                Set<String> keys = map.keySet();
                if (keys.iterator().hasNext()) {
                    transferOwner(keys.iterator().next());
                }
            } else {
                LogUtils.logInfoMessage("onActivityResult----selectMap  == null");
            }
        }
    }

    /**
     * The order matters. loadIntentData must fill consultation and members before initViews hands
     * the list to the adapter and reads consultation, and the self-info query needs the session
     * id. Because the role query is asynchronous, the buttons first show for Normal and are
     * updated in onSuccess; on error they stay that way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members_new);
        loadIntentData();
        initViews();

        TIMGroupManager.getInstance().getSelfInfo(consultation.getSessionId(), new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                selfRole = timGroupSelfInfo.getRole();
                updateButtonsVisibility();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.logInfoMessage("获取自己在群组中的信息: code:" + i + ",desc:" + s);
            }
        });
    }
}
