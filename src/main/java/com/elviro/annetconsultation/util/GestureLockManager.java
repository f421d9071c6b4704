/*
 * A singleton facade over the "gestureLock" preferences store, which holds the lock's use state,
 * password, error count and the time the app was last left. getInstance must be called with a
 * non-null context before any other method, because it lazily sets the static store that every
 * getter and setter reads. isGestureLockOn treats use state 2 as on. isLeaveTimeout checks the
 * saved leave time against a 180-second limit.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;

import com.elviro.annetconsultation.util2.prefs.PreferencesProvider;
import com.elviro.annetconsultation.util2.prefs.PrefsStore;

public class GestureLockManager {
    private static final GestureLockManager instance = new GestureLockManager();

    /**
     * Held in memory only and starts as true. While it is false, saveLeaveTime records nothing.
     */
    private boolean gestureLockEnabled = true;
    private static PrefsStore preferences;

    /**
     * Returns null for a null context. Otherwise the store is created once from the application
     * context and reused on later calls.
     */
    public static GestureLockManager getInstance(Context context) {
        if (context == null) {
            return null;
        }

        Context appContext = context.getApplicationContext();
        if (GestureLockManager.preferences == null) {
            GestureLockManager.preferences =
                    PreferencesProvider.getStore(appContext, "gestureLock");
        }

        return instance;
    }

    public int getUseState() {
        return GestureLockManager.preferences.getInt("UseGestureLockState", 0);
    }

    /**
     * Only the values 0, 1 and 2 are stored; any other value is silently ignored.
     */
    public void setUseState(int state) {
        if (state != 0 &&
            state != 1 &&
            state != 2) {
                return;
        } else {
            PrefsStore prefs = GestureLockManager.preferences;
            prefs.putInt("UseGestureLockState", state);
            prefs.apply();
        }
    }

    public void saveLeaveTime() {
        if (this.gestureLockEnabled) {
            long leaveTime = System.currentTimeMillis();
            PrefsStore prefs = GestureLockManager.preferences;
            prefs.putLong("GestureLockLeaveTime", leaveTime);
            prefs.apply();
        }
    }

    public Long getLeaveTime() {
        return GestureLockManager.preferences.getLong("GestureLockLeaveTime", 0L);
    }

    public String getPassword() {
        return GestureLockManager.preferences.getString("GestureLockPassword", "");
    }

    /**
     * A null password is saved as the empty string.
     */
    public void setPassword(String password) {
        if (password == null) {
            password = "";
        }
        PrefsStore prefs = GestureLockManager.preferences;
        prefs.putString("GestureLockPassword", password);
        prefs.apply();
    }

    public int getErrorCount() {
        return GestureLockManager.preferences.getInt("GestureLockErrorCount", 0);
    }

    public void setErrorCount(int count) {
        PrefsStore prefs = GestureLockManager.preferences;
        prefs.putInt("GestureLockErrorCount", count);
        prefs.apply();
    }

    public void setGestureLockEnabled(boolean enabled) {
        this.gestureLockEnabled = enabled;
    }

    public boolean isGestureLockOn() {
        return this.getUseState() == 2;
    }

    /**
     * Works in whole seconds with truncation. A leave time 179999 ms ago gives 179, which is not a
     * timeout; 180000 ms gives 180, which is. If no time was ever saved, the default of 0 makes
     * this true.
     */
    public boolean isLeaveTimeout() {
        long leavTime = this.getLeaveTime();
        long currentTime = System.currentTimeMillis();
        long ms = currentTime - leavTime;
        long s = ms / 1000;
        long timeout = 180;
        return s >= timeout;
    }

    /**
     * Clears the whole gestureLock store at once rather than removing single keys.
     */
    public void clearGestureLock() {
        PrefsStore prefs = GestureLockManager.preferences;
        prefs.clear();
        prefs.apply();
    }
}
