/*
 * Covers the report template screens. PacsReportActivity loads the department kinds for the
 * selected modality tab. For a chosen kind it opens PacsModeList, passing the modality and the
 * kind as extras. PacsModeList loads the templates for those extras. On a click it finishes with
 * RESULT_OK and the template's conclusion text.
 */
package com.elviro.annetconsultation.activity.pacsreport;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.PacsModeList;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report templates: a modality's department kinds come from the server; a kind opens its template list, a template returns its text. */
@RunWith(RobolectricTestRunner.class)
public class PacsReportTest {

    @Test
    public void kindsFollowTheModalityAndOpenTheTemplates() {
        PacsReportActivity a = open(PacsReportActivity.class, new Intent());
        ListView kinds = a.findViewById(R.id.lv_pacs_type);
        // The starting modality must give two kinds. The adapter's items are plain strings,
        // compared directly.
        assertTrue(settleUntil(() -> kinds.getAdapter().getCount() == 2));
        assertEquals("脊柱", kinds.getAdapter().getItem(1));

        HorizontalListView tabs = a.findViewById(R.id.hlv_top_tab);
        // The tab listener is called directly with position and id 5. This selects a modality with
        // a single kind, and the pacsType CT in the next intent shows which tab it was.
        tabs.getOnItemClickListener().onItemClick(tabs, null, 5, 5);
        assertTrue(settleUntil(() -> kinds.getAdapter().getCount() == 1));
        kinds.performItemClick(null, 0, 0);
        // The intent is read right after the click with no settling, so the start must follow the
        // click at once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PacsModeList.class.getName(), next.getComponent().getClassName());
        assertEquals("CT", next.getStringExtra("pacsType"));
        assertEquals("胸部", next.getStringExtra("pacsKindType"));
    }

    @Test
    public void theTemplatesOfAChineseKindAreListedAndOneIsReturned() {
        PacsModeList a = open(PacsModeList.class, new Intent().putExtra("pacsType", "CT").putExtra("pacsKindType", "胸部"));
        ListView templates = a.findViewById(R.id.lv_pacs_mode_list);
        assertTrue(settleUntil(() -> templates.getAdapter().getCount() == 2));
        assertEquals("胸部CT增强", templates.getAdapter().getItem(1));
        // Clicks the second template, whose conclusion is expected back.
        templates.performItemClick(null, 1, 1);
        // isFinishing is checked through settleUntil rather than at once.
        assertTrue(settleUntil(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("胸部CT增强未见异常强化。", shadowOf(a).getResultIntent().getStringExtra("conclusion"));
    }
}
