/*
 * Opens the expert team picker in group-creating consultation mode, with an empty selection map
 * and an org code. It waits for the single team row and clicks it. The activity must then finish
 * with result code 1001. Its selectMap must hold both team members, keyed by user ID, each marked
 * selected.
 */
package com.elviro.annetconsultation.activity.mdtexpert;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** Picking an MDT expert team for a consultation returns all its members as selected. */
@RunWith(RobolectricTestRunner.class)
public class MDTExpertTest {

    @Test
    public void aTeamsMembersAreReturnedSelected() {
        // The empty LinkedHashMap is the starting selection. It is read back later as a HashMap,
        // which LinkedHashMap extends.
        Intent intent = new Intent().putExtra("isCreateGroup", true).putExtra("isConsultation", true)
                .putExtra("selectMap", new LinkedHashMap<String, Object>()).putExtra("orgCode", "ZA020603");
        MDTExpertActivity a = open(MDTExpertActivity.class, intent);
        ListView teams = a.findViewById(R.id.lv_expert);
        assertTrue(settleUntil(() -> teams.getAdapter().getCount() == 1));
        // The row's whole text must equal the team name exactly, not merely contain it.
        assertEquals("胸痛MDT专家组", text(teams.getAdapter().getView(0, null, teams)));

        teams.performItemClick(null, 0, 0);
        // The picker finishes on its own after the click; isFinishing is checked through
        // settleUntil rather than at once.
        assertTrue(settleUntil(a::isFinishing));
        assertEquals(1001, shadowOf(a).getResultCode());
        HashMap<String, OrgFriendBean> picked = (HashMap<String, OrgFriendBean>) shadowOf(a).getResultIntent().getSerializableExtra("selectMap");
        // Both members come back, not only the clicked team's name: two entries keyed by user ID.
        assertEquals(2, picked.size());
        assertEquals("张专家", picked.get("100003").getName());
        assertTrue(picked.get("100001").isSelect());
    }
}
