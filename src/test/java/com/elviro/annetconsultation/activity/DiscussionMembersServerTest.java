/*
 * Verifies that members added or removed in the group info screen of a record discussion show up
 * in the server's discussionMembers rows. The test signs in, logs the IM user in and creates a
 * private IM group whose id is also the discussion's session id. It then opens GroupInfoActivity
 * on that group and feeds picker results back, first for the add tile and then for the remove
 * tile. Server membership is polled through member() until the user appears and later disappears.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.server.Await;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** A record discussion's members, added and removed in the group info screen, follow on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionMembersServerTest {

    /**
     * Clicks member grid positions 0 to 19 in turn and returns the first started intent whose int
     * "mode" extra equals the requested value. Positions that start nothing or another mode are
     * skipped, and if none matches within 20 the test fails.
     */
    private static Intent tile(GroupInfoActivity a, int mode) {
        for (int i = 0; i < 20; i++) {
            a.onMemberClick(i);
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getIntExtra("mode", 0) == mode) return next;
        }
        throw new AssertionError("no tile for mode " + mode);
    }

    /**
     * Reports whether the server has a discussionMembers row for this session and user, judged by
     * a text search for the user id. Checked exceptions are rethrown as AssertionError so the
     * method can be used inside a lambda.
     */
    private static boolean member(String session, String user) {
        try {
            return Await.server("where", "discussionMembers", new String[]{"sessionId", session, "userId", user}).contains(user);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addedAndRemovedMembersAreSentToTheDiscussion() throws Exception {
        Await.signedInHospital();
        imLogin("100001");
        // The id carries the record discussion prefix and is used both as the IM group id and as
        // session_id.
        String id = "$RecordDiscussion$4001";
        // The callbacks are empty; the settle() that follows lets the creation finish before the
        // screen loads the group.
        TIMGroupManager.getInstance().createGroup("Private", List.of("100002"), "赵一病历讨论", id, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(String s) {
            }
        });
        settle();
        GroupInfoActivity a = open(GroupInfoActivity.class,
                new Intent().putExtra("id", id).putExtra("name", "赵一病历讨论").putExtra("session_id", id));
        OrgFriendBean expert = new OrgFriendBean();
        expert.setUserId("100003");
        expert.setName("李专家");
        expert.setOrgCode("ZA020603");
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("100003", expert);

        // Mode 2 is the tile that adds members. Returning a selectMap keyed by user id acts as the
        // picker choosing user 100003.
        shadowOf(a).receiveResult(tile(a, 2), Activity.RESULT_OK, new Intent().putExtra("selectMap", picked));
        assertTrue(settleUntil(() -> member(id, "100003")));

        // Mode 3 removes members. The same selection is returned, and the server row must then
        // disappear.
        shadowOf(a).receiveResult(tile(a, 3), Activity.RESULT_OK, new Intent().putExtra("selectMap", picked));
        assertTrue(settleUntil(() -> !member(id, "100003")));
    }
}
