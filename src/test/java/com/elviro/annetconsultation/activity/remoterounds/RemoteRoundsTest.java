/*
 * Lists the remote ward rounds of the signed-in hospital from the test server and checks deletion
 * rules by long press. The user's own round asks for confirmation and is removed on the screen and
 * on the server. A round by someone else is refused with a toast and no dialog. The rows are child
 * views of a LinearLayout rather than an adapter, so counts come from getChildCount.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote ward rounds of the selected hospital: newest first; only one's own round can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRoundsTest {

    @Test
    public void roundsAreListedAndOnlyOwnIsDeleted() throws Exception {
        Await.signedInHospital();
        RemoteRoundsActivity a = open(RemoteRoundsActivity.class, new Intent());
        LinearLayout rows = a.findViewById(R.id.lv_rounds_draft);
        // The rows arrive asynchronously; two rounds are expected, and with newest first row 0 is
        // the one containing the ECG recheck advice.
        assertTrue(settleUntil(() -> rows.getChildCount() == 2));
        assertTrue(text(rows.getChildAt(0)).contains("建议复查心电图"));

        // Row 0 belongs to another doctor, so a long press shows only the tip toast. The null
        // dialog shows no confirmation was opened.
        rows.getChildAt(0).performLongClick();
        assertTrue(settleUntil(() -> a.getString(R.string.delete_recover_remote_tip).equals(toastText())));
        assertNull(dialog());

        // Row 1 is the user's own round; confirming removes it, leaving the other doctor's round
        // as the only row.
        rows.getChildAt(1).performLongClick();
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        assertTrue(settleUntil(() -> rows.getChildCount() == 1));
        assertTrue(text(rows.getChildAt(0)).contains("张专家"));
        // The server's rounds for that org code no longer include id "7101", so the delete reached
        // the server rather than only the list.
        assertFalse(Await.server("where", "remoteRounds", new String[]{"orgCode", "ZA020603"}).contains("7101"));
    }
}
