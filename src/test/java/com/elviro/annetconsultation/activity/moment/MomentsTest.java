/*
 * Follows one moment from the organisation feed into the patient workspace it links to. It then
 * publishes a new moment that shares a patient and finds it both on the server and in the author's
 * own list. Await.signedInHospital supplies the hospital bean. That bean is given a focus patient
 * and passed to EditMomentsActivity, so the new post carries that patient's record.
 */
package com.elviro.annetconsultation.activity.moment;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The organisation's moments feed, my own posts, and publishing a post that shares a patient's record. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    @Test
    public void theFeedOpensTheSharedRecordAndMyListHoldsMyPost() throws Exception {
        // The returned hospital bean is reused later as the editor's NewHospitalBean extra.
        NewHospitalBean hospital = Await.signedInHospital();
        MomentsActivity feed = open(MomentsActivity.class, new Intent());
        RecyclerView list = feed.findViewById(R.id.rv_moments);
        assertTrue(settleUntil(() -> list.getAdapter().getItemCount() == 1));
        // The row text is the failure message, so a mismatch shows what the row actually held.
        assertTrue(text(row(list, 0)), text(row(list, 0)).contains("冠脉钙化一例") && text(row(list, 0)).contains("赵一的病历"));
        // The click goes to the record name view inside the row, not to the row itself.
        row(list, 0).findViewById(R.id.cd_record_name).performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), opened.getComponent().getClassName());
        // The consultation extra must carry the shared record's patient serial number.
        assertEquals("ZY0001", ((Consultation) opened.getSerializableExtra("consultation")).getPatientSno());
        // The workspace is opened with the exact intent the feed built.
        ConsultationMedicalMainActivity workspace = open(ConsultationMedicalMainActivity.class, opened);
        assertTrue(text(workspace.findViewById(R.id.tv_patient_info)).startsWith("赵一"));
        // the moment's data token opens the patient's records: the EMR list loads
        android.widget.ListView emr = workspace.findViewById(R.id.lv_emr_list);
        // The list may be missing or have no adapter while loading, so each step is null-checked
        // inside the repeated condition.
        assertTrue(settleUntil(() -> emr != null && emr.getAdapter() != null && emr.getAdapter().getCount() == 1));

        PatientBean patient = new PatientBean();
        patient.setPatientSno("ZY0001");
        patient.setPatientName("赵一");
        // This focus patient is what the editor attaches to the post.
        hospital.setFocusPatient(patient);
        EditMomentsActivity edit = open(EditMomentsActivity.class, new Intent().putExtra("NewHospitalBean", hospital));
        ((EditText) edit.findViewById(R.id.et_title)).setText("病例讨论");
        ((EditText) edit.findViewById(R.id.et_content)).setText("术后恢复良好");
        edit.findViewById(R.id.btn_send).performClick();
        assertTrue(settleUntil(() -> "发表成功".equals(toastText())));
        // After publishing, the editor must move on to the feed screen.
        assertEquals(MomentsActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        String stored = Await.server("where", "moments", new String[]{"userId", "100001"});
        // The stored moment must hold the typed content and a patientToken key with a string
        // value.
        assertTrue(stored, stored.contains("术后恢复良好") && stored.contains("\"patientToken\":\""));

        // MyMomentsActivity uses the same rv_moments id. Exactly one item, the post just made, is
        // expected.
        MyMomentsActivity mine = open(MyMomentsActivity.class, new Intent());
        RecyclerView myList = mine.findViewById(R.id.rv_moments);
        assertTrue(settleUntil(() -> myList.getAdapter().getItemCount() == 1));
        assertTrue(text(row(myList, 0)).contains("术后恢复良好"));
    }
}
