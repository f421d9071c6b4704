package com.elviro.annetconsultation.activity.patientlist;

import static com.elviro.annetconsultation.TestSupport.filterPatients;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.pickFirstWard;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The hospital patient list: pick a ward, see its patients, narrow them by nursing grade, pick one as the focus patient. */
@RunWith(RobolectricTestRunner.class)
public class PatientListJobTest {

    /** Opens the list as the home tab does and lets its 500 ms delayed load run. */
    private static PatientListActivity openList(NewHospitalBean hospital) {
        Intent intent = new Intent();
        intent.putExtra("hospital", hospital);
        intent.putExtra("orgCode", hospital.getOrgCode());
        PatientListActivity a = open(PatientListActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        return a;
    }

    @Test
    public void wardPatientsAreListedFilteredAndPicked() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        PatientListActivity a = openList(hospital);
        // No focus patient yet: the ward picker opens with the hospital's wards and their patient counts.
        pickFirstWard();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertEquals("心内科    2", text(a.findViewById(R.id.tv_patient_list_title)));
        assertTrue(text(row(list, 0)).startsWith("赵一 | 12床"));
        assertTrue(text(row(list, 1)).startsWith("钱二 | 15床"));

        // Nursing grade two only, then reset.
        filterPatients(a, R.id.tv_filter_patient_level_2);
        assertEquals("心内科    1", text(a.findViewById(R.id.tv_patient_list_title)));
        assertTrue(text(row(list, 0)).startsWith("钱二"));
        filterPatients(a, R.id.tv_filter_patient_reset);
        assertEquals(3, list.getAdapter().getItemCount()); // the two patients and the list's closing row

        row(list, 1).performClick();
        settle();
        assertTrue(a.isFinishing());
        assertEquals("ZY0002", SelectedHospitalCache.getFocusPatient().getPatientSno());

        // With a focus patient the list opens straight on that patient's ward and scrolls to the patient.
        PatientListActivity again = openList(SelectedHospitalCache.getSelectedHospital());
        assertEquals("心内科    2", text(again.findViewById(R.id.tv_patient_list_title)));
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aWardWithOnePatientListsIt() throws Exception {
        PatientListActivity a = openList(Await.signedInHospital());
        ((android.widget.ListView) TestSupport.popup().findViewById(R.id.lv_dept_popup_list)).performItemClick(null, 2, 2);
        settle();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertEquals("普外科    1", text(a.findViewById(R.id.tv_patient_list_title)));
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        assertTrue(text(row(list, 0)).startsWith("孙三 | 3床"));
    }
}
