/*
 * Checks the record viewer's screens against the test server for the seeded patient. These are the
 * EMR page under CDS version 1.0 with a record the test adds, the vital-sign chart, the vital-sign
 * table joining two server procedures, a past consultation's report reached from the record list,
 * and the other-material tab's two sub-tabs. focus() sets the hospital's CDS version and the focus
 * patient before a test, and closeDialogs() clears dialogs after each test.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.consultationrecord.ConsultationRecordActivity;
import com.elviro.annetconsultation.activity.consultationrecord.ConsultationRecordDetailsActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleFormActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The record viewer's screens on the focus patient's hospital data: the 1.0 EMR page, the vital-sign chart and table, a past consultation's report. */
@RunWith(RobolectricTestRunner.class)
public class RecordViewerServerTest {

    /**
     * Unlike the helper in RecordTabsServerTest this returns nothing, but it keeps the same order:
     * the version is set and cached before the patient is focused.
     */
    private static void focus(String cdsVersion) throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        hospital.getOrganizationConfig().setCdsVersion(cdsVersion);
        SelectedHospitalCache.setSelectedHospital(hospital);
        Await.focus("ZY0001");
    }

    /**
     * Runs after every test so that a dialog a test leaves open cannot cover views in the next
     * one.
     */
    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    @Test
    public void anOldLibrarysRecordPageListsTheRecordsByTime() throws Exception {
        // Does focus()'s steps by hand, because an extra EMR row has to be added on the server
        // between caching the 1.0 hospital and focusing the patient.
        NewHospitalBean hospital = Await.signedInHospital();
        hospital.getOrganizationConfig().setCdsVersion("1.0");
        SelectedHospitalCache.setSelectedHospital(hospital);
        Await.server("add", "emr", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"EMRID\":\"E1003\",\"CDATYPE\":\"3\","
                + "\"FRECORD_DATE\":\"2026-12-02 09:00:00\",\"FEMR_CONTENT\":\"查房：胸闷较前好转\"}", null);
        Await.focus("ZY0001");
        // Asserts the record request succeeds before the screen opens.
        assertTrue(CdsService.getInstance().getEmrRecords(2, "", 0).isRequestSuccess());
        ConsultationMedicalMainActivity screen = TestSupport.open(ConsultationMedicalMainActivity.class, new Intent()
                .putExtra("medicalType", 1001).putExtra("consultationMode", 0).putExtra("hospital", SelectedHospitalCache.getSelectedHospital()));
        ViewGroup content = screen.findViewById(R.id.fl_consultation_medical_content);
        // The wait's result is not asserted; the assertion below prints the shown text if the
        // record never appears.
        Await.until(() -> TestSupport.text(content).contains("查房：胸闷较前好转"));
        String shown = TestSupport.text(content);
        // The record time and its content must sit on consecutive lines, with the time first.
        assertTrue(shown, shown.contains("2026-12-02 09:00:00\n查房：胸闷较前好转"));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.fb_float_bt).getVisibility()); // no consultation: no opinion to write
    }

    @Test
    public void theVitalSignChartPlotsEachReadingInItsFourHourSlot() throws Exception {
        focus("2.0");
        ThreeSingleActivity screen = TestSupport.open(ThreeSingleActivity.class, new Intent());
        LineChart chart = screen.findViewById(R.id.line_chart);
        assertTrue(Await.until(() -> chart.getData() != null));
        // Data set 0 is taken as the axillary temperature line, which its label confirms.
        LineDataSet axillary = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
        assertEquals("腋表", axillary.getLabel());
        List<String> points = new ArrayList<>();
        // Each entry becomes "x-index:value", so a reading's slot and its value are compared
        // together.
        for (Entry e : axillary.getYVals()) points.add(e.getXIndex() + ":" + e.getVal());
        // Only the first two points are compared, and their x-indexes are the slots the readings
        // fall into.
        assertEquals(List.of("2:37.6", "3:37.2"), points.subList(0, 2));
        // The chart is expected to draw eight data sets in all.
        assertEquals(8, chart.getData().getDataSetCount());
    }

    @Test
    public void theVitalSignTableJoinsBothProceduresByDay() throws Exception {
        focus("2.0");
        // Adds a row from PROC_THREE_SINGLE_01 for a second day, so the table has two days to
        // show.
        Await.server("add", "threeSingle", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"proc\":\"PROC_THREE_SINGLE_01\","
                + "\"RECORDDATE\":\"2026-12-03 08:00:00\",\"DAYS\":\"3\",\"ATEM\":\"36.8\"}", null);
        ThreeSingleFormActivity screen = TestSupport.open(ThreeSingleFormActivity.class, new Intent());
        RecyclerView table = screen.findViewById(R.id.rv_table);
        // Two rows are expected, one per day.
        assertTrue(Await.until(() -> table.getAdapter().getItemCount() == 2));
        String first = TestSupport.text(TestSupport.row(table, 0));
        // Each row is checked for its day and values, with the row text as the failure message.
        assertTrue(first, first.contains("2026-12-02") && first.contains("72") && first.contains("132/84-128/80"));
        String second = TestSupport.text(TestSupport.row(table, 1));
        assertTrue(second, second.contains("2026-12-03") && second.contains("3"));
    }

    @Test
    public void aPastConsultationsReportIsShown() throws Exception {
        focus("2.0");
        ConsultationRecordActivity records = TestSupport.open(ConsultationRecordActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.rv_consultation_record);
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 1));
        while (shadowOf(records).getNextStartedActivity() != null) ;
        TestSupport.row(list, 0).performClick();
        // peek waits without consuming the start, which the next line then takes.
        assertTrue(Await.until(() -> shadowOf(records).peekNextStartedActivity() != null));
        Intent sent = shadowOf(records).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the sent intent is
        // used to open the details screen here.
        ConsultationRecordDetailsActivity details = TestSupport.open(ConsultationRecordDetailsActivity.class, sent);
        assertEquals("会诊意见：建议冠脉造影", ((TextView) details.findViewById(R.id.tv_consultation_opinion)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tv_consultation_dept)).getText().toString().contains("放射科"));
    }

    @Test
    public void theOtherTabShowsTheDocumentCameraPagesWhenTheOrganisationHasOne() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        // Builds the same consultation as the material tests: seeded patient and organisation, and
        // no members.
        Consultation consultation = new Consultation();
        consultation.setPatientSnoType("2");
        consultation.setPatientSno("ZY0001");
        consultation.setPatientName("赵一");
        consultation.setOrgCode("ZA020603");
        consultation.setMembers(new ArrayList<>());
        ConsultationMedicalMainActivity screen = TestSupport.open(ConsultationMedicalMainActivity.class, new Intent()
                .putExtra("medicalType", 1005).putExtra("consultation", consultation).putExtra("hospital", hospital));
        // Opens the other-material section, whose sub-tabs are created only then.
        screen.findViewById(R.id.ll_con_other).performClick();
        // The tab layout is looked up inside the wait, because it exists only after the section
        // has opened.
        assertTrue(Await.until(() -> {
            TabLayout tabs = screen.findViewById(R.id.tl_other_tab);
            return tabs != null && tabs.getTabCount() == 2;
        }));
        TabLayout tabs = screen.findViewById(R.id.tl_other_tab);
        // The document-camera tab must come before the condition-photo tab.
        assertEquals("高拍仪", tabs.getTabAt(0).getText().toString());
        assertEquals("病情照片", tabs.getTabAt(1).getText().toString());
        // The list shown once the tabs appear is expected to hold two items.
        assertTrue(Await.until(() -> screen.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2));
    }
}
