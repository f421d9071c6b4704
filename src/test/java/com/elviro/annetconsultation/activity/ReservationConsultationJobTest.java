/*
 * Drives the booking of a consultation from medical record 4001 through the booking screen, then
 * follows it to the invited expert. The shared helper fetches the record and saves it with a
 * consultation. It opens the booking screen, optionally picks pictures, feeds back a member-picker
 * result naming user 100003, and confirms the IM group dialog. The tests then check the chat that
 * opens, the stored consultation and its members, the expert's received list and his acceptance,
 * and the upload of picked pictures. A separate test builds an invitation from JSON and checks
 * that refusing it in the chat needs a reason, which is stored on the member row.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.pick;
import static com.elviro.annetconsultation.TestSupport.picture;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.server.Result;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Booking a consultation from a medical record: invite a doctor, submit, the IM group is made and the server keeps the booking. */
@RunWith(RobolectricTestRunner.class)
public class ReservationConsultationJobTest {

    @Test
    public void bookingIsStoredWithItsGroupAndOpensTheRoom() throws Exception {
        ReservationConsultationActivity a = bookWithTheExpert();
        // The helper put the consultation id into the launching intent, so it is read back from
        // there.
        String id = a.getIntent().getStringExtra("consultationId");
        ShadowActivity screen = shadowOf(a);
        // The chat is started only after the dialog is confirmed and the group is created, so this
        // waits for it rather than checking at once.
        assertTrue(Await.until(() -> screen.peekNextStartedActivity() != null));
        Intent room = screen.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), room.getComponent().getClassName());
        // The chat session id is the consultation id behind the "$consultation$" prefix; id 1234,
        // for example, gives "$consultation$1234", and the stored record must carry the same
        // value.
        assertEquals("$consultation$" + id, room.getStringExtra("sessionId"));

        // The stored row comes back as JSON text, and each check passes that text as the assertion
        // message so a failure prints the whole row. It must hold state "50", entrance "1" from
        // the picker result, and an empty patient department code.
        String stored = Await.server("one", "consultations", new String[]{"consultationId", id});
        assertTrue(stored, stored.contains("\"sessionId\":\"$consultation$" + id + "\""));
        assertTrue(stored, stored.contains("\"state\":\"50\""));
        assertTrue(stored, stored.contains("\"consultationEntrance\":\"1\""));
        assertTrue(stored, stored.contains("\"patientDeptCode\":\"\""));
        // The member rows for the booking must include the invited expert by name.
        assertTrue(Await.server("where", "consultationMembers", new String[]{"consultationId", id}).contains("张专家"));
    }

    @Test
    public void theInvitedExpertFindsTheBookingAmongHisReceivedOnesAndAcceptsIt() throws Exception {
        ReservationConsultationActivity booking = bookWithTheExpert();
        String id = booking.getIntent().getStringExtra("consultationId");
        // Waiting for the chat start first means the booking is fully stored before the expert's
        // account looks for it.
        assertTrue(Await.until(() -> shadowOf(booking).peekNextStartedActivity() != null));
        // Signing in must also switch the session user, or the list opened next would still belong
        // to the applicant.
        assertTrue(Await.signIn("13800000003", "Expert2024") && "100003".equals(SessionCache.getUserId()));
        ConsultationListActivity list = open(ConsultationListActivity.class, new Intent());
        // The title bar's right-hand control switches the list to received consultations, which
        // the wait below relies on.
        list.findViewById(R.id.tv_right_tittle).performClick();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // the newest booking is the last of his received consultations
        assertTrue(Await.until(() -> rows.getAdapter().getItemCount() > 2));
        // it is listed with the time it was applied for and its members
        String listed = text(row(rows, rows.getAdapter().getItemCount() - 1));
        // The row text must hold a yyyy-MM-dd HH:mm time between bars and must end with the two
        // member names, the applicant's first.
        assertTrue(listed, listed.matches(".*\\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\|.*\\| 王医生,张专家"));
        // Earlier starts are cleared so the peek below only sees the start caused by tapping the
        // row.
        shadowOf(list).clearNextStartedActivities();
        row(rows, rows.getAdapter().getItemCount() - 1).performClick();
        assertTrue(Await.until(() -> shadowOf(list).peekNextStartedActivity() != null));
        // The started intent is replayed into a real ChatActivity so that its extras and message
        // list can be read.
        ChatActivity chat = open(ChatActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(id, ((Consultation) chat.getIntent().getSerializableExtra("consultation")).getConsultationId());
        // the invitation tip names the applicant's and the patient's organisation and department
        String tip = ((MessageItem) ((ListView) chat.findViewById(R.id.lv_chat_messages)).getAdapter().getItem(0)).getMessage();
        assertTrue(tip, tip.contains("演示机构") && tip.contains("心内科") && !tip.contains("null"));
        // Acceptance is confirmed twice: by the toast and by the expert's member row on the
        // server, whose isAccept becomes "1".
        chat.findViewById(R.id.btn_chat_accept).performClick();
        assertTrue(settleUntil(() -> chat.getString(R.string.chat_consultation_accepted).equals(toastText())));
        String member = Await.server("where", "consultationMembers", new String[]{"consultationId", id, "userId", "100003"});
        assertTrue(member, member.contains("\"isAccept\":\"1\""));
    }

    @Test
    public void twoPicturesPickedAreBothUploadedAndTheBookingGoesThrough() throws Exception {
        // Both pictures are picked before the doctor is chosen and the booking is submitted.
        ReservationConsultationActivity a = bookWithTheExpert(picture("a.png"), picture("b.png"));
        // not "请等待附件上传完成": each picture's grid cell is drawn, so each is uploaded
        assertTrue(settleUntil(() -> "会诊创建成功".equals(toastText())));
        GridView grid = a.findViewById(R.id.gv_record_image);
        // The grid must hold exactly the two attachments, and the loop requires each one to be
        // flagged as uploaded.
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(((Attachment) grid.getAdapter().getItem(i)).getUpdateSuccess());
        }
    }

    /** Books a consultation from record 4001 with 张专家 invited and the pictures picked, through the booking screen, up to the IM group's creation. */
    private static ReservationConsultationActivity bookWithTheExpert(File... pictures) throws Exception {
        // The hospital sign-in and the IM login for 100001 both happen before any engine call is
        // made.
        Await.signedInHospital();
        imLogin("100001");
        // What MedicalRecordActivity's start-consultation step does before opening the booking screen.
        Result fetched = new Result();
        MedicalRecordEngine.getInstance().getMedicalInfo("4001", fetched);
        // Result.await returns once the engine has answered, and its data is cast to the bean that
        // the call is expected to produce.
        MedicalRecordBean record = (MedicalRecordBean) fetched.await().data;
        Result saved = new Result();
        MedicalRecordEngine.getInstance().saveMedicalWithConsultation(record, saved);
        Consultation created = (Consultation) saved.await().data;
        // Type 3 is set before the consultation goes into the intent, so the booking screen
        // receives it with that type.
        created.setCONSULTATION_TYPE(3);
        String id = created.getConsultationId();
        Intent intent = new Intent();
        intent.putExtra("consultationId", id);
        intent.putExtra("consultation", created);
        ReservationConsultationActivity a = open(ReservationConsultationActivity.class, intent);
        ShadowActivity screen = shadowOf(a);
        // Idling the main looper for a second lets the screen finish its start-up work before the
        // first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (pictures.length > 0) {
            a.findViewById(R.id.ll_add_record_image).performClick();
            pick(a, pictures);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen drops a tap too soon after the last
        }

        a.findViewById(R.id.ll_choice_doctor).performClick();
        // Tapping the doctor chooser starts the picker for a result; that intent is kept so the
        // picker's answer can be delivered to it.
        Intent picker = screen.getNextStartedActivityForResult().intent;
        // Draining the plain start queue leaves it empty, so a test that peeks it after the helper
        // sees the chat as the first start.
        while (screen.getNextStartedActivity() != null) {
            // the picker and the screens opened before it
        }
        assertEquals(SelectConsultationMemberActivity.class.getName(), picker.getComponent().getClassName());
        // A single member, the expert 100003, is handed back as the picked list.
        ConsultationMember expert = new ConsultationMember();
        expert.setUserId("100003");
        expert.setName("张专家");
        ArrayList<ConsultationMember> chosen = new ArrayList<>();
        chosen.add(expert);
        // The picker's answer for colleagues of the organisation (entrance "1", no controller review).
        screen.receiveResult(picker, 201, new Intent().putExtra("consultationMembers", chosen).putExtra("isAfterControl", false)
                .putExtra("isPreControl", false).putExtra("IgnoreController", true).putExtra("referralPreControl", false)
                .putExtra("isCenterSelect", false).putExtra("consultationEntrance", "1"));

        // The picker result delivered above is handled during this idle, before the submit tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Submitting does not book at once; it opens the group rules dialog that the next wait
        // looks for.
        a.findViewById(R.id.ll_pay_button).performClick();
        // The IM group rules dialog; agreeing creates the group, and its creation carries the booking on.
        assertTrue(settleUntil(() -> dialog() != null));
        // The confirm tap returns without waiting, so each caller waits itself for the chat start
        // or the success toast.
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        return a;
    }

    @Test
    public void anInvitedExpertRefusesInTheChatWithAReasonAndNotWithout() throws Exception {
        // The invitation lists the expert and applicant 100001 as members, and it has an empty
        // entrance value.
        assertTrue(Await.signIn("13800000003", "Expert2024") && "100003".equals(SessionCache.getUserId()));
        Consultation invited = new Gson().fromJson("{\"consultationId\":\"2001\",\"sessionId\":\"g2001\",\"applicant\":\"100001\","
                + "\"consultationEntrance\":\"\",\"members\":[{\"userId\":\"100001\",\"name\":\"王医生\"},{\"userId\":\"100003\",\"name\":\"张专家\"}]}",
                Consultation.class);
        // sessionType 2 together with an invited member must make the invitation bar visible, as
        // checked next.
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("sessionType", 2).putExtra("consultation", invited));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_chat_invitation).getVisibility());

        chat.findViewById(R.id.btn_chat_refuse).performClick();
        // Refusing starts the reason screen for a result, and it is opened from that very intent
        // so its answer can be fed back.
        ShadowActivity.IntentForResult toReason = shadowOf(chat).getNextStartedActivityForResult();
        ReferralDialog reason = open(ReferralDialog.class, toReason.intent);
        // Submitting an empty reason must only show a toast and must keep the reason screen open.
        reason.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(reason.getString(R.string.refuse_reason_not_empty), toastText());
        assertTrue(!reason.isFinishing());
        ((EditText) reason.findViewById(R.id.et_referral_message)).setText("不在本专业范围");
        reason.findViewById(R.id.tv_submit).performClick();
        // receiveResult hands the reason screen's result code and intent straight to the chat's
        // result handling.
        shadowOf(chat).receiveResult(toReason.intent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        assertTrue(settleUntil(() -> chat.getString(R.string.chat_consultation_refused).equals(toastText())));
        // After the refusal the invitation bar is hidden. The expert's member row must hold
        // isAccept "0" and the typed reason.
        assertEquals(View.GONE, chat.findViewById(R.id.ll_chat_invitation).getVisibility());
        String member = Await.server("where", "consultationMembers", new String[]{"consultationId", "2001", "userId", "100003"});
        assertTrue(member, member.contains("\"isAccept\":\"0\"") && member.contains("\"refuseReason\":\"不在本专业范围\""));
    }
}
