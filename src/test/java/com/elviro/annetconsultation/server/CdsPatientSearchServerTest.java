/*
 * Drives the patient search screen for a signed-in hospital through three name searches. Each
 * search types a name into the input, presses Enter and lets work settle, then checks either the
 * result list or the empty-state view. The screen gets the hospital as the hospitalInfo extra, and
 * all three searches reuse that one open screen.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.SearchPatientActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CdsPatientSearchServerTest {

    @Test
    public void searchesFindTheSeededPatients() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        SearchPatientActivity screen = TestSupport.open(SearchPatientActivity.class, new Intent().putExtra("hospitalInfo", hospital));
        ListView results = screen.findViewById(R.id.lv_search_hospital);

        // Visibility and the first adapter item are checked right after settling; only the drawn
        // row count is waited for.
        search(screen, "赵一");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("赵一", ((PatientBean) results.getAdapter().getItem(0)).getPatientName());
        assertTrue(Await.until(() -> results.getChildCount() == 1));

        // The second search runs after a click on search_item_02, and ZY0003 is read from the same
        // single matching row.
        screen.findViewById(R.id.search_item_02).performClick();
        search(screen, "孙三");
        assertTrue(Await.until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1
                && "孙三".equals(((PatientBean) results.getAdapter().getItem(0)).getPatientName())));
        assertEquals("ZY0003", ((PatientBean) results.getAdapter().getItem(0)).getPatientSno());

        // A name with no match must end with ll_no_context shown.
        search(screen, "周五");
        assertTrue(Await.until(() -> screen.findViewById(R.id.ll_no_context).getVisibility() == View.VISIBLE));
    }

    private static void search(SearchPatientActivity screen, String text) {
        EditText input = screen.findViewById(R.id.et_search_input);
        input.setText(text);
        // Only an Enter key-down is dispatched, so the screen must start its search on that event
        // alone.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.settle();
    }
}
