/*
 * Opens the hospital list for a fixed user ID and expects exactly one row, naming the linked
 * organisation, once loading settles.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hospitals the signed-in doctor is linked to, as the server holds them. */
@RunWith(RobolectricTestRunner.class)
public class HospitalListTest {

    @Test
    public void theLinkedHospitalIsListed() {
        // The user ID is set before the activity starts, so the screen is created with it already
        // in the session.
        SessionCache.setUserId("100001");
        HospitalListActivity a = open(HospitalListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_hospital_list);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 1));
        // The row text is taken from the adapter's own view for position 0, not from an attached
        // child.
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("演示机构"));
    }
}
