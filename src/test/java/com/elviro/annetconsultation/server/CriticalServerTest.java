/*
 * Follows one critical lab value through the abnormal-value screens. A copy of seeded push 7001 is
 * added as 7002 with the current time, shown in the patient list and the details list, and handled
 * with a memo; then the phone-message setting is toggled. Each step is confirmed both on screen
 * and by reading the stored row back from the server.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueDetailsActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueSettingActivity;
import com.elviro.annetconsultation.activity.abnormalvalue.SearchAbnormalValueActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CriticalServerTest {

    /**
     * Wraps Await.server so the Await.until condition in the last step can call it without a
     * checked exception. Any failure becomes an AssertionError.
     */
    private static String server(String method, Object... args) {
        try {
            return Await.server(method, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void criticalValuesAreListedShownAndHandled() throws Exception {
        Await.signedInHospital();
        // a critical value arrives now
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The 7001 row is copied as JSON with its id changed to 7002 and its first dateTime
        // replaced by now, all through string replacement.
        Await.server("add", "criticalPushes", Await.server("one", "criticalPushes", new String[]{"id", "7001"})
                .replace("\"id\":7001", "\"id\":7002").replaceFirst("\"dateTime\":\"[^\"]*\"", "\"dateTime\":\"" + now + "\""), null);

        SearchAbnormalValueActivity search = TestSupport.open(SearchAbnormalValueActivity.class, new Intent());
        RecyclerView patients = search.findViewById(R.id.rv_abnormal_value);
        assertTrue(Await.until(() -> patients.getAdapter().getItemCount() == 1));
        // The one patient row must report unhandled items, and tapping it starts the details
        // screen with patientLid ZY0001.
        assertTrue(TestSupport.text(TestSupport.row(patients, 0)).contains("条未处理"));
        TestSupport.row(patients, 0).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals("ZY0001", details.getStringExtra("patientLid"));

        AbnormalValueDetailsActivity screen = TestSupport.open(AbnormalValueDetailsActivity.class, details);
        RecyclerView pushes = screen.findViewById(R.id.rv_abnormal_value_details);
        assertTrue(Await.until(() -> pushes.getAdapter().getItemCount() > 0));
        String potassium = TestSupport.text(TestSupport.row(pushes, 0));
        // The first push row must show 血钾 and 6.8, and no literal "null" from a missing field.
        assertTrue(potassium, potassium.contains("血钾") && potassium.contains("6.8") && !potassium.contains("null"));
        TestSupport.row(pushes, 0).findViewById(R.id.btn_deal).performClick();
        TestSupport.settle();
        // The handling dialog is fetched after settle; its own btn_deal submits the memo typed
        // into et_memo.
        android.view.View dialog = TestSupport.dialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_memo)).setText("已通知医生");
        dialog.findViewById(R.id.btn_deal).performClick();
        // Success is checked twice: in the toast text and in the stored hmMemo of row 7002.
        assertTrue(Await.until(() -> "处理成功".equals(TestSupport.toastText())));
        assertTrue(Await.server("one", "criticalPushes", new String[]{"id", "7002"}).contains("\"hmMemo\":\"已通知医生\""));

        AbnormalValueSettingActivity setting = TestSupport.open(AbnormalValueSettingActivity.class, new Intent());
        setting.findViewById(R.id.iv_setting_phone_msg).performClick();
        // Tapping the phone-message icon must store openMessage "1" in the config for data account
        // wangys.
        assertTrue(Await.until(() -> server("one", "criticalConfigs", new String[]{"dataAccount", "wangys"}).contains("\"openMessage\":\"1\"")));
    }
}
