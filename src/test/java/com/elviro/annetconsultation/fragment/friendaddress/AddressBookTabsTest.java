/*
 * Logs into IM through imLogin, writes users into the local user table through AccountManager's
 * DAO, and opens the address book. The friend test gathers each group header and its child names
 * into an insertion-ordered map. It checks that a group with an empty header and two fixed entries
 * comes first, and that friends fall under the Latin initial of their name. The group test creates
 * and saves a group, switches to the second tab, and clicks the group. The click should start
 * ChatActivity with sessionType 1 and a non-empty session id.
 */
package com.elviro.annetconsultation.fragment.friendaddress;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.addressbook.AddressBookActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The address book's friend and group tabs, on the local contact tables and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTabsTest {

    private static void saveUser(String id, String name) {
        // saveUser stores a user with only an id and a name set.
        UserBaseInfoBean user = new UserBaseInfoBean();
        user.setUserId(id);
        user.setName(name);
        AccountManager.getInstance().getUserDao().saveUser(user);
    }

    @Test
    public void friendsAreGroupedByInitialBelowThePinnedEntries() {
        imLogin("fa");
        saveUser("fz", "张三");
        saveUser("fl", "李四");
        saveUser("fm", "刘五");
        AddressBookActivity book = open(AddressBookActivity.class, new Intent());
        ExpandableListView list = book.findViewById(R.id.edlv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // LinkedHashMap keeps the adapter's group order, so the first key is the first group.
        Map<String, String> groups = new LinkedHashMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            StringBuilder names = new StringBuilder();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each name is followed by a comma, so contains("name,") below matches whole
                // names.
                names.append(text(adapter.getChildView(g, c, false, null, list).findViewById(R.id.tv_item_net_friend_name))).append(',');
            }
            // The header text is the key, and the pinned group's header is the empty string.
            groups.put(text(adapter.getGroupView(g, true, null, list)), names.toString());
        }
        assertEquals("", groups.keySet().iterator().next());
        // The pinned group holds exactly the new-friends entry and the customer-service entry, in
        // that order.
        assertEquals(book.getString(R.string.new_friends_str) + "," + book.getString(R.string.online_custom_anan) + ",", groups.get(""));
        // The map's text is the failure message; 李四 and 刘五 share group L.
        assertTrue(groups.toString(), groups.get("L").contains("李四,") && groups.get("L").contains("刘五,"));
        // 张三 is under Z and not under L.
        assertTrue(groups.toString(), groups.get("Z").contains("张三,") && !groups.get("L").contains("张三"));

        // Child 0 of group 0 is the new-friends entry, and its click starts NewFriendActivity.
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.ll_net_friend_item).performClick();
        assertEquals("com.elviro.annetconsultation.activity.NewFriendActivity",
                shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupTabListsMyGroupsAndOpensTheGroupChat() {
        imLogin("ga");
        // The group is created with one other member id and saved before the address book opens,
        // and the settle lets creation finish.
        TencentImHelper.createGroupAndSave("Ward team", Set.of("gb"));
        settle();
        AddressBookActivity book = open(AddressBookActivity.class, new Intent());
        ((TabLayout) book.findViewById(R.id.tb_address_book_tab)).getTabAt(1).select();
        settle();
        ListView list = book.findViewById(R.id.group_list_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("Ward team"));
        // performItemClick with a null view triggers the list's item click listener for position
        // 0.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(book).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry sessionType 1; a missing extra would read as the default 0
        // and fail.
        assertEquals(1, chat.getIntExtra("sessionType", 0));
        assertTrue(!chat.getStringExtra("sessionId").isEmpty());
    }
}
