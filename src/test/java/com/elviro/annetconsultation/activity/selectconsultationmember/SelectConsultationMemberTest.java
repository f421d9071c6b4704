/*
 * Drives the consultation-member chooser. Each source row launches a sub-picker for result with
 * request code 1002. The test answers that launch with a "selectMap" of picked items, and the
 * chooser then finishes with result code 201. Its result carries a list of ConsultationMember and
 * an entrance code. choose() packages that round trip, so each test inspects only the returned
 * intent. The second test runs a center round and then a colleague round on fresh activity
 * instances to show the first choice does not carry into the second.
 */
package com.elviro.annetconsultation.activity.selectconsultationmember;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

/** Choosing where consultation members come from and handing them back to the consultation form. */
@RunWith(RobolectricTestRunner.class)
public class SelectConsultationMemberTest {

    /**
     * row is the clicked view id, picker the activity expected to be launched, and key and picked
     * the single map entry fed back. It asserts the launch, the request code, finishing and code
     * 201 before returning the result intent.
     */
    private static Intent choose(int row, Class<?> picker, String key, Object picked) {
        // The instance is requested for its effect only, before the chooser opens; the returned
        // value is discarded.
        AccountManager.getInstance();
        SelectConsultationMemberActivity a = open(SelectConsultationMemberActivity.class, new Intent());
        a.findViewById(row).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picker.getName(), sent.intent.getComponent().getClassName());
        assertEquals(1002, sent.requestCode);
        // HashMap is Serializable, so it travels as a single extra. For a colleague the key is the
        // user id; for a center it is "isCenterSelect".
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, picked);
        // Result code 0 is Activity.RESULT_CANCELED, and the assertions that follow still expect
        // the chooser to build members from the map.
        shadowOf(a).receiveResult(sent.intent, 0, new Intent().putExtra("selectMap", map));
        assertTrue(a.isFinishing());
        assertEquals(201, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void ownOrgColleaguesAndACenterBecomeMembers() {
        // The userId field is padded with spaces, but the member id is expected as "u1", which
        // matches the map key rather than the padded field.
        OrgFriendBean friend = new Gson().fromJson("{\"userId\":\" u1 \",\"name\":\"张三\",\"deptName\":\"心内科\","
                + "\"orgName\":\"一院\",\"phone\":\"138\",\"deptCode\":\"D1\",\"orgCode\":\"O1\",\"office\":\"主任\",\"gender\":\"男\"}",
                OrgFriendBean.class);
        Intent result = choose(R.id.rl_self_org_or_union, OrgFriendActivity.class, "u1", friend);
        List<ConsultationMember> members = (List<ConsultationMember>) result.getSerializableExtra("consultationMembers");
        // The member's role comes from the friend's "office" and its department from "deptName".
        assertEquals("u1|张三|主任|心内科", members.get(0).getUserId() + "|" + members.get(0).getName() + "|"
                + members.get(0).getRole() + "|" + members.get(0).getDepartmentName());
        // The entrance code is "1" for own-organisation colleagues and "2" for a center below;
        // colleague results also set IgnoreController to true.
        assertEquals("1", result.getStringExtra("consultationEntrance"));
        assertTrue(result.getBooleanExtra("IgnoreController", false));

        // Only orgCode and orgName are set on the center.
        ConsultationCenterBean center = new Gson().fromJson("{\"orgCode\":\"C9\",\"orgName\":\"会诊中心\"}", ConsultationCenterBean.class);
        result = choose(R.id.rl_consultation_center, ConsultationCenterListActivity.class, "isCenterSelect", center);
        members = (List<ConsultationMember>) result.getSerializableExtra("consultationMembers");
        // A center yields one member whose id is the map key and whose name is a fixed placeholder
        // label, not the center's orgName.
        assertEquals("isCenterSelect|由会诊中心分配", members.get(0).getUserId() + "|" + members.get(0).getName());
        assertEquals("2", result.getStringExtra("consultationEntrance"));
        assertTrue(result.getBooleanExtra("isCenterSelect", false));
    }

    @Test
    public void colleaguesPickedAfterACenterAreNotReportedAsTheCenterSelection() {
        ConsultationCenterBean center = new Gson().fromJson("{\"orgCode\":\"C9\",\"orgName\":\"会诊中心\"}", ConsultationCenterBean.class);
        // The first round's result intent is dropped; only its effect on any state the second
        // round could see matters.
        choose(R.id.rl_consultation_center, ConsultationCenterListActivity.class, "isCenterSelect", center);

        OrgFriendBean friend = new Gson().fromJson("{\"userId\":\"u1\",\"name\":\"张三\",\"deptName\":\"心内科\","
                + "\"orgName\":\"一院\",\"phone\":\"138\",\"deptCode\":\"D1\",\"orgCode\":\"O1\",\"office\":\"主任\",\"gender\":\"男\"}",
                OrgFriendBean.class);
        Intent result = choose(R.id.rl_self_org_or_union, OrgFriendActivity.class, "u1", friend);
        assertEquals("u1", ((List<ConsultationMember>) result.getSerializableExtra("consultationMembers")).get(0).getUserId());
        // The default passed is true, so the test passes only if the extra is present and false;
        // an absent extra would fail it.
        assertFalse(result.getBooleanExtra("isCenterSelect", true));
    }
}
