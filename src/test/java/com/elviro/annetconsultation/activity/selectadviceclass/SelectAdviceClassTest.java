/*
 * Opens the order-class picker for a long-term order and checks both the grid it offers and the
 * result it hands back. The selected hospital is cached before the activity opens, so whatever the
 * picker reads at start-up sees that hospital. Clicking a cell finishes the pick with result code
 * 200 and puts the chosen AdviceClassBean under "adviceClassBean".
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hospital's order classes for a long-term order; the picked one is returned. */
@RunWith(RobolectricTestRunner.class)
public class SelectAdviceClassTest {

    @Test
    public void theLongTermClassesAreOfferedAndThePickReturned() {
        // Gson fills only orgCode and the nested data account; every other hospital field keeps
        // its Java default.
        SelectedHospitalCache.setSelectedHospital(new Gson().fromJson("{\"orgCode\":\"ZA020603\",\"userDataAccount\":"
                + "{\"dataAccount\":\"wangys\",\"dataToken\":\"5F4DCC3B5AA765D61D8327DEB882CF99\"}}", NewHospitalBean.class));
        SelectAdviceClassActivity a = open(SelectAdviceClassActivity.class, new Intent().putExtra("isTempAdvice", false));
        GridView grid = a.findViewById(R.id.gv_advice_class);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("护理", text(grid.getAdapter().getView(1, null, grid)));
        // Position 1 is the second of the two classes, the one rendered as "护理" just above, so the
        // returned bean must carry that name.
        grid.performItemClick(null, 1, 1);
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("护理", ((AdviceClassBean) shadowOf(a).getResultIntent().getSerializableExtra("adviceClassBean")).getOrderName());
    }
}
