/*
 * Robolectric tests of DiagnosisInfoActivity. The first test puts a focused PatientBean on a
 * NewHospitalBean and stores it in the static SelectedHospitalCache before opening the screen. It
 * then checks the header views, the history list's row count and that the add icon starts
 * AddDiagnosisListActivity, and clears the cache at the end. The second test feeds one Diagnosis
 * straight into the screen's DiagnosisHistoryAdapter and binds a single row by hand to check its
 * name and time text.
 */
package com.elviro.annetconsultation.activity.diagnosisinfo;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.adapter.DiagnosisHistoryAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

/** The focused patient's diagnosis page: patient header and the way to add a diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisInfoTest {

    @Test
    public void showsTheFocusedPatientAndOpensAddDiagnosis() {
        // The cache is filled before the screen opens, and the asserts run straight after opening,
        // so the header must be filled from the cache while the screen is created.
        PatientBean patient = new PatientBean();
        patient.setPatientName("孙七");
        patient.setPatientNo("MZ8801");
        patient.setAge("60");
        patient.setDeptName("神经内科");
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setFocusPatient(patient);
        SelectedHospitalCache.setSelectedHospital(hospital);

        DiagnosisInfoActivity screen = open(DiagnosisInfoActivity.class, new Intent());
        assertEquals("孙七", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // The stored age "60" is shown as "60岁", so the screen appends the 岁 suffix to the raw
        // string.
        assertEquals("60岁", ((TextView) screen.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("神经内科", ((TextView) screen.findViewById(R.id.tv_content_dep)).getText().toString());
        assertEquals("MZ8801", ((TextView) screen.findViewById(R.id.tv_outpatient_number)).getText().toString());
        // This test supplies no diagnoses itself, so all five rows come from whatever the screen
        // loads on its own.
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.tv_history_diagnosis)).getAdapter().getItemCount());

        screen.findViewById(R.id.iv_menu_add).performClick();
        assertEquals(AddDiagnosisListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The cache is static and outlives the test, so without this call the patient would carry
        // into later tests.
        SelectedHospitalCache.clearSelectedHospital();
    }

    @Test
    public void historyRowsShowTheDiagnosisNameAndTime() {
        // No hospital is cached here; only the list is used, not the header.
        DiagnosisInfoActivity screen = open(DiagnosisInfoActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.tv_history_diagnosis);
        Diagnosis diagnosis = new Diagnosis();
        diagnosis.setDiag_name("高血压");
        diagnosis.setDiag_date(new Date(1709251200000L)); // 2024-03-01 08:00 in GMT+08
        DiagnosisHistoryAdapter adapter = (DiagnosisHistoryAdapter) list.getAdapter();
        // The adapter's data is replaced, then row 0 is created with view type 0 and bound by
        // hand. This checks binding without relying on RecyclerView layout or scrolling.
        adapter.setDiagnoses(Arrays.asList(diagnosis));
        DiagnosisHistoryAdapter.DiagnosisViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("高血压", row.titleView.getText().toString());
        // The time text uses a 24-hour year-month-day hours:minutes:seconds pattern. The expected
        // text holds only when the default time zone matches the one in the comment on the date.
        assertEquals("2024-03-01 08:00:00", row.timeView.getText().toString());
    }
}
