/*
 * Tests the PC-client authorisation screens through Robolectric, with users signed into IM by
 * `imLogin`. A scanned key is submitted from `PcAnnetAuthorizeActivity`, kept in the local store,
 * reopened from the request list, and relayed as an IM custom message that reaches the authorizer
 * when that user signs in. Other tests feed the same screen a prepared `PCAuthorizeBean`, checking
 * which controls show for a scanned or a waiting request, how an answered request is described,
 * and that agreeing after a refusal failed to send still sends the key and is stored as agreed. In
 * the store, list type 1 holds the request sent here and type 2 the request received by the
 * authorizer.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** PC-client access: a scanned ANNETKEY is requested through an IM custom message and listed locally. */
@RunWith(RobolectricTestRunner.class)
public class PcAuthorizeTest {

    @Test
    public void scannedKeyIsRequestedThroughImAndListed() {
        imLogin("pa");
        Intent scan = new Intent().putExtra("EffectiveDays", "0030").putExtra("annetKey", "KEY-77").putExtra("isFromScan", true);
        PcAnnetAuthorizeActivity a = open(PcAnnetAuthorizeActivity.class, scan);
        // "0030" days are shown without the leading zeros, as 30 followed by the day suffix.
        assertEquals("30" + a.getString(R.string.patient_day_name), text(a.findViewById(R.id.tv_authorize_effectivedays)));
        ((EditText) a.findViewById(R.id.et_authorize_applicant_name)).setText("Dr Li");
        ((EditText) a.findViewById(R.id.et_authorize_applicant_phone)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_authorize_reason)).setText("Ward PC");
        ((EditText) a.findViewById(R.id.et_authorize_applicant_hospital)).setText("City Hospital");
        // The screen finishes only once the request has gone out, so the test waits on
        // `isFinishing` instead of checking at once.
        a.findViewById(R.id.btn_authorize).performClick();
        assertTrue(settleUntil(a::isFinishing));

        List<PCAuthorizeBean> stored = DataManager.getInstance().getAuthUnreadCounter().getAuthorizeList(1);
        assertEquals(1, stored.size());
        assertEquals("KEY-77", stored.get(0).getAnnetKey());
        // "0" marks the stored request as not yet answered.
        assertEquals("0", stored.get(0).getIsAuthorize());

        PushPCAuthorizeListActivity list = open(PushPCAuthorizeListActivity.class,
                new Intent().putExtra("pushType", "AnnetPCAuthorizeRequest"));
        ListView rows = list.findViewById(R.id.lv_push_pc_authorize_list);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        // The list item starts the same screen with the stored bean as a serializable extra.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PcAnnetAuthorizeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("KEY-77", ((PCAuthorizeBean) detail.getSerializableExtra("mPCAuthorizeBean")).getAnnetKey());

        // Records every custom message as sender, a colon, then the payload decoded as UTF-8, so
        // sender and content can be checked in one string.
        List<String> received = new ArrayList<>();
        TIMMessageListener listener = msgs -> {
            for (TIMMessage m : msgs) {
                if (m.getElement(0) instanceof TIMCustomElem) received.add(m.getSender() + ":" + new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8));
            }
            return false;
        };
        TIMManager.getInstance().addMessageListener(listener);
        // The listener is added before this sign-in so the relayed message delivered during it is
        // caught, and removed right after so the shared IM manager keeps no listener into other
        // tests.
        imLogin("100003"); // the seeded authorizer, to whom the push service passes the request on
        TIMManager.getInstance().removeMessageListener(listener);
        assertEquals(1, received.size());
        // The sender is the push account from resources, and the payload must name the requester
        // "pa" in its `RequestID` and carry the key.
        assertTrue(received.get(0), received.get(0).startsWith(a.getString(R.string.annet_push_id) + ":")
                && received.get(0).contains("<RequestID>pa</RequestID>") && received.get(0).contains("KEY-77"));
    }

    @Test
    public void anAnsweredRequestNamesWhoAnsweredAndWhen() {
        imLogin("pa");
        PCAuthorizeBean answered = new PCAuthorizeBean();
        answered.setType("1");
        answered.setIsAuthorize("1");
        answered.setAnnetKey("KEY-80");
        answered.setRespondID("100003");
        answered.setReason("Ward PC");
        answered.setPushMsgTime("2026年12月17日 01:57:13");
        PcAnnetAuthorizeActivity a = open(PcAnnetAuthorizeActivity.class, new Intent().putExtra("mPCAuthorizeBean", answered));
        // The respondent id is resolved to a display name before the line is built, so the line is
        // polled rather than read once.
        assertTrue(settleUntil(() -> "张专家 于 2026年12月17日 01:57:13 回复授权".equals(text(a.findViewById(R.id.tv_authorize_name_time)))));
    }

    @Test
    public void agreeAndRefuseShowOnlyForAWaitingRequest() {
        imLogin("pa");
        PCAuthorizeBean waiting = new PCAuthorizeBean();
        waiting.setType("2");
        waiting.setIsAuthorize("0");
        waiting.setAnnetKey("KEY-78");
        waiting.setEffectiveDays("0030");
        PcAnnetAuthorizeActivity asked = open(PcAnnetAuthorizeActivity.class, new Intent().putExtra("mPCAuthorizeBean", waiting));
        // `isShown` is true only when the view and all its parents are visible, so these checks
        // cover the whole layout state.
        assertTrue(asked.findViewById(R.id.btn_authorize_agree).isShown() && asked.findViewById(R.id.btn_authorize_refuse).isShown());
        assertFalse(asked.findViewById(R.id.tv_authorize_annet_key).isShown() || asked.findViewById(R.id.btn_authorize).isShown());

        // Opened from a scan, the same screen shows the submit button and the valid days, and
        // hides the answer buttons and the key.
        PcAnnetAuthorizeActivity scanned = open(PcAnnetAuthorizeActivity.class,
                new Intent().putExtra("EffectiveDays", "0030").putExtra("annetKey", "KEY-79").putExtra("isFromScan", true));
        assertTrue(scanned.findViewById(R.id.btn_authorize).isShown() && scanned.findViewById(R.id.tv_authorize_effectivedays).isShown());
        assertFalse(scanned.findViewById(R.id.btn_authorize_agree).isShown() || scanned.findViewById(R.id.btn_authorize_refuse).isShown()
                || scanned.findViewById(R.id.tv_authorize_annet_key).isShown());
    }

    @Test
    public void agreeingAfterARefusalFailedToSendSendsTheKeyAndIsKeptAsAgreed() throws Exception {
        imLogin("100003");
        PCAuthorizeBean waiting = new PCAuthorizeBean();
        waiting.setType("2");
        waiting.setIsAuthorize("0");
        waiting.setAnnetKey("KEY-81");
        waiting.setPushGUID("GUID-81");
        waiting.setRequestID("pc81");
        waiting.setReason("Ward PC");
        PcAnnetAuthorizeActivity asked = open(PcAnnetAuthorizeActivity.class, new Intent().putExtra("mPCAuthorizeBean", waiting));
        // Logging out of IM makes the refusal fail to send; the test expects the submit-fail
        // dialog and dismisses it.
        TIMManager.getInstance().logout(); // the IM connection is lost, so the refusal is not sent
        asked.findViewById(R.id.btn_authorize_refuse).performClick();
        settle();
        assertEquals(asked.getString(R.string.submit_fail), text(dialog().findViewById(R.id.tv_dialog_content)));
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();

        // After signing back in, agreeing must still work on the same screen, despite the earlier
        // failed refusal.
        imLogin("100003");
        asked.findViewById(R.id.btn_authorize_agree).performClick();
        assertTrue(settleUntil(asked::isFinishing));
        // The record is picked by its push GUID; `get()` throws if it is missing, which fails the
        // test.
        PCAuthorizeBean kept = DataManager.getInstance().getAuthUnreadCounter().getAuthorizeList(2).stream()
                .filter(b -> "GUID-81".equals(b.getPushGUID())).findFirst().get();
        assertEquals("1", kept.getIsAuthorize());
        assertTrue(Await.until(() -> {
            try {
                // The relayed push, addressed to the requester id "pc81", must carry the key, and
                // it is polled for because sending is asynchronous.
                return Await.server("where", "relayedPushes", new String[]{"userId", "pc81"}).contains("KEY-81");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
