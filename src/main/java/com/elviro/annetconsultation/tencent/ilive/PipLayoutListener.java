/*
 * Lays out a picture-in-picture view, with view 0 filling the root and view 1 over its top-left
 * corner at one-third size. Both views are fixed in place. Finger-up on either swaps the two
 * streams, so each tap toggles which one is large.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.view.MotionEvent;

import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

public class PipLayoutListener implements AVRootView.onSubViewCreatedListener {
    private final AVRootView avRootView;

    public PipLayoutListener(AVRootView avRootView) {
        this.avRootView = avRootView;
    }


    @Override
    public void onSubViewCreated() {
        int width = avRootView.getWidth();
        int height = avRootView.getHeight();
        AVVideoView bigVideoView = avRootView.getViewByIndex(0);
        bigVideoView.setPosLeft(0);
        bigVideoView.setPosTop(0);
        bigVideoView.setPosWidth(width);
        bigVideoView.setPosHeight(height);
        bigVideoView.autoLayout();
        AVVideoView smallVideoView = avRootView.getViewByIndex(1);
        smallVideoView.setPosLeft(0);
        smallVideoView.setPosTop(0);
        // For a 1080x1920 root the inset view is 360x640.
        smallVideoView.setPosWidth(width / 3);
        smallVideoView.setPosHeight(height / 3);
        smallVideoView.autoLayout();
        for (int i = 0; i < 2; i++) {
            AVVideoView boxView = avRootView.getViewByIndex(i);
            boxView.setDragable(false);
            // Returning true consumes every touch event on both views.
            boxView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    avRootView.swapVideoView(0, 1);
                }
                return true;
            });
        }
    }
}
