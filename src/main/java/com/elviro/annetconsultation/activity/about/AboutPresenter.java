/*
 * Supplies the two version strings for AboutActivity and toggles the version text when the icon is
 * tapped twice within a second.
 */
package com.elviro.annetconsultation.activity.about;

import android.content.Context;

import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;

public class AboutPresenter extends BasePresenter<AboutView> {
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    private boolean detailsShown = false;

    String getVersionName(Context context) {
        return AppUtils.getVersionCodeString(context);
    }

    String getBuildNumber(Context context) { return AppUtils.getVersionName(context); }

    /**
     * Taps work in pairs. While firstTapTime is 0, a tap only records the time. The next tap
     * compares the two times, toggles the text if they are under 1000 ms apart, then resets
     * firstTapTime. For example, taps at 5000 and 5600 toggle; taps at 5000 and 7000 do not, and a
     * third tap starts a new pair.
     */
    public void onVersionClicked() {
        if (secondTapTime - firstTapTime == 0 || secondTapTime - firstTapTime > 1000) {
            firstTapTime = System.currentTimeMillis();
        } else {
            secondTapTime = System.currentTimeMillis();
            if (secondTapTime - firstTapTime < 1000) {
                if (detailsShown) {
                    detailsShown = false;
                    view.showVersion();
                } else {
                    detailsShown = true;
                    view.showVersionWithBuild();
                }
            }
            firstTapTime = 0;
        }
        secondTapTime = 0;
    }
}
