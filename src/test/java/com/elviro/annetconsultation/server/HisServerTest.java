/*
 * Checks the hospital-information screens. Given one doctor in its "mDoc" extra, the appointment
 * activity must list that doctor's pre-admission patients, show an admission time on each row and
 * narrow the list by patient name. The home page's appointment entry must start that activity with
 * the doctor list filled in from the server. List sizes are awaited because rows arrive from the
 * server after the screen opens.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.hisInHospital.HospitalAppointmentActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.appointment.DoctorAllBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HisServerTest {

    @Test
    public void theDoctorsPreAdmissionsAreListed() throws Exception {
        // The activity reads the doctor list from "mDoc" as a Serializable, so an ArrayList is
        // passed rather than the immutable singleton list.
        Intent intent = new Intent().putExtra("mDoc",
                new ArrayList<>(Collections.singletonList(new DoctorAllBean("0101", "心内科", "D001", "D001", "王医生", "男"))));
        HospitalAppointmentActivity screen = TestSupport.open(HospitalAppointmentActivity.class, intent);
        ListView patients = screen.findViewById(R.id.lv_patients_section);
        assertTrue(Await.until(() -> patients.getAdapter().getCount() == 2));
        // Calling getView with a null convertView builds a fresh row, so its text can be read
        // without the ListView being laid out.
        View row = patients.getAdapter().getView(0, null, patients);
        String booked = TestSupport.text(row);
        assertTrue(booked, booked.contains("赵一") && booked.contains("2026-12-20"));
        // Despite its id, tel_num is the view that carries the admission-time label.
        assertEquals("入院时间：2026-12-20", TestSupport.text(row.findViewById(R.id.tel_num)));
        // the name search reads the field's own text as typed (its Editable), and lists what the HIS finds
        ((EditText) screen.findViewById(R.id.patient_name)).getText().append("钱二");
        // The click starts the name query, and the list must shrink from two rows to the single
        // match.
        screen.findViewById(R.id.search).performClick();
        assertTrue(Await.until(() -> patients.getAdapter().getCount() == 1));
        String found = TestSupport.text(patients.getAdapter().getView(0, null, patients));
        assertTrue(found, found.contains("钱二") && found.contains("2026-12-22"));
    }

    @Test
    public void theHomePagesAppointmentOpensWithTheHisDoctors() throws Exception {
        Await.signedInHospital();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // This clears intents started while the main screen set up, so the next started activity
        // can only come from the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.tv_home_appointment).performClick();
        assertTrue(Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent appointment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HospitalAppointmentActivity.class.getName(), appointment.getComponent().getClassName());
        // The extra comes back as a plain Serializable, so it is cast back to the list type the
        // activity was given.
        List<DoctorAllBean> doctors = (List<DoctorAllBean>) appointment.getSerializableExtra("mDoc");
        assertEquals("D001 王医生", doctors.get(0).getDoctorId() + " " + doctors.get(0).getDoctorName());
    }
}
