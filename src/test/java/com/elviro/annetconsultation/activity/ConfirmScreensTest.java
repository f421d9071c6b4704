/*
 * Drives two confirmation screens under Robolectric. Agreeing to the disclaimer must forward its
 * path and close the screen, while refusing must only close it. The payment notice must show its
 * text and close on OK. Each case opens a fresh activity and reads the shadow's next started
 * intent and finishing flag.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens that only ask for a yes: the U-disk image disclaimer and the payment-success notice. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmScreensTest {

    /**
     * Returns the first child of the window's content frame, which is the inflated layout root, so
     * text() can read its labels in order.
     */
    private static ViewGroup layout(android.app.Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void agreeingToTheDisclaimerOpensTheDriveAndRefusingCloses() {
        UdiskDisclaimerActivity a = open(UdiskDisclaimerActivity.class, new Intent().putExtra("UDISKPATH", "/mnt/usb/DICOM"));
        a.findViewById(R.id.btn_udisk_agree).performClick();
        // Agreeing must start UdiskPacsActivity and pass the UDISKPATH value through unchanged.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UdiskPacsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/mnt/usb/DICOM", next.getStringExtra("UDISKPATH"));
        assertTrue(a.isFinishing());

        // A second instance is opened because the first has already finished and its started
        // intent was consumed above.
        UdiskDisclaimerActivity b = open(UdiskDisclaimerActivity.class, new Intent().putExtra("UDISKPATH", "/mnt/usb/DICOM"));
        b.findViewById(R.id.btn_udisk_refuse).performClick();
        assertNull(shadowOf(b).getNextStartedActivity());
        assertTrue(b.isFinishing());
    }

    @Test
    public void paySuccessTellsAndClosesOnOk() {
        PaySuccessActivity a = open(PaySuccessActivity.class, new Intent());
        // The expected text is the pay-success string and the OK label joined by " | ", the form
        // text() returns for this layout.
        assertEquals(AppUtils.getStringById(R.string.pay_success) + " | " + AppUtils.getStringById(R.string.annet_ok), text(layout(a)));
        a.findViewById(R.id.btn_pay_success_ok).performClick();
        assertTrue(a.isFinishing());
    }
}
