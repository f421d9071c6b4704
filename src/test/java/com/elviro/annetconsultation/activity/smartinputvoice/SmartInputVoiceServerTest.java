/*
 * Sends typed text to the PC program of a scanned code and checks the outcome on the screen and on
 * the test server. screen() opens the voice screen for a given token, and send() switches to the
 * keyboard, types, taps send and settles. With a token, the message is listed, the box is cleared
 * and a pcMessages record carries the message, IP and user id. With an empty token, nothing is
 * listed, the text stays in the box and no record exists for the user.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typed text sent to the PC program of the scanned QR code (SendMessage2PC): kept when it goes, kept in the box when it does not. */
@RunWith(RobolectricTestRunner.class)
public class SmartInputVoiceServerTest {

    /**
     * The token is spliced into the JSON as is, so an empty argument yields an empty TOKEN field.
     */
    private static SmartInputVoiceActivity screen(String token) {
        SmartInputInfoBean pc = new Gson().fromJson("{\"IP\":\"10.0.0.5\",\"PORT\":\"8001\",\"TOKEN\":\"" + token + "\"}", SmartInputInfoBean.class);
        return open(SmartInputVoiceActivity.class, new Intent().putExtra("smartInputInfoBean", pc));
    }

    private static void send(SmartInputVoiceActivity a, String text) {
        // The keyboard icon is tapped first so the typed-input box and send button are the ones
        // used.
        a.findViewById(R.id.iv_chat_keyboard).performClick();
        ((EditText) a.findViewById(R.id.et_chat_message)).setText(text);
        a.findViewById(R.id.btn_send_msg).performClick();
        // Settling lets the send's outcome reach the list and the edit box before they are
        // asserted.
        TestSupport.settle();
    }

    @Test
    public void typedTextGoesToThePc() throws Exception {
        // The user id is set before opening; the server record is expected to carry it.
        SessionCache.setUserId("100001");
        SmartInputVoiceActivity a = screen("t1");
        send(a, "患者既往体健");
        ListView messages = a.findViewById(R.id.lv_smart_input_msg);
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(TestSupport.text(messages.getAdapter().getView(0, null, messages)).contains("患者既往体健"));
        assertEquals("", ((EditText) a.findViewById(R.id.et_chat_message)).getText().toString());
        // The test server's pcMessages store is queried by the field and value pair, here pcToken
        // "t1".
        String sent = Await.server("where", "pcMessages", new String[]{"pcToken", "t1"});
        // The raw record is the assertion message, so a failure shows what was stored.
        assertTrue(sent, sent.contains("\"message\":\"患者既往体健\"") && sent.contains("\"ip\":\"10.0.0.5\"") && sent.contains("\"userId\":\"100001\""));
    }

    @Test
    public void withoutAPcTokenTheTextStays() throws Exception {
        SessionCache.setUserId("100001");
        SmartInputVoiceActivity a = screen("");
        send(a, "双肺呼吸音清");
        ListView messages = a.findViewById(R.id.lv_smart_input_msg);
        assertEquals(0, messages.getAdapter().getCount());
        assertEquals("双肺呼吸音清", ((EditText) a.findViewById(R.id.et_chat_message)).getText().toString());
        // An empty list for this user id means the message never reached the server.
        assertEquals("[]", Await.server("where", "pcMessages", new String[]{"userId", "100001"}));
    }
}
