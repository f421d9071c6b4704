/*
 * Covers the record screen's hospital-data tabs for the focus patient against the test server: the
 * EMR list and its groups, nursing and discharge PDFs, grouped labs with their detail pages, and
 * the summary screen's admission record and order tab. focus() sets the hospital's CDS version and
 * the focus patient, record() opens the main screen for a medical type, and started() finds which
 * screen a tap launched. The last test checks that a PDF download finishing after its screen is
 * destroyed raises no uncaught exception.
 */
package com.elviro.annetconsultation.server;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.HoloMedicalSummaryActivity;
import com.elviro.annetconsultation.activity.LisExamineDetailActivity;
import com.elviro.annetconsultation.activity.LisExamineDetailNewActivity;
import com.elviro.annetconsultation.activity.NewEmrActivity;
import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.fragment.HoloMedicalEmrListPdfFragment;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The record screen's tabs on the focus patient's hospital data: EMR list, nursing PDFs, labs and their detail, the summary's EMR. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabsServerTest {

    /**
     * Sets the CDS version on the signed-in hospital and caches it as the selected hospital before
     * the patient is focused, so the version is in place first. Returns the cached selection, not
     * the local copy.
     */
    private static NewHospitalBean focus(String cdsVersion) throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        hospital.getOrganizationConfig().setCdsVersion(cdsVersion);
        SelectedHospitalCache.setSelectedHospital(hospital);
        Await.focus("ZY0001");
        return SelectedHospitalCache.getSelectedHospital();
    }

    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    /** The latest screen started of that class (the sign-in's own starts come first). */
    static Intent started(Class<?> screen) throws InterruptedException {
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] found = new Intent[1];
        Await.until(() -> {
            // Drains the application's whole start queue on each poll and keeps the last match, so
            // a later start of the same class replaces an earlier one.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        // If the wait times out this is null, and the caller's next read of the intent fails.
        return found[0];
    }

    /**
     * Opens the main record screen in consultation mode 0 for the cached hospital; each test
     * passes the medical type of the tab it checks.
     */
    private static ConsultationMedicalMainActivity record(int medicalType) {
        return open(ConsultationMedicalMainActivity.class, new Intent().putExtra("medicalType", medicalType)
                .putExtra("consultationMode", 0).putExtra("hospital", SelectedHospitalCache.getSelectedHospital()));
    }

    @Test
    public void emrListGroupsTheRecordsAndOpensOne() throws Exception {
        focus("2.0");
        // Asserts the server answers the EMR list request before the screen opens, so a server
        // failure shows here rather than as a wait timeout.
        assertTrue(CdsService.getInstance().getEmrList(2, "", 0).isRequestSuccess());
        ConsultationMedicalMainActivity screen = record(1001);
        HorizontalListView groups = screen.findViewById(R.id.hl_eml_list_up);
        ListView list = screen.findViewById(R.id.lv_emr_list);
        // Waits for one record in the list; the group strip is then expected to hold two entries.
        assertTrue(Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals(2, groups.getAdapter().getCount());
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("入院记录"));
        list.performItemClick(null, 0, 0);
        // The tap must start the EMR screen with the record's id in the EMRID extra.
        Intent emr = started(NewEmrActivity.class);
        assertEquals("E1001", emr.getStringExtra("EMRID"));
    }

    @Test
    public void nursingPdfsAreListedDownloadedAndShown() throws Exception {
        focus("2.0");
        ConsultationMedicalMainActivity screen = record(1006);
        ListView list = screen.findViewById(R.id.lv_emr_pdf_list);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 1));
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("护理记录单"));
        list.performItemClick(null, 0, 0);
        // The viewer receives a file path, and a non-empty file there shows the PDF was downloaded
        // before the viewer was started.
        Intent shown = started(PDFShowActivity.class);
        assertTrue(new File(shown.getStringExtra("filePath")).length() > 0);
    }

    @Test
    public void labsAreGroupedByNameAndTheDetailPagesComeFromTheHospital() throws Exception {
        // Labs are read under CDS version 2.1, unlike the 2.0 used by the other tests.
        focus("2.1");
        assertTrue(CdsService.getInstance().getLabList(0, 2).isRequestSuccess());
        ConsultationMedicalMainActivity screen = record(1003);
        ExpandableListView labs = screen.findViewById(R.id.elv_lis_examine);
        // Two groups are expected, one per lab name.
        assertTrue(Await.until(() -> labs.getExpandableListAdapter() != null && labs.getExpandableListAdapter().getGroupCount() == 2));
        labs.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header and position 1 its first
        // child, so this click opens that lab's detail.
        labs.performItemClick(null, 1, 0);
        Intent detail = started(LisExamineDetailActivity.class);

        // The extras the tap sent are handed to LisExamineDetailNewActivity, whose pages are
        // checked below.
        LisExamineDetailNewActivity page = open(LisExamineDetailNewActivity.class, new Intent().putExtras(detail.getExtras()));
        ViewPager pager = page.findViewById(R.id.vp_lis_examine_detail);
        assertTrue(Await.until(() -> pager.getAdapter() != null));
        // Takes page 0's view straight from the adapter instead of waiting for the pager to lay it
        // out.
        ListView items = ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.lv_examine_detail_list);
        String first = text(items.getAdapter().getView(0, null, items));
        // The first row must begin with the item name, code and value joined by " | "; the message
        // prints the actual text.
        assertTrue(first, first.startsWith("肌钙蛋白I | cTnI | 0.02"));
    }

    @Test
    public void summaryShowsTheAdmissionRecordFromTheHospital() throws Exception {
        focus("2.0");
        HoloMedicalSummaryActivity summary = open(HoloMedicalSummaryActivity.class, new Intent());
        ListView list = summary.findViewById(R.id.lv_emr_in_hospital_list);
        assertTrue(Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The single in-hospital entry must carry the admission diagnosis held on the server.
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("冠状动脉粥样硬化性心脏病"));
    }

    @Test
    public void summarysOrderTabListsTodaysTemporaryOrder() throws Exception {
        focus("2.0");
        // Asserts the orders request succeeds before the summary screen opens.
        assertTrue(CdsService.getInstance().getDoctorAdvice(2, "", 0).isRequestSuccess());
        HoloMedicalSummaryActivity summary = open(HoloMedicalSummaryActivity.class, new Intent());
        ViewPager pager = summary.findViewById(R.id.summary_viewpager);
        // Switches to page 2 without animation, then settles so the page's fragment creates its
        // view.
        pager.setCurrentItem(2, false);
        TestSupport.settle();
        // Reads the order list from the view of the fragment the adapter returns for page 2.
        ExpandableListView orders = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.elv_advice_all_long);
        // One group is expected, whose first child names the seeded order.
        assertEquals(1, orders.getExpandableListAdapter().getGroupCount());
        assertTrue(text(orders.getExpandableListAdapter().getChildView(0, 0, false, null, orders)).contains("硝酸甘油片"));
    }

    @Test
    public void thePdfListAlsoShowsOnAnotherScreen() throws Exception {
        focus("2.0");
        // Hosts the PDF list fragment, with empty arguments, in a bare FragmentActivity to show it
        // works outside the record screen.
        HoloMedicalEmrListPdfFragment pdfs = new HoloMedicalEmrListPdfFragment();
        pdfs.setArguments(new Bundle());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pdfs).commitNow();
        ListView list = host.findViewById(R.id.lv_emr_pdf_list);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 1));
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("出院小结"));
    }

    @Test
    public void aPdfThatArrivesAfterTheScreenIsLeftOpensNothing() throws Exception {
        focus("2.0");
        // Removes any earlier copy, so the wait for a non-empty file below can only be met by this
        // download.
        new File(StoragePaths.pdfDir, "N5101.pdf").delete();
        // Built through a controller rather than open(), so the test can drive pause, stop and
        // destroy itself.
        ActivityController<ConsultationMedicalMainActivity> screen = Robolectric.buildActivity(ConsultationMedicalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsultationMedicalMainActivity.class).putExtra("medicalType", 1006)
                        .putExtra("consultationMode", 0).putExtra("hospital", SelectedHospitalCache.getSelectedHospital())).setup();
        ListView list = screen.get().findViewById(R.id.lv_emr_pdf_list);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 1));
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Captures any uncaught exception from any thread instead of letting it end the run; the
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            synchronized (Store.class) { // the server answers the download only after the screen is gone
                // The tap and the full teardown both happen while the monitor is held, so the
                // download is still pending when the screen is destroyed.
                list.performItemClick(null, 0, 0);
                screen.pause().stop().destroy();
            }
            // Waits for the file to land, then settles so any main-looper callback from the
            // download runs before the captured exception is checked.
            assertTrue(Await.until(() -> new File(StoragePaths.pdfDir, "N5101.pdf").length() > 0));
            TestSupport.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // String.valueOf puts the captured throwable, or "null" when there is none, into the
        // failure message.
        assertNull(String.valueOf(crash[0]), crash[0]);
    }
}
