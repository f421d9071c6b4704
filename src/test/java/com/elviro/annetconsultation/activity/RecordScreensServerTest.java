/*
 * Tests a medical record's life on the server through the screens: a draft created through
 * `MedicalRecordEngine`, filled in and saved from `MedicalRecordActivity`, closed from the success
 * dialog, fetched back and deleted from the popup menu. A second test picks a share window in
 * `RecordConfirmActivity` and checks the returned token against the server's data tokens. `signIn`
 * runs before each test and clears recorded starts, so every check on a started activity sees only
 * what the test itself caused.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.server.Result;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A medical record created, saved, closed with 完成 and deleted, and a record shared for a chosen window, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensServerTest {

    /**
     * Sign-in starts screens of its own; once they settle, clearing the queue stops them being
     * taken for the success dialog below.
     */
    @Before
    public void signIn() throws Exception {
        Await.signedInHospital();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void recordIsSavedDoneThenDeleted() throws Exception {
        MedicalRecordBean draft = new MedicalRecordBean();
        draft.setState("0");
        Result created = new Result();
        // The draft is created on the server first so it has a medical id; `await()` blocks until
        // the engine's callback arrives.
        MedicalRecordEngine.getInstance().createMedical(draft, created);
        created.await();
        String id = draft.getMedicalId();
        // Mode 1 opens the screen with the create button used here, while the saved record is
        // opened later in mode 2 for its delete menu.
        draft.setRECORD_MODE(1);

        MedicalRecordActivity a = open(MedicalRecordActivity.class, new Intent().putExtra("medicalRecordBean", draft));
        ((EditText) a.findViewById(R.id.et_record_name)).setText("赵一");
        a.findViewById(R.id.bt_create_record).performClick();
        // The save is asynchronous, so the test waits until any start is recorded and then checks
        // that it is the success dialog.
        assertTrue(settleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateRecordSucessDialog.class.getName(), success.getComponent().getClassName());
        // Saving moves the server record from the draft state "0" to "1".
        assertTrue(Await.server("where", "records", new String[]{"medicalId", id}).contains("\"state\":\"1\""));
        CreateRecordSucessDialog dialog = open(CreateRecordSucessDialog.class, success);
        dialog.findViewById(R.id.btn_record_done).performClick();
        // 完成 closes the dialog and the create screen together.
        assertTrue(dialog.isFinishing() && a.isFinishing()); // 完成 closes the create screen too, leaving the record created

        Result fetched = new Result();
        MedicalRecordEngine.getInstance().getMedicalInfo(id, fetched);
        MedicalRecordBean saved = (MedicalRecordBean) fetched.await().data;
        assertEquals("赵一", saved.getPatientName());
        saved.setRECORD_MODE(2);
        MedicalRecordActivity view = open(MedicalRecordActivity.class, new Intent().putExtra("medicalRecordBean", saved));
        view.findViewById(R.id.iv_basehead_right).performClick();
        // Delete lives in a popup window, reached through the latest popup the application showed.
        shadowOf(view.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_record_delete).performClick();
        assertTrue(settleUntil(view::isFinishing));
        // An empty JSON array from the query means the record is gone from the server.
        assertEquals("[]", Await.server("where", "records", new String[]{"medicalId", id}));
    }

    @Test
    public void recordShareWindowIsChosenAndATokenReturned() throws Exception {
        PatientBean patient = new PatientBean();
        patient.setPatientName("赵一");
        patient.setPatientSno("ZY0001");
        // Mode 300 and session id "s1" go in; the session id must come back unchanged in the
        // result.
        RecordConfirmActivity a = open(RecordConfirmActivity.class, new Intent().putExtra("selectPatient", patient)
                .putExtra("hospital", SelectedHospitalCache.getSelectedHospital()).putExtra("mMode", 300).putExtra("sessionId", "s1"));
        a.findViewById(R.id.tv_power_time).performClick();
        ListView times = a.findViewById(R.id.lv_select_time);
        // The first entry of the time list is the seven-day window, and choosing it copies its
        // label into the field.
        assertEquals("7天", times.getAdapter().getItem(0));
        times.performItemClick(null, 0, 0);
        assertEquals("7天", text(a.findViewById(R.id.tv_power_time)));
        a.findViewById(R.id.tv_record_send).performClick();
        assertTrue(settleUntil(a::isFinishing));
        // Sending finishes the screen with result code 1003, with the window, the session id and a
        // share token as extras.
        assertEquals(1003, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("7天", result.getStringExtra("selectTime"));
        assertEquals("s1", result.getStringExtra("sessionId"));
        String token = result.getStringExtra("shareRecordToken");
        // The token's server record must hold the hospital code and the patient number joined by a
        // comma.
        assertTrue(Await.server("where", "dataTokens", new String[]{"token", token}).contains("ZA020603,ZY0001"));
    }
}
