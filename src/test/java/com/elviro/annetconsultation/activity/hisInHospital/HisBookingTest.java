/*
 * Drives the pre-admission screens under Robolectric. A search for an ID number on the subscribe
 * screen must list exactly one patient. Clicking that row must start the booking activity with the
 * HIS patient ID and the doctor code as extras. The booking screen is then opened directly with
 * the same extras a search would pass. pick() opens a field's popup and chooses its first entry.
 * The last test checks both the success toast and the record that Await.server returns for the
 * booked date.
 */
package com.elviro.annetconsultation.activity.hisInHospital;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HIS pre-admission: find the outpatient by card, then book the admission (department, diagnosis, date). */
@RunWith(RobolectricTestRunner.class)
public class HisBookingTest {

    @Test
    public void theOutpatientFoundByIdCardIsTakenToBooking() {
        // The mDoc extra given here must reach the booking screen unchanged, as the last assertion
        // of this test checks.
        SubscribeActivity a = open(SubscribeActivity.class, new Intent().putExtra("mDoc", "D001"));
        ((EditText) a.findViewById(R.id.et_input)).setText("110101197003020011");
        a.findViewById(R.id.tv_yes).performClick();
        ListView patients = a.findViewById(R.id.lv_patients);
        // The search result arrives after the click. The adapter count is therefore checked
        // through settleUntil, whose result is asserted, rather than read straight away.
        assertTrue(settleUntil(() -> patients.getAdapter().getCount() == 1));
        assertTrue(text(patients.getAdapter().getView(0, null, patients)).contains("赵一"));

        // Clicks position 0 with a null view. The outcome is read as a started activity, not as a
        // result.
        patients.performItemClick(null, 0, 0);
        assertTrue(settleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent booking = shadowOf(a).getNextStartedActivity();
        // The booking intent must name AppointmentInHospitalActivity and carry both the patient's
        // HIS ID and the doctor code from the first screen.
        assertEquals(AppointmentInHospitalActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("H0001", booking.getStringExtra("userHISPatientID"));
        assertEquals("D001", booking.getStringExtra("mDoc"));
    }

    /**
     * Department and diagnosis both use the popup list id lv_dept_popup_list, so this one lookup
     * serves both fields.
     */
    private static void pick(AppointmentInHospitalActivity a, TextView field) {
        field.performClick();
        // The popup is found as the application shadow's latest popup window, so this must run
        // right after the click that shows it.
        ListView list = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dept_popup_list);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() > 0));
        // Chooses position 0. The field text checked after each pick is therefore that of the
        // first entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void submittingBeforeChoosingDepartmentAndDiagnosisAsksForThem() {
        Intent intent = new Intent().putExtra("mDoc", "D001").putExtra("userHISPatientID", "H0001").putExtra("name", "赵一")
                .putExtra("num", "110101197003020011").putExtra("mobile", "13900000001").putExtra("gender", "男");
        AppointmentInHospitalActivity a = open(AppointmentInHospitalActivity.class, intent);
        // No department or diagnosis has been picked, so submitting must end with the prompt toast
        // and no booking.
        a.findViewById(R.id.submit).performClick();
        assertTrue(settleUntil(() -> "请选择科室和病种".equals(toastText())));
    }

    @Test
    public void anAdmissionIsBookedWithTheHis() throws Exception {
        Intent intent = new Intent().putExtra("mDoc", "D001").putExtra("userHISPatientID", "H0001").putExtra("name", "赵一")
                .putExtra("num", "110101197003020011").putExtra("mobile", "13900000001").putExtra("gender", "男");
        AppointmentInHospitalActivity a = open(AppointmentInHospitalActivity.class, intent);
        // The HIS ID from the extras appears with a label prefix in the nested patient view.
        assertEquals("患者HIS号码：H0001", ((TextView) a.findViewById(R.id.patient).findViewById(R.id.patient_ID)).getText().toString());
        pick(a, a.findViewById(R.id.tv_department));
        assertEquals("心内科", ((TextView) a.findViewById(R.id.tv_department)).getText().toString());
        pick(a, a.findViewById(R.id.diagnosis));
        assertEquals("冠心病", ((TextView) a.findViewById(R.id.diagnosis)).getText().toString());
        ((TextView) a.findViewById(R.id.tv_time)).setText("2027-01-05");

        // Submits only after both picks and the date are set, the case the previous test leaves
        // out.
        a.findViewById(R.id.submit).performClick();
        assertTrue(settleUntil(() -> "您已预约成功".equals(toastText())));
        // The stored booking is fetched by its planned admission date, which is the same value
        // typed into tv_time.
        String booked = Await.server("where", "hisPreAdmissions", new String[]{"InPlanTime", "2027-01-05"});
        // The booked JSON must hold the first department's id, the diagnosis text, the doctor code
        // and the typed date. The whole string is the failure message, so a mismatch shows what
        // was stored.
        assertTrue(booked, booked.contains("\"deptId\":\"0101\"") && booked.contains("冠心病") && booked.contains("D001") && booked.contains("\"InTime\":\"2027-01-05\""));
    }
}
