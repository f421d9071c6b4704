/*
 * Drives two internet-hospital flows on the signed-in demo hospital and checks both the screens
 * and the server's stored records. The first test opens the consultation message list and taps its
 * single invitation. It expects the server to mark that push log read and the next page to carry
 * the doctor's phone and the consultation id. It then opens the second consultation list and
 * expects a tap to start a screen with session id g9001. The second test hands a scanned PC login
 * code to the tools fragment's activity result, then checks that the server's login record and the
 * started page agree on doctor and order number.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.consultationMessage.ConsultationMessageActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationList2Activity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragment;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternetHospitalServerTest {

    @Test
    public void pushLogsAreReadAndConsultationsListed() throws Exception {
        Await.signedInHospital();
        // Waits until the session cache holds the demo doctor's phone, which the message page's
        // extras are later expected to carry.
        assertTrue(Await.until(() -> "13800000001".equals(SessionCache.getCachedPhone())));

        ConsultationMessageActivity messages = TestSupport.open(ConsultationMessageActivity.class, new Intent());
        RecyclerView list = messages.findViewById(R.id.rv_consultation_message);
        // Exactly one message is expected, so row 0 below is the invitation.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(TestSupport.text(TestSupport.row(list, 0)).contains("会诊邀请"));
        TestSupport.row(list, 0).performClick();
        TestSupport.settle();
        // The tap must set the server's push log for message 8001 to status "1"; the record comes
        // back as JSON text, so the check is a substring match.
        assertTrue(Await.server("one", "pushLogs", new String[]{"msgId", "8001"}).contains("\"status\":\"1\""));
        // getNextStartedActivity removes the intent from the shadow's queue, so the page intent is
        // taken once and kept here.
        Intent page = shadowOf(messages).getNextStartedActivity();
        // Touching keySet() unparcels the Bundle, so the toString below lists the extras rather
        // than only a parcel size.
        page.getExtras().keySet();
        assertTrue(page.getExtras().toString().contains("phone=13800000001&id=9001"));

        ConsultationList2Activity consultations = TestSupport.open(ConsultationList2Activity.class, new Intent());
        RecyclerView rows = consultations.findViewById(R.id.rv_consultation_list_2);
        assertTrue(Await.until(() -> rows.getAdapter().getItemCount() == 1));
        assertTrue(TestSupport.text(TestSupport.row(rows, 0)).contains("复诊开药"));
        while (shadowOf(consultations).getNextStartedActivity() != null) ;
        // The empty-bodied loop above drains every intent already queued, so the peek below can
        // only see the start caused by this tap.
        TestSupport.row(rows, 0).performClick();
        assertTrue(Await.until(() -> shadowOf(consultations).peekNextStartedActivity() != null));
        // The started screen must be given session id g9001.
        assertEquals("g9001", shadowOf(consultations).getNextStartedActivity().getStringExtra("sessionId"));
    }

    @Test
    public void aScannedPcLoginCodeIsKeptWithTheSignedInDoctorAndOpensThePcSignInPage() throws Exception {
        Await.signedInHospital();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FoundToolFragment tools = new FoundToolFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        // what the scanner hands back for a PC's login QR code
        tools.onActivityResult(100, Activity.RESULT_FIRST_USER,
                new Intent().putExtra("ca", "https://login.example/qr?identifyPrepareLoginUuid=p-1&identifyUuid=u-77"));
        // Waiting for the started page gives the fragment time to finish handling the code; the
        // server record is read only afterwards.
        assertTrue(Await.until(() -> shadowOf(host).peekNextStartedActivity() != null));
        String kept = Await.server("one", "singleLogins", new String[]{"identifyUuid", "u-77"});
        // The record must tie the PC login to doctor 100001 in both id fields; the JSON text is
        // the failure message, so a mismatch shows it.
        assertTrue(kept, kept.contains("\"signedInUserId\":\"100001\"") && kept.contains("\"userId\":\"100001\""));
        // The regex keeps only the orderNo value: for text like {"orderNo":"A12","x":"1"} it
        // yields A12; if no orderNo is present the whole text is left and the URL check below
        // fails.
        String orderNo = kept.replaceAll(".*\"orderNo\":\"([^\"]+)\".*", "$1");
        String url = shadowOf(host).getNextStartedActivity().getStringExtra("webUrl");
        // The page URL must carry the same order number as the stored record, directly followed by
        // the scanned identifyUuid, so both belong to one login.
        assertTrue(url, url.contains("&userId=100001&") && url.contains("&orderNo=" + orderNo + "&identifyUuid=u-77"));
    }
}
