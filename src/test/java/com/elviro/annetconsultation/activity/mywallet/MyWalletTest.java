/*
 * Signs in and opens the wallet. It then waits for the balance text to read exactly 1280.50. After
 * that, the card row must start MyBankCardActivity.
 */
package com.elviro.annetconsultation.activity.mywallet;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.mybankcard.MyBankCardActivity;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My wallet: the balance the server holds for the signed-in doctor; the card row opens the bank cards. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

    @Test
    public void theBalanceIsShownAndCardsOpen() throws Exception {
        // Only the sign-in step is needed here; the returned hospital bean is not used.
        Await.signedInHospital();
        MyWalletActivity a = open(MyWalletActivity.class, new Intent());
        TextView balance = a.findViewById(R.id.tv_balance_num);
        // The balance is compared as exact text, so its formatting, trailing zeros included, is
        // part of the check.
        assertTrue(settleUntil(() -> "1280.50".equals(balance.getText().toString())));
        a.findViewById(R.id.rl_wallte_marstercard).performClick();
        assertEquals(MyBankCardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
