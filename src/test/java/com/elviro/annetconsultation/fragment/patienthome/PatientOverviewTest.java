/*
 * Checks the patient-overview fragment in two ways under Robolectric. First, against the hospital
 * server: a signed-in session and a focused patient are set before the fragment is added and
 * marked user-visible, and the test then polls until the record, lab and exam lists fill. Second,
 * offline: lab results are handed straight to ExamineLabAdapter, which draws them as a line chart.
 * The chart test needs no session or focused patient.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elviro.annetconsultation.bean.personalized.OverviewLAB;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** HomePatientOverviewFragment: the focused patient's EMR, lab and exam cards come from GetPersonalizedData. */
@RunWith(RobolectricTestRunner.class)
public class PatientOverviewTest {

    @Test
    public void theOverviewShowsTheFocusedPatientsRecords() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePatientOverviewFragment overview = new HomePatientOverviewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overview).commitNow();
        // Marking the fragment user-visible after commitNow mimics the tab being shown. commitNow
        // runs the transaction synchronously, so getView() is non-null for the lookups below.
        overview.setUserVisibleHint(true);
        RecyclerView emr = overview.getView().findViewById(R.id.rv_emr_overview);
        RecyclerView labs = overview.getView().findViewById(R.id.rv_examine_overview);
        RecyclerView exams = overview.getView().findViewById(R.id.rv_pacs_overview);
        // Await.until polls this condition. The exams list must hold exactly one row, while the
        // record and lab lists only need to be non-empty, so extra EMR or lab rows from the server
        // do not fail the test.
        assertTrue(Await.until(() -> emr.getAdapter().getItemCount() > 0 && labs.getAdapter().getItemCount() > 0
                && exams.getAdapter().getItemCount() == 1));
        // Rows are matched with contains on their combined text, so the card's type prefix and its
        // summary can sit in any of the row's views.
        String record = text(row(emr, 0));
        assertTrue(record, record.contains("电子病历 入院记录") && record.contains("活动后胸闷气短3天"));
        String exam = text(row(exams, 0));
        assertTrue(exam, exam.contains("医学影像 CT") && exam.contains("前降支中度狭窄"));
        // The row text is passed as the assertion message, so a failure prints what the first lab
        // row actually showed.
        assertTrue(text(row(labs, 0)), text(row(labs, 0)).contains("白细胞计数 (WBC)"));
    }

    /**
     * The first result's value carries a less-than sign and is not a plain number. The assertions
     * show it gets neither a point nor an x label. The two numeric results become x indices 0 and
     * 1, labelled with the month and day of their report times.
     */
    @Test
    public void aLabsTrendPutsEachNumericResultOverItsOwnDate() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        ExamineLabAdapter adapter = new ExamineLabAdapter(R.layout.item_overview_examine);
        list.setAdapter(adapter);
        host.setContentView(list);
        List<OverviewLAB> results = new ArrayList<>();
        for (String[] result : new String[][]{{"<0.01", "2026-11-28 08:00:00"}, {"0.02", "2026-12-01 08:00:00"}, {"0.03", "2026-12-02 08:00:00"}}) {
            OverviewLAB lab = new OverviewLAB();
            lab.setITEMCNNAME("肌钙蛋白I");
            lab.setREFERENCE("0-0.04");
            lab.setVALUE(result[0]);
            lab.setREPORTTIME(result[1]);
            results.add(lab);
        }
        // setData takes a list of groups, one row per lab item. singletonList makes a single row
        // that holds all three results of the same item.
        adapter.setData(Collections.singletonList(results));

        // The cast relies on the LineChart being child 0 of the row's chart container.
        LineChart chart = (LineChart) ((ViewGroup) row(list, 0).findViewById(R.id.fl_line_chart_examine)).getChildAt(0);
        LineData data = (LineData) chart.getData();
        List<Entry> points = ((LineDataSet) data.getDataSetByIndex(0)).getYVals();
        assertEquals(Arrays.asList("12-01", "12-02"), data.getXVals());
        assertEquals(0, points.get(0).getXIndex());
        assertEquals(1, points.get(1).getXIndex());
    }
}
