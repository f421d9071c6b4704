/*
 * Builds the local rows and messages for a consultation chat. It inserts HTML-styled invitation
 * and tip rows into a chat's message list, turns consultation members into profile beans and user
 * cards, and converts chat messages into recent-conversation rows saved to the recent store. It
 * also sends a custom consultation message through a TIM conversation and fills a horizontal
 * member strip in ChatActivity. Names and head icons come from the members themselves or from
 * AccountManager's friend cache and user DAO, and the current user comes from SessionCache. The
 * class holds no fields of its own. In addInvitationMessage the order matters: the invitation goes
 * in at index 0 before the tip helpers insert at index 1, so the tips sit right after it.
 */
package com.elviro.annetconsultation.engine;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.GroupMembersActivity;
import com.elviro.annetconsultation.adapter.MemberAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomNoticeMsgBean;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.CustomRecordMemberBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.RecentItemStore;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建会诊系统消息
 */

public class ConsultationMessages {

    /**
     * Inserts a tip row with msgType 17 at index 1, right after the invitation that
     * addInvitationMessage has just put at index 0. The list must already hold at least one item,
     * or add(1, …) throws IndexOutOfBoundsException.
     */
    private void addAppointmentTip(List<MessageItem> currentChatMessageItemList, String sessionId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setDate(System.currentTimeMillis());
        messageItem.setSessionId(sessionId);
        messageItem.setChatType(2);
        //会诊系统提示消息
        messageItem.setMsgType(17);
        currentChatMessageItemList.add(1, messageItem);
    }

    /**
     * Same as addAppointmentTip but with msgType 18. addInvitationMessage calls it after
     * addAppointmentTip, and because both insert at index 1, this row ends up ahead of the
     * appointment tip, which moves to index 2.
     */
    private void addEndTip(List<MessageItem> currentChatMessageItemList, String sessionId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setDate(System.currentTimeMillis());
        messageItem.setSessionId(sessionId);
        messageItem.setChatType(2);
        //会诊系统提示消息
        messageItem.setMsgType(18);
        currentChatMessageItemList.add(1, messageItem);
    }

    /**
     * 转换会诊成员为用户资料
     */
    public static ArrayList<TIMUserProfileBean> toUserProfiles(List<ConsultationMember> members) {
        // Builds one profile per member, in member order. Name, org, department and identifier are
        // copied straight from the member, and the role code is mapped to a job title by
        // AppUtils.codeToJobTitle. Only the face URL is looked up locally.
        ArrayList<TIMUserProfileBean> timUserProfiles = new ArrayList<>();

        FriendCache friendCache = AccountManager.getInstance().getFriendCache();
        UserBaseInfoDao userBaseInfoDao = AccountManager.getInstance().getUserBaseInfoDao();
        for (ConsultationMember member : members) {
            FriendsBaseInfoBean friendsBaseInfoBean = friendCache.getFriendById(member.getUserId());
            String userId = member.getUserId();;

            String member_org_code=member.getOrgCode();
            String member_org_name=member.getOrgName();
            String user_real_name=member.getName();
            String departmentNo=member.getDepartmentNo();
            String departmentName=member.getDepartmentName();
            String roleCode=member.getRole();

            // The face URL stays "" when the member is not in the friend cache. If a friend entry
            // exists but its userId is empty, the head icon comes from the user DAO instead, and
            // stays "" if the DAO has no such user. Otherwise the friend's own icon is used.
            String imageUrl = "";
            if (friendsBaseInfoBean != null) {
                if (AppUtils.isEmpty(friendsBaseInfoBean.getUserId())) {
                    UserBaseInfoBean userBaseInfoBean = userBaseInfoDao.getUserById(member.getUserId());
                    if (userBaseInfoBean != null) {
                        imageUrl = userBaseInfoBean.getHeadIconUrl();
                    }
                } else {
                    imageUrl = friendsBaseInfoBean.getHeadIconUrl();
                }
            }

            TIMUserProfileBean timUserProfile = new TIMUserProfileBean();
            timUserProfile.setIdentifier(userId);

            timUserProfile.setName(user_real_name);
            timUserProfile.setOrgCode(member_org_code);
            timUserProfile.setOrgName(member_org_name);
            timUserProfile.setDepartmentNo(departmentNo);
            timUserProfile.setDepartmentName(departmentName);

            timUserProfile.setProfessional(AppUtils.codeToJobTitle(roleCode));
            timUserProfile.setFaceUrl(imageUrl);
            timUserProfiles.add(timUserProfile);
        }

        return timUserProfiles;
    }

    /**
     * 克隆用户会诊卡信息
     */
    public static void fillUserCards(List<UserCardBean> userCardList, CustomRecordCardBean recordCardBean) {
        // Each of the three guards logs and returns without touching userCardList. So a null bean,
        // an empty member list or a null target list leaves any cards from an earlier call in
        // place.
        if (recordCardBean == null) {
            LogUtils.logClassMessage(ConsultationMessages.class, "parseRecordUserCard ---- bean == null");
            return;
        }

        List<CustomRecordMemberBean> members = recordCardBean.getMembers();
        if (members == null || members.size() < 1) {
            LogUtils.logClassMessage(ConsultationMessages.class, "parseRecordUserCard ---- members == null || members.size() < 1");
            return;
        }

        if (userCardList == null) {
            LogUtils.logClassMessage(ConsultationMessages.class, "parseRecordUserCard ---- userCardList == null");
            return;
        }

        // The list is cleared only after every guard has passed, then refilled with one card per
        // record member in the same order.
        userCardList.clear();

        for (CustomRecordMemberBean member : members) {
            UserCardBean userCardBean = new UserCardBean();
            // The member's session id is stored as the card's consultation id. Face URL and
            // opinion time are set to "" rather than copied from the member.
            userCardBean.setCardSultationId(member.getSessionId());
            userCardBean.setConsultationOpinion(member.getDiscussionOpinion());
            userCardBean.setDepartmentName(member.getDepartmentName());
            userCardBean.setDepartmentNo(member.getDepartmentNo());

            userCardBean.setGender(member.getGender());
            userCardBean.setFaceUrl("");

            userCardBean.setName(member.getName());
            userCardBean.setOpinionTime("");

            userCardBean.setOrgCode(member.getOrgCode());
            userCardBean.setOrgName(member.getOrgName());

            userCardBean.setRole(member.getRole());
            userCardBean.setUserId(member.getUserId());
            userCardList.add(userCardBean);
        }
    }

    /**
     * 生成会诊提交提示语
     */
    private String buildSubmittedNotice(CustomNoticeMsgBean customNoticeMsgBean, List<ConsultationMember> members) {
        // The notice depends on who sent it. If the current user is the sender, the text is
        // first-person. For any other sender, text is built only when receiveIds is exactly "ALL";
        // otherwise "" is returned.
        final String senderId = customNoticeMsgBean.getSenderId();
        final String receiverIds = customNoticeMsgBean.getReceiveIds();
        final String userId = SessionCache.getUserId();
        String tips = "";
        if (userId.equals(senderId)) {
            tips = "您已经提交会诊报告。";
        } else if (receiverIds.equals("ALL")) {
            // The loop does not break, so if several members share the sender id, the last one's
            // name is used. With no match, tips stays "" and only the suffix sentence is returned.
            // Example: sender "u2" matching member "X" gives "X已经提交会诊报告，请您在会诊单中查看。".
            for (ConsultationMember member : members) {
                if (senderId.equals(member.getUserId())) {
                    tips = member.getName();
                }
            }
            tips += "已经提交会诊报告，请您在会诊单中查看。";
        }

        return tips;
    }

    private MessageItem buildConsultationMessage(Consultation consultation, TIMConversation conversation) {
        // Returns null, without sending anything, if either argument is null. Otherwise it sends a
        // two-element TIMMessage through TencentMessageHandler and returns the local MessageItem
        // built for it.
        if (consultation == null) {
            return null;
        }

        if (conversation == null) {
            return null;
        }
        //构成自定义消息
        TIMMessage customTIMMessage = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();
        TIMCustomElem dataCustomElem = new TIMCustomElem();
        String consultationId = consultation.getConsultationId();
        String receiverId = "ALL";
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Example: consultation id "C1", current user "u1" and timestamp 12345 give the payload
        // "C1.300.u1.ALL.12345". The type field is always 300 and the receiver is always "ALL".
        String customMsg = String.format("%1$s.%2$s.%3$s.%4$s.%5$s", consultationId, Integer.valueOf(300), SessionCache.getUserId(), receiverId, timeStamp);

        // The first element carries a fixed marker string and the description text. The second
        // element carries the dot-separated payload with an empty description.
        timCustomElem.setData("ConsulatationCustomMsg".getBytes());
        timCustomElem.setDesc("[会诊信息]");
        //自定义消息Data格式：会诊ID.类型.发送者.接收者.时间戳
        dataCustomElem.setData(customMsg.getBytes());
        dataCustomElem.setDesc("");
        customTIMMessage.addElement(timCustomElem);
        customTIMMessage.addElement(dataCustomElem);

        MessageItem messageItem = new MessageItem();
        messageItem.setSessionId(conversation.getPeer());
        messageItem.setMsgType(7);
        messageItem.setDate(System.currentTimeMillis());
        messageItem.setChatType(2);
        // The item stores the JSON form that AppUtils.parseCustomNoticeToJson produces from the
        // payload, not the raw dot string.
        messageItem.setMessage(AppUtils.parseCustomNoticeToJson(customMsg));
        // The msgId is read from the TIMMessage before sendMessage is called, and is stored on the
        // item.
        messageItem.setMsgId(customTIMMessage.getMsgId());
        messageItem.setComMeg(false);
        messageItem.setIdentify(conversation.getPeer());
        messageItem.setGroup_id(conversation.getPeer());
        TencentMessageHandler.getInstance().sendMessage(conversation, messageItem, customTIMMessage);
        return messageItem;
    }

    public void addInvitationMessage(List<MessageItem> messageItems, List<ConsultationMember> members, Consultation consultation, String sessionId) {
        // Does nothing if members is empty, or if the applicant is not among the members.
        // Otherwise it builds one HTML invitation row at index 0 and may add tip rows after it.
        // For entrance "3" the text gives time and location. For other entrances it lists the
        // invitees relative to the current user, then the patient, and fills sender names on
        // messageItems.
        if (members == null || members.size() < 1) {
            return;
        }
        MessageItem invitationTip = new MessageItem();
        invitationTip.setDate(System.currentTimeMillis());
        invitationTip.setSessionId(sessionId);
        invitationTip.setChatType(2);
        invitationTip.setMsgType(15);

        // The applicant id must be non-null, because equals is called on it for each member.
        String consultation_applicant_id = consultation.getApplicant();
        String peer = consultation.getPatientName() + "<br>";
        String peer_department = consultation.getPatientDepartment() + " ";
        String peer_hospital=consultation.getPatientHospital()+" ";

        ConsultationMember applicantMember = null;
        // 查找申请人
        for (ConsultationMember member : members) {
            if (consultation_applicant_id.equals(member.getUserId())) {
                applicantMember = member;
            }
        }

        if (applicantMember == null) {
            return;
        }

        String hospital_name1, hospital_depart1, consultation_applicant_name1;
        // The highlight colour used for names and the time line depends on the theme mode: mode 1
        // switches to an alternative colour. The initial value equals the else branch.
        String color = "#FF00AAEE";
        if (ThemeResources.getThemeMode() == 1) {
            color = "#FF662B73";
        } else {
            color = "#FF00AAEE";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppUtils.buildFontHtml("#66000000", "14px", ""));
        hospital_name1 = applicantMember.getOrgName() + " ";
        hospital_depart1 = applicantMember.getDepartmentName()+ " ";
        consultation_applicant_name1 = applicantMember.getName() + "<br>";
        Resources resources = CCPApplication.getInstance().getResources();
        // Entrance "3" skips the invitee list, the patient lines and fillMemberNames entirely. It
        // shows only time, location and the closing string resource.
        if (consultation.getConsultationEntrance().equals("3")) {
            stringBuilder.append(AppUtils.buildFontHtml("#66000000", "14px", "会诊时间及地点：<br>"));
            String timeLocation = consultation.getAppointmentTime() + "  " + consultation.getLocation();
            stringBuilder.append(AppUtils.buildFontHtml(color, "14px", timeLocation + "<br>"));
            stringBuilder.append(AppUtils.buildFontHtml(color, "14px", " <br>"));
            stringBuilder.append(AppUtils.buildFontHtml("#66000000", "12px", resources.getString(R.string.chatactivity_consultation_tip_end)));

        } else {
            // When the current user is the applicant, the text reads "您邀请：" followed by every
            // other member. Members equal to the current user or the applicant are skipped.
            if (consultation_applicant_id.equals(SessionCache.getUserId())) {
                stringBuilder.append(AppUtils.buildFontHtml(color, "14px", "您") + AppUtils.buildFontHtml("#66000000", "14px", "邀请：<br>"));
                for (int i = 0; i < members.size(); i++) {
                    ConsultationMember contactBean = members.get(i);
                    if (SessionCache.getUserId().equals(contactBean.getUserId())) {
                        continue;
                    }
                    if (applicantMember.getUserId().equals(contactBean.getUserId())) {
                        continue;
                    }
                    String member_name = contactBean.getName() + " ";
                    String member_hospital = contactBean.getOrgName() + " ";
                    String member_department = contactBean.getDepartmentName();
                    // A department of "♥" is dropped entirely, while any other department gets a
                    // trailing space. A member with an empty name shows their userId instead, with
                    // no trailing space. Example: org "H", department "♥", name "" and id "u9"
                    // append "H ", "" and "u9<br>".
                    if ("♥".equals(member_department)) {
                        member_department = "";
                    } else {
                        member_department = member_department + " ";
                    }
                    if (AppUtils.isEmpty(contactBean.getName())) {
                        member_name = contactBean.getUserId();
                    }
                    stringBuilder.append(AppUtils.buildFontHtml(color, "14px", member_hospital));
                    stringBuilder.append(AppUtils.buildFontHtml(color, "14px", member_department));
                    stringBuilder.append(AppUtils.buildFontHtml(color, "14px", member_name + "<br>"));
                }
            } else {
                // When someone else is the applicant, the applicant's org, department and name
                // lead the text, each coloured.
                stringBuilder.append(AppUtils.buildFontHtml(color, "14px", hospital_name1));
                stringBuilder.append(AppUtils.buildFontHtml(color, "14px", hospital_depart1));
                stringBuilder.append(AppUtils.buildFontHtml(color, "14px", consultation_applicant_name1));
                // The actors list is only used to choose the header: "邀请您和：" when others were
                // invited, or just "邀请您" when the current user is the only invitee. The second
                // loop re-applies the same skips to print those members.
                List<ConsultationMember> actors = new ArrayList<>();
                for (int i = 0; i < members.size(); i++) {
                    ConsultationMember contactBean = members.get(i);
                    //跳过自己和申请人
                    if (SessionCache.getUserId().equals(contactBean.getUserId())) {
                        continue;
                    }

                    if (applicantMember.getUserId().equals(contactBean.getUserId())) {
                        continue;
                    }
                    actors.add(contactBean);
                }

                if (actors.size() > 0) {
                    stringBuilder.append(AppUtils.buildFontHtml("#66000000", "14px", "邀请") + AppUtils.buildFontHtml(color, "14px", "您") + AppUtils.buildFontHtml("#66000000", "14px", "和：<br>"));
                } else {
                    stringBuilder.append(AppUtils.buildFontHtml("#66000000", "14px", "邀请") + AppUtils.buildFontHtml(color, "14px", "您<br>"));
                }

                for (int i = 0; i < members.size(); i++) {
                    ConsultationMember contactBean = members.get(i);
                    //跳过自己和申请人
                    if (SessionCache.getUserId().equals(contactBean.getUserId())) {
                        continue;
                    }

                    if (applicantMember.getUserId().equals(contactBean.getUserId())) {
                        continue;
                    }

                    String member_name = contactBean.getName() + " ";
                    String member_hospital = contactBean.getOrgName() + " ";
                    String member_department = contactBean.getDepartmentName();
                    if ("♥".equals(member_department)) {
                        member_department = "";
                    } else {
                        member_department = member_department + " ";
                    }
                    if (AppUtils.isEmpty(contactBean.getName())) {
                        member_name = contactBean.getUserId();
                    }
                    stringBuilder.append(AppUtils.buildFontHtml(color, "14px", member_hospital));
                    stringBuilder.append(AppUtils.buildFontHtml(color, "14px", member_department));
                    stringBuilder.append(AppUtils.buildFontHtml(color, "14px", member_name + "<br>"));
                }
            }

            stringBuilder.append(AppUtils.buildFontHtml("#66000000", "14px", resources.getString(R.string.chatactivity_consultation_tip) + "<br>"));
            stringBuilder.append(AppUtils.buildFontHtml("#FFFF0000", "14px", peer_hospital));
            stringBuilder.append(AppUtils.buildFontHtml("#FFFF0000", "14px", peer_department));
            // Because peer is the patient name plus "<br>", it equals "<br>" only for an empty
            // name, which then shows an unknown-patient label. A null name would concatenate to
            // "null<br>" instead.
            stringBuilder.append(AppUtils.buildFontHtml("#FFFF0000", "14px", "<br>".equals(peer) ? "未知姓名患者<br>" : peer));
            stringBuilder.append(AppUtils.buildFontHtml("#66000000", "12px", resources.getString(R.string.chatactivity_consultation_tip_end)));
            // Extra group-rule text is appended only when the app name equals one specific
            // literal.
            if (CCPApplication.getAppName().equals("医疗云")) {
                stringBuilder.append(AppUtils.buildFontHtml("#FFFF0000", "12px", "<br><br>群组要求：<br>【群组上限人数为500人】<br>a)不得复制、发布、传播违法信息；<br>b)群创建者和群管理者对群组负有管理责任，需承诺本群组不发布、传播违法信息。"));
            }
            // Sender names are filled before the invitation row is inserted, so only the existing
            // messages are touched.
            fillMemberNames(messageItems, members);
        }
        invitationTip.setMessage(stringBuilder.toString());
        // Inserting at index 0 first is what lets the tip helpers' index-1 inserts land directly
        // after the invitation.
        messageItems.add(0, invitationTip);

        // The appointment tip is skipped when the app name equals the literal checked here.
        if(!CCPApplication.getAppName().equals("中六汇诊")&&!CCPApplication.getAppName().equals("中六汇诊")) {
            addAppointmentTip(messageItems, sessionId);
        }
        // The end tip is added only for entrance "3". Since it is inserted at index 1 after the
        // appointment tip, it ends up ahead of it.
        if (consultation.getConsultationEntrance().equals("3")) {
            addEndTip(messageItems, sessionId);
        }

    }

    public void fillMemberNames(List<MessageItem> messageItems, List<ConsultationMember> members) {
        // Sets msgName for every message whose identify matches a member's userId. The last
        // matching member wins, and messages with an empty identify or no match keep their current
        // name. The cost is messages × members comparisons.
        for (MessageItem messageItem : messageItems) {
            for (ConsultationMember contactBean : members) {
                String identify = messageItem.getIdentify();
                if (AppUtils.isEmpty(identify)) {
                    continue;
                }
                if (identify.equals(contactBean.getUserId())) {
                    messageItem.setMsgName(contactBean.getName());
                }
            }
        }
    }

    /**
     * Returns null for a null item. Otherwise the built item is saved to the recent store when the
     * store is available and the msgType is a listed one.
     */
    public RecentItem toRecentItem(MessageItem messageItem) {
        if (messageItem == null) {
            return null;
        }

        RecentItem recentItem = new RecentItem();
        String sessionId = messageItem.getSessionId();
        // sessionId must be non-null, because contains is called on it for the three special
        // session kinds.
        int chatType = messageItem.getChatType();
        //推送、PC端及监控会话
        if (sessionId.contains(AppUtils.getStringById(R.string.annet_push))
                || sessionId.contains(AppUtils.getStringById(R.string.annet_pc))
                || sessionId.contains("ANNETMONITOR")) {
            // For push, PC and monitor sessions, the message's own icon, name and text are used
            // as-is. The row type is fixed at 1 whatever the msgType, and the row is saved
            // whenever the store exists.
            String clickUserId = messageItem.getHeadIconUrl();
            String name = messageItem.getMsgName();
            String msg = messageItem.getMessage();
            long date = messageItem.getDate();
            recentItem = new RecentItem(sessionId, clickUserId, name, msg, date, 1, chatType);
            DataManager dataManager = DataManager.getInstance();
            if (dataManager != null) {
                RecentItemStore recentItemStore = dataManager.getRecentItemStore();
                if (recentItemStore != null) {
                    recentItemStore.saveRecentItem(recentItem);
                }
            }
            return recentItem;
        }

        // clickUserId carries a head icon URL. It is taken from the message only for incoming
        // items (comMeg true), and the chat-type branches below may override it.
        String name = "";
        boolean comMeg = messageItem.isComMeg();
        String clickUserId = "";
        if (comMeg) {
            clickUserId = messageItem.getHeadIconUrl();
        }

        if (chatType == 0) {
            // For chatType 0 the user DAO takes priority when it has the id, and the friend cache
            // is used otherwise. Each source overrides name or icon only with non-empty values.
            UserBaseInfoDao userBaseInfoDao = AccountManager.getInstance().getUserBaseInfoDao();
            FriendCache friendCache = AccountManager.getInstance().getFriendCache();

            if (userBaseInfoDao.existsById(sessionId)) {
                UserBaseInfoBean userBaseInfoBean = userBaseInfoDao.getUserById(sessionId);
                if (userBaseInfoBean != null) {
                    if (!AppUtils.isEmpty(userBaseInfoBean.getName())) {
                        name = userBaseInfoBean.getName();
                    }
                    if (!AppUtils.isEmpty(userBaseInfoBean.getHeadIconUrl())) {
                        clickUserId = userBaseInfoBean.getHeadIconUrl();
                    }
                }
            } else {
                FriendsBaseInfoBean friendsBaseInfoBean = friendCache.getFriendById(sessionId);
                if (friendsBaseInfoBean != null) {
                    if (!AppUtils.isEmpty(friendsBaseInfoBean.getName())) {
                        name = friendsBaseInfoBean.getName();
                    }
                    if (!AppUtils.isEmpty(friendsBaseInfoBean.getHeadIconUrl())) {
                        clickUserId = friendsBaseInfoBean.getHeadIconUrl();
                    }
                }
            }
            // A sender not stored yet (stored only after the row is saved) keeps the name the message brought.
            if (AppUtils.isEmpty(name) && comMeg) {
                name = messageItem.getMsgName();
            }
        } else if (1 == chatType) {
            // Types 1 and 4 take the name from the group store and clear the icon. Types 2 and 3
            // only log and keep the defaults, as does any other chatType.
            name = DataManager.getInstance().getGroupStore().getGroupName(sessionId);
            clickUserId = "";
        } else if (2 == chatType) {
            //会诊群组
            LogUtils.logClassMessage(ConsultationMessages.class, "会诊暂时不做处理");
        } else if (3 == chatType) {
            LogUtils.logClassMessage(ConsultationMessages.class, "转诊暂时不做处理");
        } else if (4 == chatType) {
            name = DataManager.getInstance().getGroupStore().getGroupName(sessionId);
            clickUserId = "";
        }
        if (AppUtils.isEmpty(name)) {
            // Falls back to the session id, so for example a group with no stored name is listed
            // under its id.
            name = messageItem.getSessionId();
        }
        // A msgType not listed here leaves the empty RecentItem built at the start, and that item
        // is returned without being saved.
        if (1 == messageItem.getMsgType()) {
            recentItem = new RecentItem(messageItem.getSessionId(), clickUserId, name, messageItem.getMessage(), messageItem.getDate(), 1, chatType);
        } else if (2 == messageItem.getMsgType()) {
            // For non-text types, the preview shows a fixed string resource instead of the message
            // body. The row type passed is the same number as the msgType.
            recentItem = new RecentItem(messageItem.getSessionId(), clickUserId, name, AppUtils.getStringById(R.string.image_msg_type), messageItem.getDate(), 2, chatType);
        } else if (3 == messageItem.getMsgType()) {
            recentItem = new RecentItem(messageItem.getSessionId(), clickUserId, name, AppUtils.getStringById(R.string.voice_msg_type), messageItem.getDate(), 3, chatType);
        } else if (6 == messageItem.getMsgType()) {
            recentItem = new RecentItem(
                    messageItem.getSessionId()
                    , clickUserId
                    , name
                    , AppUtils.getStringById(R.string.emr_msg_type)
                    , messageItem.getDate()
                    , 6
                    , chatType);
        } else if (4 == messageItem.getMsgType()) {
            recentItem = new RecentItem(
                    messageItem.getSessionId()
                    , clickUserId
                    , name
                    , AppUtils.getStringById(R.string.share_record_msg_type)
                    , messageItem.getDate()
                    , 4
                    , chatType);
        } else if (8 == messageItem.getMsgType()) {
            recentItem = new RecentItem(
                    messageItem.getSessionId()
                    , clickUserId
                    , name
                    , AppUtils.getStringById(R.string.web_info_msg_type)
                    , messageItem.getDate()
                    , 8
                    , chatType);
        } else if (11 == messageItem.getMsgType()) {
            recentItem = new RecentItem(
                    messageItem.getSessionId()
                    , clickUserId
                    , name
                    , AppUtils.getStringById(R.string.medical_consult_msg_type)
                    , messageItem.getDate()
                    , 11
                    , chatType);
        } else if (14 == messageItem.getMsgType()) {
            recentItem = new RecentItem(
                    messageItem.getSessionId()
                    , clickUserId
                    , name
                    , AppUtils.getStringById(R.string.video_msg_type)
                    , messageItem.getDate()
                    , 14
                    , chatType);
        } else {
            return recentItem;
        }

        // Saving is skipped silently if the DataManager or its recent store is null, but the built
        // row is still returned.
        DataManager dataManager = DataManager.getInstance();
        if (dataManager != null) {
            RecentItemStore recentItemStore = dataManager.getRecentItemStore();
            if (recentItemStore != null) {
                recentItemStore.saveRecentItem(recentItem);
            }
        }
        return recentItem;
    }

    public String resolveNoticeText(String msgtype, List<ConsultationMember> members) {
        // Text without "noticeCode" is returned unchanged as an ordinary message. JSON that fails
        // to parse, or that has an empty code, gives "". Code 300 gives the submitted-report
        // notice, and any other code returns the original string.
        if (!msgtype.contains("noticeCode")) {
            return msgtype;
        }
        CustomNoticeMsgBean customNoticeMsgBean = JsonBeanUtils.parseBean(msgtype, CustomNoticeMsgBean.class);
        if (customNoticeMsgBean == null) {
            return "";
        }
        String code = customNoticeMsgBean.getNoticeCode();
        if (AppUtils.isEmpty(code)) {
            return "";
        }
        // The code is compared after AppUtils.parseRoundedInt, not as a string.
        if (AppUtils.parseRoundedInt(code) == 300) {
            //会诊提交通知
            return buildSubmittedNotice(customNoticeMsgBean, members);
        }

        return msgtype;
    }

    public MessageItem createConsultationMessage(int ConsultationTipMsgType, Consultation consultation, TIMConversation conversation, List<String> participantsIdList) {

        // Only type 300 builds and sends a message. Every other type returns null and sends
        // nothing.
        if (ConsultationTipMsgType == 300) {
            //会诊信息消息
            return buildConsultationMessage(consultation, conversation);
        }
        return null;
    }


    public void showMembers(Consultation consultation, List<ConsultationMember> members, ChatActivity chatActivity) {
        // Returns early, leaving the strip as it was, when members is empty. The strip is made
        // visible before the profile list is checked, so it can end up visible but without an
        // adapter.
        if (members == null || members.size() <= 0) {
            return;
        }

        RecyclerView rcl_chat_members = (RecyclerView) chatActivity.findViewById(R.id.rcl_chat_members);
        rcl_chat_members.setVisibility(View.VISIBLE);

        // The applicant id must be non-null, because equals is called on it for each profile.
        final String applicant = consultation.getApplicant();

        LinearLayoutManager layoutManager = new LinearLayoutManager(chatActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcl_chat_members.setLayoutManager(layoutManager);
        List<TIMUserProfileBean> timUserProfiles = toUserProfiles(members);
        if (timUserProfiles == null || timUserProfiles.size() < 1) {
            return;
        }

        List<TIMUserProfileBean> applicantFirstProfiles = new ArrayList<>();
        final MemberAdapter memberAdapter = new MemberAdapter(chatActivity, applicantFirstProfiles);
        //申请人排列在首位
        for (TIMUserProfileBean tProfile : timUserProfiles) {
            if (applicant.equals(tProfile.getIdentifier())) {
                applicantFirstProfiles.add(0, tProfile);
            } else {
                applicantFirstProfiles.add(tProfile);
            }
        }

        // The adapter was given applicantFirstProfiles before it was filled, so notifyDataSetChanged
        // makes it show the filled list.
        rcl_chat_members.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
        // Clicking any item opens GroupMembersActivity with the session id as group id. It passes
        // timUserProfiles in member order, not the applicant-first list; the cast to Serializable
        // works because toUserProfiles returns an ArrayList.
        memberAdapter.setOnItemClickListener((view, position) -> {
            if (applicantFirstProfiles.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(chatActivity, GroupMembersActivity.class);
                intent.putExtra("groupMembers", (Serializable) timUserProfiles);
                intent.putExtra("groupId", consultation.getSessionId());
                chatActivity.startActivity(intent);
            }
        });
    }
}
