/*
 * Runs one chat screen whose session comes from the sessionId extra or, failing that, from the
 * consultation extra. Stored messages fill the messages list that the adapter shows. Text, files,
 * records and consults sent from here go through addSent, which tags each item with the session,
 * saves it as a recent item and appends it. New messages arrive as EventBus MessageItem events or
 * as onMessageReceived reloads, and send status comes through the listener set in onCreate and
 * cleared in onDestroy. Child screens answer through onActivityResult, and the video button starts
 * room creation; invites go out as two custom TIM elements.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.MessageAdapter;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.engine.ConsultationMessages;
import com.elviro.annetconsultation.engine.RecentItemEngine;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.payload.ParamHolder;
import com.elviro.annetconsultation.tencent.ChatMessageBuilder;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.tencent.ilive.LiveRoomManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.AudioUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.media.MatisseHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天/会诊室。sessionType：0 单聊，1 群聊，2 会诊/转诊，4 新建的病历讨论群；sessionId 为会话id
 */
public class ChatActivity extends IMBaseActivity implements TencentMessageHandler.MessageStatusListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult checks them, except that
     * the patient-list answer is matched by result code 200 alone, and the consult list must
     * answer with result code 800.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_PATIENT = 200;
    private static final int REQUEST_RECORD_CONFIRM = 1004;
    private static final int REQUEST_CONSULT = 800;
    private static final int REQUEST_GROUP_INFO = 900;
    private static final int REQUEST_REFUSE = 1000;

    public View rootView;
    public Consultation consultation;
    /**
     * The conversation id used for the message store, unread counts, the TIM conversation and
     * event filtering. It stays null when neither extra supplies it, and the filtering methods
     * check for null first.
     */
    private String sessionId;
    /**
     * Type 0 uses a C2C conversation and the peer's name as title. Types 1 and 4 show the group
     * name and the info button. Type 2 with a consultation turns on the consultation features. Any
     * other value leaves the title unset.
     */
    private int sessionType;
    /**
     * The backing list handed to the adapter in initViews. loadMessages clears and refills it in
     * place, and its size is used to scroll to the last row.
     */
    private final List<MessageItem> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView messageList;
    private EditText inputEdit;
    private TextView helperText;
    private TextView chatTitle;
    /**
     * Filled once in onCreate from the customCardBean extra, shared with the adapter, and passed
     * to group info only when it is not empty.
     */
    private final ArrayList<UserCardBean> userCards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActivity(this);
        Intent intent = getIntent();
        sessionId = intent.getStringExtra("sessionId");
        sessionType = intent.getIntExtra("sessionType", 0);
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        // Falling back to the consultation's own session id lets a consultation opened without
        // sessionId still read and send in its session.
        if (sessionId == null && consultation != null) {
            sessionId = consultation.getSessionId();
        }
        // Must run before the card and message steps, because it creates the adapter they write
        // to.
        initViews();
        ConsultationMessages.fillUserCards(userCards, (CustomRecordCardBean) intent.getSerializableExtra("customCardBean"));
        adapter.setUserCardMembers(userCards);
        loadMessages();
        // Each of these three registrations is undone in onDestroy.
        EventBus.getDefault().register(this);
        TencentMessageHandler.setStatusListener(this);
        DataManager.getInstance().getRecentItemStore().setCurrentConversation(sessionId);
        if (sessionType == 2 && consultation != null) {
            new ConsultationMessages().showMembers(consultation, consultation.getMembers(), this);
            showInvitationAnswer();
        }
        // Forwarded content is sent only on a fresh start, so recreating the screen with saved
        // state does not send the same extras twice.
        if (savedInstanceState == null) {
            handleForwardedExtras(intent);
        }
    }

    private void initViews() {
        rootView = getLayoutInflater().inflate(R.layout.activity_chat, null);
        setContentView(rootView);
        helperText = findViewById(R.id.tv_chat_helper);
        messageList = findViewById(R.id.lv_chat_messages);
        adapter = new MessageAdapter(messages, this);
        messageList.setAdapter(adapter);
        inputEdit = findViewById(R.id.et_chat_message);
        findViewById(R.id.btn_chat_send).setOnClickListener(v -> sendText());
        findViewById(R.id.btn_chat_image).setOnClickListener(v -> MatisseHelper.openMatisse(this, 9, REQUEST_IMAGE));
        findViewById(R.id.btn_chat_record).setOnClickListener(v -> selectPatient());
        findViewById(R.id.btn_chat_video).setOnClickListener(new VideoCallListener(this));
        findViewById(R.id.btn_chat_consult).setOnClickListener(v -> startActivityForResult(new Intent(this, ConsultListActivity.class), REQUEST_CONSULT));
        chatTitle = findViewById(R.id.tv_chat_title);
        if (sessionType == 1 || sessionType == 4) {
            chatTitle.setText(DataManager.getInstance().getGroupStore().getGroupName(sessionId));
            findViewById(R.id.btn_chat_info).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_chat_info).setOnClickListener(v -> openGroupInfo());
        } else if (sessionType == 0) {
            // 单聊：对方的名称，同最近会话，取自用户表，其次好友表
            String name = AccountManager.getInstance().getUserBaseInfoDao().getUserById(sessionId).getName();
            chatTitle.setText(AppUtils.isEmpty(name) ? AccountManager.getInstance().getFriendCache().getFriendById(sessionId).getName() : name);
        } else if (sessionType == 2 && consultation != null) {
            // 会诊：会诊名称，同会诊列表
            String title = consultation.getTitle() == null ? "" : consultation.getTitle().replace(" ", "");
            // A title of " 的会诊" loses its space and becomes "的会诊", which has no patient name in
            // front, so the placeholder title is shown instead.
            chatTitle.setText("的会诊".equals(title) ? "未知姓名患者的会诊" : title);
        }
    }

    /**
     * 群聊/病历讨论的群信息：改名、清空记录、退出，结果带回 name、session_id(是否清空)、quit
     */
    private void openGroupInfo() {
        Intent intent = new Intent(this, GroupInfoActivity.class);
        // The same id goes under both "id" and "session_id". The result reuses the "session_id"
        // key as a boolean that asks for a reload.
        intent.putExtra("id", sessionId);
        intent.putExtra("name", chatTitle.getText().toString());
        intent.putExtra("session_id", sessionId);
        if (!userCards.isEmpty()) {
            intent.putExtra("userCardList", userCards);
        }
        startActivityForResult(intent, REQUEST_GROUP_INFO);
    }

    /**
     * 受邀且尚未答复的会诊成员可接受或拒绝会诊（拒绝理由在 ReferralDialog 中填写）
     */
    private void showInvitationAnswer() {
        String userId = SessionCache.getUserId();
        for (ConsultationMember member : consultation.getAllMembers(consultation)) {
            // The bar appears only for the current user as a member who is not the applicant and
            // has no answer yet (isAccept empty or "-1"). Both buttons are wired even when the bar
            // stays hidden.
            if (userId.equals(member.getUserId()) && !userId.equals(consultation.getApplicant())
                    && (AppUtils.isEmpty(member.getIsAccept()) || "-1".equals(member.getIsAccept()))) {
                findViewById(R.id.ll_chat_invitation).setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.btn_chat_accept).setOnClickListener(v -> answerInvitation("1", ""));
        findViewById(R.id.btn_chat_refuse).setOnClickListener(v -> startActivityForResult(new Intent(this, ReferralDialog.class), REQUEST_REFUSE));
    }

    private void answerInvitation(String isAccept, String refuseReason) {
        // isAccept is "1" for accept and "0" for refuse, with the reason coming from
        // onActivityResult. On success the bar is hidden and the toast follows isAccept. On
        // failure the bar stays, so the user can answer again.
        ConsultationService.getInstance().acceptConsultation(consultation.getConsultationId(), SessionCache.getUserId(), isAccept, refuseReason, new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {
                findViewById(R.id.ll_chat_invitation).setVisibility(View.GONE);
                ToastUtil.showToast(AppUtils.getStringById("1".equals(isAccept) ? R.string.chat_consultation_accepted : R.string.chat_consultation_refused));
            }

            @Override
            public void failCallBack(String errorMsg) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.chat_consultation_answer_failed));
            }
        });
    }

    /**
     * 读取本地保存的会话消息，按时间排序并标为已读
     */
    private void loadMessages() {
        // Clearing first makes repeated calls, from the group-info reload or onMessageReceived,
        // replace the rows instead of adding duplicates.
        messages.clear();
        if (sessionId != null) {
            messages.addAll(DataManager.getInstance().getMessageDao().getMessages(sessionId));
            // Opening the session counts as reading it, so its unread count is reset.
            DataManager.getInstance().getRecentItemStore().resetUnreadCount(sessionId);
        }
        if (sessionType == 2 && consultation != null) {
            ConsultationMessages consultationMessages = new ConsultationMessages();
            List<ConsultationMember> members = consultation.getAllMembers(consultation);
            for (MessageItem item : messages) {
                // Type 7 rows hold notice text that resolveNoticeText rewrites against the full
                // member list before display.
                if (item.getMsgType() == 7) {
                    item.setMessage(consultationMessages.resolveNoticeText(item.getMessage(), members));
                }
            }
            consultationMessages.addInvitationMessage(messages, members, consultation, sessionId);
        }
        adapter.notifyDataSetChanged();
        // A position equal to the list size scrolls to the last row.
        messageList.setSelection(messages.size());
    }

    /**
     * 处理调用方转来的内容：PACS报告、病历分享、自定义病历
     */
    private void handleForwardedExtras(Intent intent) {
        // The branches are exclusive and tried in order: PACS report, confirmed share-record
        // token, then custom medical record.
        String from = intent.getStringExtra("from");
        if ("PacsModeActivity".equals(from)) {
            String report = intent.getStringExtra("report");
            String conclusion = intent.getStringExtra("conclusion");
            // Sends one text message with the report and the conclusion, each under its own
            // heading line.
            addSent(ChatMessageBuilder.getInstance().sendTimMessage(this, sessionId, "影像所见:\n" + report + "\n检查结论:\n" + conclusion, null));
        } else if (intent.getBooleanExtra("confirm", false) && intent.getStringExtra("shareRecordToken") != null) {
            sendShareRecord(intent);
        } else if (intent.getSerializableExtra("medicalRecordBean") != null) {
            addSent(ChatMessageBuilder.getInstance().sendCustomRecord((MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean"), sessionId));
        }
    }

    private void sendShareRecord(Intent data) {
        PatientBean patient = (PatientBean) data.getSerializableExtra("patient");
        NewHospitalBean hospital = (NewHospitalBean) data.getSerializableExtra("hospital");
        // selectTime becomes the authorisation span in milliseconds that goes with the
        // share-record message.
        long powerTime = AppUtils.getTimeRangeMillis(data.getStringExtra("selectTime"));
        addSent(ChatMessageBuilder.getInstance().sendShareRecord(patient, hospital, data.getStringExtra("shareRecordToken"), powerTime, sessionId));
    }

    private void sendText() {
        String text = inputEdit.getText().toString();
        // Empty input sends nothing. The box is cleared before the send call.
        if (AppUtils.isEmpty(text)) {
            return;
        }
        inputEdit.setText("");
        addSent(ChatMessageBuilder.getInstance().sendTimMessage(this, sessionId, text, null));
    }

    private void addSent(MessageItem item) {
        // A builder may return null, and such a message is skipped entirely.
        if (item == null) {
            return;
        }
        // Session id and chat type are set before saving, so the recent item is filed under this
        // conversation and type.
        item.setSessionId(sessionId);
        item.setChatType(sessionType);
        new RecentItemEngine().saveRecentItem(item);
        adapter.addMessage(item);
        messageList.setSelection(messages.size());
    }

    /**
     * 分享病历：先选择患者（结果200带回selectPatient、hospital），再确认授权时间
     */
    private void selectPatient() {
        // Sharing a record needs a selected hospital, which is passed on to the patient list.
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
            return;
        }
        Intent intent = new Intent(this, PatientListActivity.class);
        intent.putExtra("isSelectRecord", true);
        intent.putExtra("hospital", hospital);
        startActivityForResult(intent, REQUEST_PATIENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends handling, so pickers closed without a result change nothing, and
        // so does a group-info screen closed without one.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Each picked item is sent as its own file message, typed Image or Video from its
            // path.
            for (Uri uri : MatisseHelper.getSelectedPaths(data)) {
                String path = MatisseHelper.getPath(this, uri);
                addSent(ChatMessageBuilder.getInstance().sendTimFile(path, AudioUtils.isImage(path) ? TIMElemType.Image : TIMElemType.Video, sessionId, 0, null));
            }
        } else if (requestCode == REQUEST_CONSULT && resultCode == 800) {
            addSent(ChatMessageBuilder.getInstance().sendMedicalConsult((ConsultBean) data.getSerializableExtra("consultBean"), sessionId));
        } else if (requestCode == REQUEST_GROUP_INFO) {
            // Quitting the group closes the chat before anything else in the result is read.
            if (data.getBooleanExtra("quit", false)) {
                finish();
                return;
            }
            chatTitle.setText(data.getStringExtra("name"));
            // Here "session_id" is a boolean: true means the history was cleared, so the rows are
            // reloaded from the store.
            if (data.getBooleanExtra("session_id", false)) {
                loadMessages();
            }
        } else if (requestCode == REQUEST_REFUSE && resultCode == RESULT_OK) {
            answerInvitation("0", data.getStringExtra("referralMessage"));
        } else if (resultCode == 200) {
            Intent intent = new Intent(this, RecordConfirmActivity.class);
            intent.putExtra("selectPatient", data.getSerializableExtra("selectPatient"));
            intent.putExtra("hospital", data.getSerializableExtra("hospital"));
            intent.putExtra("mMode", 300);
            intent.putExtra("sessionId", sessionId);
            startActivityForResult(intent, REQUEST_RECORD_CONFIRM);
        } else if (requestCode == REQUEST_RECORD_CONFIRM && resultCode == 1003 && data.getBooleanExtra("confirm", false)) {
            sendShareRecord(data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles forwarded content when a new intent reaches this running instance. sessionId and
        // the other fields set in onCreate are not read again.
        super.onNewIntent(intent);
        handleForwardedExtras(intent);
    }

    /**
     * Delivered on the main thread. Only MessageItem values whose session matches this chat are
     * shown, and the unread count is reset because the user is viewing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder holder) {
        Object value = holder.getValue();
        if (value instanceof MessageItem && sessionId != null && sessionId.equals(((MessageItem) value).getSessionId())) {
            adapter.addMessage((MessageItem) value);
            messageList.setSelection(messages.size());
            DataManager.getInstance().getRecentItemStore().resetUnreadCount(sessionId);
        }
    }

    @Override
    protected void onMessageReceived(String groupId) {
        // A new message for this session reloads the whole list from the store.
        if (sessionId != null && sessionId.equals(groupId)) {
            loadMessages();
        }
    }

    @Override
    public void onMessageStatusChanged(MessageItem messageItem) {
        // Status callbacks move to the UI thread before the adapter updates the row matched by
        // message id.
        runOnUiThread(() -> adapter.updateSendStatus(messageItem.getMsgId(), messageItem.getIsSuccessSend()));
    }

    /**
     * 会诊助手提示（签到消息点击时显示）
     */
    public void showHelper() {
        // Each call flips the helper text between visible and gone.
        helperText.setVisibility(helperText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private TIMConversation getConversation() {
        // Only type 0 maps to C2C. Group, consultation and record discussion sessions all use a
        // group conversation keyed by sessionId.
        return TIMManager.getInstance().getConversation(sessionType == 0 ? TIMConversationType.C2C : TIMConversationType.Group, sessionId);
    }

    private void sendSignal(String type, String desc) {
        // An invite is two custom elements in a fixed order, the type tag first and the text
        // second, each encoded with the platform default charset.
        TIMMessage message = new TIMMessage();
        TIMCustomElem typeElem = new TIMCustomElem();
        typeElem.setData(type.getBytes());
        TIMCustomElem descElem = new TIMCustomElem();
        descElem.setData(desc.getBytes());
        message.addElement(typeElem);
        message.addElement(descElem);
        // Success only logs. Failure shows a toast.
        TencentMessageHandler.getInstance().sendTIMMessage(getConversation(), message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.logInfoMessage("音视频邀请已发送：" + desc);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast("邀请发送失败");
            }
        });
    }

    /**
     * 单聊/群聊音视频邀请，对方按 "video.房间号" 解析
     */
    public void inviteVideoCall(String roomName) {
        // For example, room 123456 gives the text "video.123456".
        sendSignal("TencentVideoOrAudio", "video." + roomName);
    }

    /**
     * 会诊音视频邀请，对方按 "video.房间号.会诊id.同屏房间号.同屏密码" 解析
     */
    public void sendAvInvite(String roomNum, String consultationId) {
        // For example, room 42, consultation id 7, same-screen room 9 and password p give
        // "video.42.7.9.p". A null same-screen value is written as "null".
        sendSignal("ConsultationVideoOrAudio", "video." + roomNum + "." + consultationId + "."
                + consultation.getSameScreenRoomNo() + "." + consultation.getSameScreenRoompwd());
    }

    /**
     * 单聊/群聊：创建房间后发送邀请
     */
    public static class RoomCreateListener {
        final ChatActivity activity;

        RoomCreateListener(ChatActivity activity) {
            this.activity = activity;
        }

        void createRoom() {
            // nextInt(900000) yields 0 to 899999, so the room id is a six-digit number from 100000
            // to 999999.
            int roomId = 100000 + new Random().nextInt(900000);
            // The second argument is 1 for single chat and 2 for every other session type.
            LiveRoomManager.getInstance().setRoomInfo(roomId, activity.sessionType == 0 ? 1 : 2);
            LiveRoomManager.getInstance().createRoom(new ChatRoomCreateCallback(this, String.valueOf(roomId)));
        }
    }

    /**
     * 会诊：以会诊id为房间号创建房间后发送会诊邀请
     */
    public static class ConsultationCallbackOwner {
        final ChatActivity activity;

        ConsultationCallbackOwner(ChatActivity activity) {
            this.activity = activity;
        }

        void createRoom() {
            Consultation consultation = activity.consultation;
            // The consultation id, parsed with parseIntSafe, serves as the room number and is
            // passed together with the consultation itself.
            LiveRoomManager.getInstance().setConsultation(AppUtils.parseIntSafe(consultation.getConsultationId()), false, 3, consultation);
            LiveRoomManager.getInstance().createRoom(new ConsultationRoomCallback(this));
        }
    }

    /**
     * 视频按钮：会诊会话发会诊邀请，其他会话发普通邀请
     */
    public static class VideoCallListener implements View.OnClickListener {
        final ChatActivity activity;

        VideoCallListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A consultation session without a consultation object falls back to the ordinary room
            // path.
            if (activity.sessionType == 2 && activity.consultation != null) {
                new ConsultationCallbackOwner(activity).createRoom();
            } else {
                new RoomCreateListener(activity).createRoom();
            }
        }

        /**
         * 房间已由房间信息确定时，创建后发送不带房间号的邀请
         */
        public static class InnerRoomCallbackOwner {
            final VideoCallListener outer;

            InnerRoomCallbackOwner(VideoCallListener outer) {
                this.outer = outer;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate, so events and status callbacks stop reaching a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        TencentMessageHandler.setStatusListener(null);
        DataManager.getInstance().getRecentItemStore().setCurrentConversation(null);
    }
}
