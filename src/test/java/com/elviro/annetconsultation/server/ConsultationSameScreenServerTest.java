/*
 * Checks same-screen sync in the consultation workspace with a peer in room HZ900. The test binds
 * SameScreenService by hand, opens ConsultationMedicalMainActivity for consultation HZ900 and
 * turns sync on. It then checks two things: a task from the peer moves the app to fragment "0",
 * and a page change in the app reaches the peer as a task. closeDialogs dismisses dialogs and
 * settles after the test.
 */
package com.elviro.annetconsultation.server;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.samescreen.SameScreenService;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Same screen in the consultation workspace: the app joins the consultation's room on the same-screen server, page changes go both ways. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationSameScreenServerTest {

    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    @Test
    public void workspaceJoinsTheRoomFollowsThePeersPageAndSendsItsOwn() throws Exception {
        // Signs in first; the returned hospital supplies the org code and the hospital extra.
        NewHospitalBean hospital = Await.signedInHospital();
        // what Android does on BIND_AUTO_CREATE: the service is created and its binder handed to the connection
        SameScreenService service = Robolectric.buildService(SameScreenService.class).create().get();
        // Robolectric's shadow application hands this binder to any bindService for
        // SameScreenService, so the screen talks to the service created here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SameScreenService.class), service.onBind(null));

        // a second member of the consultation
        try (SameScreenPeer peer = new SameScreenPeer("ZA020603", "HZ900")) {
            // The consultation carries only its id, the hospital code, patient ZY0001 with type
            // "0" and an empty member list. The intent adds medicalType 1005 and the hospital.
            Consultation consultation = new Consultation();
            consultation.setConsultationId("HZ900");
            consultation.setOrgCode(hospital.getOrgCode());
            consultation.setPatientSno("ZY0001");
            consultation.setPatientSnoType("0");
            consultation.setMembers(new ArrayList<>());
            ConsultationMedicalMainActivity screen = open(ConsultationMedicalMainActivity.class, new Intent()
                    .putExtra("medicalType", 1005).putExtra("consultation", consultation).putExtra("hospital", hospital));
            // Clicking resume_av starts sync. The wait needs both the server's running flag and
            // tv_emr_right showing the open-state string.
            screen.findViewById(R.id.resume_av).performClick();
            String open = screen.getString(R.string.screen_sync_state_open);
            assertTrue(Await.until(() -> SameScreenServer.getInstance().getIsSameScreenServerIng()
                    && open.equals(text(screen.findViewById(R.id.tv_emr_right)))));

            // the peer turns to the "other" page: the app's screen follows
            peer.send("{\"cmd\":\"task\",\"task\":{\"taskType\":0,\"taskLevel\":2,\"params\":[\"ZY0001\"],\"taskActivityID\":0,\"mnAction\":0}}");
            // A task with taskActivityID 0 and taskLevel 2 must make the fragment tagged "0"
            // visible.
            assertTrue(Await.until(() -> {
                Fragment other = screen.getSupportFragmentManager().findFragmentByTag("0");
                return other != null && other.isVisible();
            }));

            // the app turns to the records: the peer is told the page and the patient
            screen.findViewById(R.id.ll_con_emr).performClick();
            // peer.next gives the next message the peer receives. Tapping ll_con_emr must send
            // taskActivityID 2002, taskLevel 2 and ZY0001 as the first param.
            JsonObject task = peer.next().getAsJsonObject("task");
            assertEquals(2002, task.get("taskActivityID").getAsInt());
            assertEquals(2, task.get("taskLevel").getAsInt());
            assertEquals("ZY0001", task.getAsJsonArray("params").get(0).getAsString());
        }
    }
}
