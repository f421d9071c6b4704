/*
 * Checks what the main screen sets up for a signed-in doctor and which service cards it offers.
 * The first test signs in and lets MainActivity choose the selected hospital. It then calls
 * HospitalEngine directly with Result callbacks to count the hospital's colleagues and another
 * user's data accounts. The other two tests start from the signed-in demo hospital, settle the
 * main screen and read the service RecyclerView row by row. One taps the cockpit card and checks
 * the web page it opens; the other collects every card label and looks for the teaching card.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.TestSupport;

import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenServerTest {

    @Test
    public void theMainScreenSelectsTheBoundHospital() throws Exception {
        // Both sign-in success and the cached user id are required before the main screen is
        // built.
        assertTrue(Await.signIn("13800000001", "Doctor2024") && "100001".equals(SessionCache.getUserId()));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The hospital is chosen after setup returns, so the selection is waited for.
        assertTrue(Await.until(() -> SelectedHospitalCache.getSelectedHospital() != null));
        assertEquals("ZA020603", SelectedHospitalCache.getSelectedHospital().getOrgCode());
        // The CDS host comes from the selected hospital's organization config.
        assertEquals("cds.hospital.example", SelectedHospitalCache.getSelectedHospital().getOrganizationConfig().getCdsIp());

        Result colleagues = new Result();
        // The engine answers through the Result callback, and its data is read only after await().
        HospitalEngine.getInstance().getOrgFriends("ZA020603", colleagues);
        assertEquals(3, ((List<?>) colleagues.await().data).size());
        Result accounts = new Result();
        HospitalEngine.getInstance().getAllDataAccount("100002", accounts);
        // User 100002 has no data accounts, so an empty list, not null, is expected.
        assertEquals(0, ((List<NewHospitalBean>) accounts.await().data).size());
    }

    @Test
    public void theCockpitOpensThePageItsServerNames() throws Exception {
        Await.signedInHospital();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView services = main.findViewById(R.id.rv_service);
        // The loop below walks rows until one reads exactly 驾驶舱; row then indexes that card.
        int row = 0;
        while (!TestSupport.text(TestSupport.row(services, row)).equals("驾驶舱")) row++;
        // Intents from building the main screen are cleared, so the peek below waits for the tap's
        // own start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSupport.row(services, row).performClick();
        assertTrue(Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL must begin with the cockpit page on the selected org code; the full URL is the
        // failure message.
        assertTrue(page.getStringExtra("webUrl"), page.getStringExtra("webUrl").startsWith("http://203.0.113.10:8081/deanCockpit/index.html?orgCode=ZA020603"));
    }

    @Test
    public void theTeachingCardIsOfferedForTheSelectedDemoHospital() throws Exception {
        Await.signedInHospital();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView services = main.findViewById(R.id.rv_service);
        String cards = "";
        // Each card's text is followed by "|", giving e.g. "驾驶舱|医学教学|". The check therefore needs
        // a card whose text ends in 医学教学, and a failure prints every card.
        for (int row = 0; row < services.getAdapter().getItemCount(); row++) cards += TestSupport.text(TestSupport.row(services, row)) + "|";
        assertTrue(cards, cards.contains("医学教学|"));
    }
}
