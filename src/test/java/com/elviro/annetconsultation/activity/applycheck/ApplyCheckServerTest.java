/*
 * Books and cancels an exam against the test server, after a separate check that two form choices
 * come from the hospital dictionaries. `pickDay` clicks a day in the date popup by binding the
 * month and day adapters directly. `choices` finds the list of the shown choice dialog fragment,
 * or null until it has a view. The booking flow fills the form, picks a day and the first time
 * slot, and checks both the stored appointment and the row's status. It then cancels, and a
 * freshly opened screen must list the order as cancelled.
 */
package com.elviro.annetconsultation.activity.applycheck;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;

/** Booking an exam for a patient's check order on a scheduled shift, then cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCheckServerTest {

    /** Clicks the day of the date picker's month page that shows the date. */
    @SuppressWarnings("unchecked")
    private static void pickDay(View popup, LocalDate date) {
        // Binds view holders by hand instead of scrolling, so the day is found even when its month
        // page was never laid out.
        RecyclerView months = popup.findViewById(R.id.rv_data);
        LocalDate base = LocalDate.now();
        // Months between now and the date. For example, from March to January of the next year it
        // is 1 * 12 + 1 - 3 = 10.
        int offset = (date.getYear() - base.getYear()) * 12 + date.getMonthValue() - base.getMonthValue();
        RecyclerView.Adapter<RecyclerView.ViewHolder> monthAdapter = months.getAdapter();
        RecyclerView.ViewHolder month = monthAdapter.createViewHolder(months, 0);
        // The month adapter is bound at `Integer.MAX_VALUE / 2` plus the offset, which treats the
        // middle position as the current month.
        monthAdapter.bindViewHolder(month, Integer.MAX_VALUE / 2 + offset);
        RecyclerView days = month.itemView.findViewById(R.id.rv_days);
        RecyclerView.Adapter<RecyclerView.ViewHolder> dayAdapter = days.getAdapter();
        for (int i = 0; i < dayAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder day = dayAdapter.createViewHolder(days, 0);
            dayAdapter.bindViewHolder(day, i);
            // A day cell matches only when its whole text equals the day number, so cells with
            // other or empty text are skipped.
            if (text(day.itemView).equals(String.valueOf(date.getDayOfMonth()))) {
                day.itemView.performClick();
                return;
            }
        }
        // Reached only if no cell on that month page shows the day.
        throw new AssertionError("no day " + date);
    }

    /** The list the dialog fragment shows, once it is shown. */
    private static RecyclerView choices(ApplyCheckActivity screen) {
        android.support.v4.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        // Returns null until the fragment is added and its view exists, so callers can poll it
        // with `Await.until`.
        return f == null || !f.isAdded() || f.getView() == null ? null : f.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void theArrivalAndAllergyChoicesComeFromTheHospitalDictionaries() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        ApplyCheckActivity screen = open(ApplyCheckActivity.class, new Intent());
        screen.findViewById(R.id.ll_way).performClick();
        // Both dictionaries the screen shows here hold three entries, and each is waited for
        // before a row is tapped.
        assertTrue(Await.until(() -> choices(screen) != null && choices(screen).getAdapter().getItemCount() == 3));
        row(choices(screen), 1).performClick();
        settle();
        // The row at index 1 of the arrival-way dictionary is "轮椅"; the text is passed as the
        // message so a failure shows what was chosen.
        assertTrue(text(screen.findViewById(R.id.tv_way)), "轮椅".equals(text(screen.findViewById(R.id.tv_way))));
        screen.findViewById(R.id.ll_history_of_allergy).performClick();
        assertTrue(Await.until(() -> choices(screen) != null && choices(screen).getAdapter().getItemCount() == 3));
        row(choices(screen), 0).performClick();
        settle();
        assertTrue("无".equals(text(screen.findViewById(R.id.tv_history_of_allergy))));
    }

    @Test
    public void anExamIsBookedOnAShiftAndCancelled() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        ApplyCheckActivity screen = open(ApplyCheckActivity.class, new Intent());
        RecyclerView items = screen.findViewById(R.id.rv_inspection_items);
        // The focused patient has one check order, shown as not yet booked.
        assertTrue(Await.until(() -> items.getAdapter().getItemCount() == 1));
        settle();
        // `settle()` lets the list lay out, and one child view proves the row is actually shown,
        // not just counted by the adapter.
        assertEquals("the form leaves the list room for its row", 1, items.getChildCount());
        assertTrue(text(row(items, 0)), text(row(items, 0)).contains("冠脉CTA") && text(row(items, 0)).contains("未预约"));
        // The diagnosis is filled in after the screen opens, so the test waits for it.
        assertTrue(Await.until(() -> "冠心病".equals(text(screen.findViewById(R.id.tv_diagnose)))));

        ((EditText) screen.findViewById(R.id.ev_phone)).setText("13900000009");
        ((EditText) screen.findViewById(R.id.et_checking_aim)).setText("评估冠脉狭窄");
        ((EditText) screen.findViewById(R.id.et_sign)).setText("活动后胸痛3月");
        ((ViewGroup) row(items, 0).findViewById(R.id.sliding_menu_layout)).getChildAt(0).performClick();
        settle();
        // Saving with the order selected opens the date popup, which is reached through the latest
        // popup window.
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the schedule asked for starts today in the hospital's time (GMT+08)
        pickDay(popup.getContentView(), LocalDate.now(ZoneId.of("GMT+08:00")));
        RecyclerView times = popup.getContentView().findViewById(R.id.rv_time_picker);
        // The first time slot of the day must start at 09:00 before it is picked.
        assertTrue(text(row(times, 0)), text(row(times, 0)).contains("09:00"));
        row(times, 0).performClick();
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Await.until(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("提交检查单成功")));
        // An empty filter returns all appointments; this one must carry the typed fields, and a
        // flag of "1" while it is booked.
        String booked = Await.server("where", "checkAppointments", new String[]{});
        assertTrue(booked, booked.contains("\"telephone\":\"13900000009\"") && booked.contains("\"item_purpose\":\"评估冠脉狭窄\"")
                && booked.contains("\"diagnosis\":\"冠心病\"") && booked.contains("\"exec_deptcode\":\"0201\"")
                && booked.contains("\"clinic_code\":\"ZY0001\"") && booked.contains("\"cancle_flag\":\"1\""));
        // The row changes to booked and shows the time with seconds.
        assertTrue(text(row(items, 0)), text(row(items, 0)).contains("已预约") && text(row(items, 0)).contains(" 09:00:00"));
        // The success dialog is dismissed, so the next `dialog()` check finds the cancel result
        // and not this one.
        dialog().dismiss();

        ((ViewGroup) row(items, 0).findViewById(R.id.sliding_menu_layout)).getChildAt(1).performClick();
        // The second sliding-menu action cancels, and the server flag turns to "0".
        assertTrue(Await.until(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("取消预约成功")));
        String cancelled = Await.server("where", "checkAppointments", new String[]{});
        assertTrue(cancelled, cancelled.contains("\"cancle_flag\":\"0\""));

        ApplyCheckActivity again = open(ApplyCheckActivity.class, new Intent());
        RecyclerView listed = again.findViewById(R.id.rv_inspection_items);
        // A new screen reads the status from the server, so "已取消" shows the cancel was stored.
        assertTrue(Await.until(() -> listed.getAdapter().getItemCount() == 1 && text(row(listed, 0)).contains("已取消")));
    }
}
