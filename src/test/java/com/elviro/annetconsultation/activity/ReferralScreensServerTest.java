/*
 * Checks the referrals list screen and the referral engine against referral rows seeded on the
 * test server. The first test seeds 8801, whose referral user is 100001, and 8802, whose applicant
 * is 100001. It expects the tab shown first to list only 8801 and the applied tab only 8802.
 * Tapping the received row must start the chat with that referral as a consultation of type 1. The
 * second test calls the engine directly and waits on its callback for one patient's referrals.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.engine.ReferralEngine;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The referrals list: received and applied tabs, and opening a referral's chat, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReferralScreensServerTest {

    /**
     * Adapter positions count header views first, so data row i sits at i plus the header count;
     * with one header, for example, the first referral is adapter item 1.
     */
    private static Consultation row(ListView list, int i) {
        return (Consultation) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    @Test
    public void referralsAreListedByTabAndOpened() throws Exception {
        Await.signedInHospital();
        Await.server("add", "referrals", "{\"transConsultationId\":\"8801\",\"userId\":\"100003\",\"referralUserId\":\"100001\",\"patientName\":\"赵一\",\"purpose\":\"明确诊断\",\"sessionId\":\"$transconsultation$8801\"}", "transConsultationId");
        Await.server("add", "referrals", "{\"transConsultationId\":\"8802\",\"userId\":\"100001\",\"referralUserId\":\"100003\",\"patientName\":\"孙三\",\"purpose\":\"术后康复\"}", "transConsultationId");
        settle();
        TansconsultationListActivity a = open(TansconsultationListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_consultation_list);
        // The list fills asynchronously, so this waits until at least one row exists beyond
        // headers and footers. The next line then requires exactly one, which shows the first tab
        // holds 8801 and not 8802.
        assertTrue(settleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("赵一", row(list, 0).getPatientName());

        // Both tabs reuse the same ListView, so the wait polls its first data row until it becomes
        // the 8802 patient.
        a.findViewById(R.id.ll_apply_transfer).performClick();
        assertTrue(settleUntil(() -> "孙三".equals(row(list, 0).getPatientName())));

        a.findViewById(R.id.ll_reception_transfer).performClick();
        assertTrue(settleUntil(() -> "赵一".equals(row(list, 0).getPatientName())));
        // performItemClick takes an adapter position, so the header count is passed to hit the
        // first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(settleUntil(() -> shadowOf(a).peekNextStartedActivity() != null
                && ChatActivity.class.getName().equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName())));
        // getNextStartedActivity consumes the intent peeked above; the referral must arrive with
        // its id kept and its consultation type set to 1.
        Consultation opened = (Consultation) shadowOf(a).getNextStartedActivity().getSerializableExtra("consultation");
        assertEquals("8801", opened.getTransConsultationId());
        assertEquals(1, opened.getCONSULTATION_TYPE());
    }

    @Test
    public void aPatientsReferralsAreListedFromTheSelectedHospital() throws Exception {
        Await.signedInHospital();
        Await.server("add", "referrals", "{\"transConsultationId\":\"8803\",\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"patientName\":\"赵一\"}", "transConsultationId");
        Object[] got = new Object[1];
        // The one-slot array lets the anonymous callback hand back either the data list or the
        // error string, and the wait ends on whichever comes first. An error string makes the cast
        // below throw, which fails the test.
        ReferralEngine.getInstance().getReferral(1, "100001", 1, 15, 0, "ZY0001", new ResponseCallBack() {
            public void successCallBack(Object data) {
                got[0] = data;
            }

            public void failCallBack(String error) {
                got[0] = error;
            }
        });
        assertTrue(settleUntil(() -> got[0] != null));
        List<Consultation> referrals = (List<Consultation>) got[0];
        assertEquals(1, referrals.size());
        assertEquals("8803", referrals.get(0).getTransConsultationId());
    }
}
