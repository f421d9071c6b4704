/*
 * Exercises the search screen in each mode, which the fromActivity extra selects, and then the
 * add-friend screen, while signed in to the hospital account. Each test opens the screen through
 * search, which types into the search field, then waits in results for an exact row count. The
 * ICD-10 and hospital modes hand the tapped row back as the result. The patient mode queries the
 * selected hospital asynchronously, the contacts mode filters users saved in the local database
 * and opens their details, and the friend mode looks doctors up by phone or id.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding ICD-10 codes, hospitals, contacts and doctors: the search screen's modes and the add-friend screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchServerTest {

    /**
     * Each test starts signed in, with the application's queue of started activities emptied so
     * that starts left over from signing in are not read as the test's own.
     */
    @Before
    public void signIn() throws Exception {
        Await.signedInHospital();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * In every mode but the friend mode, setting the text is what starts the search; the friend
     * mode also needs a tap on rl_search_friends.
     */
    private static SearchActivity search(String from, String typed) {
        SearchActivity a = open(SearchActivity.class, new Intent().putExtra("fromActivity", from));
        ((EditText) a.findViewById(R.id.et_search_hospital)).setText(typed);
        return a;
    }

    /**
     * The wait needs the adapter to exist and to hold exactly the given count, so a list with too
     * many rows also fails; the I2 prefix, for example, must yield one row.
     */
    private static ListView results(Activity a, int rows) {
        ListView list = a.findViewById(R.id.lv_search_hospital);
        assertTrue(settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
        return list;
    }

    @Test
    public void icd10IsFoundByCodeOrNameAndReturned() {
        SearchActivity a = search("ApplyReferralActivity", "I2");
        ListView list = results(a, 1);
        ((EditText) a.findViewById(R.id.et_search_hospital)).setText("胆囊");
        // Typing a name replaces the code search, and the first row must become the full
        // code-and-name line, which shows that names are searched too.
        assertTrue(settleUntil(() -> "K80.2 胆囊结石不伴有胆囊炎".equals(list.getAdapter().getItem(0))));
        list.performItemClick(null, 0, 0);
        // An ICD-10 pick finishes with RESULT_OK and puts the chosen line under the ICD10 extra,
        // while the hospital mode below uses result code 1.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("K80.2 胆囊结石不伴有胆囊炎", shadowOf(a).getResultIntent().getStringExtra("ICD10"));
    }

    @Test
    public void hospitalIsFoundByChineseNameAndReturned() {
        SearchActivity a = search("AssociatedHospitalActivity", "示范");
        ListView list = results(a, 1);
        assertEquals("示范协作医院", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(a).getResultCode());
        // The hospital comes back as a bean under the hospital extra, and it carries its org code.
        assertEquals("ZB110101", ((NewHospitalBean) shadowOf(a).getResultIntent().getSerializableExtra("hospital")).getOrgCode());
    }

    @Test
    public void patientIsFoundByNameWithoutHoldingTheKeystroke() {
        // The patient mode is given the selected hospital from SelectedHospitalCache as the
        // hospitalInfo extra.
        SearchActivity a = open(SearchActivity.class, new Intent().putExtra("fromActivity", "PatientListActivity")
                .putExtra("hospitalInfo", SelectedHospitalCache.getSelectedHospital()));
        ((EditText) a.findViewById(R.id.et_search_hospital)).setText("赵一");
        ListView list = a.findViewById(R.id.lv_search_hospital);
        // Zero rows straight after typing shows the query runs off the input path; results then
        // waits for the answer to fill one row.
        assertEquals(0, list.getAdapter().getCount()); // the keystroke returned before the hospital answered
        results(a, 1);
        assertEquals("赵一", ((PatientBean) list.getAdapter().getItem(0)).getPatientName());
    }

    @Test
    public void contactsAreFilteredByName() {
        // Three users are saved to the local user table, and two of their names begin with the
        // first character typed, so that lookup expects two rows.
        for (String[] u : new String[][]{{"20001", "李明"}, {"20002", "李华"}, {"20003", "赵强"}}) {
            UserBaseInfoBean user = new UserBaseInfoBean();
            user.setUserId(u[0]);
            user.setName(u[1]);
            user.setPhone("");
            AccountManager.getInstance().getUserBaseInfoDao().saveUser(user);
        }
        SearchActivity a = search("TabContactsFragment", "李");
        ListView list = results(a, 2);
        ((EditText) a.findViewById(R.id.et_search_hospital)).setText("赵");
        // Refiltering happens at once: the first row's name is read right after the text change,
        // with no wait.
        assertEquals("赵强", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_net_friend_name)));
        list.performItemClick(null, 0, 0);
        // Tapping a contact does not return a result; it starts the user detail screen with the
        // user bean as the user extra.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20003", ((UserBaseInfoBean) detail.getSerializableExtra("user")).getUserId());
    }

    @Test
    public void doctorIsFoundByPhoneOrIdButNotOneself() {
        // The friend mode searches only when the search row is tapped, and searching for the
        // signed-in user's own phone number is refused with a toast.
        SearchActivity a = search("NewFriendActivity", "13800000001");
        a.findViewById(R.id.rl_search_friends).performClick();
        settle();
        assertEquals(a.getString(R.string.not_add_self), toastText());
        ((EditText) a.findViewById(R.id.et_search_hospital)).setText("13800000003");
        a.findViewById(R.id.rl_search_friends).performClick();
        ListView list = results(a, 1);
        assertEquals("张专家", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_net_friend_name)));
        ((EditText) a.findViewById(R.id.et_search_hospital)).setText("100002");
        a.findViewById(R.id.rl_search_friends).performClick();
        // Searching by user id also finds a doctor; the list view is reused, so the wait polls the
        // first row's name until it changes.
        assertTrue(settleUntil(() -> "李护士".equals(text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_net_friend_name)))));

        // The add-friend screen takes the id in its phone field, and tapping the result row opens
        // the found doctor's details.
        AddFriendActivity add = open(AddFriendActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.et_phone)).setText("100003");
        add.findViewById(R.id.rl_result).performClick();
        assertTrue(settleUntil(() -> shadowOf(add).peekNextStartedActivity() != null));
        Intent detail = shadowOf(add).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("张专家", ((UserBaseInfoBean) detail.getSerializableExtra("user")).getName());
    }
}
