/*
 * Builds outgoing Tencent IM messages for the chat screens, records a matching MessageItem through
 * MessageDao, and hands both to TencentMessageHandler for delivery. Text, image, voice and video
 * use the SDK's standard elements. Shared records, medical records, appointment times,
 * consultation messages and screenshots go out as custom messages: a first element carries a
 * marker string, and a later element carries a JSON payload or a file path. Most send paths look
 * up the conversation, fill the MessageItem with the sender's avatar, user id, message id and a
 * millisecond date, save it, then send, so the local row exists before delivery starts.
 * sendMessage routes a stored MessageItem back through these builders by its type number for
 * resending, and one shared instance holds the two DAOs.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ShareRecordBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.tencent.media.AudioPlayer;
import com.elviro.annetconsultation.tencent.media.BitmapFileUtil;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMessageBuilder {
    /**
     * Both DAOs are fetched once, in the constructor, so an instance keeps the DAO objects it was
     * built with until reset lets getInstance build a fresh one.
     */
    private final MessageDao messageDao;
    /**
     * Used here only to read the current user's head icon URL. Several custom-message paths take
     * the avatar from TencentImHelper.getSelfFaceUrl instead.
     */
    private final UserBaseInfoDao contactDao;
    /**
     * Created eagerly when the class is first used, so DataManager and AccountManager must already
     * be able to hand out their DAOs at that point. getInstance only rebuilds it after reset has
     * cleared it.
     */
    private static ChatMessageBuilder instance = new ChatMessageBuilder();

    public static ChatMessageBuilder getInstance() {
        if (instance == null) {
            instance = new ChatMessageBuilder();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way in.
     */
    private ChatMessageBuilder() {
        messageDao = DataManager.getDataManager().getMessageDao();
        contactDao = AccountManager.getInstance().getUserBaseInfoDao();
    }

    /**
     * Only clears the static reference. Callers that still hold the old instance keep using it and
     * its old DAOs. The next getInstance call creates a new one.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Dispatches a stored item by its type number so it can be sent again. Type numbers other than
     * 1, 2, 3, 4, 6 and 14 fall through and nothing happens. Any item these paths return is
     * discarded.
     */
    public void sendMessage(MessageItem messageItem) {
        int messageType = messageItem.getMsgType();
        String sessionId = messageItem.getSessionId();

        if (messageType == 1) { //文本消息
            String message = messageItem.getMessage();
            // The existing item is passed in, so sendTimMessage saves and sends that same item
            // rather than creating a new row.
            sendTimMessage(CCPApplication.getInstance(), sessionId, message, messageItem);

        } else if (messageType == 4) {
            // For type 4, a fresh share-record message and item are built from the stored JSON,
            // and then the original row is deleted.
            sendShareRecordMessage(sessionId, messageItem);

        } else if (messageType == 2) { //图片
            // The 0 voice time has no effect on images or video. For sound, sendTimFile replaces
            // it with the item's stored voice time because the item is non-null.
            sendTimFile(messageItem.getMessageLocal(), TIMElemType.Image, sessionId, 0, messageItem);

        } else if (messageType == 3) { //语音
            sendTimFile(messageItem.getMessageLocal(), TIMElemType.Sound, sessionId, 0, messageItem);

        } else if (messageType == 14) { //视频
            sendTimFile(messageItem.getMessageLocal(), TIMElemType.Video, sessionId, 0, messageItem);

        } else if (messageType == 6) {
            TIMMessage timEntity = new TIMMessage();
            final TIMCustomElem textElem = new TIMCustomElem();
            final TIMCustomElem recordElem = new TIMCustomElem();
            final TIMCustomElem messageElem = new TIMCustomElem();
            // Joins four fields with "-". For example, id 12, redirect id 7, title CT and fee 30
            // become "12-7-CT-30".
            String recordInfo = messageItem.getRecordId() + "-" + messageItem.getRecordRedirectId() + "-" + messageItem.getRecordTitle() + "-" + messageItem.getRecordFee();
            String recordMessage = messageItem.getRecordMessage();
            // Each of the three elements carries the same text as both data and desc: the
            // "MedicalRecord" marker, then the joined record info, then the record message. This
            // three-element layout differs from the two-element one that sendCustomRecord builds
            // for its own type 6 items.
            textElem.setData("MedicalRecord".getBytes());
            recordElem.setData(recordInfo.getBytes());
            messageElem.setData(recordMessage.getBytes());
            textElem.setDesc("MedicalRecord");
            recordElem.setDesc(recordInfo);
            messageElem.setDesc(recordMessage);
            timEntity.addElement(textElem);
            timEntity.addElement(recordElem);
            timEntity.addElement(messageElem);
            // Saves the item as it is and sends it. Its date and message id are not refreshed
            // here.
            sendCustomMessage(CCPApplication.getInstance(), sessionId, messageItem, timEntity);
        }
    }

    /**
     * 转发消息[文本/语音/图片/视频]
     *
     * @param chatActivity
     * @param timEntity
     * @param sessionId
     * @param messageItem
     * @return
     */
    public MessageItem resendMessage(ChatActivity chatActivity, TIMMessage timEntity, String sessionId, MessageItem messageItem) {
        // Returns null without touching the item when the session id maps to no conversation.
        TIMConversation timConversation = TencentImHelper.getConversationById(sessionId);
        if (timConversation == null) {
            LogUtils.logInfoMessage("sendCustomMessage----conversation == null");
            return null;
        }
        // The current user must be found in the contact DAO, because the result is dereferenced
        // directly.
        String headIconUrl = contactDao.getUserById(SessionCache.getUserId()).getHeadIconUrl();
        long timeStamp = timEntity.timestamp();
        // The SDK timestamp is in seconds and MessageItem dates are in milliseconds. For example,
        // 100 becomes 100000.
        long date = timeStamp * 1000;
        // Restamps the item with the new message's id, time and sender, so the row is written
        // under the new message id.
        if (messageItem != null) {
            messageItem.setDate(date);
            messageItem.setIsSuccessSend(1);
            messageItem.setHeadIconUrl(headIconUrl);
            messageItem.setIdentify(SessionCache.getUserId());
            messageItem.setMsgId(timEntity.getMsgId());
            messageItem.setSessionId(sessionId);
        }
        // The row is written only when the conversation type derived from the session id is
        // non-zero. For type 0 the message is still sent but nothing is stored by this method.
        if (AppUtils.getConversationTypeFromId(sessionId) != 0) {
            messageDao.saveMessage(messageItem);
        }
        // Skips delivery when the activity is gone or finishing, but the item is still returned
        // and may already be saved.
        if (chatActivity != null && !chatActivity.isFinishing()) {
            TencentMessageHandler.getInstance().sendMessage(timConversation, messageItem, timEntity);
        }
        return messageItem;
    }

    /**
     * 发送已构建的消息，不检查会话，总是保存
     *
     * @param chatActivity
     * @param timEntity
     * @param sessionId
     * @param messageItem
     * @return
     */
    public MessageItem sendPreparedMessage(ChatActivity chatActivity, TIMMessage timEntity, String sessionId, MessageItem messageItem) {
        // Unlike resendMessage, this neither stops when the conversation lookup fails nor checks
        // the conversation type before saving.
        TIMConversation timConversation = TencentImHelper.getConversationById(sessionId);
        String headIconUrl = contactDao.getUserById(SessionCache.getUserId()).getHeadIconUrl();
        long timeStamp = timEntity.timestamp();
        long date = timeStamp * 1000;
        if (messageItem != null) {
            messageItem.setDate(date);
            messageItem.setIsSuccessSend(1);
            messageItem.setHeadIconUrl(headIconUrl);
            messageItem.setIdentify(SessionCache.getUserId());
            messageItem.setMsgId(timEntity.getMsgId());
            messageItem.setSessionId(sessionId);
        }
        messageDao.saveMessage(messageItem);
        if (chatActivity != null && !chatActivity.isFinishing()) {
            TencentMessageHandler.getInstance().sendMessage(timConversation, messageItem, timEntity);
        }
        return messageItem;
    }

    /**
     * Returns null when the time is empty or there is no consultation. Otherwise it saves and
     * sends a type 12 item whose record message is the appointment JSON.
     */
    public MessageItem sendAppointmentTime(String appointmentTime, Consultation consultation) {
        String memberName = "";
        if (AppUtils.isEmpty(appointmentTime)) {
            LogUtils.logInfoMessage("选择的时间为空！");
            return null;
        }
        if (consultation == null) {
            LogUtils.logInfoMessage("当前会诊为空！");
            return null;
        }
        // The member list must be non-null. memberName stays "" when the current user is not among
        // the members.
        List<ConsultationMember> members = consultation.getMembers();
        for (ConsultationMember member : members) {
            String userId = member.getUserId();
            String myUserId = SessionCache.getUserId();
            if (myUserId.equals(userId)) {
                memberName = member.getName();
                break;
            }
        }
        // The bean is serialized twice, once into the message payload and once into the stored
        // item, so both hold the same JSON.
        AppointmentTimeBean bean = new AppointmentTimeBean(consultation.getConsultationId(), appointmentTime, memberName);

        TIMMessage txyMessage = packageAppointmentTimeMsg(bean);
        if (txyMessage == null) {
            LogUtils.logInfoMessage("sendShareRecord ---- txyMessage == null");
            return null;
        }
        TIMConversation conversation = TencentImHelper.getConversationById(consultation.getSessionId());
        if (conversation == null) {
            LogUtils.logInfoMessage("sendShareRecord----conversation == null");
            return null;
        }
        String headIconUrl = TencentImHelper.getSelfFaceUrl();
        // The item's session id comes from the conversation's peer, not directly from
        // consultation.getSessionId().
        String sessionId = conversation.getPeer();
        long date = txyMessage.timestamp() * 1000;
        // The stored message text is a localized label. The real data lives in the record message
        // JSON.
        String message = AppUtils.getStringById(R.string.appointment_time_msg_type);
        MessageItem messageItem = new MessageItem(12, date, message, headIconUrl, false, 0, sessionId, 2);
        messageItem.setRecordMessage(JsonBeanUtils.toJsonWithNulls(bean));
        messageItem.setIsSuccessSend(1);
        messageItem.setMsgId(txyMessage.getMsgId());
        messageItem.setIdentify(SessionCache.getUserId());
        messageItem.setChatType(AppUtils.getConversationType(conversation));

        // A second lookup of the same session id. A null result here returns before anything is
        // saved or sent.
        TIMConversation timConversation = TencentImHelper.getConversationById(consultation.getSessionId());
        if (timConversation == null) {
            LogUtils.logInfoMessage("timConversation == null");
            return null;
        }
        // Saved before sending, so the row exists even if delivery later fails.
        messageDao.saveMessage(messageItem);
        TencentMessageHandler.getInstance().sendMessage(conversation, messageItem, txyMessage);
        return messageItem;
    }

    //发送屏幕截屏消息
    public MessageItem sendScreenshot(String screenPath, String sessionId) {
        // The screenshot must already exist on disk. Otherwise nothing is built and null is
        // returned.
        File file = new File(screenPath);//被发送的文件
        if (!file.exists()) {
            LogUtils.logInfoMessage("sendCaptureScreen ---- 发送文件失败");
            return null;
        }
        // A custom marker element comes first and the image element second. The marker's data is
        // the screenshot code string and its desc is the localized label.
        TIMMessage txyMessage = new TIMMessage();
        final TIMCustomElem customElem = new TIMCustomElem();
        TIMImageElem elem = new TIMImageElem();
        String descMessage = AppUtils.getStringById(R.string.screen_shot);
        String dataMessage = AppUtils.getStringById(R.string.screen_shot_code);
        customElem.setDesc(descMessage);
        customElem.setData(dataMessage.getBytes());

        elem.setLevel(0);
        elem.setPath(screenPath);
        txyMessage.addElement(customElem);
        txyMessage.addElement(elem);

        long timeStamp = txyMessage.timestamp();
        long date = timeStamp * 1000;
        String recordMessage = screenPath;

        String headIconUrl = contactDao.getUserById(SessionCache.getUserId()).getHeadIconUrl();
        // Stored as type 2, the same number sendMessage treats as an image. The screenshot path
        // fills both path arguments, so a resend through sendMessage goes out as a plain image
        // built from getMessageLocal.
        MessageItem messageItem = new MessageItem(2, date, screenPath, recordMessage, headIconUrl, false, 0, sessionId, txyMessage.getMsgId(), 0);
        messageItem.setImageSend(true);

        messageItem.setIdentify(SessionCache.getUserId());
        messageItem.setIsSuccessSend(1);

        // The conversation is checked only after the message is built, so when it is missing the
        // built message is dropped and nothing is saved.
        TIMConversation conversation = TencentImHelper.getConversationById(sessionId);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendCustomRecord----conversation == null");
            return null;
        }
        messageDao.saveMessage(messageItem);
        TencentMessageHandler.getInstance().sendMessage(conversation, messageItem, txyMessage);
        return messageItem;
    }

    /**
     * 发送自定义的病历消息
     *
     * @param medicalRecord
     * @return
     */
    public MessageItem sendCustomRecord(MedicalRecordBean medicalRecord, String sessionId) {
        if (medicalRecord == null) {
            LogUtils.logInfoMessage("sendCustomRecord ---- bean == null");
            return null;
        }

        // Only the patient name and medical id go into the payload JSON.
        CustomRecordBean recordBean = new CustomRecordBean(medicalRecord.getPatientName(), medicalRecord.getMedicalId());
        String recordJsonMsg = JsonBeanUtils.toJsonWithNulls(recordBean);
        TIMMessage txyMessage = packageCustomRecordMsg(recordJsonMsg);
        if (txyMessage == null) {
            LogUtils.logInfoMessage("sendCustomRecord ---- txyMessage == null");
            return null;
        }
        TIMConversation conversation = TencentImHelper.getConversationById(sessionId);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendCustomRecord----conversation == null");
            return null;
        }
        String headIconUrl = TencentImHelper.getSelfFaceUrl();
        // The item's session is the conversation peer, while sendCustomMessage below looks the
        // conversation up again by the sessionId argument.
        String userId = conversation.getPeer();
        long date = txyMessage.timestamp() * 1000;
        String message = AppUtils.getStringById(R.string.emr_msg_type);
        // Type 6 is also the number sendMessage handles, but a resend through there rebuilds the
        // message in its three-element "MedicalRecord" layout.
        MessageItem messageItem = new MessageItem(6, date, message, headIconUrl, false, 0, userId, 0);
        messageItem.setRecordMessage(recordJsonMsg);
        messageItem.setIsSuccessSend(1);
        messageItem.setMsgId(txyMessage.getMsgId());
        messageItem.setIdentify(SessionCache.getUserId());
        messageItem.setChatType(AppUtils.getConversationType(conversation));
        // Saving and sending happen inside sendCustomMessage, which returns silently if its own
        // lookup finds no conversation.
        sendCustomMessage(CCPApplication.getInstance(), sessionId, messageItem, txyMessage);
        return messageItem;
    }


    /**
     * 发送共享病历
     *
     * @param patientBean
     * @param hospitalBean
     * @param patientToken
     * @param powerTime
     * @param method
     * @return
     */
    public MessageItem sendShareRecord(PatientBean patientBean, NewHospitalBean hospitalBean, String patientToken, long powerTime, String method) {
        // An empty result, produced when patientBean is null, is treated as failure and returns
        // null.
        String recordJsonMsg = buildShareRecordJson(patientBean, hospitalBean, patientToken, powerTime);
        if (AppUtils.isEmpty(recordJsonMsg)) {
            LogUtils.logInfoMessage("sendShareRecord ---- StringUtil.StringisEmpty(recordJsonMsg)");
            return null;
        }
        TIMMessage txyMessage = packageShareRecordMsg(recordJsonMsg);
        if (txyMessage == null) {
            LogUtils.logInfoMessage("sendShareRecord ---- txyMessage == null");
            return null;
        }
        // Here method is the session id of the target conversation.
        TIMConversation conversation = TencentImHelper.getConversationById(method);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendShareRecord----conversation == null");
            return null;
        }
        String headIconUrl = TencentImHelper.getSelfFaceUrl();
        String userId = conversation.getPeer();
        long date = txyMessage.timestamp() * 1000;
        String message = AppUtils.getStringById(R.string.share_record_msg_type);
        // Type 4, so sendMessage will resend this item through sendShareRecordMessage using the
        // stored JSON.
        MessageItem messageItem = new MessageItem(4, date, message, headIconUrl, false, 0, userId, 0);
        messageItem.setRecordMessage(recordJsonMsg);
        messageItem.setIsSuccessSend(1);
        messageItem.setMsgId(txyMessage.getMsgId());
        messageItem.setIdentify(SessionCache.getUserId());
        messageItem.setChatType(AppUtils.getConversationType(conversation));

        sendCustomMessage(CCPApplication.getInstance(), method, messageItem, txyMessage);
        return messageItem;
    }

    /**
     * 构建共享病历消息
     *
     * @param patientBean
     * @param hospitalBean
     * @param patientToken
     * @param powerTime
     * @return
     */
    private String buildShareRecordJson(PatientBean patientBean, NewHospitalBean hospitalBean, String patientToken, long powerTime) {
        // Returns "" for a missing patient so the caller's empty check stops the send.
        if (patientBean == null)
            return "";

        ShareRecordBean recordBean = new ShareRecordBean();
        recordBean.setName(patientBean.getPatientName());
        recordBean.setBedNum(patientBean.getBedNo());
        recordBean.setGender(patientBean.getGender());
        recordBean.setAge(patientBean.getAge());
        recordBean.setDeptName(patientBean.getDeptName());
        recordBean.setDeptCode(patientBean.getDeptNo());
        recordBean.setPatientSno(patientBean.getPatientSno());
        recordBean.setPatientNo(patientBean.getPatientNo());
        // Numbers are stored as decimal strings. For example, a powerTime of 3600 becomes "3600",
        // and the creation time is the current epoch milliseconds.
        recordBean.setPowerTime("" + powerTime);
        recordBean.setTreattype(patientBean.getTreatType());
        recordBean.setCreateTime("" + System.currentTimeMillis());

        // hospitalBean, its organization config and its user data account are dereferenced without
        // checks, so all three must be non-null.
        recordBean.setOrgCode(hospitalBean.getOrgCode());
        recordBean.setOrgName(hospitalBean.getOrgName());
        recordBean.setOrgIP(hospitalBean.getOrganizationConfig().getCdsIp());
        recordBean.setOrgPort("" + hospitalBean.getOrganizationConfig().getCdsPort());
        recordBean.setOrgToken(hospitalBean.getUserDataAccount().getDataToken());

        recordBean.setPatientToken(patientToken);
        // The boolean VPN flag is encoded as "1" for true and "0" for false.
        recordBean.setIsVpn(hospitalBean.getOrganizationConfig().getIsVpn() ? "1" : "0");
        recordBean.setVpnIp(hospitalBean.getOrganizationConfig().getVpnIp());
        recordBean.setVpnPort(hospitalBean.getOrganizationConfig().getVpnPort());
        recordBean.setVpnUser(hospitalBean.getOrganizationConfig().getVpnUsername());
        recordBean.setVpnPassword(hospitalBean.getOrganizationConfig().getVpnPassword());
        recordBean.setCdsVersion("" + hospitalBean.getOrganizationConfig().getCdsVersion());
        return JsonBeanUtils.toJsonWithNulls(recordBean);
    }

    /**
     * 包装发送共享病历消息
     *
     * @param recordMessage
     * @return
     */
    private TIMMessage packageShareRecordMsg(String recordMessage) {
        // Two-element layout: a marker element with the label as desc and the share-record code as
        // data, then a payload element with the JSON as data and no desc. String.getBytes uses the
        // platform default charset, which is UTF-8 on Android.
        TIMMessage txyMessage = new TIMMessage();
        final TIMCustomElem customElem = new TIMCustomElem();
        final TIMCustomElem customDesc = new TIMCustomElem();
        String descMsg = AppUtils.getStringById(R.string.share_record);
        String desc = AppUtils.getStringById(R.string.share_record_code);
        customElem.setDesc(descMsg);
        customElem.setData(desc.getBytes());
        customDesc.setData(recordMessage.getBytes());
        txyMessage.addElement(customElem);
        txyMessage.addElement(customDesc);
        return txyMessage;
    }

    /**
     * 包装发送自定义病历消息
     *
     * @param recordMessage
     * @return
     */
    private TIMMessage packageCustomRecordMsg(String recordMessage) {
        // Returns null for empty JSON so sendCustomRecord can stop before looking up a
        // conversation.
        if (AppUtils.isEmpty(recordMessage)) {
            LogUtils.logInfoMessage("packageCustomRecordMsg ---- StringUtil.StringisEmpty(jsonStr)");
            return null;
        }
        // Same marker-then-payload layout as the share-record message, using the custom-record
        // label and code.
        TIMMessage timEntity = new TIMMessage();
        final TIMCustomElem customElem = new TIMCustomElem();
        final TIMCustomElem customDesc = new TIMCustomElem();
        String descMsg = AppUtils.getStringById(R.string.custom_record);
        String dataMsg = AppUtils.getStringById(R.string.custom_record_code);
        customElem.setDesc(descMsg);
        customElem.setData(dataMsg.getBytes());
        customDesc.setData(recordMessage.getBytes());
        timEntity.addElement(customElem);
        timEntity.addElement(customDesc);
        return timEntity;
    }

    /**
     * 包装预约时间消息
     *
     * @param appointmentTimeBean
     * @return
     */
    private TIMMessage packageAppointmentTimeMsg(AppointmentTimeBean appointmentTimeBean) {
        // Same two-element layout, with the appointment label and code and the bean's JSON as
        // payload.
        TIMMessage txyMessage = new TIMMessage();
        final TIMCustomElem customElem = new TIMCustomElem();
        final TIMCustomElem customDesc = new TIMCustomElem();
        String descMsg = AppUtils.getStringById(R.string.appointment_time_str);
        String desc = AppUtils.getStringById(R.string.appointment_time_code);
        customElem.setDesc(descMsg);
        customElem.setData(desc.getBytes());
        customDesc.setData(JsonBeanUtils.toJsonWithNulls(appointmentTimeBean).getBytes());
        txyMessage.addElement(customElem);
        txyMessage.addElement(customDesc);
        return txyMessage;
    }

    /**
     * 发送接受会诊消息
     *
     * @param consultationJson
     * @param method
     * @return
     */
    public MessageItem sendMedicalConsult(ConsultBean consultationJson, String method) {
        if (consultationJson == null) {
            return null;
        }
        // The bean is serialized both into the payload and into the item's record message below.
        TIMMessage txyMessage = packageMedicalConsultMsg(consultationJson);
        if (txyMessage == null) {
            LogUtils.logInfoMessage("sendShareRecord ---- txyMessage == null");
            return null;
        }
        TIMConversation conversation = TencentImHelper.getConversationById(method);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendShareRecord----conversation == null");
            return null;
        }
        String headIconUrl = TencentImHelper.getSelfFaceUrl();
        String userId = conversation.getPeer();
        long date = txyMessage.timestamp() * 1000;
        String message = AppUtils.getStringById(R.string.medical_consult_msg_type);
        // Type 11. After the payload check and conversation lookup, the flow mirrors
        // sendAppointmentTime: build the item, look the conversation up again, save, then send.
        MessageItem messageItem = new MessageItem(11, date, message, headIconUrl, false, 0, userId, 0);
        messageItem.setRecordMessage(JsonBeanUtils.toJsonWithNulls(consultationJson));
        messageItem.setIsSuccessSend(1);
        messageItem.setMsgId(txyMessage.getMsgId());
        messageItem.setIdentify(SessionCache.getUserId());
        messageItem.setChatType(AppUtils.getConversationType(conversation));

        // The second lookup uses the same id. A null result returns before saving.
        TIMConversation timConversation = TencentImHelper.getConversationById(method);
        if (timConversation == null) {
            LogUtils.logInfoMessage("timConversation == null");
            return null;
        }
        messageDao.saveMessage(messageItem);
        TencentMessageHandler.getInstance().sendMessage(conversation, messageItem, txyMessage);
        return messageItem;
    }

    /**
     * Same two-element layout, with the consultation label and code and the bean's JSON as
     * payload.
     */
    private TIMMessage packageMedicalConsultMsg(ConsultBean consultationJson) {
        TIMMessage txyMessage = new TIMMessage();
        final TIMCustomElem customElem = new TIMCustomElem();
        final TIMCustomElem customDesc = new TIMCustomElem();
        String descMsg = AppUtils.getStringById(R.string.medical_consult_str);
        String desc = AppUtils.getStringById(R.string.medical_consult_code);
        customElem.setDesc(descMsg);
        customElem.setData(desc.getBytes());
        customDesc.setData(JsonBeanUtils.toJsonWithNulls(consultationJson).getBytes());
        txyMessage.addElement(customElem);
        txyMessage.addElement(customDesc);
        return txyMessage;
    }

    /**
     * 发送自定义消息
     *
     * @param method
     * @param timEntity
     */
    private void sendCustomMessage(Context context, String method, MessageItem messageItem, TIMMessage timEntity) {
        // Without a conversation, the item is neither saved nor sent and the caller gets no
        // signal.
        TIMConversation conversation = TencentImHelper.getConversationById(method);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendCustomMessage----conversation == null");
            return;
        }
        messageItem.getMsgType();
        // Saved before the context check, so a null context leaves a stored but undelivered row.
        // Every caller in this class passes the application instance.
        messageDao.saveMessage(messageItem);
        if (context != null) {
            TencentMessageHandler.getInstance().sendMessage(conversation, messageItem, timEntity);
        }
    }

    /**
     * 重新发送共享病历消息并删除原消息
     *
     * @param method
     */
    private void sendShareRecordMessage(String method, MessageItem messageItem) {
        // Rebuilds the share-record message from the stored JSON. If the conversation or the JSON
        // is missing, it returns early and the original row stays.
        TIMConversation conversation = TencentImHelper.getConversationById(method);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendShareRecordMessage----conversation == null");
            return;
        }
        String record = messageItem.getRecordMessage();
        if (AppUtils.isEmpty(record)) { //没有共享病历信息
            return;
        }
        TIMMessage txyMessage = packageShareRecordMsg(record);
        String headIconUrl = TencentImHelper.getSelfFaceUrl();
        String userId = conversation.getPeer();
        long date = txyMessage.timestamp() * 1000;
        String msgPeer = AppUtils.getStringById(R.string.share_record_msg_type);
        // A new item with a new message id and current date replaces the old one. Its chat type is
        // not set here.
        MessageItem msgItem = new MessageItem(4, date, msgPeer, headIconUrl, false, 0, userId, 0);
        msgItem.setRecordMessage(record);
        msgItem.setIsSuccessSend(1);
        msgItem.setMsgId(txyMessage.getMsgId());
        msgItem.setIdentify(SessionCache.getUserId());
        sendCustomMessage(CCPApplication.getInstance(), method, msgItem, txyMessage);

        // The local variable shadows the field but comes from the same DataManager accessor the
        // constructor uses.
        MessageDao messageDao = DataManager.getDataManager().getMessageDao();

        // The lookups before and after the delete only log whether the original row is still
        // present.
        LogUtils.logInfoMessage("存在：" + messageDao.getMessageById(messageItem.getMsgId()));
        // The original is deleted by its old message id after the new item has been saved, so one
        // copy of the share record remains.
        messageDao.deleteMessage(messageItem.getMsgId());
        LogUtils.logInfoMessage("存在：" + messageDao.getMessageById(messageItem.getMsgId()));
    }

    /**
     * 发送tim文件
     *
     * @param imagePath
     * @param type
     * @param sessionId
     * @return
     */
    public MessageItem sendTimFile(String imagePath, TIMElemType type, String sessionId, int voiceTime, MessageItem messageItem) {
        // When no conversation is found, the passed item is returned unchanged, which can be null,
        // and nothing is saved or sent.
        TIMConversation conversation = TencentImHelper.getConversationById(sessionId);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendTimFile----conversation == null");
            return messageItem;
        }
        String icon = contactDao.getUserById(SessionCache.getUserId()).getHeadIconUrl();
        // An empty path returns null. The path must be non-null, because its length is read
        // directly.
        if (imagePath.length() == 0) {
            LogUtils.logInfoMessage("录音文件路径为空！");
            return null;
        }
        // The message is created before any element is added, and its timestamp dates any newly
        // built item.
        TIMMessage timEntity = new TIMMessage();
        long timeStamp = timEntity.timestamp();
        long date = timeStamp * 1000;
        MessageItem msgItem = null;

        try {
            if (type == TIMElemType.Image) {
                final TIMImageElem imageElem = new TIMImageElem();
                imageElem.setLevel(0);
                imageElem.setPath(imagePath);
                // A non-zero result from addElement is treated as failure, and the method returns
                // before saving.
                if (timEntity.addElement(imageElem) != 0) {
                    LogUtils.logInfoMessage("timEntity.addElement异常");
                    return null;
                }
                // A passed-in item is reused as it is, keeping its original message id and date
                // rather than the new message's.
                msgItem = messageItem;
                if (msgItem == null) {
                    msgItem = new MessageItem(2, date, imagePath, imagePath, icon, false, 0, sessionId, timEntity.getMsgId(), 0);
                    msgItem.setImageSend(true);
                    msgItem.setIdentify(SessionCache.getUserId());
                    msgItem.setIsSuccessSend(1);
                }

                messageDao.saveMessage(msgItem);

            } else if (type == TIMElemType.Sound) {
                // An empty or missing voice file has length 0 and returns null.
                File f = new File(imagePath);
                if (f.length() == 0) {
                    LogUtils.logInfoMessage("f.length()异常");
                    return null;
                }
                // The whole file is read into one array sized from the file length, which is cast
                // to int.
                byte[] datas = new byte[(int) f.length()];
                try {
                    FileInputStream fis = new FileInputStream(f);
                    DataInputStream dis = new DataInputStream(fis);
                    // readFully fills the array completely or throws, and the catch then returns
                    // null.
                    dis.readFully(datas);
                    dis.close();
                } catch (Exception e) {
                    LogUtils.logExceptionMessage(e);
                    return null;
                }
                TIMSoundElem soundElem = new TIMSoundElem();
                soundElem.setData(datas);
                soundElem.setDuration(voiceTime);

                if (messageItem == null) {
                    msgItem = new MessageItem(3, date, "[语音消息]", icon, false, 0, sessionId, 0);
                    msgItem.setVread(true);
                    msgItem.setIdentify(SessionCache.getUserId());
                    msgItem.setMessageLocal(imagePath);
                    msgItem.setVoiceTime(voiceTime);
                    msgItem.setMsgId(timEntity.getMsgId());
                    msgItem.setIsSuccessSend(1);
                } else {
                    msgItem = messageItem;
                    // When resending, the voice time stored on the item overrides the voiceTime
                    // argument, which sendMessage passes as 0.
                    soundElem.setDuration(msgItem.getVoiceTime());
                }

                if (timEntity.addElement(soundElem) != 0) {
                    LogUtils.logInfoMessage("添加消息对象失败！");
                    return null;
                }
                // Saved only after the sound element has been added.
                messageDao.saveMessage(msgItem);
            } else if (type == TIMElemType.Video) {
                LogUtils.logInfoMessage("构建视频消息");
                TIMVideoElem videoElem = new TIMVideoElem();
                TIMVideo video = new TIMVideo();
                video.setType("MP4");
                // The video duration comes from AudioPlayer loading the file. The type is fixed as
                // MP4.
                video.setDuaration(AudioPlayer.getInstance().loadAndGetDuration(imagePath));
                videoElem.setVideo(video);
                videoElem.setVideoPath(imagePath);
                // Tries a mini thumbnail from the video first and falls back to a bundled drawable
                // when none can be made.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(CCPApplication.getInstance().getResources(), R.drawable.annet_homepage_image, null);
                }
                if (bitmap != null) {
                    // The snapshot file name is the current time formatted to the second. The
                    // snapshot size is taken from the bitmap actually used.
                    String snapPath = BitmapFileUtil.saveBitmap(bitmap, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
                    videoElem.setSnapshotPath(snapPath);
                    TIMSnapshot snap = new TIMSnapshot();
                    snap.setType("PNG");
                    snap.setHeight(bitmap.getHeight());
                    snap.setWidth(bitmap.getWidth());
                    videoElem.setSnapshot(snap);
                }
                if (timEntity.addElement(videoElem) != 0) {
                    LogUtils.logInfoMessage("timEntity.addElement异常");
                    return null;
                }
                msgItem = messageItem;

                if (msgItem == null) {
                    msgItem = new MessageItem(14, date, imagePath, imagePath, icon, false, 0, sessionId, timEntity.getMsgId(), 0);
                    msgItem.setImageSend(true);
                    msgItem.setIdentify(SessionCache.getUserId());
                    msgItem.setIsSuccessSend(1);
                }
                messageDao.saveMessage(msgItem);
            }
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }

        // Every element type other than Image, Sound and Video skips all branches, so this still
        // runs with msgItem null.
        TencentMessageHandler.getInstance().sendMessage(conversation, msgItem, timEntity);
        return msgItem;
    }

    /**
     * Sends a text element. A passed-in item is saved and sent as it is, and a new type 1 item is
     * created when none is given.
     */
    public MessageItem sendTimMessage(Context context, String sessionId, String text, MessageItem messageItem) {
        MessageItem msgItem = messageItem;
        TIMConversation conversation = TencentImHelper.getConversationById(sessionId);
        if (conversation == null) {
            LogUtils.logInfoMessage("sendTimMessage----conversation == null");
            // When no conversation is found, the passed item is returned unchanged, which can be
            // null.
            return msgItem;
        }
        String icon = contactDao.getUserById(SessionCache.getUserId()).getHeadIconUrl();
        TIMMessage timEntity = new TIMMessage();
        long timeStamp = timEntity.timestamp();
        long date = timeStamp * 1000;
        final TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        // A failed addElement returns null before anything is saved.
        if (timEntity.addElement(textElem) != 0) {
            return null;
        }
        if (msgItem == null) {
            String message = text;
            String userId = conversation.getPeer();
            // A new item uses the conversation peer as its session id and the conversation's type
            // as its last argument.
            msgItem = new MessageItem(1, date, message, icon, false, 0, userId, AppUtils.getConversationType(conversation));
            msgItem.setIsSuccessSend(1);
            msgItem.setMsgId(timEntity.getMsgId());
            msgItem.setIdentify(SessionCache.getUserId());
        }
        // Saved even when the context or text is null, in which case nothing is sent.
        messageDao.saveMessage(msgItem);
        if (context != null) {
            if (text != null) {
                TencentMessageHandler.getInstance().sendMessage(conversation, msgItem, timEntity);
            }
        }
        return msgItem;
    }
}
