/*
 * Opens the network fault notice and checks that it stays open until its confirm button is
 * clicked, which finishes it.
 */
package com.elviro.annetconsultation.activity.networkfault;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkFaultTest {

    @Test
    public void confirmClosesTheNotice() {
        NetworkFaultActivity a = open(NetworkFaultActivity.class, new Intent());
        // Checked before the click, so finishing is tied to the button and not to start-up.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_ascertain).performClick();
        assertTrue(a.isFinishing());
    }
}
