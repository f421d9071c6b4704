/*
 * Runs the IM message flow on the IM SDK in the test runtime. Messages are sent while one account
 * is signed in, and signing the receiver in through LiveLoginHelper, TestSupport.imLogin or
 * ImSessionManager delivers them to TencentMessageHandler, which stores them through DataManager.
 * Sending goes through ChatMessageBuilder directly or through ChatActivity. What arrived is
 * checked in the stores, in the peer's unread count, or in a second ChatActivity opened as the
 * peer. Before each test, the message and account stores are cleared and the previous handler is
 * unhooked and released, so no test sees another's messages or listener.
 */
package com.elviro.annetconsultation.tencent;

import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.proxy.IntentKeys;
import com.elviro.annetconsultation.activity.proxy.NoDisplayActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.server.Result;
import com.elviro.annetconsultation.tencent.ilive.LiveLoginHelper;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The IM message flow: IM login, TencentMessageHandler storing what arrives, ChatMessageBuilder sending and storing. */
@RunWith(RobolectricTestRunner.class)
public class ImMessageFlowTest {

    @Before
    public void freshStores() {
        DataManager.clear();
        AccountManager.getInstance().clear();
        // The current handler is unhooked from TIMManager before it is released, so no later
        // message reaches the released instance.
        TencentMessageHandler previous = TencentMessageHandler.getInstance();
        TIMManager.getInstance().removeMessageListener(previous);
        previous.release();
        TIMManager.getInstance().removeMessageListener(null);
    }

    /**
     * A shared no-op callback for switching accounts; results are checked in the stores rather
     * than here.
     */
    private static final TIMCallBack NO_CALLBACK = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    };

    /**
     * Saves a user record whose name the handler copies onto stored messages, as getMsgName is
     * checked to show.
     */
    private static void user(String id, String name) {
        UserBaseInfoBean bean = new UserBaseInfoBean();
        bean.setUserId(id);
        bean.setName(name);
        AccountManager.getInstance().getUserBaseInfoDao().saveUser(bean);
    }

    @Test
    public void peerTextIsStoredAndRepliesAreSentAndKept() {
        user("im_a", "Dr A");
        user("im_b", "Dr B");
        // im_b is signed in only to send; the message to im_a waits until im_a signs in below.
        TIMManager.getInstance().login("im_b", "", NO_CALLBACK);
        TIMTextElem text = new TIMTextElem();
        text.setText("How is bed 12?");
        TIMMessage fromPeer = new TIMMessage();
        fromPeer.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_a").sendMessage(fromPeer, null);

        SessionCache.setUserId("im_a");
        // Signing im_a in delivers the waiting message. settle lets the handler store it under the
        // sender's id.
        LiveLoginHelper.login("im_a", "sig");
        settle();
        List<MessageItem> stored = DataManager.getInstance().getMessageDao().getMessages("im_b");
        assertEquals(1, stored.size());
        assertEquals("How is bed 12?", stored.get(0).getMessage());
        assertEquals("Dr B", stored.get(0).getMsgName());

        // The builder is a shared instance, so it is reset before this test's sends.
        ChatMessageBuilder.getInstance().reset();
        ChatMessageBuilder.getInstance().sendTimMessage(CCPApplication.getInstance(), "im_b", "Stable", null);
        ChatMessageBuilder.getInstance().sendTimMessage(CCPApplication.getInstance(), "im_b", "Fever gone", null);
        settle();
        stored = DataManager.getInstance().getMessageDao().getMessages("im_b");
        // One received message plus two sent ones gives three, kept in order. The last reply is at
        // index 2 and must carry a positive date.
        assertEquals(3, stored.size());
        assertEquals("Fever gone", stored.get(2).getMessage());
        assertTrue(stored.get(2).getDate() > 0);

        // Back as im_b, two unread messages from im_a show that both replies went out over IM and
        // were not only stored.
        TIMManager.getInstance().login("im_b", "", NO_CALLBACK);
        assertEquals(2, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_a").getUnreadMessageNum());
    }

    @Test
    public void aMessageTypedInTheChatScreenIsSentShownAndKept() {
        TestSupport.imLogin("im_m");
        ChatMessageBuilder.getInstance().reset();
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "im_n"));
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("Bed 12 is stable");
        chat.findViewById(R.id.btn_chat_send).performClick();
        settle();
        ListView shown = chat.findViewById(R.id.lv_chat_messages);
        // The typed text must be the first row shown and the first message stored for im_n.
        assertEquals("Bed 12 is stable", ((MessageItem) shown.getAdapter().getItem(0)).getMessage());
        assertEquals("Bed 12 is stable", DataManager.getInstance().getMessageDao().getMessages("im_n").get(0).getMessage());
        TIMManager.getInstance().login("im_n", "", NO_CALLBACK);
        // The peer, signed in, must see it as one unread message.
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_m").getUnreadMessageNum());
    }

    @Test
    public void aReportForwardedToTheChatIsSentOnceWhenTheChatIsRecreated() {
        TestSupport.imLogin("im_f");
        ChatMessageBuilder.getInstance().reset();
        Intent forwarded = new Intent(CCPApplication.getInstance(), ChatActivity.class).putExtra("sessionId", "im_g")
                .putExtra("from", "PacsModeActivity").putExtra("report", "纵隔淋巴结未见肿大。").putExtra("conclusion", "胸部CT增强未见异常强化。");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, forwarded).setup();
        settle();
        // Recreation hands the same intent with its report extras back to the chat. A single
        // stored message shows the forward is not sent again.
        chat.recreate();
        settle();
        assertEquals(1, DataManager.getInstance().getMessageDao().getMessages("im_g").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoPickedInTheChatReachesThePeerAsAVideoThatPlays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 3000 ms, under the one-minute limit that the refusal test below checks.
        File clip = clip("clip.mp4", 3000);
        TestSupport.imLogin("im_v");
        ChatMessageBuilder.getInstance().reset();
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "im_w"));
        pick(chat, clip);

        // Row 0 is the video bubble. Tapped as the peer, it must open the player on a file with
        // exactly the clip's bytes.
        Intent played = tapAsThePeer("im_v", "Dr V", "im_w", 0);
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(played.getStringExtra("videoPath")).toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoAndAnImagePickedTogetherBothReachThePeerAndTheVideosCoverIsAFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 5000 ms clip and an image are picked in one go; row 1 is the image, which must open
        // the large-image screen.
        File clip = clip("clip.mp4", 5000);
        File image = TestSupport.picture("photo.png");
        TestSupport.imLogin("im_v");
        ChatMessageBuilder.getInstance().reset();
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "im_w"));
        pick(chat, clip, image);

        Intent big = tapAsThePeer("im_v", "Dr V", "im_w", 1);
        assertEquals(ChatBigImgActivity.class.getName(), big.getComponent().getClassName());
        // In the peer's store, message 0 under the sender's id is the video, with type code 14.
        // Its message text names a cover file that must exist in the image directory.
        MessageItem video = DataManager.getInstance().getMessageDao().getMessages("im_v").get(0);
        assertEquals(14, video.getMsgType());
        assertTrue(new File(StoragePaths.getImageDir(), video.getMessage()).isFile());
    }

    @Test
    public void aVideoOverAMinutePickedInTheChatIsRefusedWithAToast() throws Exception {
        // 75000 ms is over 60000, so the pick must be refused with the toast, and nothing may be
        // stored for im_w.
        File clip = clip("long.mp4", 75000);
        TestSupport.imLogin("im_v");
        ChatMessageBuilder.getInstance().reset();
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "im_w"));
        pick(chat, clip);
        assertEquals("视频大小不能超过1分钟", ShadowToast.getTextOfLatestToast());
        assertTrue(DataManager.getInstance().getMessageDao().getMessages("im_w").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageTappedInTheChatOpensTheChatsImagesAtItsPlace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.imLogin("im_i");
        ChatMessageBuilder.getInstance().reset();
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "im_j"));
        List<String> picked = new ArrayList<>();
        // Each image is picked on its own, so two image messages are sent in this order.
        for (String name : new String[]{"first.png", "second.png"}) {
            File image = TestSupport.picture(name);
            picked.add(image.getPath());
            pick(chat, image);
        }

        Intent big = tapAsThePeer("im_i", "Dr I", "im_j", 1);
        assertEquals(ChatBigImgActivity.class.getName(), big.getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        // The large-image screen receives every image URL in the chat; their paths must equal the
        // picked files in order.
        for (String url : big.getStringArrayListExtra("imgUrl")) {
            paths.add(Uri.parse(url).getPath());
        }
        assertEquals(picked, paths);
        // Position 1 marks the tapped second image among them.
        assertEquals(1, big.getIntExtra("position", -1));
    }

    /** Signs the sender out and the peer in, opens their chat and taps the media bubble of the row; returns the screen it starts. */
    private Intent tapAsThePeer(String sender, String senderName, String peerId, int row) {
        // Clearing the stores and unhooking the handler acts as the sign-out. The sender's name is
        // then saved again, because the clear removed it.
        freshStores(); // signed out; the peer signs in
        user(sender, senderName);
        TestSupport.imLogin(peerId);
        ChatActivity peer = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", sender));
        ListView shown = peer.findViewById(R.id.lv_chat_messages);
        // The row's view is built straight from the adapter and its image clicked, so the started
        // screen is read from the peer activity.
        shown.getAdapter().getView(row, null, shown).findViewById(R.id.iv_msg_image).performClick();
        return shadowOf(peer).getNextStartedActivity();
    }

    /** Picks the files, in one pick, in the system picker that the chat's picture button opens. */
    private static void pick(ChatActivity chat, File... files) {
        // The picture button must open the system picker before TestSupport.pick answers it with
        // the files.
        chat.findViewById(R.id.btn_chat_image).performClick();
        TestSupport.pick(chat, files);
    }

    /** An MP4 file of that length, as the phone's media player and retriever read it. */
    private static File clip(String name, int millis) throws IOException {
        File clip = new File(CCPApplication.getInstance().getCacheDir(), name);
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 8, 'm', 'o', 'o', 'v'});
        // Robolectric's media shadows answer from registered data: the player is keyed by path and
        // the retriever by file URI, so both report millis as the length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(CCPApplication.getInstance(), Uri.fromFile(clip)), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        return clip;
    }

    @Test
    public void aOneToOneChatIsTitledWithTheOtherUsersName() {
        user("im_r", "Dr R");
        TestSupport.imLogin("im_s");
        // With sessionType 0 and a peer id, the title must be the peer's saved name, not the id.
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "im_r").putExtra("sessionType", 0));
        assertEquals("Dr R", TestSupport.text(chat.findViewById(R.id.tv_chat_title)));
    }

    @Test
    public void aConsultPickedFromTheChatsListIsSentAsABubble() {
        TestSupport.imLogin("im_p");
        ChatMessageBuilder.getInstance().reset();
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "im_q"));
        chat.findViewById(R.id.btn_chat_consult).performClick();
        // The consult button starts the list for a result. The test opens that list itself, clicks
        // row 1, and hands its result back to the chat.
        ShadowActivity.IntentForResult toList = shadowOf(chat).getNextStartedActivityForResult();
        ConsultListActivity list = TestSupport.open(ConsultListActivity.class, toList.intent);
        ((ListView) list.findViewById(R.id.lv_consults)).performItemClick(null, 1, 1);
        // receiveResult passes the list's result code and intent to the chat, as the system would
        // on return.
        shadowOf(chat).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
        ListView shown = chat.findViewById(R.id.lv_chat_messages);
        View bubble = shown.getAdapter().getView(0, null, shown);
        assertEquals("社区获得性肺炎诊治要点", TestSupport.text(bubble.findViewById(R.id.tv_msg_url)));
        // The picked consult becomes a bubble showing its title, stored with type code 11.
        assertEquals(11, DataManager.getInstance().getMessageDao().getMessages("im_q").get(0).getMsgType());
    }

    /**
     * Sends elem from the push account to im_c, where it waits until im_c signs in.
     */
    private static void pushAccountSends(TIMElem elem) {
        TIMManager.getInstance().login("ANNETPUSH", "", NO_CALLBACK);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_c").sendMessage(message, null);
    }

    @Test
    public void pushAccountCriticalValuesAndPcAuthorisationAreStored() throws Exception {
        // A critical-value push for patient P9 with one node, K = 6.8, followed by a PC
        // authorisation request built from the bean.
        String critical = "<AnnetPush Type=\"0\" Count=\"1\" Index=\"1\"><Hospital CODE=\"H1\"><Patient Sno=\"P9\">"
                + "<Name>Zhang</Name><BedNo>12</BedNo><CriticalValues Type=\"ADD\" Flag=\"F1\" Title=\"K+\" Time=\"09:00\">"
                + "<Node Sno=\"K\">6.8</Node></CriticalValues></Patient></Hospital></AnnetPush>";
        PCAuthorizeBean request = new PCAuthorizeBean();
        request.setType("2");
        request.setPushGUID("G7");
        request.setAnnetKey("NOPERMISSION");
        request.setName("Li");
        request.setHospital("City Hospital");
        TIMTextElem text = new TIMTextElem();
        text.setText(critical);
        pushAccountSends(text);
        // The same push is sent twice, and only one entry may be stored and counted as pending.
        pushAccountSends(text);
        TIMCustomElem custom = new TIMCustomElem();
        custom.setData(XmlBeanParser.buildAuthorizeXml(request).getBytes(StandardCharsets.UTF_8));
        pushAccountSends(custom);
        SessionCache.setUserId("im_c");
        LiveLoginHelper.login("im_c", "sig");
        settle();

        List<PushBaseBean> pushes = DataManager.getInstance().getPushManager().queryPushList(0);
        assertEquals(1, pushes.size());
        assertEquals("Zhang", pushes.get(0).getName());
        // The node list is stored as a JSON map from node Sno to value, here K to 6.8.
        assertEquals("{\"K\":\"6.8\"}", pushes.get(0).getDescJson());
        assertEquals(1, DataManager.getInstance().getPushManager().countPending(0));
        // The authorisation request is stored separately from the pushes, with its hospital, and
        // read back with isAuthorize 2.
        List<PCAuthorizeBean> asked = DataManager.getInstance().getAuthUnreadCounter().getAuthorizeList(1);
        assertEquals(1, asked.size());
        assertEquals("City Hospital", asked.get(0).getHospital());
        assertEquals("2", asked.get(0).getIsAuthorize());
    }

    @Test
    public void groupTheUserCreatesIsKeptAndMembersMessagesArriveInIt() {
        user("im_d", "Dr D");
        user("im_e", "Dr E");
        SessionCache.setUserId("im_d");
        LiveLoginHelper.login("im_d", "sig");
        settle();
        // The group is created while im_d is signed in, so it is kept in the session store and
        // found by name below.
        TencentImHelper.createGroupAndSave("Ward round", new HashSet<>(Arrays.asList("im_d", "im_e")));
        settle();
        Group group = DataManager.getInstance().getSessionStore().getGroups().stream()
                .filter(g -> "Ward round".equals(g.getGroup_name())).findFirst().get();

        // im_e writes in the group while im_d is signed out. Signing im_d in again must store the
        // message under the group id, with chat type 1 and im_e as identify.
        TIMManager.getInstance().login("im_e", "", NO_CALLBACK);
        TIMTextElem text = new TIMTextElem();
        text.setText("Meet at 9");
        TIMMessage message = new TIMMessage();
        message.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group.getGroup_id()).sendMessage(message, null);
        LiveLoginHelper.login("im_d", "sig");
        settle();
        List<MessageItem> stored = DataManager.getInstance().getMessageDao().getMessages(group.getGroup_id());
        assertEquals(1, stored.size());
        assertEquals("Meet at 9", stored.get(0).getMessage());
        assertEquals(1, stored.get(0).getChatType());
        assertEquals("im_e", stored.get(0).getIdentify());
    }

    @Test
    public void aMessageToAConsultationsGroupReachesAnOfflineMemberAtSignIn() throws Exception {
        // The consultation record supplies the IM group id, so the message goes to the group the
        // server set up for 2001.
        Result info = new Result();
        ConsultationService.getInstance().fetchConsultationInfo("2001", info);
        String group = ((Consultation) info.await().data).getSessionId();
        // 王医生 writes in the group of his consultation with 张专家 while 张专家 is signed out
        TIMManager.getInstance().login("100001", "", NO_CALLBACK);
        TIMTextElem text = new TIMTextElem();
        text.setText("明天下午两点会诊");
        TIMMessage message = new TIMMessage();
        message.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).sendMessage(message, null);
        // Signing the other member in after the send must deliver the group message, stored under
        // the group id with 100001 as identify.
        TestSupport.imLogin("100003");
        assertTrue(DataManager.getInstance().getMessageDao().getMessages(group).stream()
                .anyMatch(m -> "明天下午两点会诊".equals(m.getMessage()) && "100001".equals(m.getIdentify())));
    }

    @Test
    public void consultationPushBecomesANotificationThatOpensTheConsultationMessages() {
        // A push for consultation C1 from the push account; its map entry becomes the notification
        // text.
        TIMManager.getInstance().login("CONSULTATIONPUSH", "", NO_CALLBACK);
        TIMCustomElem push = new TIMCustomElem();
        push.setData("{\"title\":\"New consultation\",\"data\":{\"consultationId\":\"C1\",\"map\":{\"会诊详情\":\"Bed 3, chest pain\"}}}"
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(push);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_f").sendMessage(message, null);
        SessionCache.setUserId("im_f");
        LiveLoginHelper.login("im_f", "sig");
        settle();

        NotificationManager manager = (NotificationManager) CCPApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0 must carry the push title and the map text, and its content intent must
        // open NoDisplayActivity with the open-consultation-message event.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("New consultation", shadowOf(shown).getContentTitle().toString());
        assertEquals("Bed 3, chest pain", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NoDisplayActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(IntentKeys.openConsultationMessage, opens.getStringExtra(IntentKeys.eventKey));
    }

    @Test
    public void aConsultationPushBehindAChatMessageInOneBatchIsStillNotified() {
        // A plain chat message from im_q and then a push both wait for im_p and arrive in one
        // sign-in. The push behind the chat message must still notify, and the chat message must
        // still be stored.
        TIMManager.getInstance().login("im_q", "", NO_CALLBACK);
        TIMTextElem hello = new TIMTextElem();
        hello.setText("hello");
        TIMMessage chat = new TIMMessage();
        chat.addElement(hello);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_p").sendMessage(chat, null);
        TIMManager.getInstance().login("CONSULTATIONPUSH", "", NO_CALLBACK);
        TIMCustomElem push = new TIMCustomElem();
        push.setData("{\"title\":\"New consultation\",\"data\":{\"consultationId\":\"C2\",\"map\":{\"会诊详情\":\"Bed 5, fever\"}}}"
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(push);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "im_p").sendMessage(message, null);
        SessionCache.setUserId("im_p");
        LiveLoginHelper.login("im_p", "sig");
        settle();

        NotificationManager manager = (NotificationManager) CCPApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("New consultation", shadowOf(shown).getContentTitle().toString());
        assertEquals("Bed 5, fever", shadowOf(shown).getContentText().toString());
        assertEquals("hello", DataManager.getInstance().getMessageDao().getMessages("im_q").get(0).getMessage());
    }

    @Test
    public void contactSyncStoresTheImFriendsAsFriendsAndUsers() {
        // the expert sets no IM nickname here: his profile has the one the server holds
        TIMManager.getInstance().login("100003", "", NO_CALLBACK);
        // 100003 asks im_g to be a friend and im_g accepts, so the friend list loaded as im_g
        // contains 100003.
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier("im_g");
        TIMFriendshipManager.getInstance().addFriend(Arrays.asList(request), new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
            }
        });
        TIMManager.getInstance().login("im_g", "", NO_CALLBACK);
        TIMFriendAddResponse accept = new TIMFriendAddResponse();
        accept.setIdentifier("100003");
        TIMFriendshipManager.getInstance().addFriendResponse(accept, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
            }
        });
        SessionCache.setUserId("im_g");
        settle();

        TencentImHelper.loadFriendList();
        settle();
        // The friend is kept both in the friend cache and as a user record with a name.
        assertTrue(AccountManager.getInstance().getFriendCache().isFriend("100003"));
        assertEquals("张专家", AccountManager.getInstance().getUserBaseInfoDao().getUserById("100003").getName());
    }

    @Test
    public void sendStatusIsStoredAndWithoutImTheMessageIsMarkedFailed() {
        user("im_j", "Dr J");
        user("im_k", "Dr K");
        SessionCache.setUserId("im_j");
        LiveLoginHelper.login("im_j", "sig");
        settle();
        List<MessageItem> changed = new ArrayList<>();
        // Each status change is collected: one from the successful send and one from the failed
        // send make two.
        TencentMessageHandler.setStatusListener(changed::add);
        ChatMessageBuilder.getInstance().reset();
        MessageItem sent = ChatMessageBuilder.getInstance().sendTimMessage(CCPApplication.getInstance(), "im_k", "Labs done", null);
        settle();
        // The status is read back by message id after settling; a successful send must leave code
        // 2.
        assertEquals(2, DataManager.getInstance().getMessageDao().getMessageById(sent.getMsgId()).getIsSuccessSend());

        // With tlsReady false, the send must not reach IM: the message is stored with status 0 and
        // a toast is shown.
        TimConfig.tlsReady = false;
        MessageItem failed = ChatMessageBuilder.getInstance().sendTimMessage(CCPApplication.getInstance(), "im_k", "Call me", null);
        settle();
        // The listener is static, so it is cleared before the assertions to keep it out of later
        // tests.
        TencentMessageHandler.setStatusListener(null);
        assertEquals(0, DataManager.getInstance().getMessageDao().getMessageById(failed.getMsgId()).getIsSuccessSend());
        assertEquals(2, changed.size());
        assertEquals("通讯模块暂不可用", TestSupport.toastText());
    }

    @Test
    public void imLoginTakesTheSignatureFromTheServerAndAnotherUserDropsTheSelectedHospital() {
        SessionCache.setUserId("100002");
        ImSessionManager.getInstance().login();
        // The IM signature comes from the server, so the login finishes asynchronously and is
        // awaited until the SDK reports 100002.
        assertTrue(TestSupport.settleUntil(() -> "100002".equals(TIMManager.getInstance().getLoginUser())));
        assertTrue(TimConfig.tlsReady);
        assertTrue(TimConfig.userSig.length() > 0);

        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setOrgCode("ZA020603");
        // A selected hospital is set before the user changes.
        SelectedHospitalCache.setSelectedHospital(hospital);
        SessionCache.setUserId("100001");
        ImSessionManager.getInstance().login();
        assertTrue(TestSupport.settleUntil(() -> "100001".equals(TIMManager.getInstance().getLoginUser())));
        // A different user signing in must clear the selected hospital, leaving an empty org code.
        assertEquals("", SelectedHospitalCache.getOrgCode());
    }
}
