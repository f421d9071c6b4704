/*
 * Opens the frequency picker with no extras, and all tabs fill the same GridView. The opening tab
 * lists two frequencies. Clicking the week tab replaces what that grid shows with the single
 * weekly entry. Picking that entry finishes with result code 600 and puts the FrequencyBean under
 * "frequencyBean".
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order frequencies by day, week or other, as the hospital defines them; the picked one is returned. */
@RunWith(RobolectricTestRunner.class)
public class SelectAdviceFrequencyTest {

    @Test
    public void eachTabShowsItsFrequenciesAndThePickIsReturned() {
        SelectedHospitalCache.setSelectedHospital(new Gson().fromJson("{\"orgCode\":\"ZA020603\",\"userDataAccount\":"
                + "{\"dataAccount\":\"wangys\",\"dataToken\":\"5F4DCC3B5AA765D61D8327DEB882CF99\"}}", NewHospitalBean.class));
        SelectAdviceFrequencyActivity a = open(SelectAdviceFrequencyActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.gv_search_result);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid reference taken before the click stays valid because the tab changes the
        // adapter's content, not the view; the count drops from 2 to 1.
        a.findViewById(R.id.rl_advice_frequency_week).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        // A cell joins the frequency code and its name with " | ". The returned bean's code,
        // checked below, is the part before the bar.
        assertEquals("QW | 每周一次", text(grid.getAdapter().getView(0, null, grid)));
        grid.performItemClick(null, 0, 0);
        assertEquals(600, shadowOf(a).getResultCode());
        assertEquals("QW", ((FrequencyBean) shadowOf(a).getResultIntent().getSerializableExtra("frequencyBean")).getFreqCode());
    }
}
