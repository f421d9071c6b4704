/*
 * Calls onThrottledClick only when ClickIntervalGuard judges the click not rapid, using the
 * guard's default 300ms interval.
 */
package com.elviro.annetconsultation.view.click;

import android.view.View;

/**
 * 带点击间隔的ClickListener
 */
public abstract class ThrottledClickListener extends ClickIntervalGuard implements View.OnClickListener {

    /**
     * 点击
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        if (!isRapidClick()) {
            onThrottledClick();
        }
    }

    /**
     * 点击回调
     */
    public abstract void onThrottledClick();
}
