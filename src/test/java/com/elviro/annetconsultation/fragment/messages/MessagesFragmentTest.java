/*
 * Robolectric tests that deliver IM messages through the TIMManager singleton and then host
 * MessagesFragment in a bare FragmentActivity to check its recent-conversation list. Each message
 * is sent by logging in as the sender and posting on a C2C conversation with the receiving
 * account. The receiving user is then signed in with LiveLoginHelper and the main looper is
 * settled. One test adds the fragment after sign-in, and the others add it before, through
 * signInWithTheTabOpen. Rows are checked by their text and by the activity class and "pushType"
 * extra that a click on them starts.
 */
package com.elviro.annetconsultation.fragment.messages;

import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.PushPCAuthorizeListActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.PushCirticalValuesActivity;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.tencent.ilive.LiveLoginHelper;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMCallBack;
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

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The 消息 tab's recent conversations: newest first, and each push session's row opens its own list. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

    /**
     * Runs before every test. It empties DataManager and detaches and releases the current
     * TencentMessageHandler, so stored conversations and listeners from an earlier test do not
     * leak into this one.
     */
    @Before
    public void freshStores() {
        DataManager.clear();
        TencentMessageHandler previous = TencentMessageHandler.getInstance();
        TIMManager.getInstance().removeMessageListener(previous);
        previous.release();
    }

    /**
     * Every push in the first test comes from the "ANNETPUSH" account and goes to "msg_a", the
     * user that test signs in as afterwards.
     */
    private static void pushAccountSends(TIMElem elem) {
        send("ANNETPUSH", "msg_a", elem);
    }

    /**
     * Logs TIMManager in as the sender with an empty signature, then sends a one-element message
     * with a null callback. Because the login switches accounts to the sender, each test signs the
     * receiving user in afterwards.
     */
    private static void send(String from, String to, TIMElem elem) {
        // Both login callbacks are empty, so a failed login is not reported and the send below
        // still runs.
        TIMManager.getInstance().login(from, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(message, null);
    }

    @Test
    public void pushSessionsAreListedNewestFirstAndOpenTheirLists() throws Exception {
        // A critical-value push in text form for one patient, Zhang in bed 12. The tests expect
        // its row to start with "检验危急值 | Zhang 12床 | ".
        TIMTextElem critical = new TIMTextElem();
        critical.setText("<AnnetPush Type=\"0\" Count=\"1\" Index=\"1\"><Hospital CODE=\"H1\"><Patient Sno=\"P9\">"
                + "<Name>Zhang</Name><BedNo>12</BedNo><CriticalValues Type=\"ADD\" Flag=\"F1\" Title=\"K+\" Time=\"09:00\">"
                + "<Node Sno=\"K\">6.8</Node></CriticalValues></Patient></Hospital></AnnetPush>");
        pushAccountSends(critical);
        // Advances the main looper clock by two seconds between the pushes, so the authorize push
        // below is the later one and the test expects it as row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Unlike the critical-value push, the authorize request is built as a bean, turned into
        // XML by XmlBeanParser and sent as UTF-8 bytes in a custom element.
        PCAuthorizeBean request = new PCAuthorizeBean();
        request.setType("2");
        request.setPushGUID("G8");
        request.setAnnetKey("KEY-8");
        request.setHospital("City Hospital");
        TIMCustomElem authorize = new TIMCustomElem();
        authorize.setData(XmlBeanParser.buildAuthorizeXml(request).getBytes(StandardCharsets.UTF_8));
        pushAccountSends(authorize);
        // The session user is set before the login, so the sign-in happens for the account the
        // pushes were addressed to.
        SessionCache.setUserId("msg_a");
        LiveLoginHelper.login("msg_a", "sig");
        settle();

        // The fragment is added only after both pushes were delivered and settled. commitNow makes
        // its view exist at once, so the list can be looked up on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessagesFragment()).commitNow();
        ListView recent = host.findViewById(R.id.lv_messages_recent);
        // Two pushes of different types give two rows, one per push session.
        assertEquals(2, recent.getAdapter().getCount());
        String newest = text(recent.getAdapter().getView(0, null, recent));
        String older = text(recent.getAdapter().getView(1, null, recent));
        assertTrue(newest + " / " + older, newest.startsWith("我的产品注册申请 | City Hospital | ") && older.startsWith("检验危急值 | Zhang 12床 | "));

        // Clicks row 0, the authorize session, with a null view. getNextStartedActivity removes
        // the intent it returns, so the call after the second click sees only row 1's intent.
        recent.performItemClick(null, 0, 0);
        Intent pc = shadowOf(host).getNextStartedActivity();
        assertEquals(PushPCAuthorizeListActivity.class.getName(), pc.getComponent().getClassName());
        assertEquals("AnnetPCAuthorizeRequest", pc.getStringExtra("pushType"));
        recent.performItemClick(null, 1, 0);
        Intent values = shadowOf(host).getNextStartedActivity();
        assertEquals(PushCirticalValuesActivity.class.getName(), values.getComponent().getClassName());
        assertEquals("AnnetPushCirticalValues", values.getStringExtra("pushType"));
    }

    /** The tab open (as in the main screen), then the user signs in to what was sent meanwhile. */
    private static ListView signInWithTheTabOpen(String user) {
        // The fragment is added before the login, so the list must fill from messages that arrive
        // when the user signs in, not from a store that was already populated.
        SessionCache.setUserId(user);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessagesFragment()).commitNow();
        LiveLoginHelper.login(user, "sig");
        settle();
        return host.findViewById(R.id.lv_messages_recent);
    }

    @Test
    public void aCriticalValuePushAddsOnlyItsOwnRow() {
        TIMTextElem critical = new TIMTextElem();
        critical.setText("<AnnetPush Type=\"0\" Count=\"1\" Index=\"1\"><Hospital CODE=\"H1\"><Patient Sno=\"P9\">"
                + "<Name>Zhang</Name><BedNo>12</BedNo><CriticalValues Type=\"ADD\" Flag=\"F1\" Title=\"K+\" Time=\"09:00\">"
                + "<Node Sno=\"K\">6.8</Node></CriticalValues></Patient></Hospital></AnnetPush>");
        // Only this one push is sent to msg_b, so exactly one row is expected.
        send("ANNETPUSH", "msg_b", critical);
        ListView recent = signInWithTheTabOpen("msg_b");
        assertEquals(1, recent.getAdapter().getCount());
        assertTrue(text(recent.getAdapter().getView(0, null, recent)).startsWith("检验危急值 | Zhang 12床 | "));
    }

    @Test
    public void aChatSentWhileSignedOutIsListedUnderTheSendersName() {
        TIMTextElem hello = new TIMTextElem();
        hello.setText("Bed 3 report is in");
        // The sender is the plain account "100003". Its row is expected to show the name 张专家
        // rather than the account id, followed by the message text.
        send("100003", "msg_c", hello);
        ListView recent = signInWithTheTabOpen("msg_c");
        assertTrue(text(recent.getAdapter().getView(0, null, recent)).startsWith("张专家 | Bed 3 report is in | "));
    }
}
