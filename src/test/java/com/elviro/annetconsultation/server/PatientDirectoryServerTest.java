/*
 * Exercises two hospital-directory flows against the test server after signing in. In the first,
 * the address book's organisation tab lists the doctor's single organisation, and tapping it
 * starts the colleague list for that organisation. In the second, the in-hospital patient search
 * finds the seeded patient, and the follow button stores the follow on the server. Dialogs left
 * open by a test are closed after it, so each test starts without stray windows.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.OrgFriendListNewActivity;
import com.elviro.annetconsultation.activity.addressbook.AddressBookActivity;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Hospital contacts, the in-hospital patient search and following a found patient. */
@RunWith(RobolectricTestRunner.class)
public class PatientDirectoryServerTest {

    /**
     * Runs after every test so that a dialog a test leaves open cannot cover views in the next
     * one.
     */
    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        // Lets the dismissals finish on the main looper before the next test starts.
        TestSupport.settle();
    }

    @Test
    public void hospitalContactsListTheDoctorsOrganisationAndOpenItsColleagues() throws Exception {
        Await.signedInHospital();
        AddressBookActivity book = TestSupport.open(AddressBookActivity.class, new Intent());
        ((TabLayout) book.findViewById(R.id.tb_address_book_tab)).getTabAt(2).select();
        RecyclerView orgs = book.findViewById(R.id.rv_org_select);
        // Exactly one organisation is expected for the signed-in doctor.
        assertTrue(Await.until(() -> orgs.getAdapter().getItemCount() == 1));
        View row = TestSupport.row(orgs, 0);
        assertEquals("演示机构", TestSupport.text(row));
        row.performClick();
        // Uses RecordTabsServerTest.started to take the latest start of the colleague screen, then
        // checks that it carries the tapped organisation's code.
        Intent colleagues = RecordTabsServerTest.started(OrgFriendListNewActivity.class);
        assertEquals("ZA020603", ((NewHospitalBean) colleagues.getSerializableExtra("hospital")).getOrgCode());
    }

    @Test
    public void inHospitalSearchFindsThePatientAndFollowingIsKeptByTheHospital() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        SearchPatientActivity search = TestSupport.open(SearchPatientActivity.class, new Intent().putExtra("hospitalInfo", hospital));
        ((EditText) search.findViewById(R.id.et_search_input)).setText("赵一");
        RecyclerView found = search.findViewById(R.id.rv_search_patient);
        assertTrue(Await.until(() -> found.getAdapter().getItemCount() == 1));
        assertTrue(TestSupport.text(TestSupport.row(found, 0)).contains("赵一"));
        // Advances the main looper's clock by one second, so delayed main-thread work the screen
        // posted runs before the follow tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.row(found, 0).findViewById(R.id.iv_patient_list_attention).performClick();
        // The wait's result is not asserted, so a timeout surfaces in the next line's comparison
        // of the actual toast text.
        Await.until(() -> "关注成功".equals(Await.toast()));
        assertEquals("关注成功", Await.toast());
        // The server's follow table must then hold the organisation code and the patient number
        // joined by a comma.
        assertTrue(Await.server("where", "concernedPatients", new String[0]).contains("ZA020603,ZY0001"));
    }
}
