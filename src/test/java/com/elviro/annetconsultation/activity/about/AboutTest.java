/*
 * Opens AboutActivity and checks the version line, the pages its rows start, the update download
 * and the share text. The version comes from AppUtils, so the checks follow whatever version the
 * build has. The update test waits in turn for the offer popup, the downloaded file and the
 * install intent.
 */
package com.elviro.annetconsultation.activity.about;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.popup;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ServiceProvisionActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The about screen: version, its detailed form, terms and feedback pages, the update and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionTogglesDetailsOnDoubleTapAndOpensTermsAndFeedback() {
        AboutActivity about = open(AboutActivity.class, new Intent());
        TextView version = about.findViewById(R.id.tv_current_version_id);
        String name = AppUtils.getVersionName(about);
        assertEquals(name, version.getText().toString());

        // Two clicks on the icon show the version name followed by the version code in
        // parentheses; two more clicks show the name alone again.
        about.findViewById(R.id.iv_annet_icon).performClick();
        about.findViewById(R.id.iv_annet_icon).performClick();
        assertEquals(name + "(" + AppUtils.getVersionCodeString(about) + ")", version.getText().toString());
        about.findViewById(R.id.iv_annet_icon).performClick();
        about.findViewById(R.id.iv_annet_icon).performClick();
        assertEquals(name, version.getText().toString());

        about.findViewById(R.id.ll_setting_about_service_provision).performClick();
        // The terms row starts ServiceProvisionActivity; the feedback row starts X5WebViewActivity
        // with its URL and title as extras.
        assertEquals(ServiceProvisionActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.ll_setting_about_feedback).performClick();
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("https://support.qq.com/product/192528", feedback.getStringExtra("webUrl"));
        assertEquals("意见反馈", feedback.getStringExtra("activity_title"));
    }

    @Test
    public void theOfferedUpdateIsDownloadedAndTheAppsAddressShared() {
        AboutActivity about = open(AboutActivity.class, new Intent());
        about.findViewById(R.id.ll_setting_about_check_update).performClick();
        // Checking for an update shows a popup once the offer arrives, and confirming it starts
        // the download.
        assertTrue(settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        popup().findViewById(R.id.tv_confirm_update).performClick();
        File apk = new File(StoragePaths.apkDir, "v120.apk");
        // Waits until v120.apk in StoragePaths.apkDir holds all 183 bytes, which means the
        // download has finished.
        assertTrue(settleUntil(() -> apk.length() == 183)); // the seeded package
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; the install intent
        // carries the package archive MIME type and points at the downloaded file.
        assertTrue(settleUntil(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString(), install[0].getData().getPath().endsWith("/v120.apk"));

        // Started activities are cleared, so the next one read is the share intent alone.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        about.findViewById(R.id.ll_setting_share_app).performClick();
        settle();
        // The share click starts a chooser; the shared text is read from the intent wrapped in its
        // EXTRA_INTENT and must end with the package's download address.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://version.example/version_hosting/files/apk/app-1.2.0.apk"));
    }
}
