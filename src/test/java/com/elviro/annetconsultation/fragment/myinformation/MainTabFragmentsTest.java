/*
 * Tests that open MainActivity for user "u1" and check two fragments it hosts: the IM connection
 * tip and the last tab's profile page. The tip test reads TIMManager's private connListener and
 * CheckNetWorkFragment's private tipView by reflection. It then fires disconnect and connect
 * events directly and checks whether the tip view is attached. The profile test saves a user
 * record through AccountManager before opening the screen, then follows the activities that the
 * setting button and two profile cards start.
 */
package com.elviro.annetconsultation.fragment.myinformation;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.tencent.ilive.LiveSdkInitializer;
import com.elviro.annetconsultation.fragment.CheckNetWorkFragment;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Fragments the main screen hosts: the IM connection tip and the "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentsTest {

    /**
     * The profile test saves its stored user under the same id "u1", so the tab finds that record.
     */
    private static MainActivity openMain() {
        SessionCache.setUserId("u1");
        return open(MainActivity.class, new Intent());
    }

    /** A row of the list bound afresh by its adapter (the list may not be laid out). */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int position) {
        // Creates a holder of the row's view type and binds it at the given position, bypassing
        // layout. The returned view is not attached to the list, but the click listeners set while
        // binding still run.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void connectionTipShowsWhileTheImConnectionIsDownAndGoesWhenItIsBack() throws Exception {
        // The SDK is initialised before the activity opens, and the connection listener is read
        // back from TIMManager only afterwards.
        LiveSdkInitializer.init(RuntimeEnvironment.getApplication(), 0, 0);
        MainActivity main = openMain();
        Field field = TIMManager.class.getDeclaredField("connListener");
        field.setAccessible(true);
        TIMConnListener connection = (TIMConnListener) field.get(TIMManager.getInstance());
        CheckNetWorkFragment tip = (CheckNetWorkFragment) main.getSupportFragmentManager().findFragmentByTag("CheckNetWorkFragment");
        Field viewField = CheckNetWorkFragment.class.getDeclaredField("tipView");
        viewField.setAccessible(true);
        // After the disconnect the tip view must have a parent. After onConnected it must have
        // none, which shows it was removed rather than hidden.
        connection.onDisconnected(6002, "lost");
        settle();
        View tipView = (View) viewField.get(tip);
        assertNotNull(tipView.getParent());
        connection.onConnected();
        settle();
        assertNull(tipView.getParent());
    }

    @Test
    public void meTabShowsTheStoredProfileAndOpensSettingsHospitalsAndTeaching() {
        UserBaseInfoBean me = new UserBaseInfoBean();
        me.setUserId("u1");
        me.setName("张医生");
        me.setPhone("13800000001");
        AccountManager.getInstance().getUserBaseInfoDao().saveUser(me);
        MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        // The profile page is the last tab, so it is selected through tabCount - 1.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        settle();
        assertEquals("张医生", text(main.findViewById(R.id.my_info_name)));
        // The phone number is expected to be shown masked: it keeps the "138" prefix but must not
        // contain the full number.
        assertTrue(text(main.findViewById(R.id.my_info_phone)).startsWith("138"));
        assertTrue(!text(main.findViewById(R.id.my_info_phone)).contains("13800000001"));

        main.findViewById(R.id.my_info_setting).performClick();
        assertEquals("com.elviro.annetconsultation.activity.SettingSystemActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView cards = main.findViewById(R.id.my_info_personage_rv);
        // Card 0 opens the hospital management screen.
        bound(cards, 0).performClick();
        assertEquals("com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Waits until a selected hospital exists, because the teaching URL checked below must
        // contain SelectedHospitalCache's orgcode.
        assertTrue(settleUntil(() -> SelectedHospitalCache.getSelectedHospital() != null));
        // The last card opens X5WebViewActivity with a "webUrl" that carries "orgcode=<code>&".
        bound(cards, cards.getAdapter().getItemCount() - 1).performClick();
        Intent teaching = shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), teaching.getComponent().getClassName());
        assertTrue(teaching.getStringExtra("webUrl").contains("orgcode=" + SelectedHospitalCache.getOrgCode() + "&"));
    }
}
