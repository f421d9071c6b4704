/*
 * Opens AcademicListActivity as user 100001, waits for two posts, and acts on the row at index 1,
 * which the test expects to be academicId 6101 on the server. A posted comment is checked in the
 * UI and in the server's academicComments: the input box clears, the post's comment list holds one
 * entry and the send bar hides. A like is checked as the count going from 2 to 3 and back, with
 * the academicLikes record added and then removed.
 */
package com.elviro.annetconsultation.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.academiclist.AcademicListActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AcademicRepository.postComment and likeAcademic from the academic list: comments and likes reach the server and show under the post. */
@RunWith(RobolectricTestRunner.class)
public class AcademicCommentTest {

    @Test
    public void aCommentIsPostedAndShownUnderThePost() throws Exception {
        SessionCache.setUserId("100001");
        AcademicListActivity screen = TestSupport.open(AcademicListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_academic);
        // The adapter fills asynchronously, so Await.until polls until both posts are present
        // before any row is built.
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 2));
        // A null convertView makes the adapter inflate a fresh row, and its comment button opens
        // the shared send bar on the screen.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.ll_academic_comment).performClick();
        View send = screen.findViewById(R.id.ll_academic_comment_send);
        View box = send.findViewById(R.id.et_academic_comment);
        ((EditText) box).setText("同意，建议复查");
        send.findViewById(R.id.tv_send_academic_comment).performClick();
        // The input box emptying signals that the send has finished, so the server is queried only
        // after that.
        assertTrue(Await.until(() -> ((EditText) box).getText().length() == 0));
        String stored = Await.server("where", "academicComments", new String[]{"academicId", "6101"});
        assertTrue(stored, stored.contains("同意，建议复查") && stored.contains("\"userId\":\"100001\""));
        ListView comments = row.findViewById(R.id.nlv_academic_comment);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals(View.GONE, send.getVisibility());
    }

    @Test
    public void aLikeIsStoredAndCountedAndASecondTapTakesItBack() throws Exception {
        SessionCache.setUserId("100001");
        AcademicListActivity screen = TestSupport.open(AcademicListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_academic);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_likes)).getText().toString());
        row.findViewById(R.id.ll_academic_likes).performClick();
        assertTrue(Await.until(() -> "3".equals(likes(list))));
        assertTrue(Await.server("where", "academicLikes", new String[]{"academicId", "6101"}).contains("\"userId\":\"100001\""));
        // A new row is built for the second tap so that it reflects the liked state instead of the
        // row inflated before the first tap.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_academic_likes).performClick();
        assertTrue(Await.until(() -> "2".equals(likes(list))));
        // The second tap must remove the like, leaving an empty JSON array for the post.
        assertEquals("[]", Await.server("where", "academicLikes", new String[]{"academicId", "6101"}));
    }

    /**
     * The row is rebuilt on every call so the poll reads the adapter's current like count, not
     * text inflated earlier.
     */
    private static String likes(ListView list) {
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_likes)).getText().toString();
    }
}
