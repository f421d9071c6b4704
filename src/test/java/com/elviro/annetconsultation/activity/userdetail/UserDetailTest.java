/*
 * Covers a colleague's profile against the TIM friendship API and the local user-info DAO.
 * friends() signs in as u1 and returns the DAO, and befriend() makes u1 and another user friends
 * on the IM and saves the other user locally. profile() opens the detail screen for an
 * OrgFriendBean. For a stranger, the action button offers the address book, leading to
 * TestFriendActivity. For a friend, it sends a message, opening ChatActivity with the user id as
 * sessionId. Deleting a friend through the popup and confirm dialog must remove them locally and
 * on the IM.
 */
package com.elviro.annetconsultation.activity.userdetail;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.TestFriendActivity;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A colleague's profile: chat with a friend, add a stranger, delete a friend on the IM. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

    /**
     * The bean carries only identity, phone, organisation and department; "userBeanType" names the
     * class of the bean passed under "user".
     */
    private static UserDetailActivity profile(String userId) {
        OrgFriendBean user = new Gson().fromJson("{\"userId\":\"" + userId + "\",\"name\":\"张三\",\"phone\":\"13800000002\","
                + "\"orgName\":\"一院\",\"deptName\":\"心内科\"}", OrgFriendBean.class);
        return open(UserDetailActivity.class, new Intent().putExtra("user", user).putExtra("userBeanType", "OrgFriendBean"));
    }

    private static UserBaseInfoDao friends() {
        // The account manager is reloaded after the IM login, so the DAO it returns belongs to u1.
        imLogin("u1");
        AccountManager.getInstance().reload();
        return AccountManager.getInstance().getUserBaseInfoDao();
    }

    /**
     * The request is sent as u1 and answered as the other user with AgreeAndAdd naming u1. The
     * test then signs back in as u1 so later screens run as u1. The local save matters because
     * friendship is checked through the DAO.
     */
    private static void befriend(UserBaseInfoDao dao, String other) {
        TIMAddFriendRequest req = new TIMAddFriendRequest();
        req.setIdentifier(other);
        TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(req), new Result<>());
        imLogin(other);
        TIMFriendAddResponse answer = new TIMFriendAddResponse();
        answer.setIdentifier("u1");
        answer.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(answer, new Result<>());
        imLogin("u1");
        UserBaseInfoBean bean = new UserBaseInfoBean();
        bean.setUserId(other);
        // Only the user id is set on the saved bean.
        dao.saveUser(bean);
    }

    @Test
    public void strangerIsOfferedForTheAddressBookAndAFriendForChat() {
        UserBaseInfoDao dao = friends();
        UserDetailActivity a = profile("u2");
        // One button serves both roles; its text and target depend on whether the user is already
        // a friend.
        Button action = a.findViewById(R.id.btn_add_to_address_book);
        assertEquals("添加到通讯录", action.getText().toString());
        // The department name is shown with a fixed prefix.
        assertEquals("科室：心内科", ((android.widget.TextView) a.findViewById(R.id.tv_department_name)).getText().toString());
        action.performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(TestFriendActivity.class.getName(), add.getComponent().getClassName());

        befriend(dao, "u2");
        // The profile is opened again because the first instance decided the button's role when it
        // opened.
        a = profile("u2");
        action = a.findViewById(R.id.btn_add_to_address_book);
        assertEquals("发消息", action.getText().toString());
        action.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getStringExtra("sessionId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletingAFriendRemovesItOnTheImAndLocally() {
        UserBaseInfoDao dao = friends();
        befriend(dao, "u3");
        UserDetailActivity a = profile("u3");
        // The right-hand icon is visible for a friend and opens a popup holding the delete action.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_user_detail_right).getVisibility());
        a.findViewById(R.id.iv_user_detail_right).performClick();
        // The popup is found through the application's shadow, since it is not part of the
        // activity's view tree.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete_friend).performClick();
        assertEquals("删除后该好友将从好友列表中移除", text(dialog().findViewById(R.id.tv_dialog_content)));
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        // Settling lets the IM deletion and its follow-up finish before the assertions.
        settle();
        assertTrue(a.isFinishing());
        assertFalse(dao.isFriend("u3"));
        List<String> left = new ArrayList<>();
        // The friend list comes back through a callback; ids are collected into left, and settle()
        // runs before it is read.
        TIMFriendshipManager.getInstance().getFriendList(new Result<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> list) {
                for (TIMUserProfile p : list) {
                    left.add(p.getIdentifier());
                }
            }
        });
        settle();
        assertFalse(left.contains("u3"));
    }

    /**
     * Fails the test with an AssertionError on any IM error and ignores successful values.
     */
    private static class Result<T> implements TIMValueCallBack<T> {
        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(desc);
        }

        @Override
        public void onSuccess(T t) {
        }
    }
}
