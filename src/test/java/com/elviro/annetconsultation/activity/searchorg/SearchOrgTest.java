/*
 * Tests the colleague search screen. The screen reads its colleagues from a static WeakReference
 * on the contact list activity instead of from the intent. With selection on, filtered taps add
 * colleagues to a select map that is returned with code 1001. With selection off, a tap opens the
 * profile. The last test takes the real contact list for a signed-in hospital and opens the search
 * from the intent that list starts.
 */
package com.elviro.annetconsultation.activity.searchorg;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.OrgFriendListNewActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** Filtering the organization's colleagues handed over by the contact list. */
@RunWith(RobolectricTestRunner.class)
public class SearchOrgTest {

    /**
     * Keeps a strong reference to the list handed over through the WeakReference, so the list
     * cannot be collected while a test is still using the screen.
     */
    private List<OrgFriendBean> friends;

    /**
     * Parses three colleagues, publishes them through the static reference, then opens the screen.
     * The select map starts empty, and multi-select is always used.
     */
    private SearchOrgActivity search(boolean select) {
        friends = new Gson().fromJson("[{\"userId\":\"u1\",\"name\":\"张三\",\"sortName\":\"张三\"},"
                + "{\"userId\":\"u2\",\"name\":\"李四\",\"sortName\":\"李四\"},"
                + "{\"userId\":\"u3\",\"name\":\"张五\",\"sortName\":\"张五\"}]",
                new TypeToken<List<OrgFriendBean>>() { }.getType());
        OrgFriendListNewActivity.cFriendList = new WeakReference<>(friends);
        return open(SearchOrgActivity.class, new Intent().putExtra("selectMap", new HashMap<String, Object>())
                .putExtra("isSelect", select).putExtra("isSingleSelect", false));
    }

    @Test
    public void filtersByNameAndReturnsTheSelectedColleagues() {
        SearchOrgActivity a = search(true);
        ListView list = a.findViewById(R.id.lv_search_org);
        ((EditText) a.findViewById(R.id.et_search_org)).setText("张");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("张五", ((OrgFriendBean) list.getAdapter().getItem(1)).getName());
        // Position 1 is the item clicked. The button text counts the one selected colleague.
        list.performItemClick(null, 1, 0);
        assertEquals("确定(1)", ((TextView) a.findViewById(R.id.tv_search_ok)).getText().toString());

        // Clearing the search leaves the list empty rather than showing every colleague, and the
        // selection is kept.
        a.findViewById(R.id.iv_clear_search).performClick();
        assertEquals(0, list.getAdapter().getCount());
        a.findViewById(R.id.tv_search_ok).performClick();
        assertTrue(a.isFinishing());
        // Confirming finishes with code 1001 and a map keyed by user id that holds only the
        // selected "u3".
        assertEquals(1001, shadowOf(a).getResultCode());
        LinkedHashMap<String, Object> picked = (LinkedHashMap<String, Object>) shadowOf(a).getResultIntent().getSerializableExtra("selectMap");
        assertEquals("[u3]", picked.keySet().toString());
    }

    @Test
    public void outsideSelectionATapOpensTheProfile() {
        SearchOrgActivity a = search(false);
        ListView list = a.findViewById(R.id.lv_search_org);
        ((EditText) a.findViewById(R.id.et_search_org)).setText("李");
        // With selection off, tapping the single match opens the profile with that colleague's
        // bean, user "u2".
        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", ((OrgFriendBean) profile.getSerializableExtra("user")).getUserId());
    }

    @Test
    public void theHospitalsColleaguesAreSearchedByName() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        // Here the colleagues come from the server for the signed-in hospital, not from the
        // hand-built list.
        OrgFriendListNewActivity colleagues = open(OrgFriendListNewActivity.class, new Intent().putExtra("hospital", hospital));
        colleagues.findViewById(R.id.ll_contacts_search).performClick();
        // The search screen is opened with the intent the contact list actually started, so the
        // handoff made by the contact list is exercised.
        SearchOrgActivity a = open(SearchOrgActivity.class, shadowOf(colleagues).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.et_search_org)).setText("张");
        ListView list = a.findViewById(R.id.lv_search_org);
        // Only one colleague of that hospital matches "张".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张专家", ((OrgFriendBean) list.getAdapter().getItem(0)).getName());
    }
}
