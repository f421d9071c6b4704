/*
 * Checks the modality sort screen. A drag in sort mode moves a row. Leaving sort mode saves the
 * list in SerialCache under paceSortFileName. A saved 13-entry list is shown on opening, while a
 * two-entry list is not used. touch() sends a single-pointer MotionEvent at x 10 and a given y
 * straight to the RecyclerView, so a drag is a down, a series of moves and an up.
 */
package com.elviro.annetconsultation.activity.pacsorder;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Reordering the imaging modalities by dragging in sort mode; the order is kept in the local cache. */
@RunWith(RobolectricTestRunner.class)
public class PacsOrderTest {

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void touch(RecyclerView list, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        list.dispatchTouchEvent(e);
    }

    @Test
    public void draggingInSortModeMovesARowAndFinishingSavesTheOrder() {
        // The cache is cleared first, so the screen starts from its built-in order, which begins
        // with CT.
        SerialCache.deleteCache("paceSortFileName");
        PacsOrderActivity a = open(PacsOrderActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.rv_sort);
        assertEquals("CT", name(list, 0));
        TextView order = a.findViewById(R.id.tv_order);
        // The first click enters sort mode: the label changes and row 0 shows its drag handle.
        order.performClick();
        assertEquals("完成", order.getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_sort).getVisibility());

        View first = row(list, 0);
        // Drag distances are measured in row heights, so the gesture does not depend on pixel
        // sizes.
        float h = first.getHeight();
        touch(list, MotionEvent.ACTION_DOWN, h / 2);
        // Thirty moves spread the drag from the middle of the first row to 2.5 rows below it. For
        // example, move 15 is at h/2 + 15·h·2.5/30 = h/2 + 1.25h.
        for (int i = 1; i <= 30; i++) {
            touch(list, MotionEvent.ACTION_MOVE, h / 2 + i * h * 2.5f / 30);
            row(list, 0);
        }
        // Releases at three row heights. After the drop, MR must be first.
        touch(list, MotionEvent.ACTION_UP, h * 3);
        assertEquals("MR", name(list, 0));

        // The second click leaves sort mode, and the saved order is read back right after it.
        order.performClick();
        assertEquals("排序", order.getText().toString());
        ArrayList<String> saved = (ArrayList<String>) SerialCache.readCache("paceSortFileName");
        assertEquals("MR", saved.get(0));
        // All 13 modalities are saved, not just the moved one.
        assertEquals(13, saved.size());
    }

    @Test
    public void aSavedOrderIsShownAndAStaleOneIgnored() {
        ArrayList<String> saved = new ArrayList<>(Arrays.asList("US", "CT", "MR", "DR", "CR", "DSA", "DX", "ECG", "ES", "NM", "PA", "PETCT", "SPECT"));
        // A full 13-entry list written before start-up is shown in its saved order, with row
        // numbers starting at 1.
        SerialCache.writeCache(saved, "paceSortFileName");
        RecyclerView list = open(PacsOrderActivity.class, new Intent()).findViewById(R.id.rv_sort);
        assertEquals("US", name(list, 0));
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_order_no)).getText().toString());

        // A two-entry list is not used, and the screen shows its built-in order with CT first.
        SerialCache.writeCache(new ArrayList<>(Arrays.asList("US", "CT")), "paceSortFileName");
        list = open(PacsOrderActivity.class, new Intent()).findViewById(R.id.rv_sort);
        assertEquals("CT", name(list, 0));
    }
}
