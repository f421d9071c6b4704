/*
 * Opens the confirm screen with a scanned PC bean and taps login. The screen must then start
 * SmartInputVoiceActivity with the same bean and finish. It must also persist the PC's IP, port
 * and token, which AppUtils.getSmartInputLoginInfo then returns as an array in that order.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartInputConfirmTest {

    @Test
    public void confirmingKeepsThePcAddressAndOpensVoiceInput() {
        SmartInputInfoBean pc = new Gson().fromJson("{\"IP\":\"10.0.0.5\",\"PORT\":\"8001\",\"TOKEN\":\"t1\"}", SmartInputInfoBean.class);
        SmartInputConfirmActivity a = open(SmartInputConfirmActivity.class, new Intent().putExtra("smartInputInfoBean", pc));
        a.findViewById(R.id.tv_smart_input_confirm_login).performClick();
        Intent voice = shadowOf(a).getNextStartedActivity();
        assertEquals(SmartInputVoiceActivity.class.getName(), voice.getComponent().getClassName());
        // The token is checked because the voice screen's sends are keyed by it.
        assertEquals("t1", ((SmartInputInfoBean) voice.getSerializableExtra("smartInputInfoBean")).getTOKEN());
        assertTrue(a.isFinishing());
        // Arrays.toString renders the three saved values in array order, IP, port and token,
        // matching the JSON fed in.
        assertEquals("[10.0.0.5, 8001, t1]", java.util.Arrays.toString(AppUtils.getSmartInputLoginInfo()));
    }
}
