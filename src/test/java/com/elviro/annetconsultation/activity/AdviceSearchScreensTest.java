/*
 * Each test begins with a hospital put into SelectedHospitalCache. It then waits for the screen's
 * list to load and types into the search box. The list filters as soon as the text changes, with
 * no settle needed, and picking a row finishes the screen with a result code and the chosen bean.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.searchadvicefrequency.SearchAdviceFrequencyActivity;
import com.elviro.annetconsultation.activity.searchadviceusage.SearchAdviceUsageActivity;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the hospital's order frequencies and usages while writing an order; the pick goes back to the order. */
@RunWith(RobolectricTestRunner.class)
public class AdviceSearchScreensTest {

    @Before
    public void hospital() {
        // The hospital carries the org code and data account that the search screens are run
        // against.
        SelectedHospitalCache.setSelectedHospital(new Gson().fromJson("{\"orgCode\":\"ZA020603\",\"userDataAccount\":"
                + "{\"dataAccount\":\"wangys\",\"dataToken\":\"5F4DCC3B5AA765D61D8327DEB882CF99\"}}", NewHospitalBean.class));
    }

    @Test
    public void frequencySearchFiltersAllKindsAndReturnsThePick() {
        SearchAdviceFrequencyActivity a = open(SearchAdviceFrequencyActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_search_advice_frequency);
        // The first load shows all four frequencies, before any search text is typed.
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 4));
        ((EditText) a.findViewById(R.id.et_search_advice_frequency)).setText("每日");
        // Only the two entries that match 每日 remain.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) a.findViewById(R.id.et_search_advice_frequency)).setText("PRN");
        assertEquals(1, list.getAdapter().getCount());
        // A row shows the code and then the name, which text() joins with " | ".
        assertEquals("PRN | 必要时", text(list.getAdapter().getView(0, null, list)));
        list.performItemClick(null, 0, 0);
        // The frequency pick returns result code 200, while the usage pick below returns 400.
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("PRN", ((FrequencyBean) shadowOf(a).getResultIntent().getSerializableExtra("frequencyBean")).getFreqCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void usageSearchFiltersAndReturnsThePick() {
        SearchAdviceUsageActivity a = open(SearchAdviceUsageActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_search_advice_usage);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 2));
        ((EditText) a.findViewById(R.id.et_search_advice_usage)).setText("静脉");
        // Of the two usages, only one matches 静脉.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("静脉滴注", text(list.getAdapter().getView(0, null, list)));
        list.performItemClick(null, 0, 0);
        assertEquals(400, shadowOf(a).getResultCode());
        assertEquals("静脉滴注", ((AdviceUsageBean) shadowOf(a).getResultIntent().getSerializableExtra("adviceUsageBean")).getUsageName());
        // The screen closes as soon as a row is picked.
        assertTrue(a.isFinishing());
    }
}
