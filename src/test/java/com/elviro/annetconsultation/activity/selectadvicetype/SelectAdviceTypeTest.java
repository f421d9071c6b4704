/*
 * Opens the order-type picker for a temporary order and checks the three types it offers. It then
 * picks the last one. The activity finishes with result code 800 and puts the chosen
 * AdviceTypeBean under "adviceTypeBean", with the hospital cached before opening as the other
 * pickers require.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hospital's order types for a temporary order; the picked one is returned. */
@RunWith(RobolectricTestRunner.class)
public class SelectAdviceTypeTest {

    @Test
    public void theTemporaryTypesAreOfferedAndThePickReturned() {
        SelectedHospitalCache.setSelectedHospital(new Gson().fromJson("{\"orgCode\":\"ZA020603\",\"userDataAccount\":"
                + "{\"dataAccount\":\"wangys\",\"dataToken\":\"5F4DCC3B5AA765D61D8327DEB882CF99\"}}", NewHospitalBean.class));
        // The flag is true, which asks for the temporary-order types; the class picker test passes
        // false for the long-term ones.
        SelectAdviceTypeActivity a = open(SelectAdviceTypeActivity.class, new Intent().putExtra("isTempAdvice", true));
        GridView grid = a.findViewById(R.id.gv_advice_type);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("出院带药", text(grid.getAdapter().getView(2, null, grid)));
        // Position 2 is the last of the three types, the one rendered as "出院带药".
        grid.performItemClick(null, 2, 2);
        assertEquals(800, shadowOf(a).getResultCode());
        assertEquals("出院带药", ((AdviceTypeBean) shadowOf(a).getResultIntent().getSerializableExtra("adviceTypeBean")).getOrderName());
    }
}
