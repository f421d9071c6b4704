/*
 * Checks that GroupMembersActivity shows the member list passed in its intent as a grid and opens
 * a member's details on tap. Two profile beans are built, and the grid must show two cells with
 * the second one's name. Tapping that cell must start UserDetailActivity with the bean and a type
 * tag.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A consultation group's members, shown in a grid; a tap opens that member's details. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersScreenTest {

    @Test
    public void membersAreShownAndOneIsOpened() {
        ArrayList<TIMUserProfileBean> members = new ArrayList<>();
        for (String[] m : new String[][]{{"100001", "王医生"}, {"100003", "张专家"}}) {
            TIMUserProfileBean b = new TIMUserProfileBean();
            b.setIdentifier(m[0]);
            b.setName(m[1]);
            members.add(b);
        }
        // Members arrive as a serializable list extra together with the group id.
        GroupMembersActivity a = open(GroupMembersActivity.class, new Intent().putExtra("groupMembers", members).putExtra("groupId", "g1"));
        GridView grid = a.findViewById(R.id.gv_group_members);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("张专家", text(grid.getAdapter().getView(1, null, grid)));
        // Position 1 is the second member, user 100003.
        grid.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100003", ((TIMUserProfileBean) detail.getSerializableExtra("user")).getIdentifier());
        // The type tag is the bean's simple class name.
        assertEquals("TIMUserProfileBean", detail.getStringExtra("userBeanType"));
    }
}
