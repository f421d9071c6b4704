/*
 * Runs the home screen's ward flows against the server. The ward picker dialog is opened from
 * HomeDepartmentFragment, its first ward is chosen, and a patient's abnormal-lab detail is opened,
 * whose button must set the focus patient. Through the patient list screen, patients are then
 * picked from two wards in turn. Dialogs are dismissed after each test so the next one does not
 * find popups left over.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.fragment.home.HomeDepartmentDialogFragment;
import com.elviro.annetconsultation.fragment.home.HomeDepartmentFragment;
import com.elviro.annetconsultation.fragment.home.HomePatientAbnormalDetailFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The ward-round tab: pick a ward from the hospital, see its patients' abnormal labs, make one the focus patient. */
@RunWith(RobolectricTestRunner.class)
public class HomeDepartmentServerTest {

    @After
    public void closeDialogs() {
        // A dialog still showing from one test would otherwise be found by TestSupport.popup or
        // the fragment lookups in the next.
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    @Test
    public void wardPatientsWithAbnormalLabsAreShownAndOneBecomesTheFocus() throws Exception {
        Await.signedInHospital();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        HomeDepartmentFragment ward = null;
        // The last HomeDepartmentFragment found wins. If none exists, ward stays null and the
        // click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDepartmentFragment) ward = (HomeDepartmentFragment) f;
        }
        // This advances the main looper clock by one second so delayed posts run before the button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ward.getView().findViewById(R.id.tv_btn).performClick();
        TestSupport.settle();
        HomeDepartmentDialogFragment wards = (HomeDepartmentDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("HomeDepartmentDialogFragment");
        RecyclerView list = wards.getView().findViewById(R.id.rv_dept_popup_list);
        // Three wards must be listed. The title combines hospital name, ward count and patient
        // count with fixed spacing, so it is compared as an exact string.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("演示机构    3科室  3人", ((TextView) wards.getView().findViewById(R.id.tv_hospital_title)).getText().toString());
        // Choosing row 0 loads that ward into the fragment behind the dialog, which the following
        // asserts read.
        TestSupport.row(list, 0).performClick();

        RecyclerView patients = ward.getView().findViewById(R.id.rv_patient);
        assertTrue(Await.until(() -> patients.getAdapter().getItemCount() == 2));
        assertEquals("心内科", ((TextView) ward.getView().findViewById(R.id.tv_department_title)).getText().toString());
        View first = TestSupport.row(patients, 0);
        assertTrue(TestSupport.text(first), TestSupport.text(first).contains("赵一"));
        // The clock is advanced by one second again before the patient row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.performClick();
        TestSupport.settle();
        HomePatientAbnormalDetailFragment detail = (HomePatientAbnormalDetailFragment) main.getSupportFragmentManager()
                .findFragmentByTag("HomePatientAbnormalDetailFragment");
        RecyclerView labs = detail.getView().findViewById(R.id.rv_list);
        // No wait is used here, so after settle the detail must already hold exactly one abnormal
        // lab row, the one showing 11.2.
        assertEquals(1, labs.getAdapter().getItemCount());
        assertTrue(TestSupport.text(TestSupport.row(labs, 0)).contains("11.2"));
        detail.getView().findViewById(R.id.btn_view_medical_record).performClick();
        // The medical-record button stores this patient's number as the focus in
        // SelectedHospitalCache.
        assertEquals("ZY0001", SelectedHospitalCache.getFocusPatientSno());
    }

    /** Picks the patient from the ward at that row of the 病历 tab's patient list (选择患者 → 选择科室). */
    private static void pickPatient(MainActivity main, int ward, String name) {
        main.findViewById(R.id.tv_home_select_patient).performClick();
        // Under Robolectric the click only records an intent, so TestSupport.open launches the
        // list screen from it.
        PatientListActivity list = TestSupport.open(PatientListActivity.class, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.settle();
        // When a focus patient is already set, the department popup is opened through
        // tv_select_more_department; otherwise the popup is expected to be showing already.
        if (SelectedHospitalCache.getFocusPatient() != null) {
            list.findViewById(R.id.tv_select_more_department).performClick();
            TestSupport.settle();
        }
        ((ListView) TestSupport.popup().findViewById(R.id.lv_dept_popup_list)).performItemClick(null, ward, ward);
        TestSupport.settle();
        View row = TestSupport.row(list.findViewById(R.id.recycler_view), 0);
        // The first row's text must start with the expected name before that row is clicked.
        assertTrue(TestSupport.text(row), TestSupport.text(row).startsWith(name));
        row.performClick();
        TestSupport.settle();
    }

    @Test
    public void aPatientFocusedFromAnotherWardStaysTheFocus() throws Exception {
        Await.signedInHospital();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // The test focuses a patient from ward 0, then one from ward 2; the second pick must
        // replace the first, checked by name.
        pickPatient(main, 0, "赵一");
        pickPatient(main, 2, "孙三");
        assertEquals("孙三", SelectedHospitalCache.getFocusPatientName());
    }
}
