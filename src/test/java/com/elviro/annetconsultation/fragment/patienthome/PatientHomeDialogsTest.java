/*
 * Tests of the patient-home fragments. Each fragment is hosted in a bare FragmentActivity, and all
 * but the VTE test first sign in and focus patient ZY0001. Flows follow the intents the host and
 * later screens start. open or Robolectric builds the started screens, and receiveResult passes
 * results back by hand. Outcomes are read from views, intent extras, Await.server queries and
 * DataManager's session store. The host field holds the current test's activity, set by
 * focusedPatientHome or by the VTE test itself.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.MyGroupActivity;
import com.elviro.annetconsultation.activity.RecordConfirmActivity;
import com.elviro.annetconsultation.activity.ReservationConsultationActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.baseinfo.BaseInfoActivity;
import com.elviro.annetconsultation.activity.cameramodenew.CameraModeNewActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.activity.mdtexpert.MDTExpertActivity;
import com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The patient home's dialogs and pages: overview detail sheets, function grid (record tabs, personal info, photos), consultation choice, a discussion group, VTE help. */
@RunWith(RobolectricTestRunner.class)
public class PatientHomeDialogsTest {

    /**
     * Set anew in each test, either by focusedPatientHome or by the VTE test, and used to read the
     * activities that test starts.
     */
    private FragmentActivity host;

    /**
     * Signs in and focuses the patient before the fragment is created, so the page starts with
     * ZY0001 selected. commitNow means getView() is non-null when this returns.
     */
    private <F extends Fragment> F focusedPatientHome(F page) throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Depth-first search that returns the first leaf view whose text equals wanted, in child
     * order. A ViewGroup itself is never matched, and the result is null when no leaf matches.
     */
    private static View withText(View v, String wanted) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), wanted);
                if (found != null) return found;
            }
            return null;
        }
        return wanted.equals(text(v)) ? v : null;
    }

    @Test
    public void tappingAnOverviewCardOpensItsDetailSheet() throws Exception {
        HomePatientOverviewFragment overview = focusedPatientHome(new HomePatientOverviewFragment());
        overview.setUserVisibleHint(true);
        RecyclerView emr = overview.getView().findViewById(R.id.rv_emr_overview);
        RecyclerView exams = overview.getView().findViewById(R.id.rv_pacs_overview);
        // Waits for at least one EMR card and exactly one imaging card before clicking.
        assertTrue(Await.until(() -> emr.getAdapter().getItemCount() > 0 && exams.getAdapter().getItemCount() == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(emr, 0).performClick();
        settle();
        // The EMR sheet is a DialogFragment under the tag "HomeOverviewDetailsEmrFragment". It is
        // dismissed so that the imaging sheet opened next can be found under that tag.
        View sheet = ((HomeOverviewDetailsEmrFragment) overview.getFragmentManager()
                .findFragmentByTag("HomeOverviewDetailsEmrFragment")).getView();
        assertEquals("入院记录", text(sheet.findViewById(R.id.tv_emr_title)));
        assertTrue(text(sheet.findViewById(R.id.tv_emr_content)).contains("活动后胸闷气短3天"));
        ((android.support.v4.app.DialogFragment) overview.getFragmentManager()
                .findFragmentByTag("HomeOverviewDetailsEmrFragment")).dismissAllowingStateLoss();
        settle();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(exams, 0).performClick();
        settle();
        // The imaging sheet reuses the same tag, so the instanceof check tells it apart from the
        // EMR sheet.
        Fragment shown = overview.getFragmentManager().findFragmentByTag("HomeOverviewDetailsEmrFragment");
        assertTrue(shown instanceof HomeOverviewDetailsPacsFragment);
        View pacs = shown.getView();
        assertEquals("医学影像 CT", text(pacs.findViewById(R.id.tv_pacs_title)));
        assertTrue(text(pacs.findViewById(R.id.tv_pacs_subtitle)).contains("前降支中度狭窄"));
    }

    @Test
    public void theFunctionGridOpensTheFocusedPatientsRecordTab() throws Exception {
        HomeFunctionSelectionFragment grid = focusedPatientHome(new HomeFunctionSelectionFragment());
        // The "影像" tile must open ConsultationMedicalMainActivity with medicalType 1002 and a
        // "hospital" extra whose data account is the selected hospital's.
        withText(grid.getView(), "影像").performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, next.getIntExtra("medicalType", 0));
        assertEquals(SelectedHospitalCache.getSelectedHospital().getUserDataAccount().getDataAccount(),
                ((com.elviro.annetconsultation.bean.NewHospitalBean) next.getSerializableExtra("hospital"))
                        .getUserDataAccount().getDataAccount());
    }

    @Test
    public void theGridOpensThePatientsPersonalInfoAndPhotos() throws Exception {
        HomeFunctionSelectionFragment grid = focusedPatientHome(new HomeFunctionSelectionFragment());
        withText(grid.getView(), "个人信息").performClick();
        // getNextStartedActivity removes each intent it returns, so the "照片" click below is read
        // from its own intent.
        BaseInfoActivity info = open(BaseInfoActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("个人信息", text(info.findViewById(R.id.tv_basehead_title)));
        assertEquals("赵一", text(info.findViewById(R.id.tv_basehead_patient_name)));
        withText(grid.getView(), "照片").performClick();
        CameraModeNewActivity photos = open(CameraModeNewActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(photos.getString(R.string.camera_mode), text(photos.findViewById(R.id.tv_title)));
        RecyclerView shown = photos.findViewById(R.id.rv_record_image);
        // The photo list is filled asynchronously, so the test waits until it holds at least one
        // item.
        assertTrue(Await.until(() -> shown.getAdapter().getItemCount() > 0));
    }

    @Test
    public void anInHospitalConsultationOpensTheConsultAppForThePatient() throws Exception {
        HomeHeardFragment head = focusedPatientHome(new HomeHeardFragment());
        head.getView().findViewById(R.id.tv_head_consultation).performClick();
        settle();
        CreateConsultationListFragment choice = (CreateConsultationListFragment) head.getChildFragmentManager()
                .findFragmentByTag("CreateConsultationListFragment");
        RecyclerView options = choice.getView().findViewById(R.id.rv_create_consultation);
        // The consultation choice has four options. Index 2 is the in-hospital consultation, which
        // opens a web page whose URL carries the user's phone, businessName, module=MDT and, last,
        // the focused patient number.
        assertEquals(4, options.getAdapter().getItemCount());
        row(options, 2).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("webUrl");
        assertTrue(url, url.contains("phone=13800000001") && url.contains("businessName=wangys") && url.contains("module=MDT")
                && url.endsWith("patientNo=" + SelectedHospitalCache.getFocusPatientNo()));
    }

    @Test
    public void theMdtConsultationPageIsTitledMdt() throws Exception {
        HomeHeardFragment head = focusedPatientHome(new HomeHeardFragment());
        head.getView().findViewById(R.id.tv_head_consultation).performClick();
        settle();
        RecyclerView options = ((CreateConsultationListFragment) head.getChildFragmentManager()
                .findFragmentByTag("CreateConsultationListFragment")).getView().findViewById(R.id.rv_create_consultation);
        row(options, 2).performClick();
        // The same option passes "MDT会诊" as the page title extra.
        assertEquals("MDT会诊", shadowOf(host).getNextStartedActivity().getStringExtra("activity_title"));
    }

    @Test
    public void aRemoteConsultationIsCreatedForThePatientAndItsReservationOpens() throws Exception {
        HomeHeardFragment head = focusedPatientHome(new HomeHeardFragment());
        head.getView().findViewById(R.id.tv_head_consultation).performClick();
        settle();
        RecyclerView options = ((CreateConsultationListFragment) head.getChildFragmentManager()
                .findFragmentByTag("CreateConsultationListFragment")).getView().findViewById(R.id.rv_create_consultation);
        while (shadowOf(host).getNextStartedActivity() != null) ;
        row(options, 1).performClick();
        // Creating the consultation takes a server round trip, so the test waits for the
        // reservation intent to appear.
        assertTrue(settleUntil(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent reservation = shadowOf(host).getNextStartedActivity();
        assertEquals(ReservationConsultationActivity.class.getName(), reservation.getComponent().getClassName());
        String id = reservation.getStringExtra("consultationId");
        // The new consultation's record on the server must name patient ZY0001.
        assertTrue(Await.server("where", "consultations", new String[]{"consultationId", id}).contains("\"patientSno\":\"ZY0001\""));
    }

    @Test
    public void theReservationsMemberPickerListsTheCentresAndTakesAnMdtTeam() throws Exception {
        HomeHeardFragment head = focusedPatientHome(new HomeHeardFragment());
        while (shadowOf(host).getNextStartedActivity() != null) ;
        // Calls startConsultation directly instead of going through the menu. The Consultation it
        // passes on is given to the member picker with mode 1.
        head.startConsultation();
        assertTrue(settleUntil(() -> shadowOf(host).peekNextStartedActivity() != null));
        Consultation consultation = (Consultation) shadowOf(host).getNextStartedActivity().getSerializableExtra("consultation");
        SelectConsultationMemberActivity picker = open(SelectConsultationMemberActivity.class,
                new Intent().putExtra("mode", 1).putExtra("isConsultation", true).putExtra("consultation", consultation));

        picker.findViewById(R.id.rl_consultation_center).performClick();
        ConsultationCenterListActivity centres = open(ConsultationCenterListActivity.class, shadowOf(picker).getNextStartedActivity());
        // The centre list is expected to have exactly one group.
        assertEquals(1, ((ExpandableListView) centres.findViewById(R.id.elv_consultation_center)).getExpandableListAdapter().getGroupCount());

        picker.findViewById(R.id.rl_mdt_expert_team).performClick();
        Intent toTeams = shadowOf(picker).getNextStartedActivity();
        MDTExpertActivity teams = open(MDTExpertActivity.class, toTeams);
        ((ListView) teams.findViewById(R.id.lv_expert)).performItemClick(null, 0, 0);
        assertTrue(settleUntil(teams::isFinishing));
        shadowOf(picker).receiveResult(toTeams, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        assertTrue(picker.isFinishing());
        ArrayList<?> members = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("consultationMembers");
        assertEquals("张专家", ((ConsultationMember) members.get(0)).getName());
    }

    @Test
    public void aDiscussionOfTheColleaguesPickedIsCreatedAsAGroupChat() throws Exception {
        HomeHeardFragment head = focusedPatientHome(new HomeHeardFragment());
        // Here the consultation button is found by its label "发起会诊" rather than by its id.
        withText(head.getView(), "发起会诊").performClick();
        settle();
        RecyclerView options = ((CreateConsultationListFragment) head.getChildFragmentManager()
                .findFragmentByTag("CreateConsultationListFragment")).getView().findViewById(R.id.rv_create_consultation);
        // Option 3 starts a discussion group, which opens the member selection screen.
        row(options, 3).performClick();
        SelectGroupMemberActivity select = open(SelectGroupMemberActivity.class, shadowOf(host).getNextStartedActivity());
        select.findViewById(R.id.ll_org_friends).performClick();
        Intent toOrgs = shadowOf(select).getNextStartedActivity();
        // The organisation screen must be told it is picking for a new group.
        assertTrue(toOrgs.getBooleanExtra("isCreateGroup", false));
        OrgFriendBean colleague = new OrgFriendBean();
        colleague.setUserId("100003");
        colleague.setName("张专家");
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("100003", colleague);
        // Stands in for the organisation screen's answer with result code 1003 and a selectMap
        // holding one colleague keyed by user id, plus finish=true. The selection screen must then
        // open RecordConfirmActivity.
        shadowOf(select).receiveResult(toOrgs, 1003, new Intent().putExtra("selectMap", picked).putExtra("finish", true));
        Intent toConfirm = shadowOf(select).getNextStartedActivity();
        RecordConfirmActivity confirm = open(RecordConfirmActivity.class, toConfirm);
        confirm.findViewById(R.id.tv_record_send).performClick();
        // Sending shows a confirm dialog, which appears asynchronously. The test waits for both
        // the dialog and its confirm button before clicking.
        assertTrue(Await.until(() -> dialog() != null && dialog().findViewById(R.id.bt_dialog_condirm) != null));
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        assertTrue(Await.until(confirm::isFinishing));
        shadowOf(select).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // Once the confirm result is returned, the selection screen must open ChatActivity for the
        // new group.
        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        MyGroupActivity groups = open(MyGroupActivity.class, new Intent());
        RecyclerView list = groups.findViewById(R.id.group_list_recycler_view);
        // MyGroupActivity lists one group. Its id in DataManager's session store must equal the
        // chat's "sessionId".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(chat.getStringExtra("sessionId"), DataManager.getInstance().getSessionStore().getGroups().get(0).getGroup_id());
    }

    @Test
    public void theVteHelpShowsPaduaAndCapriniTables() {
        // No sign-in or focus here. The assessment XML is handed straight to VteAssessCallback,
        // which must show VTEFragment as a child of the head fragment.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeHeardFragment head = new HomeHeardFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, head).commitNow();
        // One Caprini assessment with a single item (年龄, score 2), result 高危 and total 5.
        String assess = "<root><response><ASSESS_ID>439</ASSESS_ID><VTE_ID>A</VTE_ID><ASSESS_NAME>Caprini</ASSESS_NAME>"
                + "<VTE_ITEM>年龄</VTE_ITEM><VTE_ITEM_SCORE>2</VTE_ITEM_SCORE><ASSESS_RESULT>高危</ASSESS_RESULT>"
                + "<ASSESS_VALUE>5</ASSESS_VALUE><NURSE_NAME>李护士</NURSE_NAME></response></root>";
        new VteAssessCallback(head, head.getView().findViewById(R.id.tv_nursing_level)).onSuccess(assess);
        settle();
        VTEFragment vte = (VTEFragment) head.getChildFragmentManager().findFragmentByTag("VTEFragment");
        vte.getView().findViewById(R.id.tv_help).performClick();
        settle();
        VTEHelpFragment help = (VTEHelpFragment) head.getChildFragmentManager().findFragmentByTag("VTEHelpFragment");
        ExpandableListView tables = help.getView().findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = tables.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // A throwaway parent for inflating the adapter's group and child views outside the list.
        FrameLayout parent = new FrameLayout(host);
        assertEquals("内科VTE风险评估(Padua评分表)", text(adapter.getGroupView(0, true, null, parent)));
        assertEquals("外科VTE风险评估(Caprini评分表)", text(adapter.getGroupView(1, true, null, parent)));
        // The help has two tables: Padua with 11 rows, and Caprini, whose first row is 脑卒中 (under
        // one month) with a score of 5.
        assertEquals(11, adapter.getChildrenCount(0));
        View first = adapter.getChildView(1, 0, false, null, parent);
        assertEquals("脑卒中（ <1 个月） ", text(first.findViewById(R.id.text1)));
        assertEquals("5", text(first.findViewById(org.litepal.R.id.text2)));
    }
}
