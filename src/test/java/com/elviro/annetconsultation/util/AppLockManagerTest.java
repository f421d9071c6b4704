/*
 * Checks that the app lock trips only after an absence longer than the selected hospital's
 * accountDataTimeout. The lock is read through CCPApplication's vpn flag, along with the
 * foreground and background events the manager reports. One activity goes to the background twice,
 * the second time with the stored exit time moved back.
 */
package com.elviro.annetconsultation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app lock: back from the background after longer than the hospital's accountDataTimeout, the app is locked. */
@RunWith(RobolectricTestRunner.class)
public class AppLockManagerTest {

    @Test
    public void returningAfterTheHospitalsTimeoutLocksAndAShortAbsenceDoesNot() {
        NewHospitalBean hospital = new NewHospitalBean();
        NewHospitalBean.OrganizationConfigBean config = new NewHospitalBean.OrganizationConfigBean();
        config.setAccountDataTimeout("60");
        hospital.setOrganizationConfig(config);
        SelectedHospitalCache.setSelectedHospital(hospital);
        CCPApplication app = CCPApplication.getInstance();
        List<String> events = new ArrayList<>();
        // Unregistered first so only this listener is registered, and the activity count reset so
        // the activity's start is counted as coming to the foreground.
        AppLockManager.getInstance().unregister(app);
        AppLockManager.getInstance().register(app, new AppLockManager.ForegroundListener() {
            @Override
            public void onForeground() {
                events.add("fore");
            }

            @Override
            public void onBackground() {
                events.add("back");
            }
        });
        AppLockManager.getInstance().setActivityCount(0);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        app.setVpnFlag(false);

        // A quick stop and restart stays within the 60 s limit, so the flag set false above stays
        // false.
        screen.pause().stop();
        screen.restart().resume();
        assertFalse(app.getVpnFlag());

        screen.pause().stop();
        // Written after the stop, 61 s back, one second past the 60-second timeout, so this stored
        // time is the one in place when the resume is checked.
        app.getSharedPreferences("APP_LOCK", Context.MODE_PRIVATE).edit()
                .putLong("EXIT_TIME", System.currentTimeMillis() - 61_000).apply();
        screen.restart().resume();
        assertTrue(app.getVpnFlag());
        // Setup, each stop and each restart add one event: fore, back, fore, back, fore.
        assertEquals(List.of("fore", "back", "fore", "back", "fore"), events);
        AppLockManager.getInstance().unregister(app);
    }
}
