package com.elviro.annetconsultation.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the screen out under a transparent status bar, and gives the screen's top view the
 * status bar's height so the content below starts under it.
 */
public class StatusBarUtils {

    /**
     * Returns whether the status bar is now transparent (Android 6 and later, where the icons
     * can be drawn dark on a light bar).
     */
    public static boolean initStatusBar(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        return true;
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void fitTopView(Activity activity, View topView) {
        ViewGroup.LayoutParams lp = topView.getLayoutParams();
        lp.height = getStatusBarHeight(activity);
        topView.setLayoutParams(lp);
    }

    public static void fitStatusBar(Activity activity, View topView) {
        fitTopView(activity, topView);
    }

    public static void adjustTopView(Activity activity, View topView) {
        fitTopView(activity, topView);
    }
}
