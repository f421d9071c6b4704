/*
 * Fills the push store with critical value pushes, or signs in to receive them, then opens
 * PushCirticalValuesActivity on the "AnnetPushCirticalValues" push type. It checks the resulting
 * list, which holds one row per patient. push builds a bean with a fixed title. The last test
 * builds a PushSamePatientAdapter directly to check how it reuses a row view.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.PushDetailActivity;
import com.elviro.annetconsultation.adapter.PushSamePatientAdapter;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.PushManager;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Pushed critical lab values, grouped by patient, from the push store; the push service's arrive at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PushCirticalValuesTest {

    private static PushBaseBean push(String flag, String type, String sno, String name, String time) {
        // The time string uses the "yyyy年MM月dd日 HH:mm:ss" form, and rows show only its month and
        // day as "MM-dd".
        PushBaseBean bean = new PushBaseBean();
        bean.setPushFlag(flag);
        bean.setPushType(type);
        bean.setPatientSno(sno);
        bean.setName(name);
        bean.setTitle("血钾偏高");
        bean.setPushMsgTime(time);
        return bean;
    }

    @Test
    public void listsUnreadPushesByPatientAndOpeningOneMarksItRead() {
        // The user id is set and the store cleared first, so only the four pushes below are in it.
        SessionCache.setUserId("u-push");
        DataManager.clear();
        PushManager store = DataManager.getInstance().getPushDao();
        // Three pushes have type "0", two for patient S1 and one for S2; the fourth has type "1"
        // and is not listed, so the screen shows two rows.
        store.savePushList(Arrays.asList(
                push("f1", "0", "S1", "张三", "2024年03月01日 08:00:00"),
                push("f2", "0", "S2", "李四", "2024年03月02日 09:00:00"),
                push("f3", "0", "S1", "张三", "2024年03月03日 10:00:00"),
                push("f4", "1", "S3", "王五", "2024年03月04日 10:00:00")));

        PushCirticalValuesActivity screen = open(PushCirticalValuesActivity.class,
                new Intent().putExtra("pushType", "AnnetPushCirticalValues"));
        ListView list = screen.findViewById(R.id.lv_push_msg_list);
        assertEquals(2, list.getAdapter().getCount());
        String first = text(list.getAdapter().getView(0, null, list));
        // 张三's row comes first, and it shows the later of its two push times.
        assertTrue(first, first.contains("张三") && first.contains("未读") && first.contains("03-03"));

        // Clicking row 0 opens 张三's group and marks its two pushes read, so only one of the three
        // type "0" pushes is left for countPending(0).
        list.performItemClick(null, 0, 0);
        assertEquals(1, store.countPending(0));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PushDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", next.getStringExtra("patientName"));
        // The detail screen gets the patient name and the whole group, with both pushes included.
        assertEquals(2, ((PushSamePatientBean) next.getSerializableExtra("samePatientBean")).getPushBaseBeanList().size());
    }

    @Test
    public void aCriticalValueThePushServiceSentIsListedAfterSignIn() throws Exception {
        // Sign-in makes the push service deliver one critical value for 赵一, so the list is read
        // right after it with no store setup.
        Await.signedInHospital();
        PushCirticalValuesActivity screen = open(PushCirticalValuesActivity.class,
                new Intent().putExtra("pushType", "AnnetPushCirticalValues"));
        ListView list = screen.findViewById(R.id.lv_push_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        String row = text(list.getAdapter().getView(0, null, list));
        // The row text must hold the patient, the title and the unread mark, with its fields
        // separated by " | ".
        assertTrue(row, row.contains("赵一") && row.contains("血钾") && row.contains("未读")
                && row.matches(".* \\| \\d\\d-\\d\\d \\| .*")); // the time the push arrived
    }

    @Test
    public void withTheUnreadFilterAReadPushRowIsHiddenNotLeftWithTheRowBefore() {
        PushSamePatientBean unread = new PushSamePatientBean();
        unread.setPushBaseBeanList(Arrays.asList(push("f1", "0", "S1", "张三", "2024年03月01日 08:00:00")));
        PushBaseBean readPush = push("f2", "0", "S2", "李四", "2024年03月02日 09:00:00");
        readPush.setIsRead("1");
        PushSamePatientBean read = new PushSamePatientBean();
        read.setPushBaseBeanList(Arrays.asList(readPush));
        PushCirticalValuesActivity screen = open(PushCirticalValuesActivity.class,
                new Intent().putExtra("pushType", "AnnetPushCirticalValues"));
        ListView list = screen.findViewById(R.id.lv_push_msg_list);
        // Two groups are given: one with an unread push, and one whose only push has isRead "1".
        PushSamePatientAdapter adapter = new PushSamePatientAdapter(screen, Arrays.asList(unread, read), R.layout.item_push_critical_values);
        View row = adapter.getView(0, null, list);
        assertTrue(text(row).contains("张三"));
        // The same row view is passed back for the read group and must come back GONE, not still
        // showing 张三's data.
        assertEquals(View.GONE, adapter.getView(1, row, list).getVisibility());
        // Reusing that now hidden view for the unread group must make it VISIBLE again, so the
        // adapter has to set visibility on each call.
        assertEquals(View.VISIBLE, adapter.getView(0, row, list).getVisibility());
    }
}
