/*
 * Tests two hospital account screens against the server: picking a bound hospital, and granting
 * another user access to a data account until a chosen deadline. The selection test waits for the
 * single bound hospital to load, taps it and reads the SelectedHospital returned with code 200.
 * The sharing test fills in account and phone and checks that a missing deadline is refused. It
 * then sets the deadline through the time dialog's number pickers and confirms the authorization
 * row saved on the server.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bound hospital accounts on the server stand-in: choose one, let a colleague use it. */
@RunWith(RobolectricTestRunner.class)
public class HospitalAccountServerTest {

    @Test
    public void boundHospitalsAreListedAndThePickedOneReturned() throws Exception {
        Await.signedInHospital();
        SelectHospitalActivity a = open(SelectHospitalActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_select_hospital_list);
        // The list loads asynchronously, and one bound hospital is expected for the signed-in
        // account.
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 1));
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("演示机构"));
        list.performItemClick(null, 0, 0);
        // A tap returns at once with result code 200 and the chosen hospital, then finishes the
        // screen.
        assertEquals(200, shadowOf(a).getResultCode());
        SelectedHospital picked = (SelectedHospital) shadowOf(a).getResultIntent().getSerializableExtra("selectedHospital");
        assertEquals("ZA020603", picked.getOrgCode());
        assertEquals("演示机构", picked.getOrgName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void dataAccountIsSharedWithAColleagueUntilTheDeadline() throws Exception {
        Await.signedInHospital();
        // The shared account, wangys, comes in as the dataAccount extra, and the colleague's
        // account and phone are typed in.
        ShareDataAccountActivity a = open(ShareDataAccountActivity.class, new Intent().putExtra("dataAccount", "wangys"));
        ((EditText) a.findViewById(R.id.et_date_account)).setText("lisi");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000002");
        a.findViewById(R.id.tv_share_data_account).performClick();
        settle();
        // With account and phone filled but no deadline, submitting is refused with the deadline
        // toast.
        assertEquals("请选择截止时间", toastText());

        a.findViewById(R.id.et_time).performClick();
        // The dialog's layout root holds a header row at index 0 and a row of pickers at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup pickers = (ViewGroup) root.getChildAt(1);
        // Pickers are set in order to 12, 31, 23 and 59 as month, day, hour and minute; the year
        // is left alone, so the check below matches only "-12-31 23:59:00". The third child of the
        // header row confirms the dialog.
        int[] decemberLastMinute = {12, 31, 23, 59};
        for (int i = 0; i < 4; i++) {
            ((NumberPicker) pickers.getChildAt(i)).setValue(decemberLastMinute[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        a.findViewById(R.id.tv_share_data_account).performClick();
        // With the deadline set, submitting succeeds asynchronously and the screen finishes.
        assertTrue(settleUntil(a::isFinishing));
        assertEquals("授权成功", toastText());
        // Queries authorization rows by the colleague's account and checks owner account, deadline
        // and phone in the returned JSON text.
        String shared = Await.server("where", "slaveAuthorizations", new String[]{"authorizedDataAccount", "lisi"});
        assertTrue(shared, shared.contains("\"dataAccount\":\"wangys\"") && shared.contains("-12-31 23:59:00")
                && shared.contains("\"phone\":\"13800000002\""));
    }
}
