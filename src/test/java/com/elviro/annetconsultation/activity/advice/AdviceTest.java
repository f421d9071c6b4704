/*
 * Seeds the order search history in `SerialCache`, then opens the order start page for a patient
 * passed in a `NewHospitalBean`. The header must show the patient, and the keyword tags must
 * change with the selected order type. Tapping a tag must start `SearchAdviceActivity` for a
 * result with that keyword, and clearing must empty both the tags and the cache.
 */
package com.elviro.annetconsultation.activity.advice;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.searchadvice.SearchAdviceActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SearchAdviceBean;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The order start page: the patient, the search history by order type, and searches from it. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest {

    @Test
    public void showsPatientAndHistoryByTabAndSearchesATappedKeyword() {
        // The boolean in each history entry picks its tab. The two `true` entries show on the
        // default tab and the `false` one on the long-term tab, in the order written.
        SerialCache.writeCache(new ArrayList<>(Arrays.asList(new SearchAdviceBean(true, "头孢"),
                new SearchAdviceBean(false, "阿司匹林"), new SearchAdviceBean(true, "氯化钾"))), "SearchAdviceHistory");
        PatientBean patient = new PatientBean();
        patient.setPatientName("张三");
        patient.setGender("1");
        patient.setPatientSno("Z100");
        patient.setDeptName("心内科");
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setFocusPatient(patient);

        // The patient reaches the screen only through the hospital bean's focus patient, under the
        // "hospitalBean" extra.
        AdviceActivity screen = open(AdviceActivity.class, new Intent().putExtra("hospitalBean", hospital));
        String head = text(screen.getWindow().getDecorView());
        assertTrue(head, head.contains("张三") && head.contains("住院号：Z100") && head.contains("心内科"));
        ViewGroup tags = screen.findViewById(R.id.tag_flow_layout_advice);
        // Tags are joined with " | " by `text`, so this means exactly two tags in cache order.
        assertEquals("头孢 | 氯化钾", text(tags));
        // Switching to the long-term orders type leaves only the single `false` entry.
        screen.findViewById(R.id.rl_select_long_advice).performClick();
        assertEquals("阿司匹林", text(tags));

        tags.getChildAt(0).performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SearchAdviceActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search is started for a result with request code 1003, and the tapped keyword is
        // passed as "searchStr".
        assertEquals(1003, search.requestCode);
        assertEquals("阿司匹林", search.intent.getStringExtra("searchStr"));

        screen.findViewById(R.id.iv_clear_search_advice_history).performClick();
        assertEquals(0, tags.getChildCount());
        // Clearing deletes the cache entry itself, so reading it back gives null rather than an
        // empty list.
        assertNull(SerialCache.readCache("SearchAdviceHistory"));
    }
}
