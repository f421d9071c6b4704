/*
 * Opens the consultation list for one patient and waits for that patient's consultations to arrive
 * from the server. The intent carries the hospital from Await and a PatientBean with only a number
 * and a name set.
 */
package com.elviro.annetconsultation.activity.patientconsultationlist;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One patient's consultations, as the server keeps them for the signed-in doctor. */
@RunWith(RobolectricTestRunner.class)
public class PatientConsultationListTest {

    @Test
    public void thePatientsConsultationsAreListed() throws Exception {
        // The hospital bean comes from the shared Await helper and is passed to the screen
        // unchanged.
        NewHospitalBean hospital = Await.signedInHospital();
        PatientBean patient = new PatientBean();
        patient.setPatientSno("ZY0001");
        patient.setPatientName("赵一");
        Intent intent = new Intent();
        intent.putExtra("hospital", hospital);
        intent.putExtra("patient", patient);
        PatientConsultationListActivity a = open(PatientConsultationListActivity.class, intent);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // The adapter fills asynchronously. settleUntil returns whether the condition came true,
        // so the test fails on a wrong count rather than reading rows too early.
        assertTrue(settleUntil(() -> list.getAdapter().getItemCount() == 2));
        String shown = text(row(list, 0));
        // The whole row text is the failure message, so a mismatch shows what row 0 actually read.
        assertTrue(shown, shown.contains("赵一冠心病会诊"));
        assertTrue(shown, shown.contains("明确诊断与治疗方案"));
    }
}
