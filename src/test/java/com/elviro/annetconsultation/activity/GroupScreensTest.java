/*
 * Exercises group chats across three layers: the IM group manager, the local session store reached
 * through DataManager, and the screens that list, open, rename and quit groups. Each test logs in
 * its own IM user and creates groups with TencentImHelper.createGroupAndSave, calling settle() so
 * creation finishes before the group list is read. myGroups() gives the IM-side view, used to
 * confirm creation, quitting and the id a chat opens; the session store is checked alongside it. A
 * rename in GroupInfoActivity is checked in its header, in the store, in the IM detail info and in
 * the chat title once the result is handed back.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Group chats on the IM stand-in and the local session store. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /**
     * Returns the ids of the current IM user's groups. The callback fills the list only when
     * settle() runs the queued work, and on error the list stays empty.
     */
    private static List<String> myGroups() {
        List<String> ids = new ArrayList<>();
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groups) {
                groups.forEach(g -> ids.add(g.getGroupId()));
            }
        });
        settle();
        return ids;
    }

    @Test
    public void myGroupsListsSavedGroupsOpensOneAndQuitsAnotherBySwipe() {
        imLogin("ma");
        // createGroupAndSave creates the IM group and also records it in the session store that
        // MyGroupActivity and the lookups below read.
        TencentImHelper.createGroupAndSave("Ward team", Set.of("mb"));
        settle();
        TencentImHelper.createGroupAndSave("Night shift", Set.of("mc"));
        settle();
        List<String> created = myGroups();
        assertEquals(2, created.size());

        MyGroupActivity a = open(MyGroupActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.group_list_recycler_view);
        // Idles the main looper for 100 ms so the list loads and binds its view holders;
        // findViewHolderForAdapterPosition is null until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getAdapter().getItemCount());
        ViewGroup first = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        String firstName = text(first.findViewById(R.id.tv_group_name));
        // The row shows only the name, so the group id is recovered from the session store by
        // matching that name.
        String firstId = DataManager.getInstance().getSessionStore().getGroups().stream()
                .filter(g -> firstName.equals(g.getGroup_name())).findFirst().get().getGroup_id();

        ((ViewGroup) first.getChildAt(0)).getChildAt(0).performClick(); // the swipe menu's delete
        settle();
        // Deleting from the swipe menu removes the row from the adapter right away.
        assertEquals(1, list.getAdapter().getItemCount());
        // A further 500 ms of looper time lets the quit reach the IM side before myGroups() is
        // queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(!myGroups().contains(firstId));
        // The quit also drops the group from the session store.
        assertNull(DataManager.getInstance().getSessionStore().getGroup(firstId));

        // Tapping the remaining row opens its chat and closes the list screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(myGroups().get(0), chat.getStringExtra("sessionId"));
        // sessionType 1 marks a group session, the same value the other tests pass when opening
        // ChatActivity for a group.
        assertEquals(1, chat.getIntExtra("sessionType", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theChatsGroupInfoRenamesTheGroupAndTheChatTitleFollows() {
        imLogin("ja");
        TencentImHelper.createGroupAndSave("Ward team", Set.of("jb"));
        settle();
        String id = myGroups().get(0);
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("sessionId", id).putExtra("sessionType", 1));
        // The chat title comes from the group's saved name.
        assertEquals("Ward team", text(chat.findViewById(R.id.tv_chat_title)));

        chat.findViewById(R.id.btn_chat_info).performClick();
        // Group info is started for a result, so the chat can pick up changes made there.
        ShadowActivity.IntentForResult toInfo = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(id, toInfo.intent.getStringExtra("id"));
        // The recorded intent, carrying the group id, is replayed into a real GroupInfoActivity.
        GroupInfoActivity info = open(GroupInfoActivity.class, toInfo.intent);
        info.findViewById(R.id.ll_group_name).performClick();
        ((EditText) dialog().findViewById(R.id.et_dialog_content)).setText("Cardiology ward");
        // Confirming the dialog renames the group, and settle() lets the IM call complete.
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        settle();
        // Pressing back sets the result that the chat then reads.
        info.findViewById(R.id.iv_back).performClick();
        // Robolectric does not pass results between activities by itself, so the info screen's
        // result code and intent are delivered to the chat by hand.
        shadowOf(chat).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("Cardiology ward", text(chat.findViewById(R.id.tv_chat_title)));
    }

    @Test
    public void anImageSentInAGroupKeepsTheGroupsRecentRow() throws Exception {
        imLogin("ka");
        TencentImHelper.createGroupAndSave("Ward team", Set.of("kb"));
        settle();
        String id = myGroups().get(0);
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("sessionId", id).putExtra("sessionType", 1));
        chat.findViewById(R.id.btn_chat_image).performClick();
        // The image button starts a picker for a result, captured here so its answer can be
        // returned.
        ShadowActivity.IntentForResult toPicker = shadowOf(chat).getNextStartedActivityForResult();
        // A three-byte temporary .png file serves as the picked image.
        File image = File.createTempFile("scan", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The file URI comes back as the picker's data, which sends the image into the group chat.
        shadowOf(chat).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();
        // After the send, the first recent item must still be the group's row: the group name, the
        // image placeholder message and sessionType 1.
        RecentItem row = DataManager.getInstance().getRecentItemStore().getRecentItems().getFirst();
        assertEquals("Ward team | [图片]", row.getName() + " | " + row.getMessage());
        assertEquals(1, row.getSessionType());
    }

    @Test
    public void groupInfoRenamesTheGroupAndQuitsIt() {
        imLogin("ia");
        // Two invited members give the member grid at least two cells to compare below.
        TencentImHelper.createGroupAndSave("Ward team", Set.of("ib", "ic"));
        settle();
        String id = myGroups().get(0);
        GroupInfoActivity a = open(GroupInfoActivity.class,
                new Intent().putExtra("id", id).putExtra("name", "Ward team").putExtra("session_id", id));
        assertEquals("Ward team", text(a.findViewById(R.id.tv_group_name)));
        ViewGroup members = a.findViewById(R.id.gv_group_member);
        assertEquals(members.getChildAt(0).getTop(), members.getChildAt(1).getTop()); // side by side, not one column

        // The rename dialog is reached through dialog() for both its text field and its confirm
        // button.
        a.findViewById(R.id.ll_group_name).performClick();
        ((EditText) dialog().findViewById(R.id.et_dialog_content)).setText("Cardiology ward");
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        settle();
        assertEquals("Cardiology ward", text(a.findViewById(R.id.tv_group_name)));
        // The new name is also written to the local store under the same id.
        assertEquals("Cardiology ward", DataManager.getInstance().getSessionStore().getGroupName(id));
        List<String> names = new ArrayList<>();
        // Reads the group's details back from the IM side to confirm the rename reached it too.
        TIMGroupManager.getInstance().getGroupDetailInfo(List.of(id), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                infos.forEach(i -> names.add(i.getGroupName()));
            }
        });
        settle();
        assertEquals(List.of("Cardiology ward"), names);

        a.findViewById(R.id.btn_group_quit).performClick();
        // Quitting shows a popup window, and its confirm button is found through the application's
        // latest popup.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_delete_friend).performClick();
        settle();
        assertTrue(a.isFinishing());
        // After quitting, the user belongs to no groups and the store no longer holds this one.
        assertTrue(myGroups().isEmpty());
        assertNull(DataManager.getInstance().getSessionStore().getGroup(id));
        Intent result = shadowOf(a).getResultIntent();
        // The result carries a quit flag and the group's current name, the renamed one.
        assertTrue(result.getBooleanExtra("quit", false));
        assertEquals("Cardiology ward", result.getStringExtra("name"));
    }
}
