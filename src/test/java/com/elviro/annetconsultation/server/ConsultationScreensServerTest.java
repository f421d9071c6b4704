/*
 * Exercises consultation screens against the server: picking an expert from a centre, listing
 * started and received consultations, opening a consultation's chat and record, referring a
 * finished consultation, adding and removing members, and sending and deleting a record card.
 * Screens are opened with TestSupport.open. Outcomes are read from shadow intents, result codes,
 * or server queries made through Await.server. firstConsultationsChat signs in and returns the
 * intent that the first list row starts, and two tests build on it.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.GroupMembersActivity;
import com.elviro.annetconsultation.activity.consultationcenterexpertlist.ConsultationCenterExpertListActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.customrecordconfirm.CustomRecordConfirmActivity;
import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.HashMap;

/** Consultation centres and experts, the consultation lists, members, and medical-record cards. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationScreensServerTest {

    @Test
    public void anExpertIsPickedFromTheOrganisationsCentre() throws Exception {
        // The consultation holds only org code ZA020603 and is passed with needSelect true.
        Consultation consultation = new Consultation();
        consultation.setOrgCode("ZA020603");
        ConsultationCenterListActivity centres = TestSupport.open(ConsultationCenterListActivity.class,
                new Intent().putExtra("consultation", consultation).putExtra("needSelect", true));
        ExpandableListView orgs = centres.findViewById(R.id.elv_consultation_center);
        assertTrue(Await.until(() -> orgs.getExpandableListAdapter().getGroupCount() == 1));
        // Expanding the single group puts its first child at flat position 1. Clicking that child
        // starts the expert list intent, which is reused below.
        orgs.expandGroup(0);
        orgs.performItemClick(null, 1, 0);
        Intent experts = shadowOf(centres).getNextStartedActivity();

        ConsultationCenterExpertListActivity screen = TestSupport.open(ConsultationCenterExpertListActivity.class, experts);
        ExpandableListView list = screen.findViewById(R.id.elv_expert_list);
        // The wait checks the adapter for null before counting groups, since it may not be set
        // yet.
        assertTrue(Await.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        // The child view is built from the adapter rather than found on screen, and its
        // ll_org_friend_item is clicked to pick 张专家.
        android.view.View expert = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertTrue(TestSupport.text(expert).contains("张专家"));
        expert.findViewById(R.id.ll_org_friend_item).performClick();
        // Confirming with the header's right text must give result code 1001, a selectMap whose
        // only key is 100003, and isAfterControl true.
        screen.findViewById(R.id.tv_basehead_right_text).performClick();
        assertEquals(1001, shadowOf(screen).getResultCode());
        HashMap<?, ?> picked = (HashMap<?, ?>) shadowOf(screen).getResultIntent().getSerializableExtra("selectMap");
        assertEquals(Collections.singleton("100003"), picked.keySet());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isAfterControl", false));
    }

    @Test
    public void startedAndReceivedConsultationsAreListedApart() throws Exception {
        // With user 100001 set, the started tab must list two consultations with 赵一 in the first
        // row, and the received tab must list none.
        SessionCache.setUserId("100001");
        ConsultationListActivity screen = TestSupport.open(ConsultationListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        assertEquals("发起的会诊", TestSupport.text(screen.findViewById(R.id.tv_left_tittle)));
        assertEquals("收到的会诊", TestSupport.text(screen.findViewById(R.id.tv_right_tittle)));
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(TestSupport.text(TestSupport.row(list, 0)).contains("赵一"));
        screen.findViewById(R.id.tv_right_tittle).performClick();
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 0));
    }

    /** The chat the consultation list's first row (the seeded 2001) opens. */
    private static Intent firstConsultationsChat() throws Exception {
        Await.signedInHospital();
        ConsultationListActivity screen = TestSupport.open(ConsultationListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));
        // Clearing earlier starts ensures the returned intent is the one the first row opened
        // after the tap.
        shadowOf(screen).clearNextStartedActivities();
        TestSupport.row(list, 0).performClick();
        assertTrue(Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theConsultationsChatShowsItsNameItsMembersAndItsHelperRow() throws Exception {
        // The chat is opened with exactly the intent the list row started, so its title and two
        // members come from consultation 2001.
        ChatActivity chat = TestSupport.open(ChatActivity.class, firstConsultationsChat());
        assertEquals("赵一冠心病会诊", TestSupport.text(chat.findViewById(R.id.tv_chat_title)));
        RecyclerView members = chat.findViewById(R.id.rcl_chat_members);
        assertEquals(2, members.getAdapter().getItemCount());
        TestSupport.row(members, 0).performClick();
        assertEquals(GroupMembersActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        ListView messages = chat.findViewById(R.id.lv_chat_messages);
        // the row after the invitation tip is the check-in row (msgType 17): it says what a tap opens
        View helperRow = messages.getAdapter().getView(1, null, messages);
        assertEquals("会诊助手", TestSupport.text(helperRow));
        helperRow.performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_chat_helper).getVisibility());
    }

    @Test
    public void theCallsRecordOfTheSeededConsultationShowsItsBedAndItsStudy() throws Exception {
        // External storage is marked mounted before the record screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what the call's 看病历 sends (ILVLiveActivity.enterConsultation): the consultation the chat was opened with
        Consultation consultation = (Consultation) firstConsultationsChat().getSerializableExtra("consultation");
        // consultationMode 1 with the chat's consultation must show the line "赵一 12床 56".
        ConsultationMedicalMainActivity record = TestSupport.open(ConsultationMedicalMainActivity.class,
                new Intent().putExtra("consultationMode", 1).putExtra("consultation", consultation));
        assertEquals("赵一 12床 56", TestSupport.text(record.findViewById(R.id.tv_patient_info)));
        // The image tab builds its PACS view later, so the wait first checks that
        // tv_pacs_report_id exists before reading it.
        record.findViewById(R.id.ll_con_image).performClick();
        assertTrue(Await.until(() -> record.findViewById(R.id.tv_pacs_report_id) != null
                && "检查号：X3001".equals(TestSupport.text(record.findViewById(R.id.tv_pacs_report_id)))));
    }

    @Test
    public void aFinishedConsultationIsReferredFromItsListRow() throws Exception {
        Await.signedInHospital();
        ConsultationListActivity screen = TestSupport.open(ConsultationListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));
        shadowOf(screen.getApplication()).clearNextStartedActivities(); // the sign-in's own starts
        // Row 1's tv_trans_consul_btn must start ApplyReferralActivity. The server is then queried
        // for the referral of consultation 2002, whose record must show 已完成.
        TestSupport.row(list, 1).findViewById(R.id.tv_trans_consul_btn).performClick();
        assertTrue(Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(ApplyReferralActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        String referral = Await.server("where", "referrals", new String[]{"consultationId", "2002"});
        assertTrue(referral, referral.contains("\"stateText\":\"已完成\""));
    }

    @Test
    public void membersAreAddedToAndRemovedFromTheConsultation() throws Exception {
        ConsultationMember nurse = new ConsultationMember();
        nurse.setUserId("100002");
        nurse.setName("李护士");
        // await yields the callback's outcome: data is "success" on success, and failure holds the
        // server's message otherwise.
        Result added = new Result();
        ConsultationService.addMembers("2001", Collections.singletonList(nurse), added);
        assertEquals("success", added.await().data);
        // The server's member table is queried directly to confirm the add, rather than trusting
        // the callback alone.
        assertTrue(Await.server("where", "consultationMembers", new String[]{"consultationId", "2001", "userId", "100002"}).contains("李护士"));

        Result removed = new Result();
        ConsultationService.deleteMembers("2001", Collections.singletonList("100002"), removed);
        assertEquals("success", removed.await().data);
        // After removal the same query returns "[]", and deleting the same member a second time
        // fails with 成员不存在.
        assertEquals("[]", Await.server("where", "consultationMembers", new String[]{"consultationId", "2001", "userId", "100002"}));
        Result again = new Result();
        ConsultationService.deleteMembers("2001", Collections.singletonList("100002"), again);
        assertEquals("成员不存在", again.await().failure);
    }

    @Test
    public void aRecordCardIsSentToTheChatAndARecordDeleted() throws Exception {
        // User 100001 is set so that the sent card's sendUserId can be checked on the server.
        SessionCache.setUserId("100001");
        MedicalRecordBean record = new MedicalRecordBean();
        record.setMedicalId("4001");
        // Only medical id 4001 is passed in, so the name 赵一 must come from loading that record.
        CustomRecordConfirmActivity confirm = TestSupport.open(CustomRecordConfirmActivity.class,
                new Intent().putExtra("sessionId", "g2001").putExtra("medicalRecordBean", record));
        TextView name = confirm.findViewById(R.id.tv_record_name);
        assertTrue(Await.until(() -> "赵一".equals(name.getText().toString())));
        // Sending must finish the screen with result code 1005 and add a discussion in session
        // g2001 from user 100001.
        confirm.findViewById(R.id.tv_record_send).performClick();
        assertTrue(Await.until(confirm::isFinishing));
        assertEquals(1005, shadowOf(confirm).getResultCode());
        assertTrue(Await.server("where", "discussions", new String[]{"sessionId", "g2001"}).contains("\"sendUserId\":\"100001\""));

        CustomRecordListActivity records = TestSupport.open(CustomRecordListActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.record_list_swipe_menu_recycle_view);
        // The delete control is reached as the first child of the row's first child. After the
        // click, the list is empty and the server's records no longer hold medicalId 4001.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 1));
        ((ViewGroup) ((ViewGroup) TestSupport.row(list, 0)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 0));
        assertFalse(Await.server("all", "records").contains("\"medicalId\":\"4001\""));
    }
}
