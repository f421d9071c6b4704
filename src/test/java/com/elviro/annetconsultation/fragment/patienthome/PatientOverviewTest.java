package com.elviro.annetconsultation.fragment.patienthome;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        overview.setUserVisibleHint(true);
        RecyclerView emr = overview.getView().findViewById(R.id.rv_emr_overview);
        RecyclerView labs = overview.getView().findViewById(R.id.rv_examine_overview);
        RecyclerView exams = overview.getView().findViewById(R.id.rv_pacs_overview);
        assertTrue(Await.until(() -> emr.getAdapter().getItemCount() > 0 && labs.getAdapter().getItemCount() > 0
                && exams.getAdapter().getItemCount() == 1));
        String record = text(row(emr, 0));
        assertTrue(record, record.contains("电子病历 入院记录") && record.contains("活动后胸闷气短3天"));
        String exam = text(row(exams, 0));
        assertTrue(exam, exam.contains("医学影像 CT") && exam.contains("前降支中度狭窄"));
        assertTrue(text(row(labs, 0)), text(row(labs, 0)).contains("白细胞计数 (WBC)"));
    }
}
