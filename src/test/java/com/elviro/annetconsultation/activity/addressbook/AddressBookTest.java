/*
 * Opens the address book and checks that it has exactly three tabs with their titles in order. The
 * search icon must start `SearchActivity` tagged as coming from the contacts tab. The add icon
 * must start a screen whose "fromActivity" extra marks the new-friend entry.
 */
package com.elviro.annetconsultation.activity.addressbook;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address book: its three tabs and the contact search / add-friend entries. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Test
    public void showsThreeTabsAndOpensSearchAndNewFriend() {
        AddressBookActivity book = open(AddressBookActivity.class, new Intent());
        TabLayout tabs = book.findViewById(R.id.tb_address_book_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("好友", tabs.getTabAt(0).getText().toString());
        assertEquals("群聊", tabs.getTabAt(1).getText().toString());
        assertEquals("医院联系人", tabs.getTabAt(2).getText().toString());

        book.findViewById(R.id.iv_top_bar_search).performClick();
        Intent search = shadowOf(book).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen learns where it was opened from only through this "fromActivity"
        // extra.
        assertEquals("TabContactsFragment", search.getStringExtra("fromActivity"));
        book.findViewById(R.id.iv_top_bar_add).performClick();
        // Only the extra is checked for the add icon, not the target class.
        assertEquals("NewFriendActivity", shadowOf(book).getNextStartedActivity().getStringExtra("fromActivity"));
    }
}
