/*
 * Builds a friendship and a group on the IM service through two logins. It then runs the sync
 * service once as the first user and waits until both appear in the local stores.
 */
package com.elviro.annetconsultation.tencent;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The background IM sync: friends and groups held by the IM service are copied into the local tables. */
@RunWith(RobolectricTestRunner.class)
public class ImSyncServiceTest {

    /**
     * A callback that discards both outcomes; the test checks results only through the local
     * stores at the end.
     */
    private static <T> TIMValueCallBack<T> ignore() {
        return new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(T t) {
            }
        };
    }

    @Test
    public void syncCopiesFriendsAndGroupsIntoTheLocalTables() {
        imLogin("sa");
        // sa asks sb to be a friend, and sb, logged in next, agrees and adds sa back, so the pair
        // are friends on both sides.
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier("sb");
        TIMFriendshipManager.getInstance().addFriend(List.of(request), ignore());
        imLogin("sb");
        TIMFriendAddResponse agree = new TIMFriendAddResponse();
        agree.setIdentifier("sa");
        agree.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(agree, ignore());
        // Created while sb is logged in, with sa as a member, so the group is among sa's groups
        // after switching back.
        TIMGroupManager.getInstance().createGroup("Private", List.of("sa"), "Night shift", ignore());
        imLogin("sa");

        // handleIntent runs the service's work on the test thread; settleUntil then waits for sb
        // in the user table and for the group in the session store.
        Robolectric.buildIntentService(IMIntentService.class, new Intent(RuntimeEnvironment.getApplication(), IMIntentService.class))
                .handleIntent();
        assertTrue(settleUntil(() -> AccountManager.getInstance().getUserDao().existsById("sb")
                && DataManager.getInstance().getSessionStore().getGroups().stream().anyMatch(g -> "Night shift".equals(g.getGroup_name()))));
    }
}
