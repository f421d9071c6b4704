/*
 * Signs in as a user with no linked hospital and starts the main screen. The screen is expected to
 * link that user to a hospital account. A dialog must report success with the staff number and
 * name. SelectedHospitalCache must gain the hospital with the expected org code. The server's
 * dataAccounts must gain an entry for the user.
 */
package com.elviro.annetconsultation.activity.main;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user with no linked hospital is linked on the main screen to the hospital account holding their phone. */
@RunWith(RobolectricTestRunner.class)
public class HospitalBindTest {

    @Test
    public void theHospitalAccountOfTheUsersPhoneIsLinked() throws Exception {
        // Sign-in success and the session's user ID are checked in one assertion, so either
        // failure stops the test before the main screen starts.
        assertTrue(Await.signIn("13800000002", "Nurse2024") && "100002".equals(SessionCache.getUserId()));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog may exist before its text is set, so both conditions are checked together
        // inside settleUntil.
        assertTrue(settleUntil(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("关联成功")));
        assertTrue(text(dialog().getWindow().getDecorView()).contains("工号:lihs；姓名：李护士"));
        // The selected hospital is checked in its own settleUntil, after the dialog has appeared.
        assertTrue(settleUntil(() -> SelectedHospitalCache.getSelectedHospital() != null));
        assertEquals("ZA020603", SelectedHospitalCache.getSelectedHospital().getOrgCode());
        assertTrue(Await.server("where", "dataAccounts", new String[]{"userId", "100002"}).contains("\"dataAccount\":\"lihs\""));
    }
}
