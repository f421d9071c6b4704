/*
 * Exercises the order confirmation screen against the test server in two roles. Opened with
 * adviceModelBeanList, it saves the written orders. Opened with showAddAdvice and no list, it
 * loads the focused patient's orders from the server. The first test saves three orders, reopens
 * the list, stops one through the row's swipe menu, and reopens a third time to check the stop was
 * stored on the server. The second removes an order before saving and checks that only the
 * remaining one reaches the advices collection.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Orders written for the focused patient: saved to the hospital, listed again, and one stopped by swiping it away. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAdviceServerTest {

    /**
     * Each order gets the same frequency and start time, so only the flag and drug name differ. In
     * the list test, the two flag "2" orders make up the 临嘱 count of 2 and the flag "1" order the
     * 长嘱 count of 1.
     */
    private static AdviceModelBean order(String flag, String drug) {
        AdviceModelBean order = new AdviceModelBean();
        order.setOrderFlag(flag);
        order.setDrugName(drug);
        order.setOrderFrequence("每日一次");
        order.setStartTime("2026-12-15 08:00");
        return order;
    }

    @Test
    public void savedOrdersAreListedAndASwipedOneIsStopped() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // The hospital bean is read after signing in and focusing, and the same one is passed to
        // every screen in the test.
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();

        ArrayList<AdviceModelBean> written = new ArrayList<>();
        written.add(order("2", "头孢呋辛钠"));
        written.add(order("2", "心电图检查"));
        written.add(order("1", "阿托伐他汀钙片"));
        ConfirmAdviceActivity confirm = Robolectric.buildActivity(ConfirmAdviceActivity.class,
                new Intent().putExtra("adviceModelBeanList", written).putExtra("hospitalBean", hospital)).setup().get();
        confirm.findViewById(R.id.tv_confirm_save_advice).performClick();
        assertTrue(Await.until(() -> "保存成功，请勿反复提交".equals(TestSupport.toastText())));
        // stored("0") counts orders for ZY0001 that are not stopped; all three written orders must
        // be there.
        assertEquals(3, stored("0"));

        // as the consultation workspace opens it
        ConfirmAdviceActivity listed = Robolectric.buildActivity(ConfirmAdviceActivity.class,
                new Intent().putExtra("hospitalBean", hospital).putExtra("showAddAdvice", true)).setup().get();
        RecyclerView list = listed.findViewById(R.id.recycler_view);
        // Two rows match the 临嘱 count of 2, so the reopened list starts on the flag "2" orders.
        // until polls because the list is loaded from the server.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("临嘱：2", ((TextView) listed.findViewById(R.id.tv_temp_advice_num)).getText().toString());
        assertEquals("长嘱：1", ((TextView) listed.findViewById(R.id.tv_long_advice_num)).getText().toString());
        assertTrue(text(row(list, 1)).contains("心电图检查"));

        ((ViewGroup) ((ViewGroup) row(list, 1)).getChildAt(0)).getChildAt(0).performClick(); // the swipe menu's delete
        assertTrue(Await.until(() -> "停止医嘱成功！！！".equals(TestSupport.toastText())));
        assertEquals(1, list.getAdapter().getItemCount());
        // The stopped record must name the drug and carry stoppedBy "100001".
        String stopped = Await.server("where", "advices", new String[]{"patientSno", "ZY0001", "stopped", "1"});
        assertTrue(stopped, stopped.contains("心电图检查") && stopped.contains("\"stoppedBy\":\"100001\""));

        // Opening a third screen reloads from the server, so a stop kept only in the previous
        // screen's adapter would fail the count of 1 here.
        ConfirmAdviceActivity again = Robolectric.buildActivity(ConfirmAdviceActivity.class,
                new Intent().putExtra("hospitalBean", hospital).putExtra("showAddAdvice", true)).setup().get();
        RecyclerView current = again.findViewById(R.id.recycler_view);
        assertTrue(Await.until(() -> "临嘱：1".equals(((TextView) again.findViewById(R.id.tv_temp_advice_num)).getText().toString())));
        assertTrue(text(row(current, 0)).contains("头孢呋辛钠"));
    }

    @Test
    public void anOrderSwipedAwayBeforeSavingIsNotSaved() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0003");
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();

        ArrayList<AdviceModelBean> written = new ArrayList<>();
        written.add(order("2", "血常规复查"));
        written.add(order("2", "氯化钾缓释片"));
        ConfirmAdviceActivity confirm = Robolectric.buildActivity(ConfirmAdviceActivity.class,
                new Intent().putExtra("adviceModelBeanList", written).putExtra("hospitalBean", hospital)).setup().get();
        RecyclerView list = confirm.findViewById(R.id.recycler_view);
        ((ViewGroup) ((ViewGroup) row(list, 1)).getChildAt(0)).getChildAt(0).performClick(); // the swipe menu's delete
        TestSupport.settle();
        assertEquals("临嘱：1", ((TextView) confirm.findViewById(R.id.tv_temp_advice_num)).getText().toString());
        // Switching to the long tab and back rebuilds the list. It still has one row, so the
        // deleted order is gone from the data behind the list, not just from the displayed rows.
        confirm.findViewById(R.id.rl_select_long_advice).performClick();
        confirm.findViewById(R.id.rl_select_temp_advice).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        confirm.findViewById(R.id.tv_confirm_save_advice).performClick();
        assertTrue(Await.until(() -> "保存成功，请勿反复提交".equals(TestSupport.toastText())));
        String saved = Await.server("where", "advices", new String[]{"patientSno", "ZY0003"});
        // The server must hold the kept order and must not hold the one deleted before saving.
        assertTrue(saved, saved.contains("血常规复查") && !saved.contains("氯化钾缓释片"));
    }

    /**
     * Counts orders by splitting the response on the "orderId" key: n orders give n + 1 pieces.
     * For example, three orders give 4 pieces and a count of 3, and a response with no match gives
     * 1 piece and a count of 0.
     */
    private static int stored(String stopped) throws Exception {
        return Await.server("where", "advices", new String[]{"patientSno", "ZY0001", "stopped", stopped}).split("\"orderId\"").length - 1;
    }
}
