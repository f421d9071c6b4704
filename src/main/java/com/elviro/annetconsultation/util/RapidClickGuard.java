/*
 * Detects rapid repeated clicks by keeping the last two click times in shared static state. It
 * returns true when the previous click falls within the window, which defaults to 1500 ms.
 */
package com.elviro.annetconsultation.util;

import android.os.SystemClock;

public final class RapidClickGuard {
    private static final long[] clickTimestamps=new long[2];

    public static boolean isRapidClick(){
        return isRapidClick(1500);
    }

    /**
     * Every call records itself. With a 1500 ms window, clicks at 1000 and then 2000 ms give true,
     * while a click at 4000 ms after that gives false.
     */
    public static boolean isRapidClick(int clickTime) {
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length-1]= SystemClock.uptimeMillis();
        return clickTimestamps[0]>=(SystemClock.uptimeMillis() -clickTime);
    }
}
