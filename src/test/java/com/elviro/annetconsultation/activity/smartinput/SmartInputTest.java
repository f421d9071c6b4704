/*
 * Starts the PC voice-input flow. Tapping start launches CaptureActivity for result with request
 * code 100. The test then answers with RESULT_OK and a SmartInputInfoBean, as the capture screen
 * would. The input activity must then start SmartInputConfirmActivity with that same bean and
 * finish itself. settle() runs pending work before the started activity is read.
 */
package com.elviro.annetconsultation.activity.smartinput;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.smartinputconfirm.SmartInputConfirmActivity;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Voice input on a PC: scanning the PC's code hands its address on to the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartInputTest {

    @Test
    public void theScannedPcIsHandedToTheConfirmScreen() {
        // The screen needs no extras; the PC details only arrive through the capture result.
        SmartInputActivity a = open(SmartInputActivity.class, new Intent());
        ShadowActivity screen = shadowOf(a);
        a.findViewById(R.id.tv_start_input).performClick();
        ShadowActivity.IntentForResult scan = screen.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);

        // What the capture screen returns for a PC's code.
        SmartInputInfoBean pc = new Gson().fromJson("{\"IP\":\"10.0.0.5\",\"PORT\":\"8001\",\"TOKEN\":\"t1\"}", SmartInputInfoBean.class);
        // receiveResult delivers the answer to the activity's result handling, keyed by the launch
        // intent captured above.
        screen.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("smartInputInfoBean", pc));
        // The confirm screen is read only after settling, so a launch that is posted rather than
        // made inline is still seen.
        settle();
        Intent confirm = screen.getNextStartedActivity();
        assertEquals(SmartInputConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // Only the IP is compared; it shows that the bean from the capture result is forwarded
        // unchanged in its key field.
        assertEquals("10.0.0.5", ((SmartInputInfoBean) confirm.getSerializableExtra("smartInputInfoBean")).getIP());
        // Finishing keeps this screen off the back stack once the confirm screen is shown.
        assertTrue(a.isFinishing());
    }
}
