/*
 * Drives PermissionHelper with a plain Robolectric Activity and a callback that records each
 * answer. A request whose permissions are all granted answers at once, without a dialog. Otherwise
 * a rationale dialog names only the missing permissions, its confirm button asks the system for
 * just those, and the caller hears back only when onRequestPermissionsResult is fed the same
 * request code. The settings dialog is a separate call, shown here after a refusal.
 */
package com.elviro.annetconsultation.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: a rationale for the missing ones only, the user's answer to the caller, then the settings way out. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void onlyMissingPermissionsAreExplainedAndAskedAndARefusalLeadsToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Camera is granted up front so the first request has nothing left to ask.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> answers = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };
        PermissionHelper.requestFromActivity(activity, 7, new String[]{Manifest.permission.CAMERA}, callback);
        // The answer arrives synchronously, with no dialog or system request.
        assertEquals(List.of("granted"), answers);

        // Request code 8 pairs this call with the result delivered below.
        PermissionHelper.requestFromActivity(activity, 8,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, callback);
        Dialog rationale = TestSupport.dialog();
        String text = TestSupport.text(rationale.findViewById(R.id.tv_dialog_content));
        assertTrue(text.contains("录音权限"));
        // Camera is already granted, so the rationale names only the record-audio permission.
        assertFalse(text.contains("相机权限"));
        rationale.findViewById(R.id.bt_dialog_condirm).performClick();
        // The system request likewise leaves out the granted camera.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The result is fed back by hand. A single denied entry turns into onDenied, appended
        // after the earlier granted.
        PermissionHelper.onRequestPermissionsResult(8, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("granted", "denied"), answers);

        // The confirm button of this dialog starts the app-details settings screen.
        PermissionHelper.showPermissionFailDialog(activity);
        TestSupport.dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aRequestTheSystemInterruptsIsARefusal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        PermissionHelper.requestFromActivity(activity, 9, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        });
        TestSupport.dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        // Empty arrays, as delivered when the system interrupts a request, count as a refusal
        // rather than a grant.
        PermissionHelper.onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals(List.of("denied"), answers);
    }
}
