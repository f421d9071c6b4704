/*
 * Types part of a hospital name, waits for the server's matches, and checks that the tapped
 * hospital is returned in the result with its org code before the screen finishes.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching hospitals nationwide by name and returning the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class SearchNetHospitalTest {

    @Test
    public void theChosenHospitalIsReturned() {
        SearchNetHospitalActivity a = open(SearchNetHospitalActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_search_hospital)).setText("示例人民");
        ListView list = a.findViewById(R.id.lv_search_hospital);
        // Two hospitals match the typed fragment; row 1 is the one the test picks.
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 2));
        assertTrue(text(list.getAdapter().getView(1, null, list)).contains("上海示例人民医院"));

        list.performItemClick(null, 1, 1);
        // The result code is 1, not Activity.RESULT_OK (which is -1).
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("H310001", ((NetHospltalBean) shadowOf(a).getResultIntent().getSerializableExtra("hospital")).getOrgCode());
        assertTrue(a.isFinishing());
    }
}
