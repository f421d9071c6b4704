/*
 * Opens the consult list and checks its two views. The first of 6 tabs shows 3 consults, the third
 * shows none, and returning to the first brings back all 3. Choosing position 1 finishes with
 * result 800 and that ConsultBean under consultBean.
 */
package com.elviro.annetconsultation.activity.consultlist;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The consult list read from the bundled consult.json; choosing one returns it. */
@RunWith(RobolectricTestRunner.class)
public class ConsultListTest {

    @Test
    public void listsTheBundledConsultsOnTheFirstTabAndReturnsTheChosenOne() {
        ConsultListActivity screen = open(ConsultListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_consults);
        assertEquals(3, list.getAdapter().getCount());
        AdapterView<?> tabs = screen.findViewById(R.id.hlv_top_tab_medical_consult);
        assertEquals(6, tabs.getAdapter().getCount());
        // performItemClick is given no view, with the position also passed as the id.
        tabs.performItemClick(null, 2, 2);
        assertEquals(0, list.getAdapter().getCount());
        tabs.performItemClick(null, 0, 0);
        assertEquals(3, list.getAdapter().getCount());

        // Position 1 is the second of the three consults; the expected title identifies which
        // entry comes back.
        list.performItemClick(null, 1, 1);
        assertEquals(800, shadowOf(screen).getResultCode());
        ConsultBean chosen = (ConsultBean) shadowOf(screen).getResultIntent().getSerializableExtra("consultBean");
        assertEquals("社区获得性肺炎诊治要点", chosen.getTitle());
    }
}
