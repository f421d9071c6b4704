/*
 * Turns incoming IM messages into stored MessageItem rows and EventBus events, and sends outgoing
 * messages while reporting their status. Live batches reach onNewMessages, which hands push
 * senders to push handlers and skips a batch whose cursor message matches lastMsgId. Offline
 * batches arrive as an EmrPayload event and run on a worker thread. Both end in processMessages,
 * which drops already stored ids and routes each message by element count and getCustomMsgType's
 * code to handlers that insert into the message DAO and post a ParamHolder. The static
 * notifyEnabled flag, cleared by critical-value push handling, silences the later alert and
 * notification.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.AlarmSoundPlayer;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationInvitationActivity;
import com.elviro.annetconsultation.activity.networkfault.NetworkFaultActivity;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.GroupTipMessage;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.AuthUnreadCounter;
import com.elviro.annetconsultation.db.ContactStore;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.FriendCache;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.db.PushManager;
import com.elviro.annetconsultation.db.RecentItemStore;
import com.elviro.annetconsultation.db.SessionStore;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.RecentItemEngine;
import com.elviro.annetconsultation.engine.ReferralEngine;
import com.elviro.annetconsultation.engine.payload.EmrPayload;
import com.elviro.annetconsultation.engine.payload.MessageHolder;
import com.elviro.annetconsultation.engine.payload.ParamHolder;
import com.elviro.annetconsultation.util.Md5Util;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.tencent.push.ConsultationPushHandler;
import com.elviro.annetconsultation.tencent.push.CriticalPushHandler;
import com.elviro.annetconsultation.tencent.parser.MessageCursor;
import com.elviro.annetconsultation.tencent.parser.MessageParser;
import com.elviro.annetconsultation.tencent.parser.model.CallSignalMessage;
import com.elviro.annetconsultation.tencent.parser.model.ConsultationRecordMessage;
import com.elviro.annetconsultation.tencent.parser.model.ConsultationSignalMessage;
import com.elviro.annetconsultation.tencent.parser.model.CustomMessage;
import com.elviro.annetconsultation.tencent.parser.model.CustomSignalMessage;
import com.elviro.annetconsultation.tencent.parser.model.DiscussionMessage;
import com.elviro.annetconsultation.tencent.parser.model.ParsedMessage;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMRefreshListener;
import com.tencent.TIMSnapshot;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 腾讯云消息管理的总方法
 */
public class TencentMessageHandler implements TIMMessageListener, TIMRefreshListener {

    /**
     * Callback for send outcomes. sendMessage and sendMessageItem set the item's isSuccessSend
     * before calling it: 2 after the IM SDK reports success and 0 on an SDK error or when
     * TimConfig.tlsReady is false.
     */
    public interface MessageStatusListener {
        void onMessageStatusChanged(MessageItem messageItem);
    }

    /**
     * Four worker threads. In this class, only onMessageEvent uses them, so offline batches are
     * parsed and stored off the main thread that EventBus delivers on.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Static, so it is shared by every instance and survives release. The send paths report status
     * and call updateSendStatus only while it is non-null. With no listener set, a failed or
     * successful send leaves the stored send status unchanged.
     */
    private static MessageStatusListener statusListener;
    /**
     * Built lazily by getInstance and set back to null by release. registerEventBus reads this
     * field, so it must be assigned before registration.
     */
    private static TencentMessageHandler instance;
    /**
     * Set to true at the start of each onNewMessages call. handleCriticalValuePush clears it for
     * duplicate, already read, DELETE, UPDATE and non-add critical pushes. notifyIfNeeded and
     * checkNotification run later in the same batch and read it to decide whether to sound an
     * alert or show the push notification text.
     */
    private static boolean notifyEnabled = true;

    /**
     * The application context, so every startActivity below needs FLAG_ACTIVITY_NEW_TASK, because
     * no Activity task exists to launch into.
     */
    private Context context;
    /**
     * Filled by initManagers. groupStore provides getGroup and getGroupName for chat-type and
     * title lookups, and saveGroupDetails stores group details fetched before several group
     * handlers build their items.
     */
    private SessionStore groupStore;
    private MessageDao messageStore;
    private RecentItemStore sessionStore;
    private ContactStore contactStore;
    private UserBaseInfoDao userStore;
    private FriendCache friendStore;

    /**
     * Starts at the sentinel "msgId" so onNewMessages can tell its first batch apart. It is
     * compared with the id of the batch's cursor message, and an equal id means the batch was
     * already seen and is skipped.
     */
    private String lastMsgId = "msgId";
    /**
     * Epoch milliseconds of the last consultation call that handleConsultationCall acted on.
     * Another invite arriving less than 3000 ms later is dropped.
     */
    private long lastInviteTime = 0;

    /**
     * Private, so getInstance is the only way in. The stores are fetched here, and handlers call
     * initManagers again before working so that any store left null is fetched again.
     */
    private TencentMessageHandler() {
        context = CCPApplication.getInstance();
        initManagers();
    }

    /**
     * The first call builds the instance and registers it with EventBus. Registration happens once
     * per instance because later calls return the stored object. After release, the next call
     * builds and registers a new one.
     */
    public static TencentMessageHandler getInstance() {
        if (instance == null) {
            instance = new TencentMessageHandler();
            registerEventBus();
        }
        return instance;
    }

    /**
     * 初始化所有数据管理器
     */
    private void initManagers() {
        // Each store is fetched only while its field is null, so repeated calls keep existing
        // references and cost a few null checks. The message, recent-item, group and contact
        // stores come from DataManager; the user and friend stores come from AccountManager.
        DataManager daoManager = DataManager.getInstance();
        AccountManager accountManager = AccountManager.getInstance();
        if (messageStore == null) {
            messageStore = daoManager.getMessageDao();
        }
        if (sessionStore == null) {
            sessionStore = daoManager.getRecentItemStore();
        }
        if (groupStore == null) {
            groupStore = daoManager.getGroupStore();
        }
        if (contactStore == null) {
            contactStore = daoManager.getContactStore();
        }
        if (userStore == null) {
            userStore = accountManager.getUserBaseInfoDao();
        }

        if (friendStore == null) {
            friendStore = accountManager.getFriendCache();
        }
    }

    private static void registerEventBus() {
        EventBus.getDefault().register(instance);
    }

    /**
     * Removing first keeps the SDK from holding this listener twice. Without that, onNewMessages
     * would run twice for every batch.
     */
    public void addMessageListener2() {
        TIMManager.getInstance().removeMessageListener(this);//防止重复添加一个listener
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * After this call, the SDK's refresh callback lands in onRefresh, which starts
     * IMIntentService.
     */
    public void setRefreshListener2() {
        TIMManager.getInstance().setRefreshListener(this);
    }

    /**
     * 发送消息
     *
     * @param conversation 会话对象
     * @param item         会话消息。
     * @param timMessage   腾讯云消息。
     */
    public void sendMessage(TIMConversation conversation, final MessageItem item, TIMMessage timMessage) {
        // Every guard below logs and returns without touching the item, so a null conversation,
        // item or message, or an empty session id, produces no status callback at all.
        if (conversation == null) {
            LogUtils.logDebug("会话对象不能为空！");
            return;
        }
        if (item == null) {
            LogUtils.logDebug("会话消息不能为空！");
            return;
        }
        if (timMessage == null) {
            LogUtils.logDebug("腾讯云消息不能为空！");
            return;
        }
        // The item's session id serves as the peer for the friend check. An empty id stops the
        // send before the friend store is consulted.
        String peer = item.getSessionId();
        if (AppUtils.isEmpty(peer)) {
            LogUtils.logDebug("会话Id不能为空！");
            return;
        }

        // A peer not found in the friend cache is passed to TencentImHelper.judgeUserIsFriend. The
        // send goes ahead whatever the result.
        boolean isFriend = friendStore.isFriend(peer);
        if (!isFriend) {
            TencentImHelper.judgeUserIsFriend(peer);
        }
        //判断当前消息系统是否可用
        if (!TimConfig.tlsReady) {
            LogUtils.logDebug("通讯模块暂不可用！");
            ToastUtil.showToast("通讯模块暂不可用");
            // When TimConfig.tlsReady is false, the SDK is never called. The item is marked 0 and
            // reported only if a listener is set, and the toast appears either way.
            if (statusListener != null) {
                item.setIsSuccessSend(0);
                statusListener.onMessageStatusChanged(item);
                updateSendStatus(item, 0);
            }
            return;
        }

        // Goes through sendTIMMessage, which repeats the null checks and needs a non-null
        // callback, which this anonymous one always is. Success marks the item 2 and an error
        // marks it 0, each only when a listener is set; the error code and text are logged
        // regardless.
        sendTIMMessage(conversation, timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (statusListener != null) {
                    item.setIsSuccessSend(2);
                    statusListener.onMessageStatusChanged(item);
                    updateSendStatus(item, 2);
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.logErrorCode(i, s);
                if (statusListener != null) {
                    item.setIsSuccessSend(0);
                    statusListener.onMessageStatusChanged(item);
                    updateSendStatus(item, 0);
                }
            }
        });
    }

    /**
     * Callers must pass a non-null conversation and message, because nothing here checks them and
     * there is no friend lookup. When the module is ready, the caller's callback alone sees the
     * SDK result and the item's status is not changed here. Only the not-ready path marks a
     * non-null item 0 and persists it.
     */
    public void sendMessageItem(TIMConversation conversation, final MessageItem item, TIMMessage timMessage, TIMValueCallBack<TIMMessage> back) {
        //判断当前消息系统是否可用
        if (TimConfig.tlsReady) {
            conversation.sendMessage(timMessage, back);
        } else {
            ToastUtil.showToast("通讯模块暂不可用");
            if (statusListener != null&&item!=null) {
                item.setIsSuccessSend(0);
                statusListener.onMessageStatusChanged(item);
                updateSendStatus(item, 0);
            }
        }

    }


    /**
     * Shared send path for sendMessage and sendBusyNotice. A rejected call only logs; the callback
     * is never invoked, so a caller waiting on it gets no answer.
     */
    public void sendTIMMessage(TIMConversation conversation, TIMMessage timMessage, TIMValueCallBack<TIMMessage> back) {
        if (conversation == null) {
            LogUtils.logDebug("会话对象不能为空！");
            return;
        }
        if (timMessage == null) {
            LogUtils.logDebug("腾讯云消息不能为空！");
            return;
        }
        if (back == null) {
            LogUtils.logDebug("腾讯云消息回调不能为空！");
            return;
        }
        conversation.sendMessage(timMessage, back);
    }


    /**
     * EventBus delivers on the main thread, and the work is handed straight to the executor.
     * Publishers must put a List<TIMMessage> in the payload: the cast is unchecked and runs inside
     * the task. processMessages gets isOfflineData true, so group-create tips and the alert sound
     * are skipped for these messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EmrPayload event) {
        final Object list = event.getValue();
        if (list == null)
            return;
        executor.execute(() -> {
            List<TIMMessage> localList = (List<TIMMessage>) list;
            if (localList.size() < 1) {
                LogUtils.logDebug("onMessageEvent(OfflineMsgEvent event) ---- list.size() < 1");
                return;
            }
            initManagers();
            processMessages(localList, true);
        });
    }

    /**
     * Returns false on every path. Each message's sender is checked first: three push senders get
     * their own handlers, and the rest are sorted by the type of element 0.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        initManagers();
        notifyEnabled = true;
        // Consultation pushes are handled and left out; the batch's other messages go on.
        List<TIMMessage> pushes = new ArrayList<>();
        for (TIMMessage msg : list) {
            LogUtils.logDebug("收到新消息：" + msg.getSender());
            // Messages from the annet_push_id sender go to dispatchPushElement. Its exceptions are
            // logged so one bad push does not end the loop. Such a message is not added to pushes,
            // so it also falls through to the element checks below and stays in the batch for
            // processMessages.
            if (AppUtils.getStringById(R.string.annet_push_id).equals(msg.getSender())) {
                LogUtils.logDebug("收到推送消息：" + msg.getMsgId());
                try {
                    dispatchPushElement(msg);
                } catch (Exception e) {
                    LogUtils.logExceptionMessage(e);
                }

            } else if ("zhonger".equals(msg.getSender())) {
                // Returns at once, so messages after this one in the same batch are neither
                // inspected nor processed, and nothing from the batch is stored by this class.
                CriticalPushHandler.handleMessage(msg);
                return false;
            } else if ("CONSULTATIONPUSH".equals(msg.getSender())) {
                ConsultationPushHandler.handleMessage(msg);
                // Kept aside so it can be removed from the batch below; continue skips the element
                // checks for it.
                pushes.add(msg);
                continue;
            }
            // Only element 0 is inspected, for every message not caught above. SNSTips is parsed
            // without keeping the result, GroupSystem only logs, GroupTips refreshes the group and
            // stores a tip item, and any other group message triggers a group fetch for its peer.
            if (TIMElemType.SNSTips == msg.getElement(0).getType()) {
                MessageParser.parse(msg);
            } else if (TIMElemType.GroupSystem == msg.getElement(0).getType()) {
                handleGroupSystemMessage(msg);
            } else if (TIMElemType.GroupTips == msg.getElement(0).getType()) {
                handleGroupTips(msg);
                // The first call refreshes the group record; the second builds and stores the
                // type-20 tip item.
                handleGroupTipsMessage(msg);
            } else if (TIMConversationType.Group == msg.getConversation().getType()) {
                String peer = msg.getConversation().getPeer();
                TencentImHelper.fetchAndSaveGroup(peer);
            }
        }
        // The batch is copied before removeAll so the list passed in is left unchanged. A batch
        // that held only consultation pushes ends here.
        if (!pushes.isEmpty()) {
            list = new ArrayList<>(list);
            list.removeAll(pushes);
            if (list.isEmpty())
                return false;
        }
        // The message used to track progress comes from MessageCursor. A null result means nothing
        // is processed.
        TIMMessage message = MessageCursor.getCursorMessage(list);
        if (message == null)
            return false;
        String id = message.getMsgId();
        //比较进度指针
        if (!lastMsgId.equals(id)) {
            // While lastMsgId is still the sentinel, this is the first batch, and a cursor message
            // not yet stored triggers syncFromCursor before processing. For example, batch A with
            // cursor id m5 is processed and lastMsgId becomes m5; a repeat delivery whose cursor
            // id is m5 is skipped whole.
            if (!messageStore.containsMessage(id) && "msgId".equals(lastMsgId)) {
                MessageCursor.syncFromCursor(message);
            }
            processMessages(list, false);
        }
        // Updated even when the batch was skipped, so the next comparison is always against the
        // latest cursor seen.
        lastMsgId = id;
        return false;
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
    }

    /**
     * Each SDK refresh starts IMIntentService from the application context.
     */
    @Override
    public void onRefresh() {
        Intent msgService = new Intent(context, IMIntentService.class);
        context.startService(msgService);
    }

    /**
     * 处理服务器消息的核心方法
     *
     * @param list          消息列表
     * @param isOfflineData 是否是离线消息
     */
    private void processMessages(List<TIMMessage> list, boolean isOfflineData) {
        // checkNotification runs before the empty and duplicate checks, so a system notification
        // can appear for a message that is then skipped here.
        for (TIMMessage tipData : list) {
            checkNotification(tipData);
            long elemCount = tipData.getElementCount();
            if (elemCount == 0)
                continue;
            //去重，如果此消息已经拉取过，则跳过。
            String msgID = tipData.getMsgId();
            // Deduplication by SDK message id. It only matches items that handlers stored under
            // that same id; group tip items are stored under a prefixed id and never match.
            if (messageStore.containsMessage(msgID))
                continue;
            //检查发消息人的账户信息。
            String sendID = tipData.getSender();
            // Runs for every message that passed deduplication, including ones no handler ends up
            // storing.
            TencentImHelper.judgeUserIsFriend(sendID);
            //判断是单条还是多条。
            if (elemCount == 1) {
                // Live single-element messages also go through handleGroupCreateTip, which can
                // open invitation screens. Offline replays skip it, so stored-up invites open
                // nothing.
                if (!isOfflineData)
                    handleGroupCreateTip(tipData);
                // 基本消息（文本、语音、图片、视频、自定义）
                handleNormalMessage(tipData);
            }
            //获取自定义消息的类型，跳转对应类型的方法。
            int msgType = getCustomMsgType(tipData);
            // 所有自定义消息
            if (elemCount == 2) {
                // Two-element routing by code. Codes 10, 16 and 19 go to handleNormalMessage,
                // which matches element 0 again in handleCustomMessage; for example,
                // "ConsultationSignedMessage" gives 16 and ends in handleSignedMessage. Code 9 and
                // the -1 for unknown or non-custom first elements fall to handleCallInvitation,
                // which acts only when both elements are custom.
                if (7 == msgType) {
                    handleConsultationCustomMessage(tipData);
                } else if (4 == msgType) {// 分享病历消息
                    handleShareRecordMessage(tipData);
                } else if (8 == msgType) {
                    handleWebPageMessage(tipData);
                } else if (6 == msgType) {
                    handleEmrRecordMessage(tipData);
                } else if (10 == msgType || 16 == msgType) {
                    handleNormalMessage(tipData);
                } else if (11 == msgType) {
                    handleMedicalConsultMessage(tipData);
                } else if (12 == msgType) {// 日程提醒
                    showRecentItemForClock(tipData);
                } else if (13 == msgType) {
                    handleSystemNotification(tipData);
                } else if (19 == msgType) {
                    handleNormalMessage(tipData);
                } else {
                    handleCallInvitation(tipData);
                }
            }
            // With three elements, code 9 is a call invitation whose third element lists members.
            // Anything else goes to handleMedicalRecordMessage, which stores only when element 0
            // reads "MedicalRecord".
            if (elemCount == 3) {

                if (9 == msgType) {//音视频通知
                    handleCallInvitation(tipData);
                } else {//病历消息
                    handleMedicalRecordMessage(tipData);
                }
            }
        }

        // The alert sound is limited to live batches.
        if (!isOfflineData)
            notifyIfNeeded(list);
    }

    /**
     * Only the batch's first message decides the alert. The sound plays when it parses to one of
     * the six listed types, except CustomMessage with type FirstCreateGroupMsg or
     * TencentVideoOrAudio, and only while notifyEnabled is true.
     */
    private void notifyIfNeeded(List<TIMMessage> msgList) {
        if (msgList == null || msgList.size() < 1) {
            LogUtils.logDebug("parseMsgList ---- list == null || list.size() < 1");
            return;
        }
        TIMMessage mainMsg = msgList.get(0);
        ParsedMessage message = MessageParser.parse(mainMsg);
        if (message instanceof CallSignalMessage
                || message instanceof ConsultationSignalMessage
                || message instanceof ConsultationRecordMessage
                || message instanceof DiscussionMessage
                || message instanceof CustomSignalMessage
                || message instanceof CustomMessage) {

            if (message instanceof CustomMessage) {
                String msgType = ((CustomMessage) message).getType();
                if ("FirstCreateGroupMsg".equals(msgType)) {
                    LogUtils.logDebug("被邀请进入普通群，不做响铃操作");
                    return;
                }
                if ("TencentVideoOrAudio".equals(msgType)) {
                    LogUtils.logDebug("音视频消息，不做响铃操作");
                    return;
                }
            }

            if (notifyEnabled) {
                MessageAlert.playAlert();
            }
        }
    }


    /**
     * 判断自定义消息的一级节点的类型。
     *
     * @param message 消息实体。
     * @return 返回类型。
     */
    private int getCustomMsgType(TIMMessage message) {
        // Only element 0 is read. Its bytes are decoded as UTF-8 and compared in order against
        // literals and string resources, and the first match sets the code. For example,
        // "MedicalConsult" gives 11. A non-custom element or an unmatched text returns -1.
        // checkNotification also calls this to label notifications.
        TIMElem elem = message.getElement(0);
        TIMElemType elemType = elem.getType();
        int msgType = -1;
        if (elemType == TIMElemType.Custom) {
            TIMCustomElem customElem = (TIMCustomElem) elem;
            String ext;
            try {
                ext = new String(customElem.getData(), StandardCharsets.UTF_8);
                if ("ConsulatationCustomMsg".equals(ext)) {//会诊自定义消息
                    msgType = 7;
                } else if (AppUtils.getStringById(R.string.share_record_code).equals(ext)) {// 分享病历
                    msgType = 4;
                } else if (AppUtils.getStringById(R.string.wechat_pacs_info_code).equals(ext)) {// PACS分享
                    msgType = 8;
                } else if (AppUtils.getStringById(R.string.custom_record_code).equals(ext)) {// 自定义病历消息
                    msgType = 6;
                } else if (AppUtils.getStringById(R.string.screen_shot_code).equals(ext)) {
                    msgType = 10;
                } else if ("ConsultationVideoOrAudio".equals(ext) || "TencentVideoOrAudio".equals(ext)
                        || "RefuseTencentVideoOrAudio".equals(ext)) {// 会诊音视频
                    msgType = 9;
                } else if ("MedicalConsult".equals(ext)) {
                    msgType = 11;
                } else if ("ConsultationDateClock".equals(ext)) {
                    msgType = 12;
                } else if ("SystemNotification".equals(ext)) {
                    msgType = 13;
                } else if ("ConsultationSignedMessage".equals(ext)) {
                    msgType = 16;
                } else if ("MDTConsultationNotification".equals(ext)) {// MDT 会诊群组通知
                    msgType = 19;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgType;
    }

    /**
     * The conversation is marked read first. The sender's name and icon come from friendStore
     * keyed by the conversation peer, and a peer missing there drops the message even though it
     * was already marked read. Element 1 holds the page payload, stored as message type 8 with
     * chatType 0.
     */
    private void handleWebPageMessage(TIMMessage tipData) {
        tipData.getConversation().setReadMessage();
        TIMCustomElem timCustomElem = (TIMCustomElem) tipData.getElement(1);
        String ext = "";
        try {
            ext = new String(timCustomElem.getData(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String peer = tipData.getConversation().getPeer();
        FriendsBaseInfoBean friendInfo = friendStore.getFriendInfo(peer);
        if (friendInfo == null) {
            return;
        }
        String msgName = friendInfo.getName();
        String msgUrl = friendInfo.getHeadIconUrl();
        // timestamp() is in seconds; times 1000 gives the millisecond date, for example 1600000000
        // becomes 1600000000000.
        long msgTime = tipData.timestamp() * 1000L;
        MessageItem messageItem = new MessageItem();
        messageItem.setSessionId(tipData.getConversation().getPeer());
        messageItem.setIdentify(tipData.getConversation().getPeer());
        messageItem.setMsgType(8);
        messageItem.setDate(msgTime);
        messageItem.setChatType(0);
        messageItem.setIsSuccessSend(2);
        messageItem.setIsNew(1);
        messageItem.setMessage(ext);
        messageItem.setMsgName(msgName);
        messageItem.setHeadIconUrl(msgUrl);
        messageItem.setMsgId(tipData.getMsgId());
        messageStore.insertMessage(messageItem);
        postMessageEvent(messageItem);

    }

    /**
     * Reached only for live single-element messages. An empty custom text stops early. Otherwise,
     * the conversation's group is fetched and saved for any non-empty text, then the text is split
     * on dots to find consultation or transfer-consultation invitations. Decoding or launch errors
     * are printed and swallowed.
     */
    private void handleGroupCreateTip(TIMMessage tipData) {
        TIMElem elem = tipData.getElement(0);
        TIMElemType elemType = elem.getType();
        if (elemType == TIMElemType.Custom) {
            TIMCustomElem customElem = (TIMCustomElem) elem;
            String ext;
            try {
                ext = new String(customElem.getData(), StandardCharsets.UTF_8);
                if (AppUtils.isEmpty(ext))
                    return;
                String groupId = tipData.getConversation().getPeer();
                TencentImHelper.fetchAndSaveGroup(groupId);
                if ("SelectGroupMemberActivity".equals(ext)) {//创建普通群组时的消息提醒
                    LogUtils.logDebug("创建普通群组时的消息提醒！");
                } else if ("RecordDiscussion".equals(ext)) {//创建病历讨论群组时的消息提醒
                    LogUtils.logDebug("创建病历讨论群组时的消息提醒！");
                } else {
                    LogUtils.logDebug("创建会诊群组时的消息提醒！");
                }
                // Two parts give the type and a consultation id, for example
                // "Consultation_Invitation.123". Three parts give type, id and name, for example
                // "TransConsultation_Accept.abc.Name". Any other count does nothing, so a name
                // containing a dot yields four parts and is ignored.
                String[] datas = ext.split("\\.");
                if (datas.length == 2) {// 会诊：会诊消息类型 + "." + 会诊id
                    handleConsultationInvitation(datas[0], datas[1]);
                } else if (datas.length == 3) {// 转诊：转诊消息类型 + "." + 转诊唯一标识 + "." + name
                    String type = datas[0];
                    String name = datas[2];
                    String id = datas[1];
                    //本地组装消息
                    String descMsg = customElem.getDesc();

                    // The element's own desc text is preferred. Only when it is empty is a text
                    // built from the type and name, and an unknown type leaves it empty, which the
                    // check below turns into a return.
                    if (AppUtils.isEmpty(descMsg)) {
                        if ("TransConsultation_Invitation".equals(type)) {//收到转诊请求
                            descMsg = String.format(AppUtils.getStringById(R.string.recive_from_trans_consultation), name);
                        }

                        if ("TransConsultation_Accept".equals(type)) {//转诊接受
                            descMsg = name + AppUtils.getStringById(R.string.recived_your_request);
                        }
                        if ("TransConsultation_Reject".equals(type)) {//转诊拒绝
                            descMsg = name + AppUtils.getStringById(R.string.refuse_your_request);
                        }

                    }

                    if (AppUtils.isEmpty(descMsg) || AppUtils.isEmpty(id) || AppUtils.isEmpty(type))
                        return;
                    handleTransConsultation(type, descMsg, id);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three accepted types call fetchTransConsultation the same way. Any other type does
     * nothing.
     */
    private void handleTransConsultation(String type, String descMsg, String id) {
        if ("TransConsultation_Invitation".equals(type)) {//收到转诊请求
            fetchTransConsultation(id, descMsg);
        }

        if ("TransConsultation_Accept".equals(type)) {//转诊接受
            fetchTransConsultation(id, descMsg);
        }
        if ("TransConsultation_Reject".equals(type)) {//转诊拒绝
            fetchTransConsultation(id, descMsg);
        }
    }

    /**
     * On success, the result is taken as a Consultation, marked with CONSULTATION_TYPE 1 and
     * opened in ConsultationInvitationActivity with sessionType 2 and the description text. A
     * failure is only logged with its error code.
     */
    private void fetchTransConsultation(final String id, final String descMsg) {
        ReferralEngine.getInstance().getReferralInfo(id, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorCode) {
                LogUtils.logDebug("转诊获取失败，错误码：" + errorCode);
            }

            @Override
            public void successCallBack(Object object) {
                Consultation consultation = (Consultation) object;
                consultation.setCONSULTATION_TYPE(1);
                Intent intent = new Intent(context, ConsultationInvitationActivity.class);
                intent.putExtra("sessionType", 2);
                intent.putExtra("descMsg", descMsg);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultation", consultation);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Only the "Consultation_Invitation" type leads to a fetch; an empty type or id stops here.
     */
    private void handleConsultationInvitation(String type, String consultationId) {
        if (AppUtils.isEmpty(type) || AppUtils.isEmpty(consultationId))
            return;
        if ("Consultation_Invitation".equals(type))
            fetchConsultationInvitation(consultationId);
    }

    /**
     * Once fetched, a consultation whose userId equals the current user from SessionCache is
     * skipped, so no invitation screen opens for the user's own consultation. Unlike the transfer
     * path, no description extra is sent.
     */
    private void fetchConsultationInvitation(String consultationId) {
        ConsultationService.getInstance().fetchConsultationInfo(consultationId, new ResponseCallBack() {
            @Override
            public void failCallBack(String s) {
                LogUtils.logDebug("getConsultationById ---- failCallBack" + s);
            }

            @Override
            public void successCallBack(Object o) {
                Consultation consultation = (Consultation) o;
                if (SessionCache.getUserId().equals(consultation.getUserId()))
                    return;
                Intent intent = new Intent(context, ConsultationInvitationActivity.class);
                intent.putExtra("sessionType", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultation", consultation);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 会诊音视频邀请，获取会诊信息后进入通话界面。
     */
    private void handleConsultationCall(String consultationId, final String roomNum, final String callType,
                                        final String sameScreenRoomNo, final String sameScreenRoomPassWord,
                                        final String senderId) {
        // Debounce over invites. For example, one handled at 10000 ms blocks another at 12500 ms
        // (2500 < 3000), while one at 13100 ms goes through. lastInviteTime is set as soon as the
        // fetch starts, not on success, so a failed fetch still blocks for 3 s.
        long currentTime = System.currentTimeMillis();
        // 3秒内重复的邀请不处理
        if (currentTime - lastInviteTime < 3000L) {
            return;
        }
        ConsultationService.getInstance().fetchConsultationInfo(consultationId, new ResponseCallBack() {
            @Override
            public void failCallBack(String s) {
                ToastUtil.showToast(s);
            }

            @Override
            public void successCallBack(Object o) {
                Consultation consultation = (Consultation) o;
                consultation.setSameScreenRoomNo(sameScreenRoomNo);
                consultation.setSameScreenRoompwd(sameScreenRoomPassWord);
                Intent intent = new Intent(context, CallInVedioLodingWindows.class);
                context = CCPApplication.getInstance();
                // NEW_TASK is required from the application context. MULTIPLE_TASK with it lets
                // another call screen start in a separate task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("roomNum", roomNum);
                intent.putExtra("sessionId", consultation.getSessionId());
                intent.putExtra("callType", callType);
                intent.putExtra("consultation", consultation);
                intent.putExtra("senderId", senderId);
                context.startActivity(intent);
            }
        });
        lastInviteTime = currentTime;
        LogUtils.logDebug("收到的邀请类型：" + callType + "要进入的房间号是：" + roomNum);
    }


    /**
     * chatType 0 names the sender from userStore and drops the message when the user is unknown.
     * Other chat types use the SDK sender profile, with the group name card for type 4 via
     * getSenderName. The result is stored as type 19 with the notification text as its body and
     * the icon URL in the constructor's icon position.
     */
    private void handleMdtNotification(TIMMessage message, int chatType, String notificationText) {
        String group_id = message.getConversation().getPeer();
        String identify = message.getSender();

        String title;
        String content;
        if (chatType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                return;
            }
            title = mUserBaseInfoBean.getName();
            content = mUserBaseInfoBean.getHeadIconUrl();
        } else {
            TIMUserProfile profile = message.getSenderProfile();
            String send_name = "";
            String iconNet = "";
            if (profile != null) {
                send_name = message.getSenderProfile().getNickName();
                iconNet = message.getSenderProfile().getFaceUrl();
            }
            title = getSenderName(chatType, send_name, message);
            content = iconNet;
        }

        long date = message.timestamp() * 1000L;
        String msgid = message.getMsgId();
        MessageItem messageItem = new MessageItem(19, date, notificationText, content, true, 1, group_id, chatType);
        messageItem.setIdentify(identify);
        messageItem.setMsgId(msgid);
        messageItem.setGroup_id(group_id);
        messageItem.setMsgName(title);
        messageItem.setIsSuccessSend(2);
        messageStore.insertMessage(messageItem);
        postMessageEvent(messageItem);
    }

    /**
     * 一级结点为二级结点进行初步分流，并解析为文本。
     *
     * @param message 消息实体。
     */
    private String getRecordText(TIMMessage message) {
        // Both elements are cast to TIMCustomElem, so callers must only pass two-custom-element
        // messages. Element 1 is returned only when element 0 equals custom_record_code or
        // share_record_code and element 1 is non-empty; in every other case the result is "".
        // These are the same two codes getCustomMsgType maps to 6 and 4.
        String text = "";
        TIMElem elem1 = message.getElement(0);
        TIMElem elem2 = message.getElement(1);
        TIMCustomElem customElem1 = (TIMCustomElem) elem1;
        TIMCustomElem customElem2 = (TIMCustomElem) elem2;
        String type = new String(customElem1.getData(), StandardCharsets.UTF_8);
        String desc = new String(customElem2.getData(), StandardCharsets.UTF_8);
        if (AppUtils.isEmpty(type)) {
            LogUtils.logDebug("getRecordText ---- 一号节点为空，返回空字符串！");
            return text;
        }
        if (AppUtils.getStringById(R.string.custom_record_code).equals(type) || AppUtils.getStringById(R.string.share_record_code).equals(type)) {
            if (AppUtils.isEmpty(desc)) {
                LogUtils.logDebug("getRecordText ---- 二号节点为空，返回空字符串！");
            } else {
                text = desc;
            }
        } else {
            LogUtils.logDebug("getRecordText ---- 不是病历讨论节点，返回空字符串！");
            return text;
        }
        return text;
    }


    /**
     * Only chatType 4 changes the name, and only when the sender's group member profile carries a
     * non-empty name card. Every other case returns send_name unchanged.
     */
    private String getSenderName(int chatType, String send_name, TIMMessage message) {
        if (4 == chatType) {
            TIMGroupMemberInfo info = message.getSenderGroupMemberProfile();
            if (info != null) {
                if (!AppUtils.isEmpty(info.getNameCard())) {
                    send_name = info.getNameCard();
                }
            }
        }
        return send_name;
    }


    /**
     * 在TIMElemType不确定时，将所有消息通过二级节点的类型进行包装。
     *
     * @param message 消息实体
     */
    private void handleNormalMessage(TIMMessage message) {
        // chatType is derived here. C2C gives 0. In a group, an unknown group gives 1 and is
        // fetched, and an empty name gives 1. "$consultation$" in name or peer gives 2,
        // "$transconsultation$" gives 3, a peer containing "$RecordDiscussion$" gives 4, and
        // anything else gives 1. For example, peer "g$RecordDiscussion$7" with name "Team" gives
        // 4. Other conversation types stay 0.
        TIMElem tipData = message.getElement(0);
        TIMElemType elemType = tipData.getType();
        //判断消息的类型是群组或单聊。
        int chatType = 0;
        if (TIMConversationType.C2C == message.getConversation().getType())
            chatType = 0;
        else if (TIMConversationType.Group == message.getConversation().getType()) {
            String peer = message.getConversation().getPeer();
            Group group = groupStore.getGroup(peer);
            if (group == null) {
                chatType = 1;
                TencentImHelper.fetchAndSaveGroup(peer);
            } else {
                String groupName = group.getGroup_name();
                if (AppUtils.isEmpty(groupName)) {
                    chatType = 1;
                } else if (groupName.contains("$consultation$") || peer.contains("$consultation$")) {
                    chatType = 2;
                } else if (groupName.contains("$transconsultation$") || peer.contains("$transconsultation$")) {
                    chatType = 3;
                } else if (peer.contains("$RecordDiscussion$"))
                    chatType = 4;
                else
                    chatType = 1;
            }
        }

        // Only one branch can match because elemType is a single value. File and other element
        // types are not stored by this path.
        if (elemType.equals(TIMElemType.Text)) {// 普通文字消息
            handleTextMessage(message, chatType);
        }
        if (elemType.equals(TIMElemType.Sound)) {// 处理语音
            handleSoundMessage(message, chatType);
        }
        if (elemType.equals(TIMElemType.Image)) {// 处理图片
            handleImageMessage(message, chatType, 0);
        }
        if (elemType.equals(TIMElemType.Video)) {// 处理视频
            handleVideoMessage(message, chatType);
        }
        if (elemType.equals(TIMElemType.Custom)) {
            handleCustomMessage(message, chatType);
        }
    }

    /**
     * Group system elements are only logged; nothing is stored.
     */
    private void handleGroupSystemMessage(TIMMessage message) {
        LogUtils.logDebug("群组系统消息暂不处理！！！");
    }


    /**
     * Only the group id drives the work: the group is fetched and saved again so names and
     * membership used by later lookups stay current.
     */
    private void handleGroupTips(TIMMessage message) {

        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMGroupTipsElem) {
            TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) elem;
            String groupId = tipsElem.getGroupId();
            String groupName = tipsElem.getGroupName();
            TIMUserProfile info = tipsElem.getOpUserInfo();
            Map<String, TIMUserProfile> changeUsers = tipsElem.getChangedUserInfo();
            TIMGroupTipsType type = tipsElem.getTipsType();
            TencentImHelper.fetchAndSaveGroup(groupId);
        }
    }

    /**
     * The operator id and the changed user ids go into a GroupTipMessage serialized to JSON with
     * nulls kept. Join sets type "1", Quit "2" and Kick "3"; other tip kinds leave the type null.
     * The result is stored as type 20 with chatType fixed at 2.
     */
    private void handleGroupTipsMessage(TIMMessage message) {

        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMGroupTipsElem) {
            TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) elem;
            String groupId = tipsElem.getGroupId();

            GroupTipMessage tipMessage = new GroupTipMessage();
            TIMUserProfile operateUser = tipsElem.getOpUserInfo();
            if (operateUser != null) {
                tipMessage.setOperateUser(operateUser.getIdentifier());
            }
            Map<String, TIMUserProfile> changeUsers = tipsElem.getChangedUserInfo();

            if (changeUsers != null && changeUsers.size() > 0) {
                List<String> list = new ArrayList<>(changeUsers.keySet());
                tipMessage.setChangedUser(list);
            }
            TIMGroupTipsType type = tipsElem.getTipsType();
            switch (type) {
                case Join:
                    tipMessage.setType("1");
                    break;
                case Quit:
                    tipMessage.setType("2");
                    break;
                case Kick:
                    tipMessage.setType("3");
                    break;
                default:
                    break;
            }
            String attr = JsonBeanUtils.toJsonWithNulls(tipMessage);

            MessageItem messageItem = new MessageItem(20, message.timestamp() * 1000L, attr, "", true, 1, groupId, 2);
            messageItem.setIdentify(message.getSender());
            // The id is "-" plus the current milliseconds plus the SDK id, for example
            // "-1700000000123abc". Each call therefore gets a fresh id, and processMessages'
            // containsMessage check never matches it.
            messageItem.setMsgId("-" + System.currentTimeMillis() + message.getMsgId());
            messageItem.setGroup_id(groupId);
            messageItem.setIsSuccessSend(2);
            messageStore.insertMessage(messageItem);
            postMessageEvent(messageItem);

        }
    }

    /**
     * Handles Type="1" pushes. Parse failure or a null result stops quietly, as does a missing
     * AuthUnreadCounter or recent-item store. The record is saved with type "2", IsSelf "1",
     * IsRead "0" and IsAuthorize "0", stamped with the current time rather than the message time.
     * A recent item under session "AnnetPCAuthorizeRespond" shows the hospital name.
     */
    private void handlePcAuthorizeRespond(String content) {
        PCAuthorizeBean data;
        try {
            data = XmlBeanParser.parsePCAuthorize(content);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            data = null;
        }
        if (data == null)
            return;
        data.setType("2");
        AuthUnreadCounter pcUnreadCounter = DataManager.getInstance().getAuthUnreadCounter();
        if (pcUnreadCounter == null)
            return;
        if (DataManager.getInstance().getRecentItemStore() == null)
            return;
        String msgName = data.getHospital();

        long statusTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String date = sdf.format(new Date(statusTime));
        String status_time = AppUtils.isEmpty(date) ? "" : date;
        data.setPushMsgTime(status_time);
        data.setIsSelf("1");
        data.setIsRead("0");
        data.setIsAuthorize("0");
        pcUnreadCounter.saveAuthorize(data);
        MessageItem messageItem = new MessageItem();
        messageItem.setSessionId("AnnetPCAuthorizeRespond");
        messageItem.setHeadIconUrl("AnnetPCAuthorizeRespond");
        messageItem.setMsgName("ANNET产品注册申请");
        messageItem.setDate(statusTime);
        messageItem.setChatType(0);
        messageItem.setMessage(msgName);
        messageItem.setMsgType(1);
        showRecentItem(messageItem);
    }

    /**
     * RecentItemEngine persists the item. The ParamHolder event is posted only when that save
     * returns non-null. Nothing goes into the message DAO on this path.
     */
    private void showRecentItem(MessageItem messageItem) {
        RecentItem recentItem = new RecentItemEngine().saveRecentItem(messageItem);
        if (recentItem == null) {
            LogUtils.logDebug("返回 recentItem == null");
        } else {
            LogUtils.logDebug(recentItem.toString());
            postMessageEvent(messageItem);
        }
    }

    /**
     * Each element is cast to a custom element before the try, so a non-custom element throws out
     * to onNewMessages, which logs it. Inside the try, the Type checks run in order 0, 1, 2 and
     * the first hit wins. A failure in one element is logged and the loop moves on.
     */
    private void handlePushMessages(TIMMessage data) {
        long elemCount = data.getElementCount();
        for (int i = 0; i < elemCount; i++) {
            TIMElem element = data.getElement(i);
            byte[] content = ((TIMCustomElem) element).getData();
            try {
                String xmlData = new String(content, StandardCharsets.UTF_8);
                LogUtils.logDebug("测试----推送信息" + xmlData);
                if (containsType0(xmlData)) {//推送信息
                    LogUtils.logDebug("Annet----推送信息" + xmlData);
                    handleCriticalValuePush(data, xmlData);
                } else if (containsType1(xmlData)) {//PC授权通知信息
                    LogUtils.logDebug("Annet----授权信息" + xmlData);
                    handlePcAuthorizeRespond(xmlData);
                } else if (containsType2(xmlData)) {//授权确认信息
                    LogUtils.logDebug("Annet----授权确认信息" + xmlData);
                    handlePcAuthorizeRequest(xmlData);
                }
            } catch (Exception e) {
                LogUtils.logExceptionMessage(e);
            }
        }
    }

    /**
     * Two independent downloads start. getFile hands the bytes to handleCriticalValuePush, and
     * getToFile writes a copy named "PUSH_" plus milliseconds plus ".xml" into the push directory,
     * with a toast on success. A null push directory stops both. The callbacks have no fixed
     * order.
     */
    private void handleFileMessage(TIMMessage tipData) {
        TIMElem element = tipData.getElement(0);
        TIMFileElem timFileElem = (TIMFileElem) element;
        String fileName = "PUSH_" + System.currentTimeMillis() + ".xml";
        File pushDir = StoragePaths.getPushDir();
        if (pushDir == null)
            return;
        final String path = pushDir.getAbsolutePath() + File.separator + fileName;
        timFileElem.getFile(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.logDebug("code:" + code + "desc" + desc);
            }

            @Override
            public void onSuccess(byte[] result) {
                try {
                    String xmlData = new String(result, StandardCharsets.UTF_8);
                    handleCriticalValuePush(tipData, xmlData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        timFileElem.getToFile(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.logDebug("code:" + code + "desc" + desc);
            }

            @Override
            public void onSuccess() {
                ToastUtil.showToast("保存文件成功！");
            }
        });
    }

    /**
     * Parses the XML into a push bean, and a null bean does nothing. The parsed list must be
     * non-empty because its first entry decides everything below. containsPush runs before
     * savePushList, so isExist describes the state before this message is saved.
     */
    private void handleCriticalValuePush(TIMMessage message, String xmlData) {
        AnnetPushBean bean = XmlBeanParser.parsePushBean(xmlData);
        if (bean != null) {
            long msgTime = message.timestamp() * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String date = sdf.format(new Date(msgTime));
            String status_time = AppUtils.isEmpty(date) ? "" : date;

            List<PushBaseBean> pushList = XmlBeanParser.toPushList(bean, status_time);
            PushManager pushManager = DataManager.getInstance().getPushManager();
            PushBaseBean pushBaseBean = pushList.get(0);
            boolean isExist = pushManager.containsPush(pushBaseBean);
            pushManager.savePushList(pushList);
            // A push already stored and unread silences the alert and stops. One already read is
            // silenced but still goes on to the recent item below.
            if (isExist) {
                if (!pushBaseBean.getIsRead().equals("1")) {
                    LogUtils.logDebug("危急值信息已经存在：" + pushBaseBean.getPushFlag() + "类型：" + pushBaseBean.getVirtualType());
                    notifyEnabled = false;
                    return;
                }
                LogUtils.logDebug("已读消息类型：" + pushBaseBean.getPushFlag() + "类型：" + pushBaseBean.getVirtualType());
                notifyEnabled = false;
            }
            //虚拟类型
            String virtualType = pushBaseBean.getVirtualType();
            // DELETE and UPDATE pushes are saved above but produce no alert and no recent item.
            if ("DELETE".equals(virtualType) || "UPDATE".equals(virtualType)) {//不是危急值的添加
                LogUtils.logDebug("不是危急值的添加消息，不做消息提醒和界面更新");
                notifyEnabled = false;
                return;
            }
            String type = pushBaseBean.getPushType();
            String session_id = "AnnetPushMedicalInsurance";
            String title = "检验危急值";
            String headIconUrl = "AnnetPushCirticalValues";
            // Type "0" with virtual type ADD or "" starts the repeating alarm and uses the
            // critical-values session; any other virtual type is silenced and stops. Type "1"
            // keeps the medical-insurance session with its own title and icon. Every other type
            // uses the critical-values session under the default title. For example, type "0" with
            // ADD gives an alarm plus a recent item reading name, bed number and "床".
            if ("0".equals(type)) {
                LogUtils.logDebug("解析推送成功----检验危急值----" + pushBaseBean.toString());
                if ("ADD".equals(virtualType) || "".equals(virtualType)) {//危急值的添加操作。
                    AlarmSoundPlayer.getInstance().startRepeatingAlarm(true);
                    session_id = "AnnetPushCirticalValues";
                } else {
                    LogUtils.logDebug("不是危急值的添加消息，不做消息提醒和界面更新");
                    notifyEnabled = false;
                    return;
                }

            } else if ("1".equals(type)) {
                LogUtils.logDebug("解析推送成功----医保更新----" + pushBaseBean.toString());
                title = "医保更新";
                headIconUrl = "AnnetPushMedicalInsurance";
            } else {
                session_id = "AnnetPushCirticalValues";
            }
            String msgContent = pushBaseBean.getName() + " " + pushBaseBean.getBedNum() + "床";
            MessageItem item = new MessageItem();
            item.setSessionId(session_id);
            item.setHeadIconUrl(headIconUrl);
            item.setMsgName(title);
            item.setDate(msgTime);
            item.setChatType(0);
            item.setMessage(msgContent);
            item.setMsgType(1);
            showRecentItem(item);
        }
    }

    /**
     * Handles Type="2" pushes, like handlePcAuthorizeRespond but with type "1". IsAuthorize is "2"
     * when AnnetKey is "NOPERMISSION" and "1" otherwise. The recent item goes under session
     * "AnnetPCAuthorizeRequest", with the current time as its date.
     */
    private void handlePcAuthorizeRequest(String content) {
        PCAuthorizeBean data;
        try {
            data = XmlBeanParser.parsePCAuthorize(content);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            data = null;
        }
        if (data == null) {
            return;
        }
        data.setType("1");
        AuthUnreadCounter pcUnreadCounter = DataManager.getInstance().getAuthUnreadCounter();
        if (pcUnreadCounter == null)
            return;
        if (DataManager.getInstance().getRecentItemStore() == null)
            return;
        String msgName = data.getHospital();
        long statusTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String date = sdf.format(new Date(statusTime));
        String status_time = AppUtils.isEmpty(date) ? "" : date;
        data.setPushMsgTime(status_time);
        data.setIsSelf("1");
        data.setIsRead("0");
        if ("NOPERMISSION".equals(data.getAnnetKey())) {
            data.setIsAuthorize("2");
        } else {
            data.setIsAuthorize("1");
        }
        pcUnreadCounter.saveAuthorize(data);
        MessageItem messageItem = new MessageItem();
        messageItem.setSessionId("AnnetPCAuthorizeRequest");
        messageItem.setHeadIconUrl("AnnetPCAuthorizeRequest");
        messageItem.setMsgName("我的产品注册申请");
        messageItem.setDate(statusTime);
        messageItem.setChatType(0);
        messageItem.setMessage(msgName);
        messageItem.setMsgType(1);
        showRecentItem(messageItem);
    }


    /**
     * 处理音视频邀请消息
     *
     * @param message 消息实体
     */
    private void handleCallInvitation(TIMMessage message) {
        // Element 1 is always read, so this expects at least two elements. The third, when
        // present, holds the dot-separated member ids used for group calls.
        long elemCount = message.getElementCount();
        TIMElem elem1 = message.getElement(0);
        TIMElem elem2 = message.getElement(1);
        TIMElem elem3 = elemCount == 3 ? message.getElement(2) : null;
        if (elem1.getType() == TIMElemType.Custom && elem2.getType() == TIMElemType.Custom) {
            long msgTime = message.timestamp();
            String divide = "" + System.currentTimeMillis();
            String roomNo = "";
            // Age check in seconds. The first ten digits of the millisecond clock give epoch
            // seconds while that clock has 13 digits. For example, now 1700000030456 gives
            // 1700000030, minus a timestamp of 1700000000 gives 30, under 60, so the invite is
            // handled. Older invites are only logged.
            long difDate = Long.parseLong(divide.substring(0, 10)) - msgTime;
            LogUtils.logDebug("消息的时间差为：" + difDate);
            if (difDate < 60L) {
                TIMCustomElem customElem1 = (TIMCustomElem) elem1;
                TIMCustomElem customElem2 = (TIMCustomElem) elem2;
                TIMCustomElem customElem3 = null;
                if (elem3 != null) {
                    customElem3 = (TIMCustomElem) elem3;
                }
                String type = new String(customElem1.getData(), StandardCharsets.UTF_8);
                String desc = new String(customElem2.getData(), StandardCharsets.UTF_8);
                String members = customElem3 != null ? new String(customElem3.getData(), StandardCharsets.UTF_8) : "";
                LogUtils.logDebug("邀请 或 拒绝邀请 消息类型：" + type);
                LogUtils.logDebug("语音 或 音视频 消息类型和房间号:" + desc);
                String senderId = message.getSender();
                boolean isBusy = false;
                String callType = "";
                String roomNum = "";
                String consultationId = "";
                String sameScreenRoomPassWord = "";
                if (!"".equals(desc) && !"".equals(type)) {
                    // Five parts give callType, room, consultation id, same-screen room and
                    // password. Two parts give callType and room, and a room of "busy" marks a
                    // busy reply. For example, "video.busy", which sendBusyNotice sends, sets
                    // isBusy.
                    String[] split = desc.split("\\.");
                    if (split.length == 5) {
                        callType = split[0];
                        roomNum = split[1];
                        consultationId = split[2];
                        roomNo = split[3];
                        sameScreenRoomPassWord = split[4];
                    } else if (split.length == 2) {
                        callType = split[0];
                        roomNum = split[1];
                        if ("busy".equals(roomNum)) {
                            isBusy = true;
                        }
                    }
                }
                boolean inCall = CCPApplication.getInstance().isVideoCallActive();
                // A busy reply while a call is active shows a toast. The sender is named by
                // nickname, then name, then raw sender id.
                if (inCall && isBusy) {
                    FriendsBaseInfoBean bean = AccountManager.getInstance().getFriendCache().getFriendInfo(senderId);
                    String nickName = bean.getNickName();
                    String name = bean.getName();
                    if (AppUtils.isEmpty(nickName)) {
                        if (AppUtils.isEmpty(name)) {
                            nickName = message.getSender();
                        } else {
                            nickName = name;
                        }
                    }
                    ToastUtil.showToast(nickName + "正在忙,暂时不能进行会话");
                    return;
                }
                // A busy reply with no call active is ignored.
                if (isBusy) {
                    return;
                }
                // A new invite while already in a call gets an automatic busy reply and opens
                // nothing.
                if (inCall) {
                    sendBusyNotice(message.getSender());
                    return;
                }
                // A consultation call needs the consultation id, room and call type. It is
                // forwarded with call type fixed to "2", and handleCallMessage then stores a
                // record only for group conversations.
                if ("ConsultationVideoOrAudio".equals(type)) {
                    if (AppUtils.isEmpty(consultationId) || AppUtils.isEmpty(roomNum) || AppUtils.isEmpty(callType)) {
                        return;
                    }
                    handleConsultationCall(consultationId, roomNum, "2", roomNo, sameScreenRoomPassWord, senderId);
                    handleCallMessage(message);
                } else if ("TencentVideoOrAudio".equals(type)) {
                    String peer = message.getConversation().getPeer();
                    Intent intent = new Intent(context, CallInVedioLodingWindows.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("roomNum", roomNum);
                    intent.putExtra("senderId", senderId);
                    if (message.getConversation().getType() == TIMConversationType.C2C) {
                        intent.putExtra("sessionId", message.getSender());
                        callType = "0";
                    } else if (message.getConversation().getType() == TIMConversationType.Group) {
                        if (AppUtils.isEmpty(members)) {
                            return;
                        }
                        boolean isChooseMe = false;
                        for (String member : members.split("\\.")) {
                            if (member.equals(SessionCache.getUserId())) {
                                isChooseMe = true;
                                break;
                            }
                        }
                        if (!isChooseMe) {
                            return;
                        }
                        LogUtils.logDebug("isChooseMe");
                        if (!AppUtils.isEmpty(peer)) {
                            intent.putExtra("sessionId", peer);
                            callType = "1";
                        }
                    }
                    intent.putExtra("callType", callType);
                    handleCallMessage(message);
                    context.startActivity(intent);
                } else if ("RefuseTencentVideoOrAudio".equals(type)) {
                    // A refusal only broadcasts the finish action for the open call screen.
                    context.sendBroadcast(new Intent("com.tencent.avsdk.AV_ACTIVITY_FINISH"));
                }
            } else {
                LogUtils.logDebug("有过期音视频的消息");
            }
        }
    }

    /**
     * 处理群组音视频消息
     *
     * @param message 消息实体
     */
    private void handleCallMessage(TIMMessage message) {
        // Reads the same desc as handleCallInvitation but names the fields one position earlier:
        // five parts give identify, callType, roomNum and the same-screen pair. The positions
        // still line up. For "a.b.c.d.e", field b, the invitation's room, lands in avRoomId, and
        // field c, its consultation id, lands in consultationId. Only group conversations store
        // anything, after the group detail fetch succeeds.
        TIMElem elem1 = message.getElement(0);
        TIMElem elem2 = message.getElement(1);
        TIMCustomElem customElem1 = (TIMCustomElem) elem1;
        TIMCustomElem customElem2 = (TIMCustomElem) elem2;
        String type = new String(customElem1.getData(), StandardCharsets.UTF_8);
        String desc = new String(customElem2.getData(), StandardCharsets.UTF_8);
        String roomNum = "";
        String identify = message.getSender();
        String callType = "";
        String sameScreenRoomNo = "";
        String sameScreenRoomPassWord = "";
        if (!"".equals(desc) && !"".equals(type)) {
            String[] split = desc.split("\\.");
            if (split.length == 5) {
                identify = split[0];
                callType = split[1];
                roomNum = split[2];
                sameScreenRoomNo = split[3];
                sameScreenRoomPassWord = split[4];
            } else if (split.length == 2) {
                identify = split[0];
                callType = split[1];
            }
        }

        if (message.getConversation().getType() == TIMConversationType.Group) {
            String finalCallType = callType;
            String finalRoomNum = roomNum;
            String finalSameScreenRoomNo = sameScreenRoomNo;
            String finalSameScreenRoomPassWord = sameScreenRoomPassWord;
            TencentImHelper.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupCacheInfos) {
                    groupStore.saveGroupDetails(timGroupCacheInfos);
                    getRecordText(message);
                    long statusTime = message.timestamp() * 1000L;
                    String group_id = message.getConversation().getPeer();
                    Group group = groupStore.getGroup(group_id);
                    String identify = message.getSender();
                    int chat_type = AppUtils.getConversationTypeFromId(group_id);

                    String title = "";
                    String iconNet = "";
                    TIMUserProfile profile = message.getSenderProfile();
                    if (profile != null) {
                        title = profile.getNickName();
                        iconNet = message.getSenderProfile().getFaceUrl();
                    }
                    title = getSenderName(chat_type, title, message);
                    // Stored as type 9 with the text from AppUtils.buildVideoInviteHint. chat_type
                    // comes from the group id, and the AV creation time is the current millisecond
                    // clock as a string.
                    MessageItem messageItem = new MessageItem(9, statusTime, AppUtils.buildVideoInviteHint(), iconNet, true, 1, group_id, chat_type);
                    messageItem.setMsgId(message.getMsgId());
                    messageItem.setGroup_id(group_id);
                    messageItem.setMsgName(title);
                    messageItem.setIdentify(identify);
                    messageItem.setIsSuccessSend(2);
                    String divide = "" + System.currentTimeMillis();
                    messageItem.getAvMsg().setAvCreateTime(divide).setAvMsgIsValid(true)
                            .setAvRoomId(finalCallType)
                            .setConsultationId(finalRoomNum)
                            .setSameScreenRoomNo(finalSameScreenRoomNo)
                            .setSameScreenRoomPassWord(finalSameScreenRoomPassWord);
                    messageStore.insertMessage(messageItem);
                    postMessageEvent(messageItem);

                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.logDebug("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }


    /**
     * 判断消息体中一级节点消息的类型
     */
    private void dispatchPushElement(TIMMessage tipData) {
        // Element 0 decides the push path. Text goes straight to the critical-value parser, File
        // is downloaded first, and Custom is scanned element by element for a Type attribute.
        // Other element types are ignored.
        TIMElem element = tipData.getElement(0);
        TIMElemType elemType = element.getType();
        if (TIMElemType.Text == elemType) {
            handleTextPush(tipData);
        } else if (TIMElemType.File == elemType) {
            handleFileMessage(tipData);
        } else if (TIMElemType.Custom == elemType) {
            LogUtils.logDebug("收到自定义推送消息");
            handlePushMessages(tipData);
        }
    }

    /**
     * The whole text element is treated as push XML; any exception from parsing or saving is
     * printed and swallowed.
     */
    private void handleTextPush(TIMMessage tipData) {
        TIMTextElem timTextElem = (TIMTextElem) tipData.getElement(0);
        String content = timTextElem.getText();
        try {

            handleCriticalValuePush(tipData, content);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The file name is the MD5 of the current milliseconds plus the message id, with ".mp3". The
     * item is stored only after the download succeeds and the file is written, so a failed
     * download stores nothing. For chatType 0, an unknown sender drops the item after the file has
     * already been written.
     */
    private void handleSoundMessage(final TIMMessage tipData, final int chatType) {
        //单聊中：会话名称、昵称 是对方的，群组中：会话名称 ，昵称 是群名称 ，用户组中：会话名称 ，昵称 是每个人的用户名。
        TIMSoundElem timSoundElem = (TIMSoundElem) tipData.getElement(0);
        final String peer = tipData.getConversation().getPeer();
        final String identify = tipData.getSender();
        //获取语音的时间长度
        final int duration = (int) timSoundElem.getDuration();
        String fileName = Md5Util.md5(System.currentTimeMillis() + tipData.getMsgId()) + ".mp3";
        File voiceDir = StoragePaths.getVoiceDir();
        final String path = voiceDir + "/" + fileName;
        //下载语音到指定路径
        timSoundElem.getSound(new TIMValueCallBack<byte[]>() {//获取音频文件
            @Override
            public void onError(int code, String desc) {
                LogUtils.logDebug("错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess(byte[] result) {
                //获取音频成功
                try {
                    File file = new File(path);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    try (FileOutputStream stream = new FileOutputStream(file)) {
                        stream.write(result);
                        stream.flush();
                    }
                    long date = tipData.timestamp() * 1000L;
                    String msgId = tipData.getMsgId();
                    String title = "";
                    String iconNet = "";
                    if (chatType == 0) {
                        UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
                        if (mUserBaseInfoBean == null) {
                            return;
                        }
                        title = mUserBaseInfoBean.getName();
                        iconNet = mUserBaseInfoBean.getHeadIconUrl();
                        title = mUserBaseInfoBean.getName();
                        iconNet = mUserBaseInfoBean.getHeadIconUrl();

                    } else {
                        String group_id = groupStore.getGroupName(peer);
                        TIMUserProfile profile = tipData.getSenderProfile();
                        String send_name = "";
                        String icon_url = "";

                        if (profile != null) {
                            send_name = tipData.getSenderProfile().getNickName();
                            icon_url = tipData.getSenderProfile().getFaceUrl();
                        }
                        if (AppUtils.isEmpty(group_id)) {
                            group_id = send_name;
                        }
                        title = getSenderName(chatType, send_name, tipData);
                        iconNet = icon_url;
                    }
                    // Stored as type 3 with a fixed placeholder body, the local file path and the
                    // duration. Vread starts false, so the voice message starts unplayed.
                    MessageItem messageItem = new MessageItem(3, date, "[语音消息]", iconNet, true, 1, peer, chatType);
                    messageItem.setVread(false);
                    messageItem.setMessageLocal(path);
                    messageItem.setVoiceTime(duration);
                    messageItem.setIdentify(identify);
                    messageItem.setMsgId(msgId);
                    messageItem.setMsgName(title);
                    messageItem.setIsSuccessSend(2);
                    messageStore.insertMessage(messageItem);
                    postMessageEvent(messageItem);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 文本类消息。
     *
     * @param tipData  消息实体。
     * @param chatType 消息类型，群组或个人。
     */
    private void handleTextMessage(TIMMessage tipData, final int chatType) {
        //单聊中：会话名称、昵称 是对方的，群组中：会话名称 ，昵称 是群名称 ，用户组中：会话名称 ，昵称 是每个人的用户名。
        String title;
        String iconNet;
        // chatType 0 takes name and icon from the stored user and drops the message when that user
        // is missing. Groups use the SDK sender profile, plus the name card for type 4. group_id
        // is set to the peer even for C2C.
        final String peer = tipData.getConversation().getPeer();
        final String identify = tipData.getSender();
        if (chatType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                return;
            }
            title = mUserBaseInfoBean.getName();
            iconNet = mUserBaseInfoBean.getHeadIconUrl();
            // A sender not stored yet is named by the profile the message carries.
            if (AppUtils.isEmpty(title) && tipData.getSenderProfile() != null) {
                title = tipData.getSenderProfile().getNickName();
            }

        } else {
            String send_name = "";
            String icon_url = "";

            if (tipData.getSenderProfile() != null) {
                send_name = tipData.getSenderProfile().getNickName();
                icon_url = tipData.getSenderProfile().getFaceUrl();
            }
            title = getSenderName(chatType, send_name, tipData);
            iconNet = icon_url;
        }
        long date = tipData.timestamp() * 1000L;
        String msgid = tipData.getMsgId();
        TIMTextElem timTextElem = (TIMTextElem) tipData.getElement(0);
        String text = "";
        if (timTextElem != null) {
            text = timTextElem.getText();
        }

        MessageItem messageItem = new MessageItem(1, date, text, iconNet, true, 1, peer, chatType);
        messageItem.setIdentify(identify);
        messageItem.setMsgId(msgid);
        messageItem.setGroup_id(peer);
        messageItem.setMsgName(title);
        messageItem.setIsSuccessSend(2);
        messageStore.insertMessage(messageItem);
        postMessageEvent(messageItem);
    }

    /**
     * Every stored item reaches subscribers through this ParamHolder event. A null item posts
     * nothing.
     */
    private void postMessageEvent(MessageItem messageItem) {
        if (messageItem != null) {
            EventBus.getDefault().post(new ParamHolder(messageItem));
        }
    }

    /**
     * 处理视频类型消息
     *
     * @param tipData  消息实体
     * @param chatType 消息类型，群组或个人
     */
    private void handleVideoMessage(TIMMessage tipData, final int chatType) {
        //单聊中：会话名称、昵称 是对方的，群组中：会话名称 ，昵称 是群名称 ，用户组中：会话名称 ，昵称 是每个人的用户名。
        if (tipData.isSelf()) {
            // Messages this account sent itself are not stored from here.
            return;
        }
        String title;
        String iconNet;
        final String peer = tipData.getConversation().getPeer();
        final String identify = tipData.getSender();
        long date = tipData.timestamp() * 1000L;
        // The snapshot and the video download to separate names, each the MD5 of the current
        // milliseconds plus the message id, so the two names can differ. The snapshot result is
        // only logged. The video callback builds its own title and icon when the download
        // completes.
        TIMVideoElem timVideoElem = (TIMVideoElem) tipData.getElement(0);
        TIMSnapshot timSnapshot = timVideoElem.getSnapshotInfo();
        String fileName = Md5Util.md5(System.currentTimeMillis() + tipData.getMsgId());
        String jpgName = fileName + ".jpg";
        final String jpgPath = StoragePaths.getImageDir() + "/" + jpgName;
        timSnapshot.getImage(jpgPath, new TIMCallBack() {

            @Override
            public void onError(int i, String s) {
                LogUtils.logDebug("视频截图下载失败");
            }

            @Override
            public void onSuccess() {
                LogUtils.logDebug("视频截图下载成功：" + jpgPath);
            }
        });
        TIMVideo timVideo = timVideoElem.getVideoInfo();
        fileName = Md5Util.md5(System.currentTimeMillis() + tipData.getMsgId());
        String mp4Name = fileName + ".mp4";
        final String mp4Path = StoragePaths.getVideoDir() + "/" + mp4Name;
        timVideo.getVideo(mp4Path, new TIMCallBack() {

            @Override
            public void onError(int i, String s) {
                LogUtils.logDebug("视频下载失败");
            }

            @Override
            public void onSuccess() {
                LogUtils.logDebug("视频下载成功" + mp4Path);
                String title = "";
                String iconNet = "";
                if (chatType == 0) {
                    UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
                    if (mUserBaseInfoBean == null) {
                        return;
                    }
                    title = mUserBaseInfoBean.getName();
                    iconNet = mUserBaseInfoBean.getHeadIconUrl();

                } else {
                    TIMUserProfile profile = tipData.getSenderProfile();
                    String send_name = "";

                    if (profile != null) {
                        send_name = tipData.getSenderProfile().getNickName();
                        iconNet = tipData.getSenderProfile().getFaceUrl();
                    }
                    title = getSenderName(chatType, send_name, tipData);

                }
                // Inserted when the video download succeeds, with the same message id as the item
                // stored below and send status 2.
                MessageItem messageItem = new MessageItem(14, date, jpgName, mp4Path, iconNet, true, 1, peer, tipData.getMsgId(), chatType);
                messageItem.setIdentify(identify);
                messageItem.setIsSuccessSend(2);
                messageItem.setMsgName(title);
                messageStore.insertMessage(messageItem);
                postMessageEvent(messageItem);
            }
        });
        // This item is stored straight away, before either download ends, with send status 1 and
        // the expected file names. The download callback above inserts again with status 2.
        if (chatType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                return;
            }
            title = mUserBaseInfoBean.getName();
            iconNet = mUserBaseInfoBean.getHeadIconUrl();

        } else {
            TIMUserProfile profile = tipData.getSenderProfile();
            String send_name = "";
            String icon_url = "";

            if (profile != null) {
                send_name = tipData.getSenderProfile().getNickName();
                icon_url = tipData.getSenderProfile().getFaceUrl();
            }
            title = getSenderName(chatType, send_name, tipData);
            iconNet = icon_url;
        }
        MessageItem messageItem = new MessageItem(14, date, jpgName, mp4Path, iconNet, true, 1, peer, tipData.getMsgId(), chatType);
        messageItem.setIdentify(identify);
        messageItem.setIsSuccessSend(1);
        messageItem.setMsgName(title);
        messageStore.insertMessage(messageItem);
        postMessageEvent(messageItem);
    }

    /**
     * 处理图片类型消息
     *
     * @param tipData  消息实体
     * @param chatType 消息类型，群组或个人
     * @param index    当前的image。
     */
    private void handleImageMessage(final TIMMessage tipData, final int chatType, int index) {
        //单聊中：会话名称、昵称 是对方的，群组中：会话名称 ，昵称 是群名称 ，用户组中：会话名称 ，昵称 是每个人的用户名。
        TIMImageElem timImageElem = (TIMImageElem) tipData.getElement(index);
        // index picks the image element: 0 for a plain image message, 1 for a screenshot whose
        // element 0 is a marker. URLs are collected per size type; for index 1 the original URL is
        // also posted through postImageEvent.
        final String peer = tipData.getConversation().getPeer();
        final String identify = tipData.getSender();
        String fileName = Md5Util.md5(System.currentTimeMillis() + tipData.getMsgId()) + ".jpg";
        final String imgPath = StoragePaths.getImageDir() + "/" + fileName;
        final long date = tipData.timestamp() * 1000L;
        List<TIMImage> images = timImageElem.getImageList();
        final Map<String, String> imgsInfo = new HashMap<String, String>();
        for (TIMImage timImage : images) {
            if (timImage.getType() == TIMImageType.Original) {
                imgsInfo.put(TIMImageType.Original.toString(), timImage.getUrl());
                if (1 == index) {
                    postImageEvent(timImage.getUrl());
                }
            } else if (timImage.getType() == TIMImageType.Thumb) {
                imgsInfo.put(TIMImageType.Thumb.toString(), timImage.getUrl());
            } else if (timImage.getType() == TIMImageType.Large) {
                imgsInfo.put(TIMImageType.Large.toString(), timImage.getUrl());
            }
            // The loop ends at the first Thumb entry, so imgsInfo holds only entries listed up to
            // it. The original URL stored later is whatever was seen before the thumb.
            if (timImage.getType() != TIMImageType.Thumb) {
                continue;
            }

            // An existing file at the new path is deleted and nothing is downloaded or stored.
            // Otherwise, the thumbnail bytes are written there, and only then is a type 2 item
            // stored with the original URL and the local path.
            final File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                imgFile.delete();
            } else {
                timImage.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.logDebug("错误码 = " + code + "描述 = " + desc);
                    }

                    @Override
                    public void onSuccess(byte[] result) {
                        try {
                            File file = new File(imgPath);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            try (FileOutputStream stream = new FileOutputStream(file)) {
                                stream.write(result);
                                stream.flush();
                            }
                            String title = "";
                            String iconNet = "";
                            if (chatType == 0) {
                                UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
                                if (mUserBaseInfoBean == null) {
                                    return;
                                }
                                mUserBaseInfoBean.getName();
                                mUserBaseInfoBean.getHeadIconUrl();
                                title = mUserBaseInfoBean.getName();
                                iconNet = mUserBaseInfoBean.getHeadIconUrl();

                            } else {
                                String group_id = groupStore.getGroupName(peer);
                                TIMUserProfile profile = tipData.getSenderProfile();
                                String send_name = "";
                                String icon_url = "";

                                if (profile != null) {
                                    send_name = tipData.getSenderProfile().getNickName();
                                    icon_url = tipData.getSenderProfile().getFaceUrl();
                                }
                                if (AppUtils.isEmpty(group_id)) {
                                    group_id = send_name;
                                }
                                title = getSenderName(chatType, send_name, tipData);
                                iconNet = icon_url;
                            }
                            MessageItem messageItem = new MessageItem(2, date, imgsInfo.get(TIMImageType.Original.toString()), imgPath, iconNet, true, 1, peer, tipData.getMsgId(), chatType);
                            messageItem.setIdentify(identify);
                            messageItem.setIsSuccessSend(2);
                            messageItem.setMsgName(title);
                            messageStore.insertMessage(messageItem);
                            postMessageEvent(messageItem);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Carries a single URL in a MessageHolder; subscribers receive it before the image item itself
     * is stored.
     */
    private void postImageEvent(String url) {
        EventBus.getDefault().post(new MessageHolder(url));
    }

    /**
     * Stores the signed-consultation payload as the body of a type 16 item. chatType 0 requires a
     * stored sender, and groups use the profile with the name card for type 4.
     */
    private void handleSignedMessage(TIMMessage message, int chatType, String desValue) {
        String group_id = message.getConversation().getPeer();
        String identify = message.getSender();

        String send_name = "";
        String icon_url = "";
        String title;
        String iconNet;
        if (chatType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                return;
            }
            title = mUserBaseInfoBean.getName();
            iconNet = mUserBaseInfoBean.getHeadIconUrl();

        } else {

            TIMUserProfile profile = message.getSenderProfile();
            if (profile != null) {
                send_name = message.getSenderProfile().getNickName();
                icon_url = message.getSenderProfile().getFaceUrl();
            }
            title = getSenderName(chatType, send_name, message);
            iconNet = icon_url;
        }

        long date = message.timestamp() * 1000L;
        String msgid = message.getMsgId();

        MessageItem messageItem = new MessageItem(16, date, desValue, iconNet, true, 1, group_id, chatType);
        messageItem.setIdentify(identify);
        messageItem.setMsgId(msgid);
        messageItem.setGroup_id(group_id);
        messageItem.setMsgName(title);
        messageItem.setIsSuccessSend(2);
        messageStore.insertMessage(messageItem);
        postMessageEvent(messageItem);
    }


    /**
     * 病历类型消息
     *
     * @param tipData 消息实体
     */
    private void handleMedicalRecordMessage(TIMMessage tipData) {
        //单聊中：会话名称、昵称 是对方的，群组中：会话名称 ，昵称 是群名称 ，用户组中：会话名称 ，昵称 是每个人的用户名。
        int chatType;
        // All three elements are cast to custom, so the message must carry exactly three custom
        // elements. Element 0 must read "MedicalRecord" and element 1 must be non-empty; element 2
        // becomes the stored record message.
        TIMElem elem1 = tipData.getElement(0);
        TIMElem elem2 = tipData.getElement(1);
        TIMElem elem3 = tipData.getElement(2);
        TIMCustomElem customElem1 = (TIMCustomElem) elem1;
        TIMCustomElem customElem2 = (TIMCustomElem) elem2;
        TIMCustomElem customElem3 = (TIMCustomElem) elem3;
        String type = new String(customElem1.getData(), StandardCharsets.UTF_8);
        String desc = new String(customElem2.getData(), StandardCharsets.UTF_8);
        String desValue = new String(customElem3.getData(), StandardCharsets.UTF_8);
        if ("MedicalRecord".equals(type) && !AppUtils.isEmpty(desc)) {
            LogUtils.logDebug("病例数据" + type + desc + desValue);
            // Element 1 must split on "-" into exactly four parts: id, redirect id, title and fee.
            // For example, "r1-r2-Note-20" gives those four values, while a title containing a
            // dash gives five parts and only an error log.
            String[] datas = desc.split("-");
            LogUtils.logDebug(datas.toString());
            if (datas.length == 0 || datas.length != 4)
                LogUtils.logDebug("病历消息错误");
            else {
                String id = datas[0];
                String redirect_id = datas[1];
                String title = datas[2];
                String fee = datas[3];
                // Unlike handleNormalMessage, only chat types 0, 1 and 2 occur here, and only the
                // group name, not the peer, is checked for "$consultation$". Group senders are
                // named from the profile nickname without the name card.
                if (TIMConversationType.C2C == tipData.getConversation().getType()) {
                    chatType = 0;
                } else if (TIMConversationType.Group == tipData.getConversation().getType()) {
                    String peer = tipData.getConversation().getPeer();
                    Group group = groupStore.getGroup(peer);
                    if (group == null) {
                        TencentImHelper.fetchAndSaveGroup(peer);
                        chatType = 1;
                    } else {
                        String groupName = group.getGroup_name();
                        if (AppUtils.isEmpty(groupName)) {
                            chatType = 1;
                        } else if (groupName.contains("$consultation$")) {
                            chatType = 2;
                        } else {
                            chatType = 1;
                        }
                    }
                } else {
                    chatType = 0;
                }
                String peer = tipData.getConversation().getPeer();
                final String identify = tipData.getSender();
                String senderName = "";
                String iconNet = "";
                if (chatType == 0) {
                    UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
                    if (mUserBaseInfoBean == null) {
                        return;
                    }
                    senderName = mUserBaseInfoBean.getName();
                    iconNet = mUserBaseInfoBean.getHeadIconUrl();

                } else {
                    String group_id = groupStore.getGroupName(peer);
                    TIMUserProfile profile = tipData.getSenderProfile();

                    if (profile != null) {
                        senderName = tipData.getSenderProfile().getNickName();
                        iconNet = tipData.getSenderProfile().getFaceUrl();
                    }
                    if (AppUtils.isEmpty(group_id)) {
                        group_id = senderName;
                    }
                }

                long date = tipData.timestamp() * 1000L;
                String msgid = tipData.getMsgId();
                MessageItem messageItem = new MessageItem(6, date, "[病历消息]", iconNet, true, 1, peer, chatType);
                messageItem.setIdentify(identify);
                messageItem.setMsgId(msgid);
                messageItem.setGroup_id(peer);
                messageItem.setMsgName(senderName);
                messageItem.setIsSuccessSend(2);
                messageItem.setRecordId(id);
                messageItem.setRecordRedirectId(redirect_id);
                messageItem.setRecordTitle(title);
                messageItem.setRecordFee(fee);
                messageItem.setRecordMessage(desValue);
                messageStore.insertMessage(messageItem);
                postMessageEvent(messageItem);
            }
        }
    }

    /**
     * Reached through handleNormalMessage when element 0 is custom. Its text is compared with
     * three literal markers, and each reads element 1 as the payload: an image for the screenshot
     * marker, custom text for the other two. Any other marker stores nothing.
     */
    private void handleCustomMessage(TIMMessage message, int chatType) {
        TIMElem elem = message.getElement(0);
        TIMElemType elemType = elem.getType();
        if (elemType.equals(TIMElemType.Custom)) {
            TIMCustomElem customElem = (TIMCustomElem) elem;
            String desValue = new String(customElem.getData(), StandardCharsets.UTF_8);
            if ("ConsultationScreenshot".equals(desValue)) {
                TIMElemType payloadType = message.getElement(1).getType();
                if (payloadType == TIMElemType.Image) {
                    handleImageMessage(message, chatType, 1);
                }
            } else if ("ConsultationSignedMessage".equals(desValue)) {
                TIMElem elemNext = message.getElement(1);
                String payload = "";
                if (elemNext.getType() == TIMElemType.Custom) {
                    payload = new String(((TIMCustomElem) elemNext).getData(), StandardCharsets.UTF_8);
                }
                handleSignedMessage(message, chatType, payload);
            } else if ("MDTConsultationNotification".equals(desValue)) {
                TIMElem elemNext = message.getElement(1);
                String payload = "";
                if (elemNext.getType() == TIMElemType.Custom) {
                    payload = new String(((TIMCustomElem) elemNext).getData(), StandardCharsets.UTF_8);
                }
                handleMdtNotification(message, chatType, payload);
            }
        }
    }

    /**
     * 自定义的会诊消息
     *
     * @param message 消息实体
     */
    private void handleConsultationCustomMessage(TIMMessage message) {
        // The text of element 1 is passed through AppUtils.normalizeText and stored as type 7 with
        // chatType fixed at 2 and comMeg set. No sender name or icon is attached.
        TIMElem elem1 = message.getElement(0);
        TIMElem elem2 = message.getElement(1);
        TIMCustomElem customElem1 = (TIMCustomElem) elem1;
        TIMCustomElem customElem2 = (TIMCustomElem) elem2;
        String descType = customElem1.getDesc();
        String contentDesc = customElem2.getDesc();
        String peer = message.getConversation().getPeer();
        String type = new String(customElem1.getData(), StandardCharsets.UTF_8);
        String desc = new String(customElem2.getData(), StandardCharsets.UTF_8);

        long statusTime = message.timestamp() * 1000L;
        desc = AppUtils.normalizeText(desc);
        MessageItem messageItem = new MessageItem();
        messageItem.setSessionId(peer);
        messageItem.setGroup_id(peer);
        messageItem.setMsgType(7);
        messageItem.setDate(statusTime);
        messageItem.setIdentify(message.getSender());
        messageItem.setChatType(2);
        messageItem.setMessage(desc);
        messageItem.setComMeg(true);
        messageItem.setIsNew(1);
        messageItem.setMsgId(message.getMsgId());
        messageStore.insertMessage(messageItem);
        postMessageEvent(messageItem);
    }

    /**
     * 日程提醒消息
     *
     * @param message 消息实体
     */
    private void showRecentItemForClock(TIMMessage message) {
        // The result of MessageParser.parse is cast to CustomMessage, so these messages must parse
        // to that type or to null; null gives an empty record text. C2C needs a stored sender,
        // marks the conversation read and stores a type 12 item. Groups store only after the group
        // detail fetch succeeds. Other conversation types store nothing.
        TIMConversationType conversationType = message.getConversation().getType();
        CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
        String recordMessage = (customMessage != null) ? customMessage.getData() : "";
        long status_time = message.timestamp() * 1000L;
        if (TIMConversationType.C2C == conversationType) {
            String peer = message.getConversation().getPeer();
            String identify = message.getSender();
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                LogUtils.logDebug("mUserBaseInfoBean == null");
                return;
            }
            String send_name = mUserBaseInfoBean.getName();
            String icon_url = mUserBaseInfoBean.getHeadIconUrl();
            message.getConversation().setReadMessage();
            String title = AppUtils.getStringById(R.string.appointment_time_msg_type);
            MessageItem messageItem = new MessageItem(12, status_time, title, icon_url, true, 1, peer, 0);
            messageItem.setMsgId(message.getMsgId());
            messageItem.setMsgName(send_name);
            messageItem.setIdentify(identify);
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(recordMessage);
            messageStore.insertMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            TencentImHelper.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupCacheInfos) {
                    groupStore.saveGroupDetails(timGroupCacheInfos);
                    long status_time = message.timestamp() * 1000L;
                    String group_id = message.getConversation().getPeer();
                    Group group = groupStore.getGroup(group_id);
                    String identify = message.getSender();
                    // The chat type comes from the group id alone here, not from the group name as
                    // in handleNormalMessage.
                    int chatType = AppUtils.getConversationTypeFromId(group_id);
                    String send_name = "";
                    String icon_url = "";
                    if (message.getSenderProfile() != null) {
                        send_name = message.getSenderProfile().getNickName();
                        icon_url = message.getSenderProfile().getFaceUrl();
                    }
                    send_name = getSenderName(chatType, send_name, message);
                    String title = AppUtils.getStringById(R.string.appointment_time_msg_type);
                    MessageItem messageItem = new MessageItem(12, status_time, title, icon_url, true, 1, group_id, chatType);
                    messageItem.setMsgId(message.getMsgId());
                    messageItem.setGroup_id(group_id);
                    messageItem.setMsgName(send_name);
                    messageItem.setIdentify(identify);
                    messageItem.setIsSuccessSend(2);
                    CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
                    String recordMessage = (customMessage != null) ? customMessage.getData() : "";
                    messageItem.setRecordMessage(recordMessage);
                    messageStore.insertMessage(messageItem);
                    postMessageEvent(messageItem);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.logDebug("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }

    /**
     * Same shape as showRecentItemForClock, but stores type 11 under the medical_consult_msg_type
     * title. C2C also marks the conversation read, and a group item waits for the group detail
     * fetch.
     */
    private void handleMedicalConsultMessage(TIMMessage message) {
        TIMConversationType conversationType = message.getConversation().getType();
        CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
        String recordMessage = (customMessage != null) ? customMessage.getData() : "";
        long status_time = message.timestamp() * 1000L;
        if (TIMConversationType.C2C == conversationType) {
            String peer = message.getConversation().getPeer();
            String identify = message.getSender();
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                LogUtils.logDebug("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String send_name = mUserBaseInfoBean.getName();
            String icon_url = mUserBaseInfoBean.getHeadIconUrl();
            message.getConversation().setReadMessage();
            String title = AppUtils.getStringById(R.string.medical_consult_msg_type);
            MessageItem messageItem = new MessageItem(11, status_time, title, icon_url, true, 1, peer, 0);
            messageItem.setMsgId(message.getMsgId());
            messageItem.setMsgName(send_name);
            messageItem.setIdentify(identify);
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(recordMessage);
            messageStore.insertMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            TencentImHelper.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupCacheInfos) {
                    groupStore.saveGroupDetails(timGroupCacheInfos);
                    long status_time = message.timestamp() * 1000L;
                    String group_id = message.getConversation().getPeer();
                    Group group = groupStore.getGroup(group_id);
                    String identify = message.getSender();
                    int chatType = AppUtils.getConversationTypeFromId(group_id);
                    String send_name = "";
                    String icon_url = "";
                    if (message.getSenderProfile() != null) {
                        send_name = message.getSenderProfile().getNickName();
                        icon_url = message.getSenderProfile().getFaceUrl();
                    }
                    send_name = getSenderName(chatType, send_name, message);
                    String title = AppUtils.getStringById(R.string.medical_consult_msg_type);
                    MessageItem messageItem = new MessageItem(11, status_time, title, icon_url, true, 1, group_id, chatType);
                    messageItem.setMsgId(message.getMsgId());
                    messageItem.setGroup_id(group_id);
                    messageItem.setMsgName(send_name);
                    messageItem.setIdentify(identify);
                    messageItem.setIsSuccessSend(2);
                    CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
                    String recordMessage = (customMessage != null) ? customMessage.getData() : "";
                    messageItem.setRecordMessage(recordMessage);
                    messageStore.insertMessage(messageItem);
                    postMessageEvent(messageItem);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.logDebug("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }


    /**
     * Record text is taken by getRecordText before branching, and the group callback uses that
     * captured value. C2C needs a stored sender and, unlike the type 11 and 12 paths, does not
     * mark the conversation read. Items are stored as type 4.
     */
    private void handleShareRecordMessage(TIMMessage message) {
        TIMConversationType conversationType = message.getConversation().getType();
        String desValue = getRecordText(message);
        long status_time = message.timestamp() * 1000L;
        if (TIMConversationType.C2C == conversationType) {
            String peer = message.getConversation().getPeer();
            String identify = message.getSender();
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                LogUtils.logDebug("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String send_name = mUserBaseInfoBean.getName();
            String iconNet = mUserBaseInfoBean.getHeadIconUrl();
            String title = AppUtils.getStringById(R.string.share_record_msg_type);
            MessageItem messageItem = new MessageItem(4, status_time, title, iconNet, true, 1, peer, 0);
            messageItem.setMsgId(message.getMsgId());
            messageItem.setMsgName(send_name);
            messageItem.setIdentify(identify);
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(desValue);
            messageStore.insertMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            TencentImHelper.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupCacheInfos) {
                    groupStore.saveGroupDetails(timGroupCacheInfos);
                    long status_time = message.timestamp() * 1000L;
                    String group_id = message.getConversation().getPeer();
                    Group group = groupStore.getGroup(group_id);
                    String identify = message.getSender();
                    int chatType = AppUtils.getConversationTypeFromId(group_id);
                    String send_name = "";
                    String icon_url = "";

                    if (message.getSenderProfile() != null) {
                        send_name = message.getSenderProfile().getNickName();
                        icon_url = message.getSenderProfile().getFaceUrl();
                    }
                    send_name = getSenderName(chatType, send_name, message);
                    String title = AppUtils.getStringById(R.string.share_record_msg_type);
                    MessageItem messageItem = new MessageItem(4, status_time, title, icon_url, true, 1, group_id, chatType);
                    messageItem.setMsgId(message.getMsgId());
                    messageItem.setGroup_id(group_id);
                    messageItem.setMsgName(send_name);
                    messageItem.setIdentify(identify);
                    messageItem.setIsSuccessSend(2);
                    messageItem.setRecordMessage(desValue);
                    messageStore.insertMessage(messageItem);
                    postMessageEvent(messageItem);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.logDebug("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }

    /**
     * Same flow as handleShareRecordMessage, but titled with emr_msg_type and stored as type 6,
     * the same message type handleMedicalRecordMessage uses.
     */
    private void handleEmrRecordMessage(final TIMMessage message) {
        TIMConversationType conversationType = message.getConversation().getType();
        String desValue = getRecordText(message);
        long status_time = message.timestamp() * 1000L;
        if (TIMConversationType.C2C == conversationType) {
            String peer = message.getConversation().getPeer();
            String identify = message.getSender();
            UserBaseInfoBean mUserBaseInfoBean = userStore.getUserById(identify);
            if (mUserBaseInfoBean == null) {
                LogUtils.logDebug("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String send_name = mUserBaseInfoBean.getName();
            String iconNet = mUserBaseInfoBean.getHeadIconUrl();
            String title = AppUtils.getStringById(R.string.emr_msg_type);
            MessageItem messageItem = new MessageItem(6, status_time, title, iconNet, true, 1, peer, 0);
            messageItem.setMsgId(message.getMsgId());
            messageItem.setMsgName(send_name);
            messageItem.setIdentify(identify);
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(desValue);
            messageStore.insertMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            TencentImHelper.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupCacheInfos) {
                    groupStore.saveGroupDetails(timGroupCacheInfos);
                    long status_time = message.timestamp() * 1000L;
                    String group_id = message.getConversation().getPeer();
                    Group group = groupStore.getGroup(group_id);
                    String identify = message.getSender();
                    int chatType = AppUtils.getConversationTypeFromId(group_id);
                    String send_name = "";
                    String icon_url = "";

                    if (message.getSenderProfile() != null) {
                        send_name = message.getSenderProfile().getNickName();
                        icon_url = message.getSenderProfile().getFaceUrl();
                    }
                    send_name = getSenderName(chatType, send_name, message);
                    String title = AppUtils.getStringById(R.string.emr_msg_type);
                    MessageItem messageItem = new MessageItem(6, status_time, title, icon_url, true, 1, group_id, chatType);
                    messageItem.setMsgId(message.getMsgId());
                    messageItem.setGroup_id(group_id);
                    messageItem.setMsgName(send_name);
                    messageItem.setIdentify(identify);
                    messageItem.setIsSuccessSend(2);
                    messageItem.setRecordMessage(desValue);
                    messageStore.insertMessage(messageItem);
                    postMessageEvent(messageItem);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.logDebug("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }


    /**
     * 系统提醒类型消息
     *
     * @param message 消息实体
     */
    private void handleSystemNotification(TIMMessage message) {
        // The custom data is parsed as JSON into a SystemMessage, and a missing message or failed
        // parse stops early. The historical time is set to now, the dialog step runs, and then a
        // type 13 item is stored. Both the session and the identify field hold the conversation
        // peer, not the sender.
        CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
        if (customMessage == null) {
            return;
        }
        String content = customMessage.getData();
        SystemMessage systemMessage = JsonBeanUtils.parseBean(content, SystemMessage.class);
        if (systemMessage == null) {
            return;
        }
        systemMessage.setHistoricalTime(DateUtils.formatTime(System.currentTimeMillis()));

        showSystemMessageDialog(systemMessage);

        long msgTime = message.timestamp() * 1000L;
        String sessionId = message.getConversation().getPeer();

        String type = AppUtils.getStringById(R.string.system_notice_msg_type);
        String icon_url = AppUtils.getStringById(R.string.system_notice_msg_code);
        MessageItem messageItem = new MessageItem(13, msgTime, type, icon_url, true, 1, sessionId, 0);
        messageItem.setMsgId(message.getMsgId());
        messageItem.setMsgName(type);
        messageItem.setIdentify(sessionId);
        messageItem.setIsSuccessSend(2);
        messageItem.setRecordMessage(content);

        messageStore.insertMessage(messageItem);
        postMessageEvent(messageItem);
    }

    /**
     * The screen opens only when the extension text is empty. Launch exceptions are logged so
     * handleSystemNotification still stores its item.
     */
    private void showSystemMessageDialog(SystemMessage systemMessage) {
        if (systemMessage == null) {
            return;
        }
        LogUtils.logDebug(systemMessage.toString());
        String message = systemMessage.getExtension();
        if (AppUtils.isEmpty(message)) {
            try {
                Intent intent = new Intent(context, NetworkFaultActivity.class);
                intent.putExtra("systemMessage", systemMessage);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logExceptionMessage(e);
            }
        } else {
            LogUtils.logDebug("有扩展信息，不做弹窗处理：" + message);
        }
    }

    /**
     * Sends two custom elements, "ConsultationVideoOrAudio" and "video.busy", to the caller's C2C
     * conversation. The caller's handleCallInvitation splits the second into callType "video" and
     * room "busy" and treats it as a busy reply. getBytes uses the platform default, which is
     * UTF-8 on Android, matching the UTF-8 decoding on receipt.
     */
    private void sendBusyNotice(String id) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        TIMMessage tipData = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        TIMCustomElem customElem2 = new TIMCustomElem();
        customElem.setData("ConsultationVideoOrAudio".getBytes());
        customElem2.setData("video.busy".getBytes());
        tipData.addElement(customElem);
        tipData.addElement(customElem2);
        getInstance().sendTIMMessage(conversation, tipData, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.logDebug("发送忙线的消息成功！");
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.logErrorCode(i, s);
            }
        });
    }

    /**
     * Static and replaced on each call. Passing null turns off both the status callbacks and the
     * stored status updates in the send paths.
     */
    public static void setStatusListener(MessageStatusListener statusListener) {
        TencentMessageHandler.statusListener = statusListener;
    }

    /**
     * 接受到推送消息中
     *
     * @param content 危急值的内容。
     */
    private Boolean containsType0(String content) {
        // A plain substring search over the raw XML, not an attribute parse. For example, text
        // containing SubType="0" also matches because it contains Type="0".
        return content.indexOf("Type=\"0\"") == -1 ? false : true;
    }

    /**
     * 接受授权信息
     */
    private Boolean containsType1(String content) {
        // Checked only after containsType0 fails, so content holding both Type="0" and Type="1" is
        // treated as a critical-value push.
        return content.indexOf("Type=\"1\"") == -1 ? false : true;
    }


    /**
     * 接受授权确认信息
     */
    private Boolean containsType2(String content) {
        // Reached only when neither Type="0" nor Type="1" appears anywhere in the content.
        return content.indexOf("Type=\"2\"") == -1 ? false : true;
    }

    /**
     * Acts only while the app is not in the foreground, and own messages are skipped. For C2C, the
     * title is the stored user name and the notification id stays "". For a group, the id is the
     * peer, the group name is the title and the sender nickname plus "：" prefixes the tip. An
     * empty title or tip shows nothing.
     */
    private void checkNotification(TIMMessage message) {
        if (!ForegroundTracker.getInstance().isForeground()) {
            ParsedMessage msg = MessageParser.parse(message);
            if (msg == null) {
                return;
            }
            if (msg.isSelf()) {
                return;
            }
            String sendId = msg.getSender();
            TIMConversation conversation = message.getConversation();

            String groupName = "";
            String msgTitle = "";
            String msgTip = "";
            String id = "";
            if (TIMConversationType.C2C == conversation.getType()) {
                UserBaseInfoBean baseInfoBean = userStore.getUserById(sendId);
                groupName = baseInfoBean == null ? "" : baseInfoBean.getName();
                if (AppUtils.isEmpty(groupName))
                    groupName = "";
                msgTitle = "";
            } else if (TIMConversationType.Group == conversation.getType()) {
                TIMUserProfile profile = message.getSenderProfile();
                id = conversation.getPeer();
                groupName = groupStore.getGroupName(id);
                if (AppUtils.isEmpty(groupName))
                    groupName = "";
                if (profile != null) {
                    msgTitle = profile.getNickName();
                    if (AppUtils.isEmpty(msgTitle))
                        msgTitle = "";
                    else
                        msgTitle += "：";
                }
            }

            if (msg instanceof CallSignalMessage
                    || msg instanceof ConsultationSignalMessage
                    || msg instanceof ConsultationRecordMessage
                    || msg instanceof DiscussionMessage
                    || msg instanceof CustomSignalMessage) {
                msgTip = msgTitle + msg.getSummary();
            } else if (msg instanceof CustomMessage) {
                // For the push sender, the generic push text appears only while notifyEnabled is
                // true. Critical-value handling in onNewMessages has already run, so a silenced
                // push leaves the tip as msgTitle, which is empty for C2C, and no notification
                // appears.
                boolean isAnnet = AppUtils.getStringById(R.string.annet_push_id).equals(sendId);
                if (isAnnet) {
                    if (notifyEnabled) {
                        groupName = "推送消息";
                        msgTip = "您有一条新的推送消息";
                    } else
                        msgTip = msgTitle;
                } else {
                    long length = msg.getMessage().getElementCount();
                    // Two-element custom messages get a label only for codes 7, 4, 8 and 6; other
                    // codes leave the tip empty, so nothing is shown. A single element adds its
                    // desc only when its type contains "TransConsultation".
                    if (2 == length) {
                        if (7 == getCustomMsgType(message)) {//会诊消息
                            msgTip = msgTitle + "会诊通知消息";
                        } else if (4 == getCustomMsgType(message)) {
                            msgTip = msgTitle + "病历消息";
                        } else if (8 == getCustomMsgType(message)) {
                            msgTip = msgTitle + "网页消息";
                        } else if (6 == getCustomMsgType(message)) {
                            msgTip = msgTitle + "病历消息";
                        }
                    } else if (1 == length) {
                        CustomMessage custom = (CustomMessage) msg;
                        String tips = custom.getDesc();
                        if (custom.getType().contains("TransConsultation")) {
                            msgTip = msgTitle + tips;
                        } else {
                            msgTip = msgTitle;
                        }
                    } else {
                        LogUtils.logDebug(msg.toString());
                        msgTip = msgTitle;
                    }
                }
            } else {
                msgTip = msgTitle;
            }
            if (AppUtils.isEmpty(groupName) || AppUtils.isEmpty(msgTip)) {
                return;
            }
            ViewUtils.showNotification(CCPApplication.getInstance(), id, groupName, msgTip, 0);
        }
    }

    /**
     * Updates the stored row matching the item's message id; a null item is ignored.
     */
    private void updateSendStatus(MessageItem messageItem, int status) {
        if (messageItem == null)
            return;
        messageStore.updateSendStatus(messageItem.getMsgId(), status);
    }

    /**
     * Stops listening to the IM, clears the singleton and unregisters it from EventBus. getInstance builds a new one
     * afterwards.
     */
    public void release() {
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
        // Only the message, recent-item and group stores are cleared; initManagers fetches them
        // again if this object is used after release.
        messageStore = null;
        sessionStore = null;
        groupStore = null;
        EventBus.getDefault().unregister(this);
    }
}
