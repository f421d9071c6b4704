/*
 * Signs in through LoginPresenter and through the WeChat entry path against the test server, and
 * checks where each sign-in leads. Success is read from the application's queue of started
 * activities, failure from the latest toast, and the cached user id confirms who is signed in. The
 * last test sends a chat reply as one doctor, signs out from the settings screen, signs in as a
 * second doctor and replies back, so the chat screen must keep working after the account changes.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.SettingSystemActivity;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.login.LoginPresenter;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.yxys.R;
import com.elviro.annetconsultation.wxapi.WXEntryActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginServerTest {

    /**
     * Signs in and returns the activity the app starts, or null when nothing started, as on a
     * refused password. The wait is not asserted: it stops at the first started activity or toast,
     * and the queue is read either way, removing the returned intent.
     */
    private Intent login(String phone, String password) throws Exception {
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(Robolectric.buildActivity(LoginActivity.class).setup().get());
        presenter.login(phone, password, true, false, false);
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || Await.toast() != null);
        TestSupport.settle(); // the sign-in's IM login and its callbacks end here, not in the next test
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Nothing is started on refusal, and the toast shows the refusal text.
        assertEquals(null, login("13800000001", "Wrong2024"));
        assertEquals("用户名或密码错误", Await.toast());
    }

    @Test
    public void rightPasswordReachesTheMainScreen() throws Exception {
        Intent next = login("13800000001", "Doctor2024");
        // A good password leads straight to MainActivity and caches the doctor's id.
        assertTrue(next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("100001", SessionCache.getUserId());
    }

    @Test
    public void weChatSignInFromTheLoginScreenSignsInTheBoundDoctor() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent started by the WeChat button becomes WXEntryActivity's launch intent. The
        // intent that screen starts is in turn given to a fresh LoginActivity, which completes the
        // sign-in.
        screen.findViewById(R.id.tv_login_wechat).performClick();
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent login = shadowOf(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get()).getNextStartedActivity();
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("100001", SessionCache.getUserId());
    }

    /** A chat reply typed and sent on the chat screen; true when the screen lists it. */
    private static boolean reply(String peer, String text) {
        // Opens a chat whose session id is the peer's user id.
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", peer).putExtra("sessionType", 1));
        ((android.widget.EditText) chat.findViewById(R.id.et_chat_message)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
        TestSupport.settle();
        ListView list = chat.findViewById(R.id.lv_chat_messages);
        // True only when the list's last row holds exactly the typed text; an empty list gives
        // false without reading a row.
        return list.getCount() > 0 && text.equals(((com.elviro.annetconsultation.bean.MessageItem) list.getItemAtPosition(list.getCount() - 1)).getMessage());
    }

    @Test
    public void aReplyAfterAnotherUserSignedInIsSent() throws Exception {
        login("13800000001", "Doctor2024");
        assertTrue(reply("100003", "请看心电图"));
        // Signing out goes through the settings screen's logout button rather than a cache reset.
        TestSupport.open(SettingSystemActivity.class, new Intent()).findViewById(R.id.btn_account_logout).performClick();
        // Clears the intents the logout started, so the second login's wait is not ended at once
        // by a leftover intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login("13800000003", "Expert2024");
        // Polled until the cache shows the second doctor, before the reply that goes back to the
        // first.
        assertTrue(Await.until(() -> "100003".equals(SessionCache.getUserId())));
        assertTrue(reply("100001", "已看，建议复查"));
    }
}
