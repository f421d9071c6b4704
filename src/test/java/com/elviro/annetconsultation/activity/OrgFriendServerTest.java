package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Picking a colleague from the organisation directory for a new group, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrgFriendServerTest {

    @Test
    public void colleagueIsPickedFromTheOrganisationDirectory() throws Exception {
        Await.signedInHospital();
        OrgFriendActivity orgs = open(OrgFriendActivity.class,
                new Intent().putExtra("isCreateGroup", true).putExtra("selectMap", new HashMap<String, Object>()));
        ListView orgList = orgs.findViewById(R.id.lv_org_select);
        assertTrue(settleUntil(() -> orgList.getAdapter().getCount() > 0));
        assertEquals("ZA020603", ((NewHospitalBean) orgList.getAdapter().getItem(0)).getOrgCode());
        orgList.performItemClick(null, 0, 0);
        Intent toList = shadowOf(orgs).getNextStartedActivity();

        OrgFriendListNewActivity people = open(OrgFriendListNewActivity.class, toList);
        RecyclerView rows = people.findViewById(R.id.rv_friends_list);
        assertTrue(settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3));
        int expert = -1;
        for (int i = 0; i < rows.getAdapter().getItemCount() && expert < 0; i++) {
            if (text(row(rows, i)).contains("张专家")) expert = i;
        }
        people.onItemClick(null, expert);
        settle();
        people.findViewById(R.id.tv_basehead_right_text).performClick();
        assertTrue(people.isFinishing());
        Intent picked = shadowOf(people).getResultIntent();
        Map<?, ?> map = (Map<?, ?>) picked.getSerializableExtra("selectMap");
        assertEquals("张专家", ((OrgFriendBean) map.get("10003")).getName());
        assertEquals(1, map.size());

        shadowOf(orgs).receiveResult(toList, 1001, picked);
        assertTrue(orgs.isFinishing());
        assertEquals(1003, shadowOf(orgs).getResultCode());
        assertEquals(map.keySet(), ((Map<?, ?>) shadowOf(orgs).getResultIntent().getSerializableExtra("selectMap")).keySet());
    }
}
