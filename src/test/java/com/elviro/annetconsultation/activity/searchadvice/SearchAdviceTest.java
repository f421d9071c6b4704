/*
 * Searches the selected hospital's drugs by name for a temporary order and opens the order form
 * for a found drug. The hospital is put into the selection cache and a search history is seeded
 * before the screen opens, since the screen reads both. After one search the stored history holds
 * each string once, with the latest search last. The results are asserted straight after setText
 * without waiting, so the search here completes within the text change.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.createadvice.CreateAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.SearchAdviceBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drug search for a new order: the hospital's drugs by name, the search kept once (latest last) in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchAdviceTest {

    @Test
    public void foundDrugsOpenTheOrderFormAndTheSearchIsKeptOnce() {
        // The org code and data account in the selected hospital decide whose drug list is
        // searched.
        SelectedHospitalCache.setSelectedHospital(new Gson().fromJson("{\"orgCode\":\"ZA020603\",\"userDataAccount\":"
                + "{\"dataAccount\":\"wangys\",\"dataToken\":\"5F4DCC3B5AA765D61D8327DEB882CF99\"}}", NewHospitalBean.class));
        // Seeded history: "阿司" twice, then "硝酸". After searching "阿司" the history becomes "硝酸",
        // "阿司": both earlier copies are gone and the search string is appended once at the end.
        SerialCache.writeCache(new ArrayList<>(Arrays.asList(new SearchAdviceBean(true, "阿司"), new SearchAdviceBean(true, "阿司"),
                new SearchAdviceBean(false, "硝酸"))), "SearchAdviceHistory");
        SearchAdviceActivity a = open(SearchAdviceActivity.class, new Intent().putExtra("isTempAdvice", true));
        ((EditText) a.findViewById(R.id.et_search_advice)).setText("阿司");
        ListView drugs = a.findViewById(R.id.lv_advice_drug);
        // One drug matches the prefix, and its row shows the full drug name.
        assertEquals(1, drugs.getAdapter().getCount());
        assertTrue(text(drugs.getAdapter().getView(0, null, drugs)).contains("阿司匹林肠溶片"));
        List<SearchAdviceBean> history = (List<SearchAdviceBean>) SerialCache.readCache("SearchAdviceHistory");
        assertEquals(2, history.size());
        assertEquals("硝酸", history.get(0).getSearchStr());
        assertEquals("阿司", history.get(1).getSearchStr());

        // Tapping the result starts the order form with the drug bean, whose code is "D001".
        drugs.performItemClick(null, 0, 0);
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateAdviceActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("D001", ((AdviceDrugBean) form.getSerializableExtra("adviceDrugBean")).getDrugCode());
    }
}
