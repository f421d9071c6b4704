/*
 * Runs the abnormal-value screens against the server as user 100003. AbnormalValueListActivity
 * holds two AbnormalValueListFragment tabs, and each is refreshed by hand. The second tab gets the
 * one push and the first stays empty. Clicking that row starts AbnormalValueDetailsActivity with
 * the patient's lid, and the test opens that activity with the same intent. In the push's nested
 * results list, the culture row opens a dialog whose expandable list groups bacteria with their
 * child rows.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueDetailsActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueListActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueListFragment;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.yxys.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbnormalValueListServerTest {

    @Test
    public void pushesAreSplitByHandlingAndACultureShowsItsBacteria() throws Exception {
        SessionCache.setUserId("100003");
        AbnormalValueListActivity screen = TestSupport.open(AbnormalValueListActivity.class, new Intent());
        List<RecyclerView> tabs = new ArrayList<>();
        // getFragments can hold other fragments too, so only the list tabs are kept. Their order
        // in the manager decides which index is which tab.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof AbnormalValueListFragment)) continue;
            ((TwinklingRefreshLayout) f.getView().findViewById(R.id.swipe_refresh_layout)).startRefresh();
            tabs.add(f.getView().findViewById(R.id.rv_abnormal_value));
        }
        assertEquals(2, tabs.size());
        // Only the second tab's count is awaited. The first is checked straight after, so it must
        // be empty by then.
        assertTrue(Await.until(() -> tabs.get(1).getAdapter().getItemCount() == 1));
        assertEquals(0, tabs.get(0).getAdapter().getItemCount());
        assertTrue(TestSupport.text(TestSupport.row(tabs.get(1), 0)).contains("孙三"));
        TestSupport.row(tabs.get(1), 0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("ZY0003", details.getStringExtra("patientLid"));

        AbnormalValueDetailsActivity patient = TestSupport.open(AbnormalValueDetailsActivity.class, details);
        RecyclerView pushes = patient.findViewById(R.id.rv_abnormal_value_details);
        assertTrue(Await.until(() -> pushes.getAdapter().getItemCount() == 1));
        String handled = TestSupport.text(TestSupport.row(pushes, 0));
        // The handler label must appear and no field may print as the text null. The row text is
        // the assertion message.
        assertTrue(handled, handled.contains("处理人:张专家") && !handled.contains("null"));
        RecyclerView results = TestSupport.row(pushes, 0).findViewById(R.id.rv_item);
        // The first row of the push's nested results is the blood culture.
        View culture = TestSupport.row(results, 0);
        assertTrue(TestSupport.text(culture).contains("血培养"));
        culture.performClick();
        TestSupport.settle();
        View dialog = TestSupport.dialog().getWindow().getDecorView();
        assertTrue(TestSupport.text(dialog).contains("结果: 阳性"));
        ExpandableListView bacteria = dialog.findViewById(R.id.expandable_list_view);
        assertEquals(1, bacteria.getExpandableListAdapter().getGroupCount());
        assertEquals(3, bacteria.getExpandableListAdapter().getChildrenCount(0));
        // Passing a null convertView makes the adapter build a fresh group view to read the
        // bacterium name from.
        String group = TestSupport.text(bacteria.getExpandableListAdapter().getGroupView(0, true, null, bacteria));
        assertTrue(group, group.contains("Escherichia coli"));
    }
}
