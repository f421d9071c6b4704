/*
 * Shows a chat conversation's MessageItem list in a ListView. It picks one of many row layouts for
 * each message from its type code and from whether another user sent it. getView maps a position
 * to a view type. It then either inflates a layout and caches its child views in a holder stored
 * as the view tag, or reads that holder back from a reused row. After that it calls the matching
 * bind method, which fills in the data and attaches click handlers. Those handlers open image,
 * video, record, web, user-detail and audio/video-room screens. Rows share the caller's message
 * list, one MediaPlayer, a sender-name cache and the member lists supplied through the public
 * setters.
 */
package com.elviro.annetconsultation.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.agora.AgoraLiveActivity;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.AvMsgItem;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.GroupTipMessage;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ShareRecordBean;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.ConsultationMessages;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.agora.ConsultationManager;
import com.elviro.annetconsultation.tencent.ChatMessageBuilder;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.ilive.LiveRoomManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.popup.CustomPopWindow;
import com.elviro.annetconsultation.view.xlistview.HtmlFontTagHandler;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * BaseAdapter for the chat screen; it holds a ChatActivity directly so it can start activities,
 * reach rootView for the popup and call showHelper.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType; each must stay in the range 0 to
     * getViewTypeCount() - 1, and rows are only reused between messages with the same code.
     */
    private static final int LEFT_CUSTOM_VIEW_TYPE = 0;
    private static final int LEFT_TEXT_VIEW_TYPE = 1;
    private static final int LEFT_IMAGE_VIEW_TYPE = 2;
    private static final int LEFT_VOICE_VIEW_TYPE = 3;
    private static final int LEFT_RECORD_VIEW_TYPE = 4;
    private static final int RIGHT_TEXT_VIEW_TYPE = 5;
    private static final int RIGHT_IMAGE_VIEW_TYPE = 6;
    private static final int RIGHT_VOICE_VIEW_TYPE = 7;
    private static final int RIGHT_RECORD_VIEW_TYPE = 8;
    private static final int LEFT_SHARE_RECORD_VIEW_TYPE = 9;
    private static final int RIGHT_SHARE_RECORD_VIEW_TYPE = 10;
    private static final int LEFT_WEB_INFO_VIEW_TYPE = 11;
    private static final int RIGHT_WEB_INFO_VIEW_TYPE = 12;
    private static final int LEFT_CONSULT_VIEW_TYPE = 13;
    private static final int RIGHT_CONSULT_VIEW_TYPE = 14;
    private static final int LEFT_VIDEO_VIEW_TYPE = 15;
    private static final int RIGHT_VIDEO_VIEW_TYPE = 16;
    private static final int CHECK_IN_VIEW_TYPE = 17;
    private static final int MDT_MEMBER_LIST_VIEW_TYPE = 18;
    /**
     * 21 has no layout of its own; getView returns a plain empty View for it through the default
     * branch.
     */
    private static final int OTHER_TYPE = 21;
    /**
     * 22 is the highest code, which is why getViewTypeCount() returns 23.
     */
    private static final int LEFT_EXPERIENCE_FEEDBACK_VIEW_TYPE = 22;

    /**
     * The caller's list, stored without copying; addMessage, updateSendStatus and markMessageRead
     * change it in place, so the caller sees the same changes.
     */
    private final List<MessageItem> messages;
    /**
     * Message store used to collect a session's image URLs, clear invalid audio/video entries and
     * save read status.
     */
    private final MessageDao messageStore;
    private final ChatActivity context;
    /**
     * Single player shared by every voice row, so starting one clip stops any other; exposed to
     * the screen through getMediaPlayer.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The forwarding popup most recently built by transmitPopup; it is checked so that a second
     * long press cannot open another popup while one is showing.
     */
    private CustomPopWindow popupWindow;
    /**
     * Members of the current consultation; setSenderName, getMemberName, openUserDetail and the
     * type 12/20 tip text look users up here first. The setters ignore null or empty input.
     */
    private List<ConsultationMember> consultationMembers = new ArrayList<>();
    /**
     * User cards, the second source for sender names and for the detail screen when there are no
     * consultation members.
     */
    private List<UserCardBean> userCards = new ArrayList<>();
    /**
     * Maps a sender identifier to the display name setSenderName found for it; fallback names are
     * never stored, and setUserCardMembers clears the map.
     */
    private final Map<String, String> nameCache = new HashMap<>();
    /**
     * Animation of the voice row currently playing, kept so a new tap or a completion can stop it.
     */
    private AnimationDrawable playingAnimation;

    /**
     * The message store is taken from DataManager once here, so the adapter keeps the store that
     * existed when it was built.
     */
    public MessageAdapter(final List<MessageItem> messages, final ChatActivity context) {
        this.messages = messages;
        this.messageStore = DataManager.getInstance().getMessageDao();
        this.context = context;
    }

    /**
     * Caches the outgoing-text row's child views in the holder and stores the holder as the view
     * tag, so reused rows skip findViewById; the message argument is not read.
     */
    private void bindRightTextViews(final RightTextViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.text = convertView.findViewById(R.id.tv_msg_text);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }

    /**
     * Same caching pattern for the outgoing video row: a thumbnail, plus the fail icon and
     * progress bar that show send state.
     */
    private void bindRightVideoViews(final RightVideoViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.image = convertView.findViewById(R.id.iv_msg_image);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }

    /**
     * Caches the outgoing voice row, including voiceIcon, whose background playRightVoice swaps
     * for the playing animation.
     */
    private void bindRightVoiceViews(final RightVoiceViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.voiceIcon = convertView.findViewById(R.id.iv_msg_voice);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        viewHolder.voiceTime = convertView.findViewById(R.id.tv_voice_time);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }

    /**
     * Caches the outgoing web-link row; body is the click target that opens the link.
     */
    private void bindRightWebInfoViews(final RightWebInfoViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.text = convertView.findViewById(R.id.tv_msg_text);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }

    /**
     * Sets the avatar on outgoing rows: the default male image when the message has no sender id,
     * otherwise the logged-in user's stored head icon when the id matches the session user.
     */
    private void setSelfFace(final MessageItem message, final ImageView imageView) {
        final String identify = message.getIdentify();
        if (AppUtils.isEmpty(identify)) {
            LogUtils.logInfoMessage("setSelfFaceUrl ---- " + "StringUtil.StringisEmpty(identify)");
            imageView.setImageResource(R.drawable.annet_chat_male);
        } else if (SessionCache.getUserId().equals(identify)) {
            final UserBaseInfoBean baseInfoBean = AccountManager.getInstance().getUserInfoManager().getUserBaseInfo(identify);
            final String headIconUrl = baseInfoBean.getHeadIconUrl();
            showFaceUrl(headIconUrl, imageView);
        }
    }

    /**
     * Opens the full-screen image viewer on every image of the message's session, starting at this
     * message's image.
     */
    private void showBigImage(final MessageItem message) {
        final String messageSrc = message.getMessageSrc();
        // Without a remote source URL there is nothing to match against the session list, so no
        // viewer opens.
        if (AppUtils.isEmpty(messageSrc)) {
            return;
        }
        final String sessionId = message.getSessionId();
        // The store returns the session's image paths; an empty or missing list also cancels the
        // viewer.
        List<String> imgUrlList = messageStore.getImageUrls(sessionId);
        if (imgUrlList == null || imgUrlList.size() < 1) {
            LogUtils.logInfoMessage("showBigImage ---- imgUrlList == null || imgUrlList.size() < 1");
            return;
        }
        final Bundle bundle = new Bundle();
        // A list entry matches if it equals this message's remote URL or its local path. Matches
        // are rewritten to the remote URL and their index becomes "position", so with more than
        // one match the last one wins. Example: list [a, local1, c] where local1 is this message's
        // local path gives [a, remote1, c] and position 1.
        for (int i = 0; i < imgUrlList.size(); i++) {
            if (imgUrlList.get(i).equals(messageSrc) || imgUrlList.get(i).equals(message.getMessageLocal())) {
                imgUrlList.set(i, messageSrc);
                bundle.putInt("position", i);
            }
        }
        // The viewer reads the list under "imgUrl" and the start index under "position".
        bundle.putStringArrayList("imgUrl", (ArrayList<String>) imgUrlList);
        final Intent intent = new Intent(context, ChatBigImgActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Fills the centred tip row used for message types 7, 9, 12, 15, 16, 19 and 20. Types 20, 16
     * and 19 build plain text and return early. Types 12, 7, 9 and 15 go on to the shared HTML
     * rendering, time label and audio/video handling at the end.
     */
    @SuppressLint("ResourceAsColor")
    private void bindCustomInfoMessage(final CustomInfoViewHolder viewHolder, final MessageItem message, final int position) {
        // 类型15的提示为白底黑字，其余为灰底白字
        if (15 == message.getMsgType()) {
            viewHolder.info.setBackgroundResource(R.drawable.shape_white_corners_4_stroke_1);
            viewHolder.info.setTextColor(context.getResources().getColor(R.color.common_font_black));
        } else {
            viewHolder.info.setBackgroundResource(R.drawable.shape_custom_gray_solid_gray_stroke);
            viewHolder.info.setTextColor(context.getResources().getColor(R.color.white));
        }
        String info = message.getMessage();
        int msgType = message.getMsgType();
        // Type 20 holds JSON for a membership change; user ids are turned into names through the
        // consultation member list.
        if (20 == msgType) {
            if (consultationMembers == null) {
                return;
            }
            // GroupTipMessage supplies the change type, the operating user and the list of changed
            // users.
            final GroupTipMessage tipMessage = JsonBeanUtils.parseBean(info, GroupTipMessage.class);
            final String type = tipMessage.getType();
            final String operateUser = tipMessage.getOperateUser();
            final List<String> changedUsers = tipMessage.getChangedUser();

            String operateName = getMemberName(operateUser);
            StringBuilder changedName = new StringBuilder();
            // Changed users' names are joined with commas and no spaces. Example: ids [u1, u2],
            // where u1 is named A and u2 has an empty name but phone P, gives "A,P" (getMemberName
            // falls back to the phone).
            if (changedUsers != null && changedUsers.size() > 0) {
                String userName = getMemberName(changedUsers.get(0));
                changedName.append(userName);
                for (int i = 1; i < changedUsers.size(); i++) {
                    userName = getMemberName(changedUsers.get(i));
                    changedName.append(",").append(userName);
                }
            }
            // The text is rebuilt from scratch, so a change type other than "1", "2" or "3" shows
            // an empty tip.
            info = "";
            // Type "1" is a join. If no operator name is resolved, only the joined names are
            // shown, for example "A,P" followed by the join text. Otherwise the operator, the
            // invite text and the names come first. Type "2" is a leave and "3" a removal by the
            // operator.
            if ("1".equals(type)) {
                // 如果未获取到邀请的人，显示不出来
                if (AppUtils.isEmpty(operateName)) {
                    info = changedName.append("加入会诊").toString();
                } else {
                    info = operateName + "邀请" + changedName.toString() + "加入会诊";
                }
            } else if ("2".equals(type)) {
                info = changedName.append("退出会诊").toString();
            } else if ("3".equals(type)) {
                info = operateName + " 将" + changedName.toString() + "踢出会诊";
            }
            viewHolder.info.setText(info);
            // Type 20 sets its own time label here because it returns before the shared rendering
            // below.
            String dateTime = DateUtils.formatDateTime(message.getDate());
            ViewUtils.setTextValue(viewHolder.time, dateTime);
            viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
            return;
        } else if (16 == msgType) {
            long timestamp = message.getDate();
            // Locale.US keeps the digits in the pattern ASCII whatever the device locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String signTime = df.format(new Date(timestamp));
            viewHolder.time.setVisibility(View.GONE);
            if (message.isComMeg()) {
                String defaultUserName = message.getMsgName();
                // The message is split on "|", and the third field replaces the sender name only
                // when there are at least four fields and that field is not empty. Example:
                // "a|b|N|c" gives N; "a|b|N" has three fields, so getMsgName() is kept.
                String[] values = message.getMessage().split("\\|");
                if (values.length > 3 && values[2] != null && !AppUtils.isEmpty(values[2])) {
                    defaultUserName = values[2];
                }
                info = defaultUserName + " 于" + signTime + "签到";
            } else {
                // An outgoing check-in is worded in the second person instead of using a name.
                info = "您 于" + signTime + "签到";
            }
            viewHolder.info.setText(info);
            return;
        } else if (19 == msgType) {
            long timestamp = message.getDate();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            df.format(new Date(timestamp));
            viewHolder.time.setVisibility(View.GONE);
            String userName = message.getMsgName();
            // The message is split on "-". With at least four fields, field 2 is the name and
            // field 3 the answer. Example: "x-y-N-0" gives N with the decline text. "x-y" has too
            // few fields, so the answer stays empty and the accept text is shown.
            String[] values = message.getMessage().split("-");
            if (values.length > 3 && values[2] != null) {
                userName = values[2];
            }
            String agreeOrRefuse = "";
            if (values.length > 3 && values[3] != null) {
                agreeOrRefuse = values[3];
            }
            String result;
            // Only the exact answer "0" gives the decline text; any other value, including empty,
            // gives the accept text.
            if (agreeOrRefuse.equals("0")) {
                result = "拒绝";
            } else {
                result = "接受";
            }
            if (message.isComMeg()) {
                info = userName + result + "了会诊";
            } else {
                info = "您" + result + "了会诊";
            }

            viewHolder.info.setText(info);
            return;
        } else if (12 == msgType) {
            final long dateClock = AppUtils.parseLongSafe(JsonBeanUtils.parseBean(message.getRecordMessage(), AppointmentTimeBean.class).getDateClock());
            final String formatAppointmentTime = DateUtils.formatDateMinute(dateClock);
            String userName = "";
            if (consultationMembers != null && consultationMembers.size() > 0) {
                final List<TIMUserProfileBean> timUserProfileBeans = ConsultationMessages.toUserProfiles(consultationMembers);
                // If the member list converts to no profiles, the method returns before any text
                // is set.
                if (timUserProfileBeans == null || timUserProfileBeans.size() < 1) {
                    return;
                }
                userName = "";
                // The loop does not break, so if several profiles share the sender id the last
                // one's name is used.
                for (TIMUserProfileBean userProfileBean : timUserProfileBeans) {
                    String UserId = userProfileBean.getIdentifier();
                    if (UserId.equals(message.getIdentify())) {
                        userName = userProfileBean.getName();
                    }
                }
            }
            // When no member matches, the name carried in the message is used; an outgoing change
            // always uses the second-person pronoun instead.
            if (AppUtils.isEmpty(userName)) {
                userName = message.getMsgName();
            }
            if (!message.isComMeg()) {
                userName = "你";
            }
            info = userName + "修改了会诊预约时间：" + formatAppointmentTime;
        }

        // Every "font" substring is renamed, even in plain text. Html.fromHtml then passes these
        // tags to HtmlFontTagHandler instead of applying its own built-in font handling.
        info = info.replaceAll("font", "AnnetHtmlFont");
        final CharSequence value = Html.fromHtml(info, null, new HtmlFontTagHandler());
        viewHolder.info.setText(value);
        final String dateTime = DateUtils.formatDateTime(message.getDate());
        ViewUtils.setTextValue(viewHolder.time, dateTime);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);

        // On each bind, a message with an audio/video room id that is marked invalid makes the
        // store clear invalid audio/video entries for the whole session.
        final String avRoomId = message.getAvMsg().getAvRoomId();
        if (!avRoomId.equals("") && !message.getAvMsg().getAvMsgIsValid()) {
            String sessionId = message.getSessionId();
            messageStore.clearInvalidAvMsg(sessionId);
        }
        // The room id is read again at click time, so the click uses the message's state when it
        // is tapped rather than when it was bound; openAvRoom repeats the validity check.
        viewHolder.info.setOnClickListener(v -> {
            final String currentAvRoomId = message.getAvMsg().getAvRoomId();
            if (!currentAvRoomId.equals("")) {
                openAvRoom(message);
            }
        });
    }

    /**
     * Empty URLs show the default avatar directly; otherwise ViewUtils loads the URL with the same
     * image as placeholder.
     */
    private void showFaceUrl(final String headIconUrl, final ImageView face) {
        if (AppUtils.isEmpty(headIconUrl)) {
            LogUtils.logInfoMessage("showFaceUrl ---- " + "StringUtil.StringisEmpty(headIconUrl)");
            face.setImageResource(R.drawable.annet_chat_male);
            return;
        }
        ViewUtils.loadImageWithPlaceholder(headIconUrl, face, R.drawable.annet_chat_male);
    }

    /**
     * Incoming image row: the local path is loaded into the thumbnail, the image opens the session
     * viewer and the avatar opens the sender's details.
     */
    private void bindLeftImageMessage(final LeftImageViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final String messageLocal = message.getMessageLocal();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.loadImageWithPlaceholder(messageLocal, viewHolder.image, R.drawable.annet_chat_male);
        bindSenderInfo(message, message.getMsgName(), faceUrl, viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.image.setOnClickListener(v -> showBigImage(message));
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));
    }

    /**
     * Incoming medical-news card. The title and image come from the ConsultBean JSON and default
     * to empty when it cannot be parsed. A null bean makes the body click do nothing inside
     * openConsultWeb.
     */
    private void bindLeftConsultMessage(final LeftConsultViewHolder viewHolder, final MessageItem message, final int position) {

        final String datetime = DateUtils.formatDateTime(message.getDate());
        final ConsultBean bean = JsonBeanUtils.parseBean(message.getRecordMessage(), ConsultBean.class);
        String tip = "";
        String url = "";
        if (bean != null) {
            tip = bean.getTitle();
            url = bean.getImgUrl();
        }
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.setTextValue(viewHolder.url, tip);
        ViewUtils.loadImageWithPlaceholder(url, viewHolder.image, R.drawable.annet_chat_male);
        bindSenderInfo(message, message.getMsgName(), message.getHeadIconUrl(), viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));
        viewHolder.body.setOnClickListener(v -> openConsultWeb(bean));
    }

    /**
     * Incoming medical-record card. The patient name comes from the CustomRecordBean JSON, and the
     * record is shown for free or with a fee depending on getRecordFee().
     */
    private void bindLeftRecordMessage(final LeftRecordViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final String fee = message.getRecordFee();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        final CustomRecordBean customRecordBean = JsonBeanUtils.parseBean(message.getRecordMessage(), CustomRecordBean.class);
        String userName = "";
        if (customRecordBean != null) {
            userName = customRecordBean.getPatientName();
        } else {
            LogUtils.logInfoMessage("showLeftRecordViewHolder ---- customRecordBean == null");
        }
        // The title is either a fixed unknown-patient phrase plus the case_history string, or the
        // patient name plus the ones_record string.
        String NameMsg = userName;
        if (AppUtils.isEmpty(userName)) {
            NameMsg = "未知姓名患者的" + AppUtils.getStringById(R.string.case_history);
        } else {
            NameMsg += AppUtils.getStringById(R.string.ones_record);
        }
        ViewUtils.setTextValue(viewHolder.receiveName, NameMsg);
        // 判断病历金额是否为空
        if (AppUtils.isEmpty(fee) || "0".equals(fee)) {
            viewHolder.fee.setVisibility(View.INVISIBLE);
            viewHolder.coinYen.setVisibility(View.INVISIBLE);
        } else {
            // A fee is hidden only when it is empty or exactly "0"; a value such as "0.00" is
            // shown, formatted by AppUtils.formatTwoDecimals and prefixed with the yen sign.
            viewHolder.fee.setVisibility(View.VISIBLE);
            viewHolder.coinYen.setVisibility(View.VISIBLE);
            String feeNumber = AppUtils.formatTwoDecimals(fee);
            ViewUtils.setTextValue(viewHolder.fee, "￥" + feeNumber);
        }
        bindSenderInfo(message, message.getMsgName(), faceUrl, viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));
        // Tapping opens the record in MedicalRecordActivity; a long press offers forwarding with
        // type 1, which goes to openMedicalRecordForSelect.
        viewHolder.box.setOnClickListener(v -> openMedicalRecord(message));
        viewHolder.box.setOnLongClickListener(v -> transmitPopup(message, 1));
    }

    /**
     * Incoming shared-record card built from ShareRecordBean JSON. If the JSON cannot be parsed,
     * the method returns before any field, avatar or listener is set.
     */
    private void bindLeftShareRecordMessage(final LeftShareRecordViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        final ShareRecordBean shareRecordBean = JsonBeanUtils.parseBean(message.getRecordMessage(), ShareRecordBean.class);
        if (shareRecordBean == null) {
            return;
        }

        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.setTextValue(viewHolder.recordName, shareRecordBean.getName());
        String bedNum = shareRecordBean.getBedNum();
        ViewUtils.setPatientBedText(viewHolder.bedNum, bedNum);
        // Gender "1" selects the male list icon; any other value, including null, selects the
        // female icon.
        viewHolder.gender.setImageResource("1".equals(shareRecordBean.getGender()) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        ViewUtils.setTextValue(viewHolder.age, shareRecordBean.getAge());
        ViewUtils.setTextValue(viewHolder.dept, shareRecordBean.getDeptName());
        // Treattype "1" prefixes the patient number with the outpatient label; every other value
        // uses the inpatient-number label.
        if ("1".equals(shareRecordBean.getTreattype())) {
            ViewUtils.setTextValue(viewHolder.patientNo, AppUtils.getStringById(R.string.outpatient_service_name) + shareRecordBean.getPatientNo());
        } else {
            ViewUtils.setTextValue(viewHolder.patientNo, AppUtils.getStringById(R.string.patient_sno_name) + shareRecordBean.getPatientNo());
        }
        // The organisation line is written only when a name exists. When treattype parses to 2, a
        // resource suffix is appended to it.
        String orgName = shareRecordBean.getOrgName();
        if (!AppUtils.isEmpty(shareRecordBean.getOrgName())) {
            final int treatType = AppUtils.parseIntSafe(shareRecordBean.getTreattype());
            if (2 == treatType) {
                orgName += context.getResources().getString(R.string.on_hospital_record);
            }
            ViewUtils.setTextValue(viewHolder.orgName, orgName);
        }
        bindSenderInfo(message, message.getMsgName(), faceUrl, viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));
        // Tapping opens the shared record through openSharedRecord; a long press forwards it with
        // type 0, which goes to openHospitalForRecord.
        viewHolder.box.setOnClickListener(v -> openSharedRecord(message));
        viewHolder.box.setOnLongClickListener(v -> transmitPopup(message, 0));
    }

    /**
     * Incoming text row. The text is shown as it is, and a tap rejoins the message's audio/video
     * room when it has a room id.
     */
    private void bindLeftTextMessage(final LeftTextViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String text = message.getMessage();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.setTextValue(viewHolder.text, text);
        bindSenderInfo(message, message.getMsgName(), faceUrl, viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));
        // Text rows without a room id ignore taps; a room id shows a toast and then calls
        // openAvRoom, which may still refuse an invalid message.
        viewHolder.text.setOnClickListener(v -> {
            final String avRoomId = message.getAvMsg().getAvRoomId();
            if (!avRoomId.equals("")) {
                ToastUtil.showToast("重新发起音视频");
                openAvRoom(message);
            }
        });
    }

    /**
     * Incoming video row: the local path is loaded as the thumbnail, and the overlay icon depends
     * on the download state in getIsSuccessSend().
     */
    private void bindLeftVideoMessage(final LeftVideoViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final String messageLocal = message.getMessageLocal();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.loadImageWithPlaceholder(messageLocal,viewHolder.image, R.drawable.annet_btn_vedio_play_white_line);
        if (message.getIsSuccessSend() == 1) {
            // 视频没有下载完，则显示加载动画
            ViewUtils.loadImageResource(viewHolder.play, R.drawable.loading_git);
        } else {
            ViewUtils.loadImageResource(viewHolder.play, R.drawable.annet_btn_vedio_play_white_line);
        }

        bindSenderInfo(message, message.getMsgName(), faceUrl, viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        // State 1 blocks playback with a toast; any other state hands the local path to playVideo,
        // which checks that it is not empty.
        viewHolder.image.setOnClickListener(v -> {
            if (message.getIsSuccessSend() == 1) {
                ToastUtil.showToast("视频下载中，请稍后");
            } else {
                playVideo(message);
            }
        });
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));

    }

    /**
     * Incoming voice row. Duration and the unread marker are updated only when a local file path
     * exists; a tap on the body plays the clip and marks it read.
     */
    private void bindLeftVoiceMessage(final LeftVoiceViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final String messageLocal = message.getMessageLocal();

        ViewUtils.setTextValue(viewHolder.time, datetime);

        // 只有录音路径存在，才显示语音时长和未读标记
        if (!AppUtils.isEmpty(messageLocal)) {
            int voiceTime = message.getVoiceTime();
            // The duration is shown in whole seconds, for example 7 becomes "7s". The left row
            // uses INVISIBLE for 0 so the bubble keeps its width.
            ViewUtils.setTextValue(viewHolder.voiceTime, message.getVoiceTime() + "s");
            // 语音时长为0秒时隐藏时长
            viewHolder.voiceTime.setVisibility(voiceTime == 0 ? View.INVISIBLE : View.VISIBLE);
            // 未读时显示未读图标
            viewHolder.newTip.setVisibility(message.isVread() ? View.INVISIBLE : View.VISIBLE);
        }

        bindSenderInfo(message, message.getMsgName(), faceUrl, viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        // The click passes this row's holder so playback can animate its icon and hide its unread
        // marker.
        viewHolder.body.setOnClickListener(v -> playLeftVoice(viewHolder, message));
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));
    }

    /**
     * Incoming web-link row; the message text itself is the URL opened in X5WebViewActivity with a
     * fixed title.
     */
    private void bindLeftWebInfoMessage(final LeftWebInfoViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String text = message.getMessage();
        final String identifier = message.getIdentify();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        bindSenderInfo(message, message.getMsgName(), faceUrl, viewHolder.face, viewHolder.name);
        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.face.setOnClickListener(v -> openUserDetail(message));
        viewHolder.body.setOnClickListener(v -> X5WebViewActivity.startWithTitle(context, text, "云取片"));
    }

    /**
     * A new ChatMemberAdapter is built on every bind and given the current consultationMembers
     * list; its item click only logs.
     */
    private void bindMdtMemberList(final MdtListViewHolder viewHolder, final MessageItem message, final int position) {
        final ChatMemberAdapter memberAdapter = new ChatMemberAdapter();
        memberAdapter.setOnItemClickListener(() -> LogUtils.logInfoMessage("会诊成员表"));
        memberAdapter.setMembers(consultationMembers);
        viewHolder.recyclerList.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerList.setAdapter(memberAdapter);
    }

    /**
     * Finds a display name in this order: cache, the fixed id 200061, consultation members, user
     * cards, the stored user profile, the stored friend profile. If all fail, it uses the name
     * passed in or the raw identifier. Only the lookups that find a name store it in nameCache.
     */
    private void setSenderName(final String identifier, final String defaultName, final TextView textView) {
        final String cachedName = nameCache.get(identifier);
        if (!AppUtils.isEmpty(cachedName)) {
            ViewUtils.setTextValue(textView, cachedName);
            return;
        }
        // This identifier always shows the annet_anan string resource, without any list lookup.
        if ("200061".equals(identifier)) {
            final String annetAn = AppUtils.getStringById(R.string.annet_anan);
            nameCache.put(identifier, annetAn);
            ViewUtils.setTextValue(textView, annetAn);
            return;
        }
        // Converting the member list to profiles happens on every cache miss, which is why found
        // names are cached.
        if (consultationMembers != null && consultationMembers.size() > 0) {
            final List<TIMUserProfileBean> timUserProfileBeans = ConsultationMessages.toUserProfiles(consultationMembers);
            for (TIMUserProfileBean bean : timUserProfileBeans) {
                String userId = bean.getIdentifier();
                if (userId.equals(identifier)) {
                    final String userName = bean.getName();
                    nameCache.put(identifier, userName);
                    ViewUtils.setTextValue(textView, userName);
                    return;
                }
            }
        }
        // User cards are searched only when no consultation member matched the id.
        if (userCards != null && userCards.size() > 0) {
            for (UserCardBean user : userCards) {
                String userCardId = user.getUserId();
                if (identifier.equals(userCardId)) {
                    String userName = user.getName();
                    nameCache.put(identifier, userName);
                    ViewUtils.setTextValue(textView, userName);
                    return;
                }
            }
        }
        // Profiles with empty names are skipped, so the search goes on to friends.
        final UserBaseInfoBean userBaseInfo = AccountManager.getInstance().getUserInfoManager().getUserBaseInfo(identifier);
        if (userBaseInfo != null) {
            final String userBaseInfoName = userBaseInfo.getName();
            if (!AppUtils.isEmpty(userBaseInfoName)) {
                nameCache.put(identifier, userBaseInfoName);
                ViewUtils.setTextValue(textView, userBaseInfoName);
                return;
            }
        }
        final FriendsBaseInfoBean friendsBaseInfoBean = AccountManager.getInstance().getFriendManager().getFriendsBaseInfo(identifier);
        if (friendsBaseInfoBean != null) {
            final String friendName = friendsBaseInfoBean.getName();
            if (!AppUtils.isEmpty(friendName)) {
                nameCache.put(identifier, friendName);
                ViewUtils.setTextValue(textView, friendName);
                return;
            }
        }
        // Neither fallback is cached, so a later bind retries the full lookup once member or card
        // data arrives.
        if (AppUtils.isEmpty(defaultName)) {
            ViewUtils.setTextValue(textView, identifier);
        } else {
            ViewUtils.setTextValue(textView, defaultName);
        }
    }

    /**
     * Shows the bottom forwarding popup for a record card and always returns true, so the long
     * press is consumed and no click follows.
     */
    private boolean transmitPopup(final MessageItem message, final int type) {
        // While a popup is showing, further long presses do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.trans_popup_window, null);
        Button transmitButton = contentView.findViewById(R.id.btn_transmit);
        Button cancelButton = contentView.findViewById(R.id.btn_cancel);
        transmitButton.setText(R.string.trans_record);
        // Forwarding passes the type on to transmitRecord and then closes the popup; cancel only
        // closes it.
        transmitButton.setOnClickListener(view -> {
            transmitRecord(message, type);
            dismissPopup();
        });
        cancelButton.setOnClickListener(view -> dismissPopup());
        CustomPopWindow.Builder builder = new CustomPopWindow.Builder(context);
        builder.setView(contentView);
        // The popup fills the screen, dims the background to alpha 0.8, slides in with AnimUp and
        // is anchored to the bottom of the activity's rootView.
        builder.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBgDarkAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        popupWindow = builder.create();
        popupWindow.showAtLocation(context.rootView, Gravity.BOTTOM, 0, 0);
        return true;
    }

    /**
     * Outgoing image row; the avatar comes from setSelfFace, and the send state picks between the
     * fail icon and the progress bar.
     */
    private void bindRightImageMessage(final RightImageViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final String messageLocal = message.getMessageLocal();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.loadImageWithPlaceholder(messageLocal, viewHolder.image, R.drawable.annet_chat_male);
        setSelfFace(message, viewHolder.face);
        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        // Send state 0 shows the retry icon, 1 shows the spinner, and any other value hides both.
        if (isSuccessSend == 0) {
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.image.setOnClickListener(v -> showBigImage(message));
        // Tapping the fail icon resends through retryMessage, which first sets state 1 so the
        // spinner appears.
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
    }

    /**
     * Outgoing medical-news card, with the same ConsultBean parsing and click behaviour as the
     * incoming card plus the send-state icons.
     */
    private void bindRightConsultMessage(final RightConsultViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String text = message.getMessage();
        final String identifier = message.getIdentify();
        final ConsultBean bean = JsonBeanUtils.parseBean(message.getRecordMessage(), ConsultBean.class);
        String tip = "";
        String url = "";
        if (bean != null) {
            tip = bean.getTitle();
            url = bean.getImgUrl();
        }
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.setTextValue(viewHolder.url, tip);
        ViewUtils.loadImageWithPlaceholder(url, viewHolder.image, R.drawable.annet_chat_male);
        setSelfFace(message, viewHolder.face);
        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
        viewHolder.body.setOnClickListener(v -> openConsultWeb(bean));
    }

    /**
     * Outgoing medical-record card; same title and fee rules as the incoming card, plus the send
     * state.
     */
    private void bindRightRecordMessage(final RightRecordViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        // The record title is the starting name and is replaced by the patient name from the JSON
        // whenever that JSON parses.
        String patientName = message.getRecordTitle();
        final String fee = message.getRecordFee();
        final CustomRecordBean customRecordBean = JsonBeanUtils.parseBean(message.getRecordMessage(), CustomRecordBean.class);
        if (customRecordBean != null) {
            patientName = customRecordBean.getPatientName();
        } else {
            LogUtils.logInfoMessage("showRightRecordViewHolder ---- customRecordBean == null");
        }
        ViewUtils.setTextValue(viewHolder.time, datetime);
        String NameMsg = patientName;
        if (AppUtils.isEmpty(patientName)) {
            NameMsg = "未知姓名患者的" + AppUtils.getStringById(R.string.case_history);
        } else {
            NameMsg += AppUtils.getStringById(R.string.ones_record);
        }
        ViewUtils.setTextValue(viewHolder.name, NameMsg);
        // 判断病历金额是否为空
        if (AppUtils.isEmpty(fee) || "0".equals(fee)) {
            viewHolder.fee.setVisibility(View.INVISIBLE);
            viewHolder.coinYen.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.fee.setVisibility(View.VISIBLE);
            viewHolder.coinYen.setVisibility(View.VISIBLE);
            String feeNumber = AppUtils.formatTwoDecimals(fee);
            ViewUtils.setTextValue(viewHolder.fee, "￥" + feeNumber);
        }
        setSelfFace(message, viewHolder.face);
        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        // 发送失败后点击感叹号重新发送
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
        viewHolder.box.setOnClickListener(v -> openMedicalRecord(message));
        viewHolder.box.setOnLongClickListener(v -> transmitPopup(message, 1));
    }

    /**
     * Outgoing shared-record card. As on the incoming side, unparseable JSON returns before
     * anything is bound; when orgName is empty the view keeps whatever text it had.
     */
    private void bindRightShareRecordMessage(final RightShareRecordViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final ShareRecordBean bean = JsonBeanUtils.parseBean(message.getRecordMessage(), ShareRecordBean.class);
        if (bean == null) {
            return;
        }
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.setTextValue(viewHolder.name, bean.getName());
        String bedNum = bean.getBedNum();
        ViewUtils.setPatientBedText(viewHolder.bedNum, bedNum);
        viewHolder.gender.setImageResource("1".equals(bean.getGender()) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        ViewUtils.setTextValue(viewHolder.age, bean.getAge());
        ViewUtils.setTextValue(viewHolder.dept, bean.getDeptName());
        if ("1".equals(bean.getTreattype())) {
            ViewUtils.setTextValue(viewHolder.patientNo, AppUtils.getStringById(R.string.outpatient_service_name) + bean.getPatientNo());
        } else {
            ViewUtils.setTextValue(viewHolder.patientNo, AppUtils.getStringById(R.string.patient_sno_name) + bean.getPatientNo());
        }
        String orgName = bean.getOrgName();
        if (!AppUtils.isEmpty(orgName)) {
            final int treatType = AppUtils.parseIntSafe(bean.getTreattype());
            if (2 == treatType) {
                orgName += context.getResources().getString(R.string.on_hospital_record);
            }
            ViewUtils.setTextValue(viewHolder.orgName, orgName);
        }
        setSelfFace(message, viewHolder.face);
        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
        viewHolder.box.setOnClickListener(v -> openSharedRecord(message));
        viewHolder.box.setOnLongClickListener(v -> transmitPopup(message, 0));
    }

    /**
     * Outgoing text row: plain text, the user's own avatar and send state; no tap handler is set
     * on the text.
     */
    private void bindRightTextMessage(final RightTextViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String text = message.getMessage();
        final String identifier = message.getIdentify();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.setTextValue(viewHolder.text, text);
        setSelfFace(message, viewHolder.face);

        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
    }

    /**
     * Outgoing video row; tapping the thumbnail plays the local file whatever the send state.
     */
    private void bindRightVideoMessage(final RightVideoViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final String messageLocal = message.getMessageLocal();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        ViewUtils.loadImageWithPlaceholder(messageLocal, viewHolder.image, R.drawable.annet_btn_vedio_play_white_line);
        setSelfFace(message, viewHolder.face);
        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        // Unlike the other outgoing rows, states 1 and -1 both show the spinner here; 0 logs and
        // shows the retry icon.
        if (isSuccessSend == 0) {
            LogUtils.logInfoMessage("视频消息状态为: 发送失败");
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1 || isSuccessSend == -1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.image.setOnClickListener(v -> playVideo(message));
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
    }

    /**
     * Outgoing voice row; the duration rule matches the incoming row, but there is no unread
     * marker.
     */
    private void bindRightVoiceMessage(final RightVoiceViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String identifier = message.getIdentify();
        final String messageLocal = message.getMessageLocal();

        ViewUtils.setTextValue(viewHolder.time, datetime);

        // 只有录音路径存在，才显示语音时长
        if (!AppUtils.isEmpty(messageLocal)) {
            int voiceTime = message.getVoiceTime();
            // A duration of 0 uses GONE here, so the label takes no space, while the incoming row
            // keeps its space with INVISIBLE.
            ViewUtils.setTextValue(viewHolder.voiceTime, voiceTime + "s");
            // 语音时长为0秒时隐藏时长
            viewHolder.voiceTime.setVisibility(voiceTime == 0 ? View.GONE : View.VISIBLE);
        }

        setSelfFace(message, viewHolder.face);
        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.body.setOnClickListener(v -> playRightVoice(viewHolder, message));
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
    }

    /**
     * Outgoing web-link row; the body opens the message text as a URL, and the fail icon resends.
     */
    private void bindRightWebInfoMessage(final RightWebInfoViewHolder viewHolder, final MessageItem message, final int position) {
        final String datetime = DateUtils.formatDateTime(message.getDate());
        final String faceUrl = message.getHeadIconUrl();
        final String text = message.getMessage();
        final String identifier = message.getIdentify();
        ViewUtils.setTextValue(viewHolder.time, datetime);
        setSelfFace(message, viewHolder.face);

        // 显示消息状态
        final int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            viewHolder.fail.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fail.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        }

        viewHolder.time.setVisibility(shouldShowTime(message, position) ? View.VISIBLE : View.GONE);
        viewHolder.fail.setOnClickListener(v -> retryMessage(message));
        viewHolder.body.setOnClickListener(v -> X5WebViewActivity.startWithTitle(context, text, "云取片"));
    }

    /**
     * Opens a sender's detail screen. The consultation member list is used if it is non-empty,
     * otherwise the user cards. If both are empty, the IM profile is fetched, but only for senders
     * other than the current user.
     */
    private void openUserDetail(final MessageItem message) {
        // When members are present, user cards are never checked, even if the sender is not a
        // member.
        if (consultationMembers != null && consultationMembers.size() > 0) {
            final List<TIMUserProfileBean> timUserProfileBeans = ConsultationMessages.toUserProfiles(consultationMembers);
            if (timUserProfileBeans == null || timUserProfileBeans.size() < 1) {
                return;
            }
            // 查看会诊成员信息
            for (TIMUserProfileBean userProfileBean : timUserProfileBeans) {
                String UserId = userProfileBean.getIdentifier();
                // The loop does not break, so each matching profile starts its own
                // UserDetailActivity.
                if (UserId.equals(message.getIdentify())) {
                    final Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("user", userProfileBean);
                    intent.putExtra("userBeanType", "TIMUserProfileBean");
                    context.startActivity(intent);
                }
            }
        } else if (userCards != null && userCards.size() > 0) {
            // The card is given the message's head icon URL before being passed, so the detail
            // screen shows the same avatar as the row.
            final String identifier = message.getIdentify();
            for (UserCardBean user : userCards) {
                final String userCardId = user.getUserId();
                if (identifier.equals(userCardId)) {
                    final Intent intent = new Intent(context, UserDetailActivity.class);
                    user.setFaceUrl(message.getHeadIconUrl());
                    intent.putExtra("user", user);
                    intent.putExtra("userBeanType", "UserCardBean");
                    context.startActivity(intent);
                }
            }
        } else if (!SessionCache.getUserId().equals(message.getIdentify())) {
            // With no member or card data, the detail comes from an asynchronous profile fetch;
            // the user's own avatar is not clickable through this path.
            goToUserDetail(message);
        }
    }

    /**
     * Safe to call when no popup was ever built or it is already closed.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Empty local paths show a not-found toast instead of opening PlayerActivity.
     */
    private void playVideo(final MessageItem message) {
        final String messageLocal = message.getMessageLocal();
        if (AppUtils.isEmpty(messageLocal)) {
            ToastUtil.showToast("视频不存在");
            return;
        }
        PlayerActivity.start(context, messageLocal);
    }

    /**
     * Returns the member's name or, when that is empty, their phone number; returns "" when the
     * list is null, the id matches no member, or both values are null. The identifier must not be
     * null.
     */
    private String getMemberName(final String identifier) {
        String name = "";
        if (consultationMembers == null) {
            return name;
        }
        for (ConsultationMember member : consultationMembers) {
            if (member == null) {
                continue;
            }
            // Null entries are skipped, and the first matching member ends the search.
            if (identifier.equals(member.getUserId())) {
                name = member.getName();
                if (AppUtils.isEmpty(name)) {
                    name = member.getPhone();
                }
                break;
            }
        }
        if (name == null) {
            name = "";
        }
        return name;
    }

    /**
     * Opens a shared record in ConsultationMedicalMainActivity. It stops if the JSON cannot be
     * parsed, if the share has expired, or if it has no patient token.
     */
    private void openSharedRecord(final MessageItem message) {
        final ShareRecordBean shareRecordBean = JsonBeanUtils.parseBean(message.getRecordMessage(), ShareRecordBean.class);
        if (shareRecordBean == null) {
            return;
        }

        // 判断病历是否过期
        final long createTime = AppUtils.parseLongSafe(shareRecordBean.getCreateTime());
        final long powerTime = AppUtils.parseLongSafe(shareRecordBean.getPowerTime());
        // Expiry is checked only when both times parse to non-zero values. Both are in
        // milliseconds, matching System.currentTimeMillis(). Example: created 10,000 ms ago with a
        // power time of 5,000 gives 10,000 > 5,000, so the share is expired.
        if (createTime != 0 && powerTime != 0) {
            final long beYear = System.currentTimeMillis() - createTime;
            // 距创建时间超过有效期则病历失效
            if (beYear > powerTime) {
                ToastUtil.showToast("病历已过期");
                return;
            }
        }

        // 防止token为空
        final String patientToken = shareRecordBean.getPatientToken();
        if (AppUtils.isEmpty(patientToken)) {
            LogUtils.logInfoMessage("查看的分享病历Token为空！");
            return;
        }

        // Reports result code 24 through ResultCodes before the screen is opened.
        ResultCodes.reportCode(24);

        // 病人住院号
        final String patientSno = shareRecordBean.getPatientSno();
        final String patientName = shareRecordBean.getName();
        final String patientAge = shareRecordBean.getAge();
        final String bedNum = shareRecordBean.getBedNum();
        final String departmentName = shareRecordBean.getDeptName();
        final String departmentCode = shareRecordBean.getDeptCode();
        final String cdsVersion = shareRecordBean.getCdsVersion();
        final String orgCode = shareRecordBean.getOrgCode();
        final String orgIP = shareRecordBean.getOrgIP();
        final String orgPort = shareRecordBean.getOrgPort();
        final String token = shareRecordBean.getPatientToken();

        final String vpnIp = shareRecordBean.getVpnIp();
        final String vpnPassword = shareRecordBean.getVpnPassword();
        final String vpnPort = shareRecordBean.getVpnPort();
        final String vpnUser = shareRecordBean.getVpnUser();
        final boolean isVpn = shareRecordBean.getIsVpn();
        // The patient token is used both as the consultation id and as the token; the VPN flag is
        // stored as the string "1" or "0".
        final Consultation consultation = new Consultation();
        consultation.setConsultationId(token);
        consultation.setPatientSnoType(shareRecordBean.getTreattype());
        consultation.setPatientSno(patientSno);
        consultation.setPatientName(patientName);
        consultation.setPatientAge(patientAge);
        consultation.setPatientBedNo(bedNum);
        consultation.setPatientDepartment(departmentName);
        consultation.setPatientDeptCode(departmentCode);
        consultation.setIsVpn(isVpn ? "1" : "0");
        consultation.setVpnIp(vpnIp);
        consultation.setVpnPassword(vpnPassword);
        consultation.setVpnPort(vpnPort);
        consultation.setVpnUser(vpnUser);
        consultation.setCdsVersion(cdsVersion);

        consultation.setSessionId(message.getSessionId());
        consultation.setOrgCode(orgCode);
        consultation.setOrgIP(orgIP);
        consultation.setOrgPort(orgPort);
        consultation.setToken(token);
        // Same-screen mode 3 and consultationMode 1 are passed as they are; the hospital extra is
        // built from this same Consultation.
        consultation.setInSameScreen(3);
        final Intent intent = new Intent(context, ConsultationMedicalMainActivity.class);
        intent.putExtra("consultationMode", 1);
        intent.putExtra("consultation", consultation);
        final NewHospitalBean hospitalBean = new NewHospitalBean(consultation);
        intent.putExtra("hospital", hospitalBean);
        context.startActivity(intent);
    }

    /**
     * Linear search by message id that returns the first index or -1; the id passed in must not be
     * null, while entries with null ids simply never match.
     */
    private int indexOfMessage(final String messageId) {
        if (messages != null && messages.size() >= 1) {
            for (int i = 0; i < messages.size(); i++) {
                String msgId = messages.get(i).getMsgId();
                if (messageId.equals(msgId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Plays an incoming voice clip through the shared player, with the row's icon animated while
     * it plays. The message is marked read first, even if the file path turns out to be empty.
     */
    private void playLeftVoice(final LeftVoiceViewHolder viewHolder, final MessageItem message) {
        markMessageRead(message);
        final String messageLocal = message.getMessageLocal();
        if (AppUtils.isEmpty(messageLocal)) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        // Any clip in progress, from either side, is stopped and reset so the player returns to
        // its idle state before setDataSource. Tapping the clip that is already playing therefore
        // restarts it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
        }
        // The background must be an animation-list drawable, because it is cast to
        // AnimationDrawable right after being set.
        viewHolder.voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_left);
        viewHolder.newTip.setVisibility(View.INVISIBLE);
        // 通过AnimationDrawable设置该音频播放动画
        playingAnimation = (AnimationDrawable) viewHolder.voiceIcon.getBackground();
        // Turning off one-shot makes the animation loop until completion, an error or the next tap
        // stops it.
        playingAnimation.setOneShot(false);
        playingAnimation.start();

        // prepare() runs synchronously. If the file cannot be opened or played, the player is
        // reset and the icon returns to its idle grey state.
        try {
            mediaPlayer.setDataSource(messageLocal);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.reset();
            playingAnimation.stop();
            viewHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
        }
        // The listeners are installed after start and replace those from the previous clip, so
        // they always refer to the holder of the most recent tap.
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.stop();
            mp.reset();
            // 语音播放完后就停止动画，显示没播放的语音背景图片
            playingAnimation.stop();
            viewHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
        });
        // Returning true marks the error as handled, so the completion listener is not also
        // called.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mp.reset();
            playingAnimation.stop();
            viewHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
            return true;
        });
    }

    /**
     * Fetches the full medical record and opens member selection in mode 5. The result is
     * delivered to the ChatActivity with request code 123.
     */
    private void openMedicalRecordForSelect(final MessageItem message) {
        final CustomRecordBean customRecordBean = JsonBeanUtils.parseBean(message.getRecordMessage(), CustomRecordBean.class);
        if (customRecordBean == null) {
            LogUtils.logInfoMessage("getMedicalRedirectInfo ---- " + "customRecordBean == null");
            return;
        }
        // The lookup is asynchronous and keyed by the medical id from the record JSON; failures
        // are logged and shown as a toast.
        MedicalRecordEngine.getInstance().getMedicalInfo(customRecordBean.getMedicalId(), new ResponseCallBack() {

            @Override
            public void failCallBack(final String errorMsg) {
                LogUtils.logInfoMessage(errorMsg);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void successCallBack(final Object object) {
                final MedicalRecordBean medicalRecordBean = (MedicalRecordBean) object;
                if (medicalRecordBean != null) {
                    final Intent intent = new Intent();
                    intent.setClass(context, SelectGroupMemberActivity.class);
                    intent.putExtra("mode", 5);
                    intent.putExtra("medicalRecordBean", medicalRecordBean);
                    context.startActivityForResult(intent, 123);
                }

            }
        });
    }

    /**
     * Fetches a medical record and opens it in MedicalRecordActivity, with a waiting dialog shown
     * while the request runs.
     */
    private void openMedicalRecord(final MessageItem message) {
        final CustomRecordBean customRecordBean = JsonBeanUtils.parseBean(message.getRecordMessage(), CustomRecordBean.class);
        if (customRecordBean == null) {
            LogUtils.logInfoMessage("getMedicalRedirectInfo ---- " + "customRecordBean == null");
            return;
        }
        // 显示加载动画
        DialogUtils.showWaiting(context);
        MedicalRecordEngine.getInstance().getMedicalInfo(customRecordBean.getMedicalId(), new ResponseCallBack() {

            @Override
            public void failCallBack(final String errorMsg) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void successCallBack(final Object object) {
                // The dialog is dismissed only on failure or when the result is a
                // MedicalRecordBean; any other result leaves it showing.
                if (object instanceof MedicalRecordBean) {
                    DialogUtils.dismissDialogs();
                    final MedicalRecordBean bean = (MedicalRecordBean) object;
                    // Record mode 3 is set on the fetched bean before it is passed as a
                    // Serializable extra.
                    bean.setRECORD_MODE(3);

                    final Intent intent = new Intent(context, MedicalRecordActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("medicalRecordBean", bean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Outgoing counterpart of playLeftVoice, with the same stop-prepare-start sequence and
     * listeners but right-side drawables and no unread marker to hide.
     */
    private void playRightVoice(final RightVoiceViewHolder viewHolder, final MessageItem message) {
        markMessageRead(message);
        final String messageLocal = message.getMessageLocal();
        if (AppUtils.isEmpty(messageLocal)) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
        }
        viewHolder.voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_right);
        // 通过AnimationDrawable设置该音频播放动画
        playingAnimation = (AnimationDrawable) viewHolder.voiceIcon.getBackground();
        playingAnimation.setOneShot(false);
        playingAnimation.start();
        try {
            mediaPlayer.setDataSource(messageLocal);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.reset();
            playingAnimation.stop();
            viewHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
        }
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.stop();
            mp.reset();
            // 语音播放完后就停止动画，显示没播放的语音背景图片
            playingAnimation.stop();
            viewHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mp.reset();
            playingAnimation.stop();
            viewHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
            return true;
        });
    }

    /**
     * Forwards a shared record. It looks up the hospital by the record's organisation code, copies
     * the patient fields onto that hospital's focus patient, and opens member selection in mode
     * 200.
     */
    private void openHospitalForRecord(final MessageItem message) {
        final ShareRecordBean recordBean = JsonBeanUtils.parseBean(message.getRecordMessage(), ShareRecordBean.class);
        if (recordBean == null) {
            return;
        }
        final String orgCode = recordBean.getOrgCode();
        HospitalEngine.getInstance().getHospitalByOrgCode(orgCode, new ResponseCallBack() {

            @Override
            public void failCallBack(final String errorMsg) {
                LogUtils.logInfoMessage(errorMsg);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void successCallBack(final Object object) {
                final NewHospitalBean hospitalBean = (NewHospitalBean) object;
                // The patient object comes from the hospital bean and is changed in place before
                // both are put in the bundle.
                final PatientBean patientBean = hospitalBean.getFocusPatient();
                patientBean.setDeptName(recordBean.getDeptName());
                patientBean.setPatientName(recordBean.getName());
                patientBean.setGender(recordBean.getGender());
                patientBean.setAge(recordBean.getAge());
                patientBean.setBedNo(recordBean.getBedNum());
                patientBean.setPatientSno(recordBean.getPatientSno());
                patientBean.setPatientNo(recordBean.getPatientNo());
                patientBean.setTreatType(recordBean.getTreattype());

                final Intent intent = new Intent();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("hospital", hospitalBean);
                bundle.putSerializable("patient", patientBean);
                bundle.putInt("mode", 200);
                intent.putExtras(bundle);
                intent.setClass(context, SelectGroupMemberActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Static entry point, also used from outside the adapter, that joins the audio/video room
     * carried by a message. Invalid messages only show a toast.
     */
    public static void openAvRoom(final MessageItem messageItem) {
        final AvMsgItem avMsg = messageItem.getAvMsg();
        if (avMsg == null) {
            return;
        }
        final boolean avMsgIsValid = avMsg.getAvMsgIsValid();
        if (!avMsgIsValid) {
            ToastUtil.showToast("该会诊消息已经失效");
            return;
        }
        final String avRoomId = avMsg.getAvRoomId();
        final String consultationId = avMsg.getConsultationId();
        final int type = messageItem.getChatType();
        // Chat type 2 first fetches the consultation by id and marks it same-screen 1 before
        // joining; other chat types join at once with no consultation.
        if (type == 2) {
            ConsultationService.getInstance().fetchConsultationInfo(consultationId, new ResponseCallBack() {
                @Override
                public void failCallBack(final String errorMsg) {
                    ToastUtil.showToast("获取会诊失败");
                }

                @Override
                public void successCallBack(final Object object) {
                    Consultation consultation = (Consultation) object;
                    consultation.setInSameScreen(1);
                    // The room is joined only after the fetch succeeds; a failed fetch shows a
                    // toast and never joins.
                    startAvCall(type, avRoomId, consultation);
                }
            });
        } else {
            startAvCall(type, avRoomId, null);
        }
    }

    /**
     * Type 0, from shared-record cards, forwards to a hospital member picker; type 1, from
     * medical-record cards, forwards to a member picker; other values do nothing.
     */
    private void transmitRecord(final MessageItem message, final int type) {

        if (type == 0) {
            openHospitalForRecord(message);
        } else if (1 == type) {
            openMedicalRecordForSelect(message);
        }
    }

    /**
     * Opens UserDetailActivity for an IM profile by searching the user by identifier. Search
     * failures are only logged.
     */
    private void openUserDetailByProfile(final TIMUserProfile userProfile) {
        if (userProfile == null) {
            LogUtils.logInfoMessage("getUserDetail ---- userProfile == null");
            return;
        }
        final String identifier = userProfile.getIdentifier();
        TencentImHelper.searchUser(identifier, "", new ResponseCallBack() {

            @Override
            public void failCallBack(final String errorMsg) {
                LogUtils.logInfoMessage("getUserDetail ---- failCallBack ---- " + errorMsg);
            }

            @Override
            public void successCallBack(final Object object) {
                // A null search result is replaced by a bean built from the profile's id, nickname
                // and face URL, so the detail screen still opens.
                UserBaseInfoBean userBaseInfoBean = (UserBaseInfoBean) object;
                if (userBaseInfoBean == null) {
                    LogUtils.logInfoMessage("getUserDetail ---- userBaseInfoBean == null");
                    userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setUserId(userProfile.getIdentifier());
                    userBaseInfoBean.setName(userProfile.getNickName());
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }
                // A found user with no head icon takes the profile's face URL.
                if (AppUtils.isEmpty(userBaseInfoBean.getHeadIconUrl())) {
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }
                final Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("user", userBaseInfoBean);
                intent.putExtra("userBeanType", "UserBaseInfoBean");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Resends a failed message. If ChatMessageBuilder has no instance, the status is left
     * unchanged and nothing is sent.
     */
    private void retryMessage(final MessageItem message) {
        ChatMessageBuilder builder = ChatMessageBuilder.getInstance();
        if (builder != null) {
            // The status is set to 1 first so the row shows the spinner before the send starts.
            updateSendStatus(message.getMsgId(), 1);
            builder.sendMessage(message);
        }
    }

    /**
     * Fetches the sender's IM profile asynchronously and opens its details from the first profile
     * returned.
     */
    private void goToUserDetail(final MessageItem message) {
        if (message == null) {
            LogUtils.logInfoMessage("goToUserDetail ---- message == null");
            return;
        }
        final TIMValueCallBack<List<TIMUserProfile>> callBack = new TIMValueCallBack<List<TIMUserProfile>>() {

            @Override
            public void onSuccess(final List<TIMUserProfile> timUserProfiles) {

                // An empty or null profile list opens nothing; errors are only logged with their
                // code and description.
                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                    TIMUserProfile userProfile = timUserProfiles.get(0);
                    openUserDetailByProfile(userProfile);
                }

            }

            @Override
            public void onError(final int code, final String desc) {
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
            }
        };
        TencentImHelper.fetchUserProfile(message.getIdentify(), callBack);
    }

    /**
     * Opens the news URL in the in-app web view with a fixed title; a null bean does nothing.
     */
    private void openConsultWeb(final ConsultBean bean) {
        if (bean != null) {
            X5WebViewActivity.startWithTitle(context, bean.getUrl(), "医疗资讯");
        }

    }

    /**
     * Caches the tip row's two text views and stores the holder as the tag.
     */
    private void bindCustomInfoViews(final CustomInfoViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.info = convertView.findViewById(R.id.tv_custom_info);
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        convertView.setTag(viewHolder);
    }

    /**
     * Synchronized so that concurrent calls do not interleave the index lookup and the update. It
     * flags the list entry with the same id as read, saves that to the store and refreshes the
     * list.
     */
    private synchronized void markMessageRead(final MessageItem message) {
        final int position = indexOfMessage(message.getMsgId());
        if (position < 0 || position >= messages.size()) {
            return;
        }
        // The entry found by id is updated, not the message argument, so the flag lands on the
        // object the adapter displays.
        messages.get(position).setVread(true);
        messageStore.updateReadStatus(message.getMsgId(), message.getSessionId());
        notifyDataSetChanged();
    }

    /**
     * Decides whether a row shows its time label: always for the first row outside group chat
     * (chat type 2) and for a type 7 message at position 1, otherwise only after a gap of at least
     * 180000 ms (3 minutes) from the previous row.
     */
    private boolean shouldShowTime(final MessageItem message, final int position) {
        // 首条非群聊消息、第二条的类型7消息总显示时间
        if (position == 0 && 2 != message.getChatType()) {
            return true;
        }
        if (position == 1 && 7 == message.getMsgType()) {
            return true;
        }
        // In group chat the first row has no previous message to compare with, so its time is
        // hidden.
        if (position == 0) {
            return false;
        }
        // Example: a previous row at 10:00:00 and this one at 10:02:59 differ by 179000 ms, so the
        // time is hidden; at 10:03:00 the difference reaches 180000 and it is shown.
        final MessageItem previous = (MessageItem) getItem(position - 1);
        // 与上一条消息间隔不足3分钟时不显示时间
        return message.getDate() - previous.getDate() >= 180000L;
    }

    /**
     * Joins an audio/video room, either through ConsultationManager and AgoraLiveActivity or
     * through LiveRoomManager and ILVLiveActivity, depending on the application's chat option.
     */
    private static void startAvCall(final int type, final String roomId, final Consultation consultation) {
        // If a video call is already active, its screen is brought back instead of joining another
        // room.
        if (CCPApplication.getInstance().isVideoCallActive()) {
            ILVLiveActivity.start();
            return;
        }
        // The numeric room number is used only on the LiveRoomManager path; the other path takes
        // the room id string.
        int roomNumber = AppUtils.parseRoundedInt(roomId);
        // Chat type 0 maps to room type 1, type 2 to 3, and every other type to 2. Example: chat
        // type 1 gives room type 2.
        int roomType = 1;
        if (type != 0) {
            roomType = type == 2 ? 3 : 2;
        }

        final LiveRoomManager liveRoom = LiveRoomManager.getInstance();
        // Chat option 2 uses ConsultationManager with the string room id and opens
        // AgoraLiveActivity straight away without waiting for a join result.
        if (CCPApplication.getInstance().getChatOption() == 2) {
            final ConsultationManager manager = ConsultationManager.getInstance();
            manager.startConsultation(roomId, roomType, consultation);
            AgoraLiveActivity.launch();
        } else {
            // Room type 3 also carries the consultation; the other room types set only the number
            // and type.
            if (roomType == 3) {
                liveRoom.setConsultation(roomNumber, false, roomType, consultation);
            } else {
                liveRoom.setRoomInfo(roomNumber, roomType);
            }
            liveRoom.joinRoom(new ILiveCallBack() {

                @Override
                public void onError(final String module, final int errCode, final String errMsg) {
                    // Only error code 10021 leads to a retry: room creation is scheduled on the
                    // main thread after 3000 ms, passing this join callback to RoomCreateCallback.
                    // Other errors are ignored.
                    if (errCode == 10021) {
                        LogUtils.logInfoMessage("加入房间失败,尝试创建房间");
                        ILiveSDK.getInstance().runOnMainThread(() -> {
                            liveRoom.createRoom(new RoomCreateCallback(this));
                        }, 3000L);
                    }
                }

                // ILVLiveActivity opens only after a successful join.
                @Override
                public void onSuccess(final Object data) {
                    ILVLiveActivity.start();
                }
            });
        }
    }

    /**
     * Caches the incoming image row's time, name, avatar and image views in the holder set as the
     * tag.
     */
    private void bindLeftImageViews(final LeftImageViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.image = convertView.findViewById(R.id.iv_msg_image);
        convertView.setTag(viewHolder);
    }

    private void bindLeftConsultViews(final LeftConsultViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.url = convertView.findViewById(R.id.tv_msg_url);
        viewHolder.image = convertView.findViewById(R.id.iv_msg_image);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        convertView.setTag(viewHolder);
    }

    /**
     * Caches the incoming record row; receiveName shows the title and fee/coinYen show the price.
     */
    private void bindLeftRecordViews(final LeftRecordViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.box = convertView.findViewById(R.id.rl_record_msg_box);
        viewHolder.receiveName = convertView.findViewById(R.id.tv_receive_msg_name);
        viewHolder.receiveMessage = convertView.findViewById(R.id.tv_receive_msg_message);
        viewHolder.fee = convertView.findViewById(R.id.tv_receive_msg_fee);
        viewHolder.coinYen = convertView.findViewById(R.id.iv_coin_yen_small);
        convertView.setTag(viewHolder);
    }


    /**
     * Caches the incoming shared-record row, whose box is both the click and the long-press
     * target.
     */
    private void bindLeftShareRecordViews(final LeftShareRecordViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.box = convertView.findViewById(R.id.rl_share_record_msg_box);
        viewHolder.recordName = convertView.findViewById(R.id.tv_record_name);
        viewHolder.bedNum = convertView.findViewById(R.id.tv_record_bed_num);
        viewHolder.age =convertView.findViewById(R.id.tv_record_age);
        viewHolder.gender = convertView.findViewById(R.id.iv_record_gender);
        viewHolder.dept = convertView.findViewById(R.id.tv_record_dept);
        viewHolder.patientNo = convertView.findViewById(R.id.tv_record_in_hospital_no);
        viewHolder.orgName = convertView.findViewById(R.id.tv_record_orgName);
        convertView.setTag(viewHolder);
    }

    private void bindLeftTextViews(final LeftTextViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.text = convertView.findViewById(R.id.tv_msg_text);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        convertView.setTag(viewHolder);
    }

    private void bindLeftVideoViews(final LeftVideoViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.image = convertView.findViewById(R.id.iv_msg_image);
        viewHolder.play = convertView.findViewById(R.id.iv_player_video);
        convertView.setTag(viewHolder);
    }

    /**
     * Caches the incoming voice row, including newTip, the unread marker that playback hides.
     */
    private void bindLeftVoiceViews(final LeftVoiceViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.voiceIcon = convertView.findViewById(R.id.iv_msg_voice);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        viewHolder.newTip = convertView.findViewById(R.id.iv_new_tip);
        viewHolder.voiceTime = convertView.findViewById(R.id.tv_voice_time);
        convertView.setTag(viewHolder);
    }

    private void bindLeftWebInfoViews(final LeftWebInfoViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.text = convertView.findViewById(R.id.tv_msg_text);
        viewHolder.name = convertView.findViewById(R.id.tv_msg_name);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        convertView.setTag(viewHolder);
    }

    /**
     * The member list row holds only its RecyclerView; the adapter is attached at bind time.
     */
    private void bindMdtViews(final MdtListViewHolder viewHolder, final View convertView, final MessageItem message){
        viewHolder.recyclerList = convertView.findViewById(R.id.rv_mdt_member_list);
        convertView.setTag(viewHolder);
    }

    /**
     * Sets the sender name and avatar on incoming rows. For the current user the stored own
     * profile is used; when the message has no face URL the friend profile is used; otherwise the
     * message's own URL.
     */
    private void bindSenderInfo(final MessageItem message, final String name, final String faceUrl, final ImageView face, final TextView receiver) {
        final String identifier = message.getIdentify();
        setSenderName(message.getIdentify(), name, receiver);
        if (SessionCache.getUserId().equals(message.getIdentify())) {
            final UserBaseInfoBean baseInfoBean = AccountManager.getInstance().getUserInfoManager().getUserBaseInfo(identifier);
            final String headIconUrl = baseInfoBean.getHeadIconUrl();
            showFaceUrl(headIconUrl, face);
        } else if (AppUtils.isEmpty(faceUrl)) {
            // With no face URL and no sender id, the default avatar is shown and no profile lookup
            // is made.
            LogUtils.logInfoMessage("setMessageFaceName ---- " + "StringUtil.StringisEmpty(headIconUrl)");
            if (AppUtils.isEmpty(identifier)) {
                LogUtils.logInfoMessage("setMessageFaceName ---- " + "StringUtil.StringisEmpty(sessionId)");
                face.setImageResource(R.drawable.annet_chat_male);
                return;
            }
            // The friend profile supplies the avatar URL when the message does not carry one.
            final FriendsBaseInfoBean baseInfoBean = AccountManager.getInstance().getFriendManager().getFriendsBaseInfo(identifier);
            final String headIconUrl = baseInfoBean.getHeadIconUrl();
            showFaceUrl(headIconUrl, face);
        } else {
            showFaceUrl(faceUrl, face);
        }
    }

    /**
     * Caches the outgoing image row, including the fail icon and progress bar used for send state.
     */
    private void bindRightImageViews(final RightImageViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.image = convertView.findViewById(R.id.iv_msg_image);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }

    private void bindRightConsultViews(final RightConsultViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.url = convertView.findViewById(R.id.tv_msg_url);
        viewHolder.image = convertView.findViewById(R.id.iv_msg_image);
        viewHolder.body = convertView.findViewById(R.id.ll_message_body);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }

    private void bindRightRecordViews(final RightRecordViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.box = convertView.findViewById(R.id.rl_record_msg_box);
        viewHolder.name = convertView.findViewById(R.id.tv_receive_msg_name);
        viewHolder.message = convertView.findViewById(R.id.tv_receive_msg_message);
        viewHolder.fee = convertView.findViewById(R.id.tv_receive_msg_fee);
        viewHolder.coinYen = convertView.findViewById(R.id.iv_coin_yen_small);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }

    private void bindRightShareRecordViews(final RightShareRecordViewHolder viewHolder, final View convertView, final MessageItem message) {
        viewHolder.time = convertView.findViewById(R.id.tv_time);
        viewHolder.face = convertView.findViewById(R.id.iv_msg_face);
        viewHolder.box = convertView.findViewById(R.id.rl_share_record_msg_box);
        viewHolder.name = convertView.findViewById(R.id.tv_record_name);
        viewHolder.bedNum = convertView.findViewById(R.id.tv_record_bed_num);
        viewHolder.gender = convertView.findViewById(R.id.iv_record_gender);
        viewHolder.age = convertView.findViewById(R.id.tv_record_age);
        viewHolder.dept = convertView.findViewById(R.id.tv_record_dept);
        viewHolder.patientNo = convertView.findViewById(R.id.tv_record_in_hospital_no);
        viewHolder.orgName = convertView.findViewById(R.id.tv_record_orgName);
        viewHolder.fail = convertView.findViewById(R.id.iv_fail);
        viewHolder.progress = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(viewHolder);
    }



    /**
     * Replaces the user-card list. Null or empty input is ignored and leaves the old list in
     * place; the adapter does not refresh itself here.
     */
    public void setUserCardMembers(List<UserCardBean> userCardList) {
        if (userCardList == null || userCardList.size() < 1) {
            LogUtils.logInfoMessage("setUserCardMembers ---- userCardList == null || userCardList.size() < ");
            return;
        }
        userCards = userCardList;
        // Clearing the cache makes names resolve again against the new cards on the next bind.
        nameCache.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(final int position) {
        return messages.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across inserts.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the highest view type code, 22, so every code returned by
        // getItemViewType is valid.
        return 23;
    }

    /**
     * Maps each message to a view type. Types 17 and 18, then the tip types, are checked before
     * direction, so they look the same for both senders. After that, incoming and outgoing
     * messages use separate layout sets.
     */
    @Override
    public int getItemViewType(final int position) {
        final MessageItem message = messages.get(position);
        final boolean isComeMessage = message.isComMeg();
        final int msgType = message.getMsgType();
        if (17 == msgType) {
            return CHECK_IN_VIEW_TYPE;
        } else if (18 == msgType) {
            return MDT_MEMBER_LIST_VIEW_TYPE;
        } else if (15 == msgType || 7 == msgType || 12 == msgType || 16 == msgType
                || 20 == msgType || 19 == msgType) { // 提示语消息
            // Tip messages of types 7, 12, 15, 16, 19 and 20 all share the centred custom layout.
            return LEFT_CUSTOM_VIEW_TYPE;
        } else if (isComeMessage) { // 别人发送的消息
            // Incoming codes: 1 text, 2 image, 3 voice, 4 shared record, 6 record, 11 news card,
            // 14 video, 8 web link, 9 tip, 21 empty view.
            if (msgType == 1) {
                return LEFT_TEXT_VIEW_TYPE;
            } else if (msgType == 2) {
                return LEFT_IMAGE_VIEW_TYPE;
            } else if (msgType == 3) {
                return LEFT_VOICE_VIEW_TYPE;
            } else if (msgType == 4) {
                return LEFT_SHARE_RECORD_VIEW_TYPE;
            } else if (msgType == 6) {
                return LEFT_RECORD_VIEW_TYPE;
            } else if (msgType == 11) {
                return LEFT_CONSULT_VIEW_TYPE;
            } else if (msgType == 14) {
                return LEFT_VIDEO_VIEW_TYPE;
            } else if (msgType == 21) {
                return OTHER_TYPE;
            } else if (msgType == 8) {
                return LEFT_WEB_INFO_VIEW_TYPE;
            } else if (msgType == 9) {
                return LEFT_CUSTOM_VIEW_TYPE;
            }
            // Any other incoming code falls through to RIGHT_VOICE_VIEW_TYPE.
            return RIGHT_VOICE_VIEW_TYPE;
        } else { // 自己发送的消息
            if (msgType == 1) {
                // An outgoing text that starts with the fixed feedback prefix gets
                // LEFT_EXPERIENCE_FEEDBACK_VIEW_TYPE, which getView renders as an empty View.
                if (message.getMessage() != null) {
                    if (message.getMessage().startsWith("使用者信息反馈")) {
                        return LEFT_EXPERIENCE_FEEDBACK_VIEW_TYPE;
                    }
                }
                return RIGHT_TEXT_VIEW_TYPE;
            } else if (msgType == 2) {
                return RIGHT_IMAGE_VIEW_TYPE;
            } else if (msgType == 3) {
                return RIGHT_VOICE_VIEW_TYPE;
            } else if (msgType == 4) {
                return RIGHT_SHARE_RECORD_VIEW_TYPE;
            } else if (msgType == 6) {
                return RIGHT_RECORD_VIEW_TYPE;
            } else if (msgType == 11) {
                return RIGHT_CONSULT_VIEW_TYPE;
            } else if (msgType == 14) {
                return RIGHT_VIDEO_VIEW_TYPE;
            } else if (msgType == 21) {
                return OTHER_TYPE;
            } else if (msgType == 8) {
                return RIGHT_WEB_INFO_VIEW_TYPE;
            } else if (msgType == 9) {
                return LEFT_CUSTOM_VIEW_TYPE;
            }
            // Unmatched outgoing codes also fall through to RIGHT_VOICE_VIEW_TYPE.
            return RIGHT_VOICE_VIEW_TYPE;
        }
    }

    /**
     * Builds or reuses a row for the position. A new row is inflated and its holder cached; a
     * reused row's holder is read from its tag. Then the single bind method for the view type
     * fills it in.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final MessageItem message = messages.get(position);
        final int viewType = getItemViewType(position);
        RightTextViewHolder rightTextViewHolder;
        RightRecordViewHolder rightRecordViewHolder;
        LeftRecordViewHolder leftRecordViewHolder;
        LeftVoiceViewHolder leftVoiceViewHolder;
        RightVoiceViewHolder rightVoiceViewHolder;
        RightVideoViewHolder rightVideoViewHolder;
        LeftVideoViewHolder leftVideoViewHolder;
        LeftTextViewHolder leftTextViewHolder;
        LeftImageViewHolder leftImageViewHolder;
        CustomInfoViewHolder customInfoViewHolder;
        RightImageViewHolder rightImageViewHolder;
        RightShareRecordViewHolder rightShareRecordViewHolder;
        LeftShareRecordViewHolder leftShareRecordViewHolder;
        View checkInView;
        MdtListViewHolder mdtListViewHolder;
        LeftWebInfoViewHolder leftWebInfoViewHolder;
        RightWebInfoViewHolder rightWebInfoViewHolder;
        RightConsultViewHolder rightConsultViewHolder;
        LeftConsultViewHolder leftConsultViewHolder;

        // Only the holder for the current view type is assigned below; all the others stay null
        // and are never read.
        customInfoViewHolder = null;
        leftTextViewHolder = null;
        leftShareRecordViewHolder = null;
        leftImageViewHolder = null;
        leftVoiceViewHolder = null;
        leftRecordViewHolder = null;
        leftVideoViewHolder = null;
        rightTextViewHolder = null;
        rightImageViewHolder = null;
        rightShareRecordViewHolder = null;
        rightVoiceViewHolder = null;
        rightRecordViewHolder = null;
        rightVideoViewHolder = null;
        checkInView = null;
        mdtListViewHolder = null;
        leftWebInfoViewHolder = null;
        rightWebInfoViewHolder = null;
        rightConsultViewHolder = null;
        leftConsultViewHolder = null;

        View itemView = convertView;

        // A new row is inflated from the type's layout with no parent, and its bind...Views helper
        // caches the holder as the tag.
        if (itemView == null) {
            switch (viewType) {
                case LEFT_CUSTOM_VIEW_TYPE: // 系统提示消息
                    customInfoViewHolder = new CustomInfoViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_custom_info_item, null);
                    bindCustomInfoViews(customInfoViewHolder, itemView, message);
                    break;
                case LEFT_TEXT_VIEW_TYPE:
                    leftTextViewHolder = new LeftTextViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_text_item, null);
                    bindLeftTextViews(leftTextViewHolder, itemView, message);
                    break;
                case LEFT_IMAGE_VIEW_TYPE:
                    leftImageViewHolder = new LeftImageViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_image_item, null);
                    bindLeftImageViews(leftImageViewHolder, itemView, message);
                    break;
                case LEFT_VOICE_VIEW_TYPE:
                    leftVoiceViewHolder = new LeftVoiceViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_voice_item, null);
                    bindLeftVoiceViews(leftVoiceViewHolder, itemView, message);
                    break;
                case LEFT_RECORD_VIEW_TYPE:
                    leftRecordViewHolder = new LeftRecordViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_record_item, null);
                    bindLeftRecordViews(leftRecordViewHolder, itemView, message);
                    break;
                case RIGHT_TEXT_VIEW_TYPE:
                    rightTextViewHolder = new RightTextViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_text_item, null);
                    bindRightTextViews(rightTextViewHolder, itemView, message);
                    break;
                case RIGHT_IMAGE_VIEW_TYPE:
                    rightImageViewHolder = new RightImageViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_image_item, null);
                    bindRightImageViews(rightImageViewHolder, itemView, message);
                    break;
                case RIGHT_VOICE_VIEW_TYPE:
                    rightVoiceViewHolder = new RightVoiceViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_voice_item, null);
                    bindRightVoiceViews(rightVoiceViewHolder, itemView, message);
                    break;
                case RIGHT_RECORD_VIEW_TYPE:
                    rightRecordViewHolder = new RightRecordViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_record_item, null);
                    bindRightRecordViews(rightRecordViewHolder, itemView, message);
                    break;
                case LEFT_VIDEO_VIEW_TYPE:
                    leftVideoViewHolder = new LeftVideoViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_video_item, null);
                    bindLeftVideoViews(leftVideoViewHolder, itemView, message);
                    break;
                case RIGHT_VIDEO_VIEW_TYPE:
                    rightVideoViewHolder = new RightVideoViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_video_item, null);
                    bindRightVideoViews(rightVideoViewHolder, itemView, message);
                    break;
                // Feedback rows, like the default case, return a new empty View with no tag, and
                // nothing is bound to it.
                case LEFT_EXPERIENCE_FEEDBACK_VIEW_TYPE: // 使用者信息反馈不显示内容
                    return new View(parent.getContext());
                case CHECK_IN_VIEW_TYPE:
                    // The check-in row has no holder; the view is its own tag, so reuse simply
                    // gets it back.
                    checkInView = LayoutInflater.from(context).inflate(R.layout.chating_check_in_list_item, null);
                    checkInView.setTag(checkInView);
                    itemView = checkInView;
                    break;
                case MDT_MEMBER_LIST_VIEW_TYPE:
                    mdtListViewHolder = new MdtListViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_mdt_member_list_item, null);
                    bindMdtViews(mdtListViewHolder, itemView, message);
                    break;

                case RIGHT_SHARE_RECORD_VIEW_TYPE:
                    rightShareRecordViewHolder = new RightShareRecordViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_share_record_item, null);
                    bindRightShareRecordViews(rightShareRecordViewHolder, itemView, message);
                    break;
                case LEFT_SHARE_RECORD_VIEW_TYPE:
                    leftShareRecordViewHolder = new LeftShareRecordViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_share_record_item, null);
                    bindLeftShareRecordViews(leftShareRecordViewHolder, itemView, message);
                    break;
                case LEFT_CONSULT_VIEW_TYPE: // 别人发送的医学资讯消息
                    leftConsultViewHolder = new LeftConsultViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_medical_consult_item, null);
                    bindLeftConsultViews(leftConsultViewHolder, itemView, message);
                    break;
                case RIGHT_CONSULT_VIEW_TYPE: // 自己发送的医学资讯消息
                    rightConsultViewHolder = new RightConsultViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_medical_consult_item, null);
                    bindRightConsultViews(rightConsultViewHolder, itemView, message);
                    break;
                case LEFT_WEB_INFO_VIEW_TYPE:
                    leftWebInfoViewHolder = new LeftWebInfoViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_left_web_info_item, null);
                    bindLeftWebInfoViews(leftWebInfoViewHolder, itemView, message);
                    break;
                case RIGHT_WEB_INFO_VIEW_TYPE:
                    rightWebInfoViewHolder = new RightWebInfoViewHolder();
                    itemView = LayoutInflater.from(context).inflate(R.layout.chating_right_web_info_item, null);
                    bindRightWebInfoViews(rightWebInfoViewHolder, itemView, message);
                    break;
                default:
                    return new View(parent.getContext());
            }
        } else {
            // A reused row came from a message with the same view type, so the tag holds the
            // holder class matching that type and the casts below hold.
            switch (viewType) {
                case LEFT_CUSTOM_VIEW_TYPE:
                    customInfoViewHolder = (CustomInfoViewHolder) itemView.getTag();
                    break;
                case LEFT_TEXT_VIEW_TYPE:
                    leftTextViewHolder = (LeftTextViewHolder) itemView.getTag();
                    break;
                case LEFT_IMAGE_VIEW_TYPE:
                    leftImageViewHolder = (LeftImageViewHolder) itemView.getTag();
                    break;
                case LEFT_VOICE_VIEW_TYPE:
                    leftVoiceViewHolder = (LeftVoiceViewHolder) itemView.getTag();
                    break;
                case LEFT_RECORD_VIEW_TYPE:
                    leftRecordViewHolder = (LeftRecordViewHolder) itemView.getTag();
                    break;
                case RIGHT_TEXT_VIEW_TYPE:
                    rightTextViewHolder = (RightTextViewHolder) itemView.getTag();
                    break;
                case RIGHT_IMAGE_VIEW_TYPE:
                    rightImageViewHolder = (RightImageViewHolder) itemView.getTag();
                    break;
                case RIGHT_VOICE_VIEW_TYPE:
                    rightVoiceViewHolder = (RightVoiceViewHolder) itemView.getTag();
                    break;
                case RIGHT_RECORD_VIEW_TYPE:
                    rightRecordViewHolder = (RightRecordViewHolder) itemView.getTag();
                    break;
                case LEFT_VIDEO_VIEW_TYPE:
                    leftVideoViewHolder = (LeftVideoViewHolder) itemView.getTag();
                    break;
                case RIGHT_VIDEO_VIEW_TYPE:
                    rightVideoViewHolder = (RightVideoViewHolder) itemView.getTag();
                    break;
                case CHECK_IN_VIEW_TYPE:
                    checkInView = (View) itemView.getTag();
                    break;
                case MDT_MEMBER_LIST_VIEW_TYPE:
                    mdtListViewHolder = (MdtListViewHolder) itemView.getTag();
                    break;
                case RIGHT_SHARE_RECORD_VIEW_TYPE:
                    rightShareRecordViewHolder = (RightShareRecordViewHolder) itemView.getTag();
                    break;
                case LEFT_SHARE_RECORD_VIEW_TYPE:
                    leftShareRecordViewHolder = (LeftShareRecordViewHolder) itemView.getTag();
                    break;
                case LEFT_CONSULT_VIEW_TYPE:
                    leftConsultViewHolder = (LeftConsultViewHolder) itemView.getTag();
                    break;
                case RIGHT_CONSULT_VIEW_TYPE:
                    rightConsultViewHolder = (RightConsultViewHolder) itemView.getTag();
                    break;
                case LEFT_WEB_INFO_VIEW_TYPE:
                    leftWebInfoViewHolder = (LeftWebInfoViewHolder) itemView.getTag();
                    break;
                case RIGHT_WEB_INFO_VIEW_TYPE:
                    rightWebInfoViewHolder = (RightWebInfoViewHolder) itemView.getTag();
                    break;
                // Empty-view types find no case here, so every holder stays null and the bind
                // switch below does nothing.
                default:
            }
        }

        // Data binding runs on every call, new or reused, so each row reflects the message's
        // current status, read flag and member names.
        switch (viewType) {
            case LEFT_CUSTOM_VIEW_TYPE:
                bindCustomInfoMessage(customInfoViewHolder, message, position);
                break;
            case LEFT_TEXT_VIEW_TYPE:
                bindLeftTextMessage(leftTextViewHolder, message, position);
                break;
            case LEFT_IMAGE_VIEW_TYPE:
                bindLeftImageMessage(leftImageViewHolder, message, position);
                break;
            case LEFT_VOICE_VIEW_TYPE:
                bindLeftVoiceMessage(leftVoiceViewHolder, message, position);
                break;
            case LEFT_RECORD_VIEW_TYPE:
                bindLeftRecordMessage(leftRecordViewHolder, message, position);
                break;
            case RIGHT_TEXT_VIEW_TYPE:
                bindRightTextMessage(rightTextViewHolder, message, position);
                break;
            case RIGHT_IMAGE_VIEW_TYPE:
                bindRightImageMessage(rightImageViewHolder, message, position);
                break;
            case RIGHT_VOICE_VIEW_TYPE:
                bindRightVoiceMessage(rightVoiceViewHolder, message, position);
                break;
            case RIGHT_RECORD_VIEW_TYPE:
                bindRightRecordMessage(rightRecordViewHolder, message, position);
                break;
            case LEFT_VIDEO_VIEW_TYPE:
                bindLeftVideoMessage(leftVideoViewHolder, message, position);
                break;
            case RIGHT_VIDEO_VIEW_TYPE:
                bindRightVideoMessage(rightVideoViewHolder, message, position);
                break;
            case CHECK_IN_VIEW_TYPE:
                // Tapping the check-in row calls the activity's showHelper.
                checkInView.setOnClickListener(v -> context.showHelper());
                break;
            case MDT_MEMBER_LIST_VIEW_TYPE:
                bindMdtMemberList(mdtListViewHolder, message, position);
                break;
            case RIGHT_SHARE_RECORD_VIEW_TYPE:
                bindRightShareRecordMessage(rightShareRecordViewHolder, message, position);
                break;
            case LEFT_SHARE_RECORD_VIEW_TYPE:
                bindLeftShareRecordMessage(leftShareRecordViewHolder, message, position);
                break;
            case LEFT_CONSULT_VIEW_TYPE:
                bindLeftConsultMessage(leftConsultViewHolder, message, position);
                break;
            case RIGHT_CONSULT_VIEW_TYPE:
                bindRightConsultMessage(rightConsultViewHolder, message, position);
                break;
            case LEFT_WEB_INFO_VIEW_TYPE:
                bindLeftWebInfoMessage(leftWebInfoViewHolder, message, position);
                break;
            case RIGHT_WEB_INFO_VIEW_TYPE:
                bindRightWebInfoMessage(rightWebInfoViewHolder, message, position);
                break;
            default:
        }
        // For empty-view types a reused convertView is returned as it is.
        return itemView;
    }

    /**
     * Exposes the shared player so the screen can control or release it outside the adapter.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Appends to the shared list and refreshes at once; the new row shows or hides its time label
     * by comparing with the row before it.
     */
    public void addMessage(final MessageItem message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Replaces the member list without refreshing; rows update on their next bind. Null or empty
     * input is ignored.
     */
    public void setConsultationMembers(final List<ConsultationMember> members) {
        if (members == null || members.size() < 1) {
            return;
        }
        consultationMembers = members;
    }

    /**
     * Sets a message's send state and refreshes: 0 shows the retry icon, 1 the spinner, other
     * values neither (the outgoing video row also shows the spinner for -1). Unknown ids are
     * ignored.
     */
    public void updateSendStatus(String messageId, int status) {
        if (messages == null || messages.size() < 1) {
            return;
        }
        int position = indexOfMessage(messageId);
        if (position < 0 || position >= messages.size()) {
            return;
        }
        MessageItem message = messages.get(position);
        if (message == null) {
            LogUtils.logInfoMessage("更新消息对象不能为空！");
            return;
        }
        message.setIsSuccessSend(status);
        notifyDataSetChanged();
    }

    /**
     * Like setConsultationMembers but refreshes at once, so tip texts and sender names are rebuilt
     * with the new members.
     */
    public void setMembersAndRefresh(final List<ConsultationMember> members) {
        if (members == null || members.size() < 1) {
            return;
        }
        consultationMembers = members;
        notifyDataSetChanged();

    }

    /**
     * Filled by bindCustomInfoViews and written by bindCustomInfoMessage; time is shown or hidden
     * per message type.
     */
    class CustomInfoViewHolder { // 系统提示类消息(会诊成员变更、签到、预约时间修改等)

        TextView time;

        TextView info;
    }

    /**
     * Outgoing image row; progress and fail are switched by the send state.
     */
    class RightImageViewHolder {

        TextView time;

        ImageView face;

        ImageView image;

        ProgressBar progress;

        ImageView fail;
    }

    /**
     * Incoming web-link row; body is the click target that opens the link.
     */
    class LeftWebInfoViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        TextView text;

        RelativeLayout body;
    }

    class RightWebInfoViewHolder {

        TextView time;

        ImageView face;

        TextView text;

        RelativeLayout body;

        ProgressBar progress;

        ImageView fail;
    }

    /**
     * Outgoing shared-record row; box takes both the open tap and the forwarding long press.
     */
    class RightShareRecordViewHolder {

        TextView time;

        ImageView face;

        RelativeLayout box;

        TextView name;//患者姓名

        TextView bedNum;

        TextView age;//患者年龄

        ImageView gender;//患者性别

        TextView dept;//所属科室

        TextView patientNo;//住院号

        ProgressBar progress;

        ImageView fail;

        TextView orgName;
    }

    /**
     * Incoming shared-record row; recordName holds the patient name and name holds the sender.
     */
    class LeftShareRecordViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        RelativeLayout box;

        TextView recordName;//患者姓名

        TextView bedNum;

        ImageView gender;//患者性别

        TextView age;//患者年龄

        TextView dept;//所属科室

        TextView patientNo;//住院号

        TextView orgName;
    }

    /**
     * Outgoing news card; url shows the title text and body opens the article.
     */
    class RightConsultViewHolder {

        TextView time;

        ImageView face;

        TextView url;

        ImageView image;

        LinearLayout body;

        ProgressBar progress;

        ImageView fail;
    }

    class LeftConsultViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        TextView url;

        ImageView image;

        LinearLayout body;
    }

    /**
     * Holds the member list's RecyclerView, which gets a new adapter on every bind.
     */
    class MdtListViewHolder {

        RecyclerView recyclerList;
    }

    class LeftImageViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        ImageView image;
    }

    /**
     * Outgoing voice row; voiceIcon's background swaps between the playing animation and the idle
     * right-side image.
     */
    class RightVoiceViewHolder {

        TextView time;

        ImageView face;

        ImageView voiceIcon;

        LinearLayout body;

        ProgressBar progress;

        ImageView fail;

        TextView voiceTime;
    }

    /**
     * Incoming voice row; newTip is visible while the clip is unread.
     */
    class LeftVoiceViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        ImageView voiceIcon;

        LinearLayout body;

        TextView voiceTime;

        ImageView newTip;
    }

    class RightTextViewHolder {

        TextView time;

        ImageView face;

        TextView text;

        LinearLayout body;

        ImageView fail;

        ProgressBar progress;
    }

    class LeftTextViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        TextView text;

        LinearLayout body;
    }

    /**
     * Incoming video row; play shows a loading image while state 1 and the play icon otherwise.
     */
    class LeftVideoViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        ImageView image;

        ImageView play;
    }

    class RightVideoViewHolder {

        TextView time;

        ImageView face;

        ImageView image;

        ImageView fail;

        ProgressBar progress;
    }

    /**
     * Outgoing record row; name holds the record title, and fee and coinYen are hidden for free
     * records.
     */
    class RightRecordViewHolder {

        TextView time;

        ImageView face;

        RelativeLayout box;

        TextView name;

        TextView message;

        TextView fee;

        ImageView coinYen;

        ProgressBar progress;

        ImageView fail;
    }

    /**
     * Incoming record row; receiveName holds the record title and name holds the sender.
     */
    class LeftRecordViewHolder {

        TextView time;

        TextView name;

        ImageView face;

        RelativeLayout box;

        TextView receiveName;

        TextView receiveMessage;

        TextView fee;

        ImageView coinYen;
    }
}
