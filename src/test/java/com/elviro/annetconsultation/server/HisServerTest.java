package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.hisInHospital.HospitalAppointmentActivity;
import com.elviro.annetconsultation.bean.appointment.DoctorAllBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HisServerTest {

    @Test
    public void theDoctorsPreAdmissionsAreListed() throws Exception {
        Intent intent = new Intent().putExtra("mDoc",
                new ArrayList<>(Collections.singletonList(new DoctorAllBean("0101", "心内科", "D001", "D001", "王医生", "男"))));
        HospitalAppointmentActivity screen = TestSupport.open(HospitalAppointmentActivity.class, intent);
        ListView patients = screen.findViewById(R.id.lv_patients_section);
        assertTrue(Await.until(() -> patients.getAdapter().getCount() == 1));
        String booked = TestSupport.text(patients.getAdapter().getView(0, null, patients));
        assertTrue(booked, booked.contains("赵一") && booked.contains("2026-12-20"));
    }
}
