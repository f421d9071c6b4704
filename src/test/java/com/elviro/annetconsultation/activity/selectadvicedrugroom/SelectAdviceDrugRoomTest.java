/*
 * Opens the pharmacy picker for one drug and checks that exactly one pharmacy is offered. The drug
 * is handed in whole as the Serializable extra "adviceDrugBean", with the selected hospital cached
 * before opening. Clicking the row finishes with result code 200 and puts the chosen DrugStoreBean
 * under "drugStoreBean". The drug-store name shown in the row and the name on the returned bean
 * are the same string.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pharmacies that dispense the chosen drug; the picked one is returned. */
@RunWith(RobolectricTestRunner.class)
public class SelectAdviceDrugRoomTest {

    @Test
    public void thePharmaciesOfTheDrugAreOffered() {
        SelectedHospitalCache.setSelectedHospital(new Gson().fromJson("{\"orgCode\":\"ZA020603\",\"userDataAccount\":"
                + "{\"dataAccount\":\"wangys\",\"dataToken\":\"5F4DCC3B5AA765D61D8327DEB882CF99\"}}", NewHospitalBean.class));
        // The drug bean carries only a code and a name; all its other fields stay at Gson's
        // defaults.
        AdviceDrugBean drug = new Gson().fromJson("{\"drugCode\":\"D003\",\"drugName\":\"硝酸甘油片\"}", AdviceDrugBean.class);
        SelectAdviceDrugRoomActivity a = open(SelectAdviceDrugRoomActivity.class, new Intent().putExtra("adviceDrugBean", drug));
        ListView rooms = a.findViewById(R.id.lv_advice_drug_room);
        assertEquals(1, rooms.getAdapter().getCount());
        assertEquals("住院药房", text(rooms.getAdapter().getView(0, null, rooms)));
        // With a single row, 0 serves as both the position and the id passed to the click.
        rooms.performItemClick(null, 0, 0);
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("住院药房", ((DrugStoreBean) shadowOf(a).getResultIntent().getSerializableExtra("drugStoreBean")).getDrugDeptName());
    }
}
