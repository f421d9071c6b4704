/*
 * Walks the colleague picker in two steps: OrgFriendActivity lists organisations from the server,
 * and a tap starts OrgFriendListNewActivity for that organisation's people. The people screen
 * returns a selectMap keyed by user id, and the organisation screen passes that map on to its own
 * caller. The second test uses member() to seed a new organisation with users at three roles,
 * signs in as one of them, and checks that only roles up to the attending level can be picked for
 * a consultation.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.server.Result;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Picking a colleague from the organisation directory for a new group or a consultation, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrgFriendServerTest {

    @Test
    public void colleagueIsPickedFromTheOrganisationDirectory() throws Exception {
        Await.signedInHospital();
        // Opens in group-creation mode with an empty selection.
        OrgFriendActivity orgs = open(OrgFriendActivity.class,
                new Intent().putExtra("isCreateGroup", true).putExtra("selectMap", new HashMap<String, Object>()));
        ListView orgList = orgs.findViewById(R.id.lv_org_select);
        assertTrue(settleUntil(() -> orgList.getAdapter().getCount() > 0));
        // The signed-in hospital is the first organisation listed.
        assertEquals("ZA020603", ((NewHospitalBean) orgList.getAdapter().getItem(0)).getOrgCode());
        orgList.performItemClick(null, 0, 0);
        Intent toList = shadowOf(orgs).getNextStartedActivity();

        OrgFriendListNewActivity people = open(OrgFriendListNewActivity.class, toList);
        RecyclerView rows = people.findViewById(R.id.rv_friends_list);
        // Waits for the list to fill before searching; the loop stops at the first row showing the
        // expert.
        assertTrue(settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3));
        int expert = -1;
        for (int i = 0; i < rows.getAdapter().getItemCount() && expert < 0; i++) {
            if (text(row(rows, i)).contains("张专家")) expert = i;
        }
        // Rows are selected by position through the activity's own click handler.
        people.onItemClick(null, expert);
        settle();
        // The right header button confirms the choice and closes the screen with the selection.
        people.findViewById(R.id.tv_basehead_right_text).performClick();
        assertTrue(people.isFinishing());
        Intent picked = shadowOf(people).getResultIntent();
        Map<?, ?> map = (Map<?, ?>) picked.getSerializableExtra("selectMap");
        // The map is keyed by user id, and this pick is the only entry.
        assertEquals("张专家", ((OrgFriendBean) map.get("100003")).getName());
        assertEquals(1, map.size());

        // Hands the people screen's result back to the organisation screen, which then finishes
        // with 1003 and the same keys.
        shadowOf(orgs).receiveResult(toList, 1001, picked);
        assertTrue(orgs.isFinishing());
        assertEquals(1003, shadowOf(orgs).getResultCode());
        assertEquals(map.keySet(), ((Map<?, ?>) shadowOf(orgs).getResultIntent().getSerializableExtra("selectMap")).keySet());
    }

    /** A member of the organisation whose hospital data account has the role (1-3: attending physician or above). */
    private static void member(String userId, String name, String role) throws Exception {
        // The phone is "138000000" plus the user id from its fourth character on, so "10031" gives
        // "13800000031", the number used to sign in below.
        Await.server("add", "users", "{\"userId\":\"" + userId + "\",\"phone\":\"138000000" + userId.substring(3) + "\",\"name\":\"" + name
                + "\",\"orgCode\":\"12320583467170249F\",\"departmentName\":\"内科\",\"password\":"
                + "\"36d6f7539e631766eadf5e4a0916843f70a7e1f09e11d45303b006d01c67a12d\"}", null);
        // Each member gets a data account "d" plus their user id, with the MD5 hex of "password"
        // as its token and the given role.
        Await.server("add", "dataAccounts", "{\"userId\":\"" + userId + "\",\"orgCode\":\"12320583467170249F\",\"name\":\"" + name
                + "\",\"dataAccount\":\"d" + userId + "\",\"dataToken\":\"" + AppUtils.md5Hex("password") + "\",\"role\":\"" + role + "\"}", null);
    }

    @Test
    public void thisOrganisationsColleagueBelowAttendingIsNotPickedForAConsultation() throws Exception {
        // The organisation the members belong to, with a non-VPN config.
        Await.server("add", "orgs", "{\"orgCode\":\"12320583467170249F\",\"orgName\":\"职称限定医院\",\"departments\":[],\"organizationConfig\":"
                + "{\"orgCode\":\"12320583467170249F\",\"cdsIp\":\"cds3.hospital.example\",\"cdsPort\":\"9878\",\"isVpn\":\"0\",\"cdsVersion\":\"2.0\"}}", null);
        member("10031", "孙主任", "1");
        member("10032", "钱主治", "3");
        // Roles 1 and 3 are at attending level or above; role 4 is below it.
        member("10033", "吴住院", "4");
        assertTrue(Await.signIn("13800000031", "Doctor2024") && "10031".equals(SessionCache.getUserId()));
        Result hospital = new Result();
        // The Result is filled asynchronously; await() blocks until it is, and its data becomes
        // the selected hospital.
        HospitalEngine.getInstance().getDataAccount("12320583467170249F", "10031", hospital);
        SelectedHospitalCache.setSelectedHospital((NewHospitalBean) hospital.await().data);

        // Consultation mode, in which roles below attending are refused.
        OrgFriendActivity orgs = open(OrgFriendActivity.class,
                new Intent().putExtra("isConsultation", true).putExtra("selectMap", new HashMap<String, Object>()));
        ListView orgList = orgs.findViewById(R.id.lv_org_select);
        assertTrue(settleUntil(() -> orgList.getAdapter().getCount() > 0));
        orgList.performItemClick(null, 0, 0);
        OrgFriendListNewActivity people = open(OrgFriendListNewActivity.class, shadowOf(orgs).getNextStartedActivity());
        RecyclerView rows = people.findViewById(R.id.rv_friends_list);
        // Exactly four rows are awaited before rows are picked.
        assertTrue(settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4));
        // The resident's row is 2 or 3; 5 - resident picks the other, so resident 3 gives row 2.
        int resident = text(row(rows, 2)).contains("吴住院") ? 2 : 3;
        people.onItemClick(null, resident);
        settle();
        // The resident is refused with this toast and left out of the map.
        assertEquals("主治医师及或以上级别可参与会诊", toastText());
        people.onItemClick(null, 5 - resident);
        settle();
        people.findViewById(R.id.tv_basehead_right_text).performClick();
        Map<?, ?> map = (Map<?, ?>) shadowOf(people).getResultIntent().getSerializableExtra("selectMap");
        // Only the attending physician, 10032, ends up selected.
        assertEquals("[10032]", map.keySet().toString());
    }
}
