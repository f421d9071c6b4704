/*
 * Drives PatientListNewActivity through launch, which starts it the way a caller does. The tests
 * pick the first ward and read its two patients, narrow them with the nursing-grade and
 * admitted-doctor filters, and pick a patient. Picking is checked through the focus patient kept
 * in SelectedHospitalCache. The last test re-chooses a hospital and then toggles the list's layout
 * manager. Ward names, counts and patients come from the server data that Await signs in to.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.filterPatients;
import static com.elviro.annetconsultation.TestSupport.pickFirstWard;
import static com.elviro.annetconsultation.TestSupport.popup;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The newer patient list (hospitals with an outpatient list): in-hospital tab by ward, nursing-grade filter, picking a patient. */
@RunWith(RobolectricTestRunner.class)
public class PatientListNewJobTest {

    /**
     * Calls the screen's static launch from a throwaway Activity and builds the screen from the
     * intent Robolectric captured. The test therefore gets exactly the extras a real caller would
     * set.
     */
    private static PatientListNewActivity launch(NewHospitalBean hospital) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PatientListNewActivity.launch(caller, hospital, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PatientListNewActivity a = Robolectric.buildActivity(PatientListNewActivity.class, intent).setup().get();
        // The first settle runs work posted at creation, and advancing the main looper 600 ms
        // releases delayed posts up to that time. The second settle lets whatever those started
        // finish.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        return a;
    }

    @Test
    public void wardPatientsAreListedFilteredAndPicked() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        PatientListNewActivity a = launch(hospital);
        assertEquals("在院 | 门诊", text(a.findViewById(R.id.tl_search_tab)));
        a.findViewById(R.id.ll_select_more_department).performClick();
        settle();
        pickFirstWard();
        // Name and count are separated by two ideographic spaces (U+3000), which is how the label
        // is formatted.
        assertEquals("心内科\u3000\u30002", text(a.findViewById(R.id.tv_select_department)));
        // The in-hospital list lives in the first page of the activity's viewPager field.
        RecyclerView list = a.viewPager.getChildAt(0).findViewById(R.id.recycler_view);
        assertTrue(text(row(list, 0)).contains("赵一"));
        assertTrue(text(row(list, 1)).contains("钱二"));

        // Nursing grade one keeps only 赵一 of the ward's two patients.
        filterPatients(a, R.id.tv_filter_patient_level_1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0)).contains("赵一"));

        // Picking a patient finishes the screen and records ZY0001 as the focus patient.
        row(list, 0).performClick();
        settle();
        assertTrue(a.isFinishing());
        assertEquals("ZY0001", SelectedHospitalCache.getFocusPatient().getPatientSno());

        // Reopened with that focus patient, the ward loads at once and the list scrolls to the patient.
        PatientListNewActivity again = launch(SelectedHospitalCache.getSelectedHospital());
        // Reopened with a focus patient, the label shows the ward and its count without going
        // through the ward popup.
        assertEquals("心内科\u3000\u30002", text(again.findViewById(R.id.tv_select_department)));
    }

    @Test
    public void theAdmittedDoctorFilterKeepsOnlyThePatientsTheAccountAdmitted() throws Exception {
        PatientListNewActivity a = launch(Await.signedInHospital());
        a.findViewById(R.id.ll_select_more_department).performClick();
        settle();
        pickFirstWard();
        RecyclerView list = a.viewPager.getChildAt(0).findViewById(R.id.recycler_view);
        // Two rows before the filter, so the drop to zero below comes from the filter alone.
        assertEquals(2, list.getAdapter().getItemCount());
        // Neither ward patient was admitted by the signed-in data account.
        filterPatients(a, R.id.tv_admitted_doctor);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theListModeChangesAfterTheHospitalIsChosenAgain() throws Exception {
        PatientListNewActivity a = launch(Await.signedInHospital());
        // The more button opens the hospital popup; its first hospital is chosen and the
        // confirmation dialog accepted.
        a.findViewById(R.id.iv_more).performClick();
        settle();
        ((ListView) popup().findViewById(R.id.lv_hospital_list)).performItemClick(null, 0, 0);
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        settle();
        RecyclerView list = a.viewPager.getChildAt(0).findViewById(R.id.recycler_view);
        // Only a change of class is asserted, so the test holds whichever mode the screen starts
        // in.
        Class<?> before = list.getLayoutManager().getClass();
        a.findViewById(R.id.iv_change_patient_view_mode).performClick();
        assertNotEquals(before, list.getLayoutManager().getClass());
    }
}
