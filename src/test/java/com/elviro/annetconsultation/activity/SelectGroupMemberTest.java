/*
 * Checks the group-member picker in mode 2. Confirming with nobody picked must be refused with a
 * toast, and a colleague picked in the organisation directory must be passed straight back. The
 * directory's answer is simulated as result code 1003 carrying a selection map keyed by user id
 * and a finish flag. The picker must then finish itself with RESULT_OK and return the same map
 * under selectMap.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Picking members for a group (mode 2): a colleague picked in the organisation directory is handed back. */
@RunWith(RobolectricTestRunner.class)
public class SelectGroupMemberTest {

    @Test
    public void colleaguePickedInTheDirectoryIsReturned() throws Exception {
        Await.signedInHospital();
        SelectGroupMemberActivity a = open(SelectGroupMemberActivity.class, new Intent().putExtra("mode", 2));
        // The right-hand title action confirms the selection; while it is empty, the tap only
        // shows a toast.
        a.findViewById(R.id.tv_basehead_right_text).performClick();
        settle();
        assertEquals("请至少选择一个人", toastText());

        a.findViewById(R.id.ll_org_friends).performClick();
        Intent toOrgs = shadowOf(a).getNextStartedActivity();
        assertEquals(OrgFriendActivity.class.getName(), toOrgs.getComponent().getClassName());
        OrgFriendBean expert = new OrgFriendBean();
        expert.setUserId("100003");
        expert.setName("张专家");
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("100003", expert);
        // The finish flag makes the picker close on this result, with no second confirm tap
        // needed.
        shadowOf(a).receiveResult(toOrgs, 1003, new Intent().putExtra("selectMap", picked).putExtra("finish", true));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The map is read back by key, so the entry for 100003 must come back as an OrgFriendBean
        // with its name.
        Map<?, ?> result = (Map<?, ?>) shadowOf(a).getResultIntent().getSerializableExtra("selectMap");
        assertEquals("张专家", ((OrgFriendBean) result.get("100003")).getName());
    }
}
