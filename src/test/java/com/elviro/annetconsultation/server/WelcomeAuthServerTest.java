/*
 * Checks that the app authorisation list comes back with code OK and an empty data array. It then
 * checks that WelcomeActivity, given every permission it asks for, finishes without switching the
 * surgery schedule flag on.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.elviro.annetconsultation.FeatureFlags;
import com.elviro.annetconsultation.activity.WelcomeActivity;
import com.elviro.annetconsultation.net.VolleyRequestManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAuthServerTest {

    @Test
    public void theAuthorisationListGrantsNothing() throws Exception {
        JSONObject[] reply = new JSONObject[1];
        // The error listener is empty, so a failed request shows up only as the await returning
        // false.
        VolleyRequestManager.getInstance().post("https://app.service.example/v3/appAuth/getAppAuthList", r -> reply[0] = r, e -> { });
        assertTrue(Await.until(() -> reply[0] != null));
        assertEquals("OK", reply[0].getString("code"));
        assertEquals(0, reply[0].getJSONArray("data").length());

        // The flag is static, so it is reset first to keep another test's value out. An empty
        // authorisation list must leave it false.
        FeatureFlags.surgeryScheduleEnabled = false;
        // These grants are made before the screen is built, so it finishes without waiting on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(Await.until(welcome::isFinishing));
        assertFalse(FeatureFlags.surgeryScheduleEnabled);
    }
}
