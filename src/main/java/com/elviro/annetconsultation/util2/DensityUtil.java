/*
 * Converts dp to whole pixels with the given context's density, rounding half up, and reads the
 * screen width in pixels; dpToPx is another name for dip2px.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
