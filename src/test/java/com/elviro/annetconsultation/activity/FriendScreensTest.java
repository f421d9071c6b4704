/*
 * Runs a friend request end to end on the IM friendship API, switching the logged-in IM user
 * between two ids. As user fa, the test sends a request with a note from TestFriendActivity. It
 * then logs in as fb, reads the request row in NewFriendActivity and accepts it, and getFriendList
 * must then show fa as a friend. The request has to exist before fb's list is opened. Last, the
 * search bar must open SearchActivity tagged with its origin.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Friend requests on the IM stand-in: send one with a note, see it as the other doctor, accept it. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    @Test
    public void requestWithNoteIsListedForTheOtherDoctorWhoAcceptsIt() {
        imLogin("fa");
        UserBaseInfoBean other = new UserBaseInfoBean();
        other.setUserId("fb");
        // The target is wrapped in a DetailUserBean built from a base info bean that holds only
        // the user id fb.
        TestFriendActivity send = open(TestFriendActivity.class, new Intent().putExtra("user", new DetailUserBean(other)));
        ((EditText) send.findViewById(R.id.et_test_message)).setText("我是Dr Li");
        send.findViewById(R.id.tv_basehead_right_text).performClick();
        // Sending is asynchronous; on success the screen finishes and shows the submitted toast.
        assertTrue(settleUntil(send::isFinishing));
        assertEquals(send.getString(R.string.request_submit_success), toastText());

        // Logging in as fb makes the pending request visible as an incoming one.
        imLogin("fb");
        NewFriendActivity list = open(NewFriendActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.lv_new_friend);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // The row reads sender id, note and then the accept label, joined by " | ".
        assertEquals("fa | 我是Dr Li | " + list.getString(R.string.receive_str), text(row));
        row.findViewById(R.id.tv_receive_state).performClick();
        settle();
        // Accepting changes the same label to have_add in place, on the row view already built.
        assertEquals(list.getString(R.string.have_add), text(row.findViewById(R.id.tv_receive_state)));

        List<String> friends = new ArrayList<>();
        // Friend ids are collected in the callback, and the settle() below runs it before the
        // assertion.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile p : profiles) {
                    friends.add(p.getIdentifier());
                }
            }
        });
        settle();
        // fb's friend list holds exactly one id, fa.
        assertEquals(List.of("fa"), friends);

        list.findViewById(R.id.ll_new_friends_search).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // fromActivity tells SearchActivity which screen opened it.
        assertEquals("NewFriendActivity", search.getStringExtra("fromActivity"));
    }
}
