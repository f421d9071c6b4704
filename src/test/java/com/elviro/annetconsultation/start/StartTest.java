/*
 * Walks the program's start under Robolectric: the Application class, the welcome screen's dialogs
 * and permission requests, and where it leads on a first and a second run. It also covers login's
 * error toasts and the main screen's tabs. The two private helpers pump the main looper in 20 ms
 * sleeps. One stops at the first toast, the other once the welcome screen finishes, capped at 100
 * and 200 rounds respectively.
 */
package com.elviro.annetconsultation.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.WelcomeActivity;
import com.elviro.annetconsultation.activity.WelcomeGuideActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The program's start: the Application, the welcome screen, login and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Stops at the first toast or after 100 rounds of 20 ms, so a missing toast costs about two
     * seconds before the caller's assertion fails.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Welcome asks for the permissions (a person allows them), then goes on to the next screen. */
    private Intent welcome() throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Object answered = null;
        // Each round runs queued main-thread work, confirms any visible dialog, and answers a new
        // permission request once. answered keeps the last request object, so the same request is
        // not granted again.
        for (int i = 0; i < 200 && !welcome.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.findViewById(R.id.bt_dialog_condirm).performClick();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(welcome.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                // every requested permission is reported granted.
                welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            Thread.sleep(20);
        }
        // If the screen never finished within 200 rounds, this may be null, and the caller's
        // getComponent then throws.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void applicationStartsAndWelcomeLeadsToGuideThenLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CCPApplication);
        // welcome runs twice in one test: the first run must open the guide and the second login,
        // so state from the first run decides the second.
        assertEquals(WelcomeGuideActivity.class.getName(), welcome().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), welcome().getComponent().getClassName());
    }

    @Test
    public void loginAsksForPhoneAndPasswordAndReportsAnUnreachableServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button loginButton = login.findViewById(R.id.btn_login);
        // Tapping login with empty fields must already raise a toast.
        loginButton.performClick();
        settle();
        assertNotNull(ShadowToast.getLatestToast());
        // The toast is cleared so that the second settle waits for a new one rather than returning
        // at once.
        ShadowToast.reset();

        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret");
        // With both fields filled, the toast must report the failed server call, and login must
        // stay open.
        loginButton.performClick();
        settle();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void mainScreenShowsItsTabsForALoggedInUser() {
        // A user id is stored first, so the main screen opens as for a logged-in user.
        SessionCache.setUserId("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Tabs and pager pages must match one for one, with at least four.
        assertEquals(pager.getAdapter().getCount(), tabs.getTabCount());
        assertTrue(tabs.getTabCount() >= 4);
        // The pager starts on page 2; selecting tab 0 must move it to page 0, which shows the tabs
        // and pager are linked.
        assertEquals(2, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(!main.isFinishing());
    }
}
