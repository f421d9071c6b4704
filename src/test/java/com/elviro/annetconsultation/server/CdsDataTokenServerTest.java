/*
 * Checks record sharing through CDS data tokens. A token made for the focused patient reads that
 * patient's lab data but is refused with code 55 for another patient, and the same share sent from
 * a chat becomes a card that opens the medical records. Without a focused patient, creating a
 * token fails with code 5.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.RecordConfirmActivity;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CdsDataTokenServerTest {

    @Test
    public void aRecordSharedWithTheShownValidityOpensThatPatientsRecordsOnly() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        Await.focus("ZY0001");
        // The hospital is read again after focusing, so the extras carry the focused patient
        // ZY0001.
        hospital = SelectedHospitalCache.getSelectedHospital();

        RecordConfirmActivity screen = TestSupport.open(RecordConfirmActivity.class, new Intent()
                .putExtra("selectPatient", hospital.getFocusPatient()).putExtra("hospital", hospital).putExtra("mMode", 300));
        // Sent with the validity the screen shows before any choice.
        screen.findViewById(R.id.tv_record_send).performClick();
        assertTrue(Await.until(screen::isFinishing));
        // 1003 is the result code for a sent share, and the token comes back as a 32-character
        // string.
        assertEquals(1003, shadowOf(screen).getResultCode());
        String token = shadowOf(screen).getResultIntent().getStringExtra("shareRecordToken");
        assertEquals(32, token.length());

        // The token is placed in a cached consultation, because CdsService takes the token,
        // organisation and patient from ConsultationCache.
        Consultation consultation = new Consultation();
        consultation.setToken(token);
        consultation.setOrgCode("ZA020603");
        consultation.setPatientSno("ZY0001");
        consultation.setCdsVersion(2.0);
        ConsultationCache.setConsultation(consultation);
        assertEquals(0, CdsService.getInstance().getLisData(2, "", 1).getCode());
        assertEquals("白细胞计数", RecordRepository.getInstance().getLisData(1).get(0).getItemChName());

        consultation.setPatientSno("ZY0002");
        ConsultationCache.setConsultation(consultation);
        // Same token with another patient number, so the server refuses the lab request with code
        // 55.
        assertEquals(55, CdsService.getInstance().getLisData(2, "", 1).getCode());
    }

    @Test
    public void aRecordSharedInAChatOpensFromItsCard() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        ChatActivity chat = TestSupport.open(ChatActivity.class, new Intent().putExtra("sessionId", "g2001"));
        chat.findViewById(R.id.btn_chat_record).performClick();
        ShadowActivity.IntentForResult toPatients = shadowOf(chat).getNextStartedActivityForResult();
        // Result code 200 with the chosen patient makes the chat go on to the confirm screen.
        shadowOf(chat).receiveResult(toPatients.intent, 200, new Intent().putExtra("selectPatient", hospital.getFocusPatient()).putExtra("hospital", hospital));
        ShadowActivity.IntentForResult toConfirm = shadowOf(chat).getNextStartedActivityForResult();
        RecordConfirmActivity confirm = TestSupport.open(RecordConfirmActivity.class, toConfirm.intent);
        confirm.findViewById(R.id.tv_power_time).performClick();
        ((ListView) confirm.findViewById(R.id.lv_select_time)).performItemClick(null, 0, 0);
        confirm.findViewById(R.id.tv_record_send).performClick();
        assertTrue(Await.until(confirm::isFinishing));
        // The confirm screen's result is fed back into the chat by hand, and the chat then adds
        // the share card as its last message.
        shadowOf(chat).receiveResult(toConfirm.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        TestSupport.settle();
        ListView shown = chat.findViewById(R.id.lv_chat_messages);
        View card = shown.getAdapter().getView(shown.getCount() - 1, null, shown);
        card.findViewById(R.id.rl_share_record_msg_box).performClick();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTokenWithoutAFocusedPatientIsRefusedAsAWrongRequest() throws Exception {
        Await.signedInHospital().setFocusPatient(null);
        CDSRequestResult result = CdsService.getInstance().createDataToken(2, "", "", "", "");
        assertEquals(5, result.getCode());
        assertFalse(result.isRequestSuccess());
    }
}
