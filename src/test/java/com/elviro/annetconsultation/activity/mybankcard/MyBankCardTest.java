/*
 * Lists the user's two bank cards and deletes the first through a long press and the dialog's
 * confirm button. It then checks both the list and the server. The server check counts
 * "cardNumber" in the returned JSON. Splitting on the key gives one more piece than there are
 * matches, so one remaining card gives two pieces, and two minus one is 1.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My bank cards: listed from the server; a long press and a confirmation delete one there. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardTest {

    @Test
    public void cardsAreListedAndOneIsDeleted() throws Exception {
        SessionCache.setUserId("100001");
        MyBankCardActivity a = open(MyBankCardActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_bank_card);
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 2));
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("工商银行"));

        // The long-click listener is called directly with position 0 and a null view, which
        // targets the first card.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Confirms in the dialog that the long press opened, as returned by TestSupport.dialog().
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        assertTrue(settleUntil(() -> list.getAdapter().getCount() == 1));
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("建设银行"));
        String left = Await.server("where", "bankCards", new String[]{"userId", "100001"});
        // The deleted card's number must be gone from the server data, not just from the list.
        assertFalse(left.contains("6222020200001234"));
        assertEquals(1, left.split("cardNumber").length - 1);
    }
}
