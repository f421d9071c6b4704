/*
 * Feeds VteAssessCallback hand-built XML answers, and in one case goes through a real click
 * against the hospital. Each case checks that the VTEFragment opened in HomeHeardFragment's child
 * fragment manager lists one row per assessment. assess() builds one response record, and the
 * tests wrap several of them in a root element. The first call in the grouping test differs from
 * the second in two ways: its view is a bare View, and it sends a lone response without a root. It
 * ends with the empty-data toast and no fragment.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VteAssessCallback and VTEFragment: the assessment answer is filtered by the clicked row and shown grouped by VTE_ID; the hospital answers the focused patient's. */
@RunWith(RobolectricTestRunner.class)
public class VteAssessTest {

    /**
     * Every record has item score 2, result 高危 and value 5, so each row header reads the same. The
     * id is also appended to the assessment name (Caprini439, Caprini440), and later assertions
     * search for that name.
     */
    private static String assess(String id, String vteId, String item) {
        return "<response><ASSESS_ID>" + id + "</ASSESS_ID><VTE_ID>" + vteId + "</VTE_ID><ASSESS_NAME>Caprini" + id
                + "</ASSESS_NAME><VTE_ITEM>" + item + "</VTE_ITEM><VTE_ITEM_SCORE>2</VTE_ITEM_SCORE><ASSESS_RESULT>高危</ASSESS_RESULT>"
                + "<ASSESS_VALUE>5</ASSESS_VALUE><NURSE_NAME>李护士</NURSE_NAME></response>";
    }

    @Test
    public void nursingAssessmentsAreShownGroupedAndOthersFilteredOut() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeHeardFragment head = new HomeHeardFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, head).commitNow();
        // Four records: two share id 439 and VTE_ID A, one is 440 with B, and one is 590 with C.
        // The list ends with two rows: the 439 group holding two items, then 440. So the 590
        // record is the one filtered out.
        String answer = "<root>" + assess("439", "A", "年龄") + assess("439", "A", "卧床") + assess("440", "B", "手术")
                + assess("590", "C", "出血") + "</root>";

        new VteAssessCallback(head, new View(host)).onSuccess(assess("439", "A", "年龄"));
        // settle runs posted work, so the toast and any fragment transaction are in place before
        // the checks.
        settle();
        assertEquals("评估数据为空", toastText());
        assertNull(head.getChildFragmentManager().findFragmentByTag("VTEFragment"));

        new VteAssessCallback(head, head.getView().findViewById(R.id.tv_nursing_level)).onSuccess(answer);
        settle();
        VTEFragment shown = (VTEFragment) head.getChildFragmentManager().findFragmentByTag("VTEFragment");
        assertEquals("VTE评估详情", text(shown.getView().findViewById(R.id.tv_title)));
        RecyclerView list = shown.getView().findViewById(R.id.rv_vtf_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // The header joins ASSESS_RESULT, ASSESS_VALUE and 分. For example, 高危 and 5 give 高危5分.
        assertEquals("高危5分", text(first.findViewById(R.id.tv_assess_value)));
        // The nested list holds the two items of the 439 records, 年龄 and 卧床, grouped under one
        // header.
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rv_items)).getAdapter().getItemCount());
        assertTrue(text(row(list, 1)).contains("Caprini440"));
    }

    @Test
    public void anAssessmentNotYetRatedIsListedWithItsEntries() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeHeardFragment head = new HomeHeardFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, head).commitNow();
        // Removing the ASSESS_RESULT element leaves a record with no rating. It must still produce
        // one row, so a missing result does not drop the record.
        String unrated = "<root>" + assess("440", "B", "手术").replace("<ASSESS_RESULT>高危</ASSESS_RESULT>", "") + "</root>";

        new VteAssessCallback(head, head.getView().findViewById(R.id.tv_nursing_level)).onSuccess(unrated);
        settle();
        RecyclerView list = ((VTEFragment) head.getChildFragmentManager().findFragmentByTag("VTEFragment")).getView().findViewById(R.id.rv_vtf_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0)).contains("Caprini440"));
    }

    @Test
    public void theFocusedPatientsVteAssessmentsComeFromTheHospital() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeHeardFragment head = new HomeHeardFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, head).commitNow();
        // A real click on the nursing-level view starts the hospital request. Await.until waits
        // for the fragment tag, and settle then lets its list bind.
        head.getView().findViewById(R.id.tv_nursing_level).performClick();
        assertTrue(Await.until(() -> head.getChildFragmentManager().findFragmentByTag("VTEFragment") != null));
        settle();
        RecyclerView list = head.getChildFragmentManager().findFragmentByTag("VTEFragment").getView().findViewById(R.id.rv_vtf_list);
        // The focused patient's answer yields two assessments, Caprini first and then Padua,
        // matched by name in row order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0)), text(row(list, 0)).contains("Caprini血栓风险评估") && text(row(list, 1)).contains("Padua血栓风险评估"));
    }
}
