/*
 * Saves a user to the local store, makes it the session user and opens AccountDetailActivity,
 * which shows that profile. Editing the name goes through a dialog. A blank name is refused with a
 * toast, and a real one updates both the screen and the stored user.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The own profile: shown from the local user store, edits saved back to it. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailTest {

    @Test
    public void showsTheStoredProfileAndSavesAnEditedName() {
        // The account store is reloaded before the user is saved and set as the session user that
        // the screen reads on opening.
        AccountManager.getInstance().reload();
        UserBaseInfoDao users = AccountManager.getInstance().getUserManager();
        UserBaseInfoBean me = new UserBaseInfoBean();
        me.setUserId("u-acc");
        me.setName("旧名");
        me.setOrgName("第一医院");
        me.setDepartmentName("内科");
        users.saveUser(me);
        SessionCache.setUserId("u-acc");

        AccountDetailActivity screen = open(AccountDetailActivity.class, new Intent());
        TextView name = screen.findViewById(R.id.tv_account_name);
        assertEquals("旧名", name.getText().toString());
        assertEquals("第一医院", ((TextView) screen.findViewById(R.id.tv_account_hospital)).getText().toString());

        screen.findViewById(R.id.rl_account_detail_name).performClick();
        Dialog edit = dialog();
        EditText input = edit.findViewById(R.id.et_dialog_content);
        assertEquals("旧名", input.getText().toString());
        // Two spaces count as an empty name: the save is refused with a toast, and the same dialog
        // is still used for the next try.
        input.setText("  ");
        edit.findViewById(R.id.bt_dialog_condirm).performClick();
        settle();
        assertEquals("姓名不能为空", toastText());
        input.setText("新名");
        edit.findViewById(R.id.bt_dialog_condirm).performClick();
        settle();
        // The new name shows on the screen and is also found by id in the store.
        assertEquals("新名", name.getText().toString());
        assertEquals("新名", users.getUserById("u-acc").getName());
    }
}
