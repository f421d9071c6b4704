/*
 * Checks the ICD-10 search screen. Hot words load from the server into a tag layout. Tapping one
 * searches with its text and records that word in the search history. Picking a found diagnosis
 * sets RESULT_OK with the diagnosis name.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ICD-10 search: the most searched words are offered; a found diagnosis is returned and kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchICD10Test {

    @Test
    public void aHotWordFindsTheDiagnosisThatIsReturned() {
        SearchICD10Activity a = open(SearchICD10Activity.class, new Intent());
        TagFlowLayout hot = a.findViewById(R.id.include_hot_search).findViewById(R.id.tag_flow_layout);
        // Hot words arrive asynchronously; the test waits for two tags, the first being the
        // hypertension word.
        assertTrue(settleUntil(() -> hot.getChildCount() == 2));
        assertEquals("高血压", text(hot.getChildAt(0)));

        // The tag click runs the search with the tag's text, so no typing is needed; the single
        // result arrives asynchronously.
        hot.getChildAt(0).performClick();
        ListView results = a.findViewById(R.id.lv_search_list);
        assertTrue(settleUntil(() -> results.getAdapter().getCount() == 1));
        assertTrue(text(results.getAdapter().getView(0, null, results)).contains("特发性(原发性)高血压"));
        // The search history now holds just the clicked word.
        assertEquals("[高血压]", AppUtils.getIcd10History().toString());

        // The item click sets the result directly; the returned extra is the diagnosis name under
        // "ICD10".
        results.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("特发性(原发性)高血压", shadowOf(a).getResultIntent().getStringExtra("ICD10"));
    }
}
