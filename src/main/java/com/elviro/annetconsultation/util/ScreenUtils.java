/*
 * Converts dp to whole pixels with the system display density, rounding half up: 10dp at density
 * 2.75 is 27.5, which gives 28.
 */
package com.elviro.annetconsultation.util;

import android.content.res.Resources;

public class ScreenUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
