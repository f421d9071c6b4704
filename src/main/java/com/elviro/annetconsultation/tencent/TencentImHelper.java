/*
 * Wraps the IM SDK's friendship and group APIs together with the app's HTTP endpoints and local
 * caches, so that IM state is mirrored into app-side stores. Most work is asynchronous: SDK or
 * Volley callbacks receive results and convert them into FriendsBaseInfoBean, UserBaseInfoBean or
 * Group objects. They then write these into the FriendCache, UserBaseInfoDao or SessionStore
 * obtained from AccountManager and DataManager. Group-list processing and group-detail saving are
 * moved off the callback thread onto two static executors. UI code is notified through a single
 * static Handler that IMBaseActivity installs with setHandler. syncAll issues the start-up loads
 * in order, but their completions may arrive in any order.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.activity.IMBaseActivity;
import com.elviro.annetconsultation.bean.CustomRecordMemberBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewFriendBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.FeatureFlags;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.SessionStore;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.BeanCopyUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMPageDirectionType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TencentImHelper {

    /**
     * Shared across all callers and replaced on each setHandler call; saveAndNotifyGroup posts to
     * it only when it has been set, and addFriend posts to it on success.
     */
    private static Handler handler;
    /**
     * Runs the batching of the joined-group id list so it does not run on the SDK callback thread;
     * two daemon threads, so pending work does not keep the process alive.
     */
    private static final ScheduledExecutorService groupExecutor;
    /**
     * Runs saveGroupInfos writes into SessionStore; fed by both fetchAndSaveGroup and the batched
     * fetchGroupDetails, so several batches may be saved concurrently on its two threads.
     */
    private static final ScheduledExecutorService saveExecutor;

    static {
        // Thread names carry a counter from the naming pattern, which makes the two pools
        // distinguishable in thread dumps and logs.
        BasicThreadFactory groupThreadFactory = new BasicThreadFactory.Builder()
                .namingPattern("getSelfGroupList-%d")
                .daemon(true)
                .build();
        groupExecutor = new ScheduledThreadPoolExecutor(2, groupThreadFactory);
        BasicThreadFactory saveThreadFactory = new BasicThreadFactory.Builder()
                .namingPattern("saveGroupDetailInfo-%d")
                .daemon(true)
                .build();
        saveExecutor = new ScheduledThreadPoolExecutor(2, saveThreadFactory);
    }

    /**
     * Each step only issues an asynchronous request (updateSelfInfo first writes the local user
     * record synchronously), so this order decides when requests are sent, not when their results
     * land in the caches.
     */
    static void syncAll() {
        //加载好友列表
        loadFriendList();
        //获取群组列表
        fetchGroupList();
        //更新自己的信息到腾讯云
        updateSelfInfo();
        //设置好友申请方式
        setFriendAllowType(TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
        //获取授权的医院列表
        loadOrgList();
    }

    /**
     * Plain success/error pair used by createGroupWithDialog; onSuccess receives the group id the
     * SDK returns.
     */
    public interface ImCallback {
        void onSuccess(String id);

        void onError(int error, String errorMessage);
    }

    /**
     * Callers override onFailure or onError; createGroup reports through onError.
     */
    public interface CreateGroupCallback {
        /**
         * Receives the id returned by the SDK's createGroup, which may differ from the requested
         * one if the server assigns it.
         */
        void onSuccess(String groupId);

        /**
         * Empty default, so an implementation that overrides neither method silently ignores
         * failures.
         */
        default void onFailure(int code, String message) {
        }

        /**
         * createGroup reports failures here; the default forwards to onFailure, so an
         * implementation overriding only onFailure still receives them.
         */
        default void onError(int code, String message) {
            onFailure(code, message);
        }
    }

    /**
     * 创建会诊/转诊群组（确认群组要求后创建）
     */
    public static void createGroup(Context context, String groupId, String groupName, Set<String> gids, final CreateGroupCallback callback) {
        // Adapts CreateGroupCallback to ImCallback; nothing runs until the user confirms the
        // dialog, and if the dialog is dismissed another way neither callback fires.
        createGroupWithDialog(context, groupId, groupName, gids, new ImCallback() {
            @Override
            public void onSuccess(String id) {
                callback.onSuccess(id);
            }

            @Override
            public void onError(int error, String errorMessage) {
                callback.onError(error, errorMessage);
            }
        });
    }

    /**
     * 把机构同事信息转为好友信息Bean
     *
     * @param orgFriendBeans 机构同事信息
     * @param hosName        同事所在医院的名字
     * @return 好友信息Bean
     */
    public static List<FriendsBaseInfoBean> convertOrgFriends(List<OrgFriendBean> orgFriendBeans, String hosName) {
        // The name is copied into both name and nickName, and goodAt becomes the signature.
        // orgName comes from hosName because it is not read from the colleague bean. Every result
        // carries friendType "0", which is distinct from the "1" set by toFriendBeans and the "2"
        // set by convertProfiles and toFriendBean.
        List<FriendsBaseInfoBean> friendsBaseInfoBeans = new ArrayList<>();
        for (OrgFriendBean userBaseInfoBean : orgFriendBeans) {
            FriendsBaseInfoBean friendBean = new FriendsBaseInfoBean();
            friendBean.setUserId(userBaseInfoBean.getUserId());
            friendBean.setHeadIconUrl(userBaseInfoBean.getHeadIconUrl());
            friendBean.setName(userBaseInfoBean.getName());
            friendBean.setNickName(userBaseInfoBean.getName());
            friendBean.setSignature(userBaseInfoBean.getGoodAt());
            friendBean.setOrgCode(userBaseInfoBean.getOrgCode());
            friendBean.setDepartmentName(userBaseInfoBean.getDeptName());
            friendBean.setOrgName(hosName);
            friendBean.setFriendType("0");
            friendsBaseInfoBeans.add(friendBean);
        }
        return friendsBaseInfoBeans;
    }


    /**
     * Values whose runtime type is none of OrgFriendBean, UserBaseInfoBean or ExpertBean are
     * dropped. The map's keys are ignored, and the output order follows HashMap iteration, so it
     * is unspecified.
     */
    public static List<CustomRecordMemberBean> toRecordMembers(String groupId, HashMap<String, Object> maps) {
        List<CustomRecordMemberBean> ms = new ArrayList<>();
        CustomRecordMemberBean member;
        for (Map.Entry<String, Object> entry : maps.entrySet()) {
            Object o = entry.getValue();
            member = null;
            if (o instanceof OrgFriendBean) {
                member = CustomRecordMemberBean.parseBean((OrgFriendBean) o);
            } else if (o instanceof UserBaseInfoBean) {
                member = CustomRecordMemberBean.parseBean((UserBaseInfoBean) o);
            } else if (o instanceof ExpertBean) {
                member = CustomRecordMemberBean.parseBean((ExpertBean) o);
            }
            if (member != null) {
                member.setSessionId(groupId);
                ms.add(member);
            }
        }
        return ms;
    }

    /**
     * 根据群组id更新一条群组信息
     */
    public static void fetchAndSaveGroup(String groupId) {

        // An empty id returns after only logging; no request is sent and nothing is saved.
        if (AppUtils.isEmpty(groupId)) {
            LogUtils.logInfoMessage("群组ID为空！");
            return;
        }

        // getGroupDetailInfo takes a list, so the single id is wrapped in a one-element list.
        ArrayList<String> groupIdTemp = new ArrayList<>();
        groupIdTemp.add(groupId);
        TIMValueCallBack<List<TIMGroupDetailInfo>> groupTimValueCallBack = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                // The result is handed to saveExecutor so the SessionStore write happens off the
                // SDK callback thread.
                saveExecutor.execute(() -> saveGroupInfos(timGroupDetailInfos));
            }

            @Override
            public void onError(int error, String errorMessage) {
                LogUtils.logInfoMessage("saveGroupDetailInfo ---- 错误码 = " + error + "描述 = " + errorMessage);
            }
        };
        TIMGroupManager.getInstance().getGroupDetailInfo(groupIdTemp, groupTimValueCallBack);
    }

    /**
     * Same lookup as fetchAndSaveGroup, but the caller's callback handles the result and nothing
     * is saved here; on an empty id the callback is never invoked.
     */
    static void fetchGroupDetail(String groupId, TIMValueCallBack<List<TIMGroupDetailInfo>> groupTimValueCallBack) {

        if (AppUtils.isEmpty(groupId)) {
            LogUtils.logInfoMessage("群组ID为空！");
            return;
        }

        List<String> groupIdTemp = new ArrayList<>();
        groupIdTemp.add(groupId);
        TIMGroupManager.getInstance().getGroupDetailInfo(groupIdTemp, groupTimValueCallBack);
    }

    /**
     * A null or empty list returns without a request. Otherwise the whole list goes to the SDK in
     * one call; fetchGroupList keeps each call to at most 50 ids.
     */
    private static void fetchGroupDetails(List<String> groupList) {

        if (groupList == null || groupList.size() < 1) {
            LogUtils.logInfoMessage("saveGroupDetailInfo ---- mGroupList == null || mGroupList.size() < 1");
            return;
        }
        TIMValueCallBack<List<TIMGroupDetailInfo>> groupTimValueCallBack = new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                saveExecutor.execute(() -> saveGroupInfos(timGroupDetailInfos));
            }

            @Override
            public void onError(int error, String errorMessage) {
                LogUtils.logInfoMessage(" saveGroupDetailInfo ---- 错误码 = " + error + "描述 = " + errorMessage);
            }
        };

        TIMGroupManager.getInstance().getGroupDetailInfo(groupList, groupTimValueCallBack);
    }

    /**
     * The group is saved before the handler is notified, so a receiver of the message can already
     * read it from SessionStore. If DataManager is null, neither the save nor the message happens.
     */
    public static void saveAndNotifyGroup(String groupId, String groupName) {
        Group group = new Group(groupId, groupName);
        DataManager manager = DataManager.getInstance();
        if (manager != null) {
            manager.getSessionStore().saveGroup(group);
            if (handler != null) {
                Message message = handler.obtainMessage();
                // Consultation-style groups send what 109, and any other group sends 105. For
                // example, a groupId starting with "$transconsultation$" yields 109, while a plain
                // SDK-assigned id with an ordinary name yields 105. The group name is checked only
                // for the "$consultation$" prefix.
                if (groupId.startsWith("$transconsultation$") || groupName.startsWith("$consultation$")
                        || groupId.startsWith("$consultation$")) {
                    message.what = 109;
                } else {
                    message.what = 105;
                }
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                bundle.putString("groupName", groupName);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Converts every detail into a Group first and then writes them in one saveGroups call; if
     * DataManager or its SessionStore is null, the converted list is discarded after logging.
     */
    private static void saveGroupInfos(List<TIMGroupDetailInfo> timGroupDetailInfos) {
        List<Group> groupList = new ArrayList<>();
        for (TIMGroupDetailInfo groupInfo : timGroupDetailInfos) {
            // Create time and member count are turned into strings with string concatenation,
            // because Group takes them as String; the constructor arguments are positional.
            Group group = new Group(groupInfo.getGroupId(),
                    groupInfo.getCreateTime() + "",
                    groupInfo.getGroupIntroduction(),
                    groupInfo.getGroupType(),
                    groupInfo.getGroupName(),
                    groupInfo.getGroupOwner(),
                    groupInfo.getGroupType(),
                    groupInfo.getMemberNum() + "");
            groupList.add(group);
        }
        DataManager manager = DataManager.getInstance();
        if (manager == null) {
            LogUtils.logInfoMessage("saveGroupInfos ---- manager == null");
            return;
        }
        SessionStore sessionStore = manager.getSessionStore();
        if (sessionStore == null) {
            LogUtils.logInfoMessage("saveGroupInfos ---- groupDB == null");
            return;
        }
        sessionStore.saveGroups(groupList);
    }

    /**
     * 获取并保存消息发送人的信息
     *
     */
    static void saveUserInfoFromMessage(TIMMessage msg) {

        // Null-checks message, conversation and peer in turn, so only a message with a non-empty
        // peer id reaches judgeUserIsFriend.
        if (msg == null) {
            LogUtils.logInfoMessage("saveUserInfo ---- msg == null");
            return;
        }

        // The peer of the message's conversation is used as the sender id; for a group
        // conversation this is the group id, which judgeUserIsFriend then skips by its prefix
        // checks.
        TIMConversation timConversation = msg.getConversation();
        if (timConversation == null) {
            LogUtils.logInfoMessage("saveUserInfo ---- conversation == null");
            return;
        }

        String userId = timConversation.getPeer();
        if (AppUtils.isEmpty(userId)) {
            LogUtils.logInfoMessage("saveUserInfo ---- StringUtil.StringisEmpty(peer)");
            return;
        }
        judgeUserIsFriend(userId);
    }

    /**
     * Posts userId and phone as form parameters. Success is reported only when code equals "OK"
     * and message equals "success", and then the parsed UserBaseInfoBean is passed on. Any other
     * response sends its message to failCallBack, and a transport error sends a fixed text.
     */
    public static void searchUser(String userId, String phone, ResponseCallBack responseCallBack) {
        String url = "https://app.service.example/v3/users/searchUser";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", phone);
        VolleyRequestManager requestManager = VolleyRequestManager.getInstance();
        requestManager.postObject(url, response -> {
            ResponseMessage<UserBaseInfoBean> responseMessage =
                    JsonBeanUtils.parseResponseMessage(response, new TypeToken<ResponseMessage<UserBaseInfoBean>>() {
                    }.getType());
            // getCode() is dereferenced directly, while the message comparison starts from the
            // constant, so only a null message is tolerated here.
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                responseCallBack.successCallBack(responseMessage.getData());
            } else {
                responseCallBack.failCallBack(responseMessage.getMessage());
            }
        }, error -> {
            responseCallBack.failCallBack("访问服务器错误");
            LogUtils.parseVolleyErrorBody(error);
        }, params);
    }


    /**
     * 获取并保存消息发送人的信息
     *
     */
    static void judgeUserIsFriend(String userId) {

        // The checks run from cheapest to most costly: empty id, the current user, three fixed
        // system accounts, an existing local user record, and group-style id prefixes. Only ids
        // that pass all of them can trigger network lookups.
        if (AppUtils.isEmpty(userId)) {
            return;
        }

        if (SessionCache.getUserId().equals(userId)) {
            return;
        }
        if ("@TIM#SYSTEM".equals(userId)) {
            return;
        }
        if ("ANNETPUSH".equals(userId)) {
            return;
        }
        if ("ANNETSYSTEM".equals(userId)) {
            return;
        }

        // Unlike the success callbacks below, the manager and DAO are not null-checked here, so
        // this path expects an account to be loaded.
        AccountManager manager = AccountManager.getInstance();

        UserBaseInfoDao baseInfoDao = manager.getUserDao();
        // A user already in UserBaseInfoDao, for example someone loaded by loadFriendList, needs
        // no lookup.
        if (baseInfoDao.containsUser(userId)) {
            return;
        }

        // These prefixes mark group or service conversation ids rather than people, so no profile
        // lookup is made for them.
        if (userId.startsWith("$consultation$") || userId.startsWith("@TGS#") || userId.startsWith("$RecordDiscussion$")
                || userId.startsWith("$transconsultation$") || userId.startsWith("TransConsultation")
                || userId.startsWith("ANNETMONITOR")) {
            return;
        }

        // Lookups happen only when the cached friend is missing or lacks an id or name, so a
        // complete cache entry stops repeated requests for the same sender.
        FriendCache friendsBaseInfoDB = manager.getFriendCache();
        FriendsBaseInfoBean friendsBaseInfoBean = friendsBaseInfoDB.getFriend(userId);
        if (friendsBaseInfoBean == null ||
                AppUtils.isEmpty(friendsBaseInfoBean.getUserId()) ||
                AppUtils.isEmpty(friendsBaseInfoBean.getName())) {

            // Two independent lookups are started at once, one to the app server and one to the IM
            // profile service. Both write a friendType "2" entry into FriendCache, and whichever
            // finishes last decides the stored fields.
            searchUser(userId, userId, new ResponseCallBack() {

                @Override
                public void successCallBack(Object user) {
                    UserBaseInfoBean userInfo = (UserBaseInfoBean) user;
                    if (userInfo == null) {
                        LogUtils.logInfoMessage("searchUserById ---- user == null");
                        return;
                    }
                    AccountManager managerAccount = AccountManager.getInstance();
                    if (managerAccount == null) {
                        LogUtils.logInfoMessage("searchUserById ---- managerAccount == null");
                        return;
                    }
                    FriendCache friendsBaseInfoDB = managerAccount.getFriendCache();
                    if (friendsBaseInfoDB == null) {
                        LogUtils.logInfoMessage("searchUserById ---- friendsBaseInfoDB == null");
                        return;
                    }
                    // The server result is copied into a friend bean by toFriendBean and saved; a
                    // failed search only logs the sender id.
                    friendsBaseInfoDB.saveFriend(toFriendBean(userInfo));
                }

                @Override
                public void failCallBack(String errorMessage) {
                    LogUtils.logInfoMessage(AppUtils.getStringById(R.string.account_not_exist) + "----" + userId);
                }
            });

            // The IM profile supplies nickname, face URL and remark, which convertProfiles maps to
            // name, nickName, head icon and signature.
            fetchUserProfile(userId, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onSuccess(List<TIMUserProfile> timGetUsersProfileSuccList) {

                    // convertProfiles never returns null, so the size check is what skips an empty
                    // profile list.
                    List<FriendsBaseInfoBean> friends = convertProfiles(timGetUsersProfileSuccList);

                    if (friends == null || friends.size() < 1) {
                        LogUtils.logInfoMessage("getUserById ---- friends == null || friends.size() < 1");
                        return;
                    }
                    AccountManager managerAccount = AccountManager.getInstance();
                    if (managerAccount == null) {
                        LogUtils.logInfoMessage("getUserById ---- managerAccount == null");
                        return;
                    }
                    FriendCache friendsBaseInfoDB = managerAccount.getFriendCache();
                    if (friendsBaseInfoDB == null) {
                        LogUtils.logInfoMessage("getUserById ---- friendsBaseInfoDB == null");
                        return;
                    }
                    friendsBaseInfoDB.saveFriends(friends);
                }

                @Override
                public void onError(int error, String errorMessage) {
                    LogUtils.logInfoMessage("judgeUserIsFriend----Sender：" + userId + "----错误码 = " + error + "描述 = " + errorMessage);
                }
            });

        }
    }

    /**
     * Errors are only logged, and success does nothing, so the caller has no way to learn whether
     * the setting took effect.
     */
    private static void setFriendAllowType(TIMFriendAllowType friendAllowType) {
        TIMFriendshipManager.getInstance().setAllowType(friendAllowType, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.logInfoMessage("setAllowType错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }


    /**
     * A null handler is rejected and the previous handler kept, so the static field is never set
     * back to null through this method.
     */
    public static void setHandler(IMBaseActivity.MessageHandler callHandle) {
        if (callHandle == null) {
            LogUtils.logInfoMessage("callHandle为空，设置失败！！！");
            return;
        }
        handler = callHandle;
    }

    /**
     * Every entry gets friendType "2", and the nickname fills both name and nickName; the
     * profile's remark becomes the signature.
     */
    private static List<FriendsBaseInfoBean> convertProfiles(List<TIMUserProfile> timGetUserProfileSuccList) {
        List<FriendsBaseInfoBean> friends = new ArrayList<>();
        for (TIMUserProfile userInfo : timGetUserProfileSuccList) {

            FriendsBaseInfoBean friendInfoBean = new FriendsBaseInfoBean();
            friendInfoBean.setNickName(userInfo.getNickName());
            friendInfoBean.setName(userInfo.getNickName());
            friendInfoBean.setHeadIconUrl(userInfo.getFaceUrl());
            friendInfoBean.setUserId(userInfo.getIdentifier());
            friendInfoBean.setSignature(userInfo.getRemark());
            friendInfoBean.setFriendType("2");
            friends.add(friendInfoBean);
        }
        return friends;
    }

    /**
     * First sets the current user's own group name card, using the FriendCache entry keyed by the
     * session's org code and user id. Then it sets a card for each OrgFriendBean member using that
     * member's name. Members of other bean types in the map get no name card here.
     */
    public static void updateGroupNameCards(String groupId, HashMap<String, Object> memberMap) {

        //修改自己的名片
        FriendCache friendsBaseInfoDB = AccountManager.getInstance().getFriendCache();
        // findFriend's result is dereferenced directly, so the current user must already have a
        // FriendCache entry under the session org code.
        FriendsBaseInfoBean friend = friendsBaseInfoDB.findFriend(SessionCache.getOrgCode(), SessionCache.getUserId());
        String nameCard = friend.getName();
        updateGroupNameCard(groupId, SessionCache.getUserId(), nameCard);

        for (Map.Entry<String, Object> entry : memberMap.entrySet()) {
            Object o = entry.getValue();
            if (o instanceof OrgFriendBean) {
                OrgFriendBean memberFriend = (OrgFriendBean) o;
                String memberName = memberFriend.getName();
                String userId = memberFriend.getUserId();
                updateGroupNameCard(groupId, userId, memberName);
            }
        }
    }

    /**
     * 设置群名片
     *
     */
    private static void updateGroupNameCard(String groupId, final String userId, String nameCard) {
        // Both outcomes are only logged; the final values of groupId, userId and nameCard are
        // captured for the success log line.
        TIMCallBack timCallBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.logInfoMessage("updateGroupNameCard ---- 错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {//成功
                LogUtils.logInfoMessage("设置群名片成功：" + "----群Id：" + groupId + "----userId：" + userId + "----nameCard：" + nameCard);
            }
        };
        // One SDK request is sent per member, and the requests are not awaited, so the cards may
        // be applied in any order.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetNameCard(groupId, userId, nameCard, timCallBack);
    }

    /**
     * 更新自己的信息到腾讯云服务器
     * 修改自昵称
     */
    public static void updateSelfInfo() {

        // Reads the current user from the local DAO; with no stored record the method returns and
        // nothing is pushed to the IM profile.
        UserBaseInfoDao userDB = AccountManager.getInstance().getUserDao();
        UserBaseInfoBean userBaseInfoBean = userDB.getUser(SessionCache.getUserId());

        if (userBaseInfoBean == null) {
            return;
        }

        // computeSortName picks the display name, and that value then overwrites the stored name
        // before the record is saved back.
        computeSortName(userBaseInfoBean);
        String sortName = userBaseInfoBean.getSortName();
        // After this the local record's name and the IM nickname are the same value, so later
        // local reads see what other users see.
        userBaseInfoBean.setName(sortName);
        userDB.saveUser(userBaseInfoBean);

        TIMCallBack timCallBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.logInfoMessage("updateSelfIMInfo ---- 错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {
            }
        };
        // The nickname and the two custom fields are three separate requests that share one
        // callback, so a failure of any of them is logged under the same tag.
        TIMFriendshipManager.getInstance().setNickName(sortName, timCallBack);
        String orgName = userBaseInfoBean.getOrgName();
        if (!AppUtils.isEmpty(orgName)) {
            // The org and department names are written only when non-empty, so an empty value
            // leaves the remote field as it was; loadFriendList reads these same keys back and
            // decodes them as UTF-8.
            TIMFriendshipManager.getInstance().setCustomInfo("Tag_Profile_Custom_YOUR_SDK_APP_ID_orgName", orgName.getBytes(), timCallBack);
        }
        String departmentName = userBaseInfoBean.getDepartmentName();
        if (!AppUtils.isEmpty(departmentName)) {
            TIMFriendshipManager.getInstance().setCustomInfo("Tag_Profile_Custom_YOUR_SDK_APP_ID_depName", departmentName.getBytes(), timCallBack);
        }
    }

    /**
     * The choice order is a real name, then the phone, then the user id. A name equal to the user
     * id counts as no real name. For example, name "D001", userId "D001" and a non-empty phone
     * give the phone as sortName, and name "Li", userId "D001" give "Li". All three fields are
     * trimmed, so each must be non-null.
     */
    public static void computeSortName(UserBaseInfoBean userBaseInfoBean) {

        String name = userBaseInfoBean.getName().trim();
        String phone = userBaseInfoBean.getPhone().trim();
        String userId = userBaseInfoBean.getUserId().trim();
        // An empty name falls back to the phone if one is present, otherwise to the user id.
        if (AppUtils.isEmpty(name)) {
            if (AppUtils.isEmpty(phone)) {
                userBaseInfoBean.setSortName(userId);
            } else {
                userBaseInfoBean.setSortName(phone);
            }
        } else {
            //姓名为工号
            if (name.equals(userId)) {
                // A name that only repeats the user id is treated like a missing name and follows
                // the same phone-or-id fallback.
                if (AppUtils.isEmpty(phone)) {
                    userBaseInfoBean.setSortName(userId);
                } else {
                    userBaseInfoBean.setSortName(phone);
                }
            } else {
                userBaseInfoBean.setSortName(name);
            }
        }
    }

    /**
     * Fields are copied by BeanCopyUtil.copyProperties, and then friendType is set to "2" after
     * the copy.
     */
    private static FriendsBaseInfoBean toFriendBean(UserBaseInfoBean userBaseInfoBean) {
        FriendsBaseInfoBean friendsBaseInfoBean = new FriendsBaseInfoBean();
        BeanCopyUtil.copyProperties(friendsBaseInfoBean, userBaseInfoBean);
        friendsBaseInfoBean.setFriendType("2");
        return friendsBaseInfoBean;
    }

    /**
     * Accepts a raw List and forwards it unchanged, letting fetchGroupList pass its batch list to
     * the private fetchGroupDetails.
     */
    static void fetchGroupDetailsList(List mGroupList) {
        fetchGroupDetails(mGroupList);
    }



    /**
     * Used for the IM friend list; each entry is marked friendType "1" and has its fields copied
     * one by one from the user bean.
     */
    private static List<FriendsBaseInfoBean> toFriendBeans(List<UserBaseInfoBean> userBaseInfoBeans) {
        List<FriendsBaseInfoBean> friendBaseBeans = new ArrayList<>();
        for (UserBaseInfoBean userBaseInfoBean : userBaseInfoBeans) {
            FriendsBaseInfoBean friendBaseInfoBean = new FriendsBaseInfoBean();
            friendBaseInfoBean.setFriendType("1");
            friendBaseInfoBean.setBirthday(userBaseInfoBean.getBirthday());
            friendBaseInfoBean.setCity(userBaseInfoBean.getCity());
            friendBaseInfoBean.setDepartmentName(userBaseInfoBean.getDepartmentName());
            friendBaseInfoBean.setEmail(userBaseInfoBean.getEmail());
            friendBaseInfoBean.setExpert(userBaseInfoBean.getExpert());
            friendBaseInfoBean.setGender(userBaseInfoBean.getGender());
            friendBaseInfoBean.setGoodAt(userBaseInfoBean.getGoodAt());
            friendBaseInfoBean.setHeadIconUrl(userBaseInfoBean.getHeadIconUrl());
            friendBaseInfoBean.setName(userBaseInfoBean.getName());
            friendBaseInfoBean.setNickName(userBaseInfoBean.getNickName());
            friendBaseInfoBean.setOpenId(userBaseInfoBean.getOpenId());
            friendBaseInfoBean.setOrgCode(userBaseInfoBean.getOrgCode());
            friendBaseInfoBean.setOrgName(userBaseInfoBean.getOrgName());
            friendBaseInfoBean.setPhone(userBaseInfoBean.getPhone());
            friendBaseInfoBean.setRole(userBaseInfoBean.getRole());
            friendBaseInfoBean.setSignature(userBaseInfoBean.getSignature());
            friendBaseInfoBean.setUserId(userBaseInfoBean.getUserId());

            friendBaseBeans.add(friendBaseInfoBean);
        }
        return friendBaseBeans;
    }

    /**
     * 添加好友
     *
     */
    public static void addFriend(String userId, String context) {
        // The same text is used as both the remark and the add-wording of the single request.
        List<TIMAddFriendRequest> friendRequests = new ArrayList<>();
        TIMAddFriendRequest timAddFriendRequest = new TIMAddFriendRequest();
        timAddFriendRequest.setIdentifier(userId);
        timAddFriendRequest.setRemark(context);
        timAddFriendRequest.setAddWording(context);
        friendRequests.add(timAddFriendRequest);
        TIMValueCallBack<List<TIMFriendResult>> timValueCallBack = new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // Success only posts what 107 to the handler; the per-user results in
                // timFriendResults are not inspected.
                handler.sendEmptyMessage(107);
            }

            @Override
            public void onError(int error, String errorMessage) {
                LogUtils.logInfoMessage("addFriend ---- 错误码 = " + error + "描述 = " + errorMessage);
            }
        };
        TIMFriendshipManager.getInstance().addFriend(friendRequests, timValueCallBack);
    }

    /**
     * 清空本地信息
     */
    public static void clearLocalData() {
        // File deletion failures are caught and printed, so the DAO, cache and session clearing
        // below still runs.
        try {
            FileUtils.deleteRecursive(StoragePaths.getPatientHomeDir().toString());
            FileUtils.deleteRecursive(StoragePaths.getPatientDataDir().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // User records are cleared, then friend records, the selected hospital, the session and
        // the serialized doctor cache, in that order; the files are deleted before any of these.
        AccountManager.getInstance().getUserDao().clearUsers();
        AccountManager.getInstance().getFriendCache().clearFriends();
        SelectedHospitalCache.clearSelectedHospital();
        SessionCache.clear();
        SerialCache.deleteCache("wxsyDoctorData");
    }

    /**
     * Shows a confirmation dialog, and only its confirm button creates the group, so cancelling
     * sends no request. The member list is built from gids when the button is pressed.
     */
    public static void createGroupWithDialog(Context context, String groupId, final String groupName, Set<String> gids, final ImCallback callback) {
        LogUtils.logInfoMessage("创建会诊群ID：" + groupId);
        CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(context);
        customBuilder.setLayoutRes(R.layout.view_base_dialog);
        // The handler creates a "Private" group with the requested groupId and closes the dialog
        // at once, without waiting for the SDK result.
        customBuilder.setConfirmButton("好的",
                (dialog, which) -> {
                    ArrayList<String> members = new ArrayList<>(gids);
                    TIMValueCallBack<String> timValueCallBack = new TIMValueCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.logInfoMessage("群组Id = " + s);
                            // The caller is notified before the group is saved and the handler
                            // message sent, so code inside onSuccess cannot rely on the group
                            // already being in SessionStore.
                            callback.onSuccess(s);
                            saveAndNotifyGroup(s, groupName);
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtils.logInfoMessage("createGroup错误码 = " + i + "描述 = " + s);
                            callback.onError(i, s);
                        }
                    };
                    // This call passes groupId; createGroupAndSave uses the overload without one,
                    // where the id comes back in onSuccess.
                    TIMGroupManager.getInstance().createGroup("Private", members, groupName, groupId, timValueCallBack);
                    dialog.dismiss();
                });
        customBuilder.setTitle("群组要求：");
        customBuilder.setContent("【群组上限人数为500人】\na)不得复制、发布、传播违法信息；\nb)群创建者和群管理者对群组负有管理责任，需承诺本群组不发布、传播违法信息。");
        customBuilder.buildConfirmDialog().show();
    }

    /**
     * 创建IM群组
     */
    public static void createPrivateGroup(String groupId, String groupName, Set<String> gids, TIMValueCallBack<String> timValueCallBack) {
        // Creates the group with the requested id without a dialog and without saving it locally;
        // the caller's callback handles the result.
        ArrayList<String> members = new ArrayList<>(gids);
        TIMGroupManager.getInstance().createGroup("Private", members, groupName, groupId, timValueCallBack);
    }

    /**
     * 创建IM群组
     *
     */
    public static void createGroupAndSave(String groupName, Set<String> gids) {
        // The group is created without a requested id; on success the returned id is saved with
        // groupName and announced through saveAndNotifyGroup, and on failure the error is only
        // logged.
        ArrayList<String> members = new ArrayList<>(gids);
        TIMValueCallBack<String> timValueCallBack = new TIMValueCallBack<String>() {
            @Override
            public void onSuccess(String groupId) {
                saveAndNotifyGroup(groupId, groupName);
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.logInfoMessage("createGroup错误码 = " + i + "描述 = " + s);
            }
        };
        TIMGroupManager.getInstance().createGroup("Private", members, groupName, timValueCallBack);
    }

    /**
     * Leaves the group; both outcomes are only logged, and no local group record is removed here.
     */
    public static void quitGroup4(final String groupId) {
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.logInfoMessage("deleteGroupById----错误码：" + code + "错误描述：" + desc);
            }

            @Override
            public void onSuccess() {
                //成功
                LogUtils.logInfoMessage(groupId + "----退出群组成功!");
            }
        };
        TIMGroupManager.getInstance().quitGroup(groupId, callBack);
    }

    /**
     * 获取好友申请列表
     *
     * @param callBack 结果回调
     */
    public static void fetchNewFriends(final ResponseCallBack callBack) {
        // Asks for one page of 20 pending items starting at sequence 0, paging downward.
        TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        meta.setReqNum(20);
        meta.setPendencySeq(0);
        meta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
        TIMValueCallBack<TIMGetFriendFutureListSucc> timValueCallBack = new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onSuccess(TIMGetFriendFutureListSucc timGetFutureFriendListSucc) {
                List<TIMFriendFutureItem> timFriendFutureItems = timGetFutureFriendListSucc.getItems();
                List<NewFriendBean> newFriendBeans = new ArrayList<>();
                for (TIMFriendFutureItem friendInfo : timFriendFutureItems) {
                    NewFriendBean friendBean = new NewFriendBean();
                    friendBean.setIdentify(friendInfo.getIdentifier());
                    friendBean.setContent(friendInfo.getAddWording());
                    friendBean.setName(friendInfo.getProfile().getNickName());
                    friendBean.setFaceUrl(friendInfo.getProfile().getFaceUrl());
                    // Outgoing requests map to state 1, incoming to 2 and decided ones to 3; any
                    // other type keeps the bean's default state.
                    if (friendInfo.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE) {
                        friendBean.setState(1);
                    } else if (friendInfo.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                        friendBean.setState(2);
                    } else if (friendInfo.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) {
                        friendBean.setState(3);

                    }
                    newFriendBeans.add(friendBean);
                }
                callBack.successCallBack(newFriendBeans);
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.logInfoMessage("错误码 = " + i + "描述 = " + s);
                callBack.successCallBack(i + s);
            }
        };
        // The list built above is passed to successCallBack as List<NewFriendBean>, so callers
        // cast the Object argument back to that type.
        TIMFriendshipManager.getInstance().getFutureFriends(15, 15, null, meta, timValueCallBack);
    }

    /**
     * 加载好友列表
     */
    public static void loadFriendList() {

        // A new list is created on each call, so results from different loadFriendList calls are
        // not mixed.
        List<UserBaseInfoBean> users = new ArrayList<>();
        TIMValueCallBack<List<TIMUserProfile>> timValueCallBack = new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                for (TIMUserProfile userProfile : timUserProfiles) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setName(userProfile.getNickName());
                    userBaseInfoBean.setNickName(userProfile.getNickName());
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                    userBaseInfoBean.setUserId(userProfile.getIdentifier());
                    userBaseInfoBean.setSignature(userProfile.getRemark());
                    // Reads back the org and department custom fields that updateSelfInfo writes,
                    // decoding them as UTF-8; a missing key leaves the field unset.
                    Map<String, byte[]> map = userProfile.getCustomInfo();
                    if (map.size() >= 1) {
                        byte[] orgName = map.get("Tag_Profile_Custom_YOUR_SDK_APP_ID_orgName");
                        byte[] depName = map.get("Tag_Profile_Custom_YOUR_SDK_APP_ID_depName");
                        if (orgName != null) {
                            userBaseInfoBean.setOrgName(new String(orgName, StandardCharsets.UTF_8));
                        }
                        if (depName != null) {
                            userBaseInfoBean.setDepartmentName(new String(depName, StandardCharsets.UTF_8));
                        }
                    }
                    // The current user's own profile is left out, so only other users reach the
                    // caches.
                    if (!SessionCache.getUserId().equals(userProfile.getIdentifier())) {
                        users.add(userBaseInfoBean);
                    }
                }

                AccountManager managerAccount = AccountManager.getInstance();
                FriendCache friendsBaseInfoDB = managerAccount.getFriendCache();
                UserBaseInfoDao userBaseInfoDB = managerAccount.getUserDao();

                // The same profiles are stored twice, as friendType "1" friends and as user
                // records; judgeUserIsFriend later uses the user records to skip known senders.
                List<FriendsBaseInfoBean> friends = toFriendBeans(users);

                friendsBaseInfoDB.saveFriends(friends);
                userBaseInfoDB.saveUsers(users);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.logInfoMessage("getContacts ---- 错误码：" + code + "错误描述：" + desc);
            }
        };
        TIMFriendshipManager.getInstance().getFriendList(timValueCallBack);
    }

    static TIMConversation getConversationById(String receiver) {
        if (AppUtils.isEmpty(receiver)) {
            LogUtils.logInfoMessage("getConversationById----sessionId 为空");
            return null;
        }
        TIMConversation conversation;
        if (receiver.contains("@TGS#") || receiver.contains("$consultation$") || receiver.contains("$transconsultation$")
                || receiver.contains("$RecordDiscussion$") || receiver.startsWith("ZX") || receiver.startsWith("MZ")) {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, receiver);
        } else {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, receiver);
        }
        return conversation;
    }


    /**
     * 获取群好友
     */
    public static void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> timValueCallBack) {
        // A missing id or callback returns after logging, so the SDK is never called with a null
        // callback.
        if (AppUtils.isEmpty(groupId) || timValueCallBack == null) {
            LogUtils.logInfoMessage("StringUtil.StringisEmpty(groupId) || callBack == null");
            return;
        }
        TIMGroupManager.getInstance().getGroupMembers(groupId, timValueCallBack);
    }

    /**
     * Each org code in the returned hospital list is passed to FeatureFlags.enableFeature; an
     * empty or null list changes nothing.
     */
    private static void loadOrgList() {

        ResponseCallBack responseCallBack = new ResponseCallBack() {
            @Override
            public void failCallBack(String error) {
                LogUtils.logInfoMessage("getOrgList ---- getAllDataAccountFail ---- " + error);
            }

            @Override
            public void successCallBack(Object data) {
                List<NewHospitalBean> hospitalList = (List<NewHospitalBean>) data;
                if (hospitalList == null || hospitalList.size() < 1) {
                    LogUtils.logInfoMessage("getOrgList ---- getAllDataAccountSuccess ---- hospitalList == null || hospitalList.size() < 1");
                    return;
                }
                for (NewHospitalBean orgInfo : hospitalList) {
                    // Flags are only enabled here, so codes enabled by an earlier run that are
                    // absent now stay as they were.
                    FeatureFlags.enableFeature(orgInfo.getOrgCode());
                }
            }
        };

        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), responseCallBack);
    }

    /**
     * 根据机构代码和工号，获取机构同事信息
     */
    public static void getOrgContactDetail(String orgCode, String doctorId, ResponseCallBack responseCallBack) {
        // Requests one colleague by org code and job number.
        String url = "https://app.service.example/v3/users/getOrgCodeContactDetail";

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", doctorId);
        params.put("orgCode", orgCode);

        VolleyRequestManager requestManager = VolleyRequestManager.getInstance();
        // On success, the parsed OrgFriendBean is passed on when code is "OK" and message is
        // "success"; other responses go to failCallBack. On a transport error the error is only
        // logged and the callback receives nothing.
        requestManager.postObject(url, response -> {
            LogUtils.logInfoMessage(response.toString());
            ResponseMessage<OrgFriendBean> responseMessage =
                    JsonBeanUtils.parseResponseMessage(response,
                            new TypeToken<ResponseMessage<OrgFriendBean>>() {
                            }.getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                responseCallBack.successCallBack(responseMessage.getData());
            } else {
                responseCallBack.failCallBack(responseMessage.getMessage());
            }
        }, error -> LogUtils.parseVolleyErrorBody(error), params);
    }

    /**
     * Empty org code or job number returns after logging without calling the callback, so callers
     * waiting on it get no answer in those cases.
     */
    public static void registerDoctor(String orgCode, String doctorId, ResponseCallBack responseCallBack) {

        if (AppUtils.isEmpty(orgCode)) {
            LogUtils.logInfoMessage("医院机构代码不能为空！");
            return;
        }

        if (AppUtils.isEmpty(doctorId)) {
            LogUtils.logInfoMessage("医生工号不能为空！");
            return;
        }

        // The doctor id is sent under the "jobNumber" parameter; a successful response returns its
        // String data, and a transport error passes the Volley error message to failCallBack.
        String url = "https://app.service.example/v3/createUser/register";

        HashMap<String, String> params = new HashMap<>();
        params.put("orgCode", orgCode);
        params.put("jobNumber", doctorId);

        VolleyRequestManager requestManager = VolleyRequestManager.getInstance();
        requestManager.postObject(url, response -> {
            LogUtils.logInfoMessage(response.toString());
            ResponseMessage<String> responseMessage =
                    JsonBeanUtils.parseResponseMessage(response,
                            new TypeToken<ResponseMessage<String>>() {
                            }.getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                responseCallBack.successCallBack(responseMessage.getData());
            } else {
                responseCallBack.failCallBack(responseMessage.getMessage());
            }
        }, error -> {
            responseCallBack.failCallBack(error.getMessage());
        }, params);
    }


    /**
     * 根据手机号获取验证码
     */
    public static void getPhoneCode(String phone, ResponseCallBack responseCallBack) {
        // An empty phone returns after logging and the callback is not invoked.
        if (AppUtils.isEmpty(phone)) {
            LogUtils.logInfoMessage("getPhoneCode ---- 手机号为空！");
            return;
        }
        // The phone number is appended to the URL path as given, not sent as a form parameter.
        String url = "https://app.service.example/v3/users/getPhoneCode/" + phone;
        VolleyRequestManager requestManager = VolleyRequestManager.getInstance();
        requestManager.get(url, response -> {
            LogUtils.logInfoMessage(response.toString());
            ResponseMessage<Object> responseMessage =
                    JsonBeanUtils.parseResponseMessage(response,
                            new TypeToken<ResponseMessage<Object>>() {
                            }.getType());
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                // Unlike the other requests, success passes the whole ResponseMessage instead of
                // its data; here both code and message are dereferenced directly.
                responseCallBack.successCallBack(responseMessage);
            } else {
                responseCallBack.failCallBack(responseMessage.getMessage());
                LogUtils.logInfoMessage(responseMessage.getMessage() + " ---- " + phone);
            }
        }, error -> {
            LogUtils.logInfoMessage(error + " ---- " + phone);
            responseCallBack.failCallBack("获取验证码失败");
        });
    }


    /**
     * 获取用户头像地址
     */
    static String getSelfFaceUrl() {
        // Expects a stored record for the current user and reads its icon directly; an empty URL
        // is normalised to "" so callers never receive null from this path.
        UserBaseInfoDao userDB = AccountManager.getInstance().getUserDao();
        UserBaseInfoBean userBaseInfoBean = userDB.getUser(SessionCache.getUserId());
        String headIconUrl = userBaseInfoBean.getHeadIconUrl();
        if (AppUtils.isEmpty(headIconUrl)) {
            headIconUrl = "";
            LogUtils.logInfoMessage("getSelfFaceUrl ---- StringUtil.StringisEmpty(headIconUrl)");
        }
        return headIconUrl;
    }

    /**
     * 获取群列表
     *
     */
    private static void fetchGroupList() {
        // Fetches the ids of all joined groups, then requests their details in batches and saves
        // the results through saveExecutor.
        TIMValueCallBack<List<TIMGroupBaseInfo>> groupTimValueCallBack = new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupInfos) {
                // An empty or null list stops here, so the executor task never sees an empty list.
                if (timGroupInfos == null || timGroupInfos.size() < 1) {
                    LogUtils.logInfoMessage("getSelfGroupList ---- timGroupInfos == null || timGroupInfos.size() < 1");
                    return;
                }
                // Runs on groupExecutor so the list walk and batching do not block the SDK
                // callback thread.
                groupExecutor.execute(() -> {
                    if (timGroupInfos.isEmpty()) {
                        return;
                    }

                    List<String> totalGroupList = new LinkedList<>();
                    for (TIMGroupBaseInfo timGroupBaseInfo : timGroupInfos) {
                        totalGroupList.add(timGroupBaseInfo.getGroupId());
                    }

                    // 按每批50个群组分批获取群详情
                    List<String> mGroupList = new LinkedList<>();
                    // Ids are moved from totalGroupList into mGroupList one at a time and flushed
                    // at 50. For example, 120 groups give batches of 50, 50 and 20. After each
                    // full batch, total is reset to the remaining count, so the last partial batch
                    // is flushed when its size equals that count.
                    Iterator<String> iterator = totalGroupList.iterator();
                    int total = totalGroupList.size();
                    while (iterator.hasNext()) {
                        String groupId = iterator.next();
                        iterator.remove();
                        mGroupList.add(groupId);
                        // While more than 50 ids remain in the current count, only a batch of
                        // exactly 50 is flushed; once 50 or fewer remain, the flush waits until
                        // all of them are collected.
                        if (total > 50) {
                            if (mGroupList.size() == 50) {
                                TencentImHelper.fetchGroupDetailsList(mGroupList);
                                mGroupList.clear();
                                // totalGroupList already excludes the ids taken so far, so total
                                // becomes the number still to be sent.
                                total = totalGroupList.size();
                            }
                        } else if (mGroupList.size() == total) {
                            // Reached once for the final batch; with exactly 50 ids in total this
                            // branch sends all of them in one request.
                            TencentImHelper.fetchGroupDetailsList(mGroupList);
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String errorMessage) {
                LogUtils.logInfoMessage("getSelfGroupList ---- 错误码 = " + error + "描述 = " + errorMessage);
            }
        };
        TIMGroupManager.getInstance().getGroupList(groupTimValueCallBack);
    }

    /**
     * 获取好友信息
     */
    public static void fetchUserProfile(String userId, TIMValueCallBack<List<TIMUserProfile>> timValueCallBack) {
        // Wraps a single id in a list because the SDK's profile lookup takes a list; the callback
        // receives a list holding at most that user's profile.
        List<String> users = new ArrayList<>();
        users.add(userId);
        TIMFriendshipManager.getInstance().getUsersProfile(users, timValueCallBack);
    }
}
