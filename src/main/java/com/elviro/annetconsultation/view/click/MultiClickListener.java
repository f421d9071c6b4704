/*
 * Groups taps into bursts: every tap raises a running count and reports it, and 300ms after the
 * burst's last tap the total is reported once and the count returns to zero.
 */
package com.elviro.annetconsultation.view.click;

import android.os.Handler;
import android.view.View;

public abstract class MultiClickListener implements View.OnClickListener {
    private int clickCount;

    private final Handler handler;

    private final Runnable delayedRunnable;

    public MultiClickListener() {
        clickCount = 0;
        handler = new Handler();
        delayedRunnable = () -> {
            onClicksFinished(clickCount);
            clickCount = 0;
        };
    }

    @Override
    public void onClick(View v) {
        clickCount++;
        onClickCounted(clickCount);
        handler.removeCallbacks(delayedRunnable);
        // Removing the pending runnable restarts the 300ms wait on each tap, so three taps 100ms
        // apart give counts 1, 2 and 3, then onClicksFinished(3).
        handler.postDelayed(delayedRunnable, 300);
    }

    public void onClicksFinished(int clickCount) {
        // 点击计量完成后回调
    }

    public void onClickCounted(int clickCount) {
        // 点击后回调
    }
}
