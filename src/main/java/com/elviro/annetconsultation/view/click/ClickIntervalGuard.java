/*
 * Decides whether a click came too soon after the previous one, using the elapsed-realtime clock
 * and a default interval of 300ms.
 */
package com.elviro.annetconsultation.view.click;

import android.os.SystemClock;

/**
 * 快速点击辅助类
 */
public class ClickIntervalGuard {

    /**
     * interval
     */
    private int intervalMillis = 300;

    /**
     * lastClickTime
     */
    private long lastClickTime;

    public ClickIntervalGuard() {
    }

    /**
     * isRapidClick
     *
     * @return boolean
     */
    public boolean isRapidClick() {
        boolean isRapidClick = true;
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // Both branches record the current time, so taps that stay under the interval apart remain
        // rapid indefinitely; at 300ms, taps 200ms apart after an accepted click are all rejected.
        if (currentTimeMillis - lastClickTime < intervalMillis) {
            lastClickTime = currentTimeMillis;
            isRapidClick = true;
        } else {
            lastClickTime = currentTimeMillis;
            isRapidClick = false;
        }
        return isRapidClick;
    }

    public ClickIntervalGuard(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }
}
