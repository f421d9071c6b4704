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
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.engine.ScreenServiceEngine;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.samescreen.SameScreenService;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
        NewHospitalBean hospital = Await.signedInHospital();
        // what Android does on BIND_AUTO_CREATE: the service is created and its binder handed to the connection
        SameScreenService service = Robolectric.buildService(SameScreenService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SameScreenService.class), service.onBind(null));

        // a second member of the consultation, on the address the server gives the app
        Result info = new Result();
        ScreenServiceEngine.getInstance().getScreenInfo("1.0", info);
        ScreenServiceInfoBean address = (ScreenServiceInfoBean) info.await().data;
        try (Socket peer = new Socket(address.getIp(), Integer.parseInt(address.getPort()))) {
            peer.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = peer.getOutputStream();
            out.write("{\"cmd\":\"enterRoom\",\"orgCode\":\"ZA020603\",\"userId\":\"10003\",\"roomId\":\"HZ900\",\"roomKey\":\"HZ900\"}\n".getBytes(StandardCharsets.UTF_8));
            assertEquals(0, JsonParser.parseString(in.readLine()).getAsJsonObject().get("code").getAsInt());

            Consultation consultation = new Consultation();
            consultation.setConsultationId("HZ900");
            consultation.setOrgCode(hospital.getOrgCode());
            consultation.setPatientSno("ZY0001");
            consultation.setPatientSnoType("0");
            consultation.setMembers(new ArrayList<>());
            ConsultationMedicalMainActivity screen = open(ConsultationMedicalMainActivity.class, new Intent()
                    .putExtra("medicalType", 1005).putExtra("consultation", consultation).putExtra("hospital", hospital));
            screen.findViewById(R.id.resume_av).performClick();
            String open = screen.getString(R.string.screen_sync_state_open);
            assertTrue(Await.until(() -> SameScreenServer.getInstance().getIsSameScreenServerIng()
                    && open.equals(text(screen.findViewById(R.id.tv_emr_right)))));

            // the peer turns to the "other" page: the app's screen follows
            out.write("{\"cmd\":\"task\",\"task\":{\"taskType\":0,\"taskLevel\":2,\"params\":[\"ZY0001\"],\"taskActivityID\":0,\"mnAction\":0}}\n"
                    .getBytes(StandardCharsets.UTF_8));
            assertTrue(Await.until(() -> {
                Fragment other = screen.getSupportFragmentManager().findFragmentByTag("0");
                return other != null && other.isVisible();
            }));

            // the app turns to the records: the peer is told the page and the patient
            screen.findViewById(R.id.ll_con_emr).performClick();
            JsonObject task = JsonParser.parseString(in.readLine()).getAsJsonObject().getAsJsonObject("task");
            assertEquals(2002, task.get("taskActivityID").getAsInt());
            assertEquals(2, task.get("taskLevel").getAsInt());
            assertEquals("ZY0001", task.getAsJsonArray("params").get(0).getAsString());
        }
    }
}
