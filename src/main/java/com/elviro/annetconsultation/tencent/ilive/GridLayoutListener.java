/*
 * Arranges the first four video views of an AVRootView in a two-by-two grid and keeps a fifth
 * view, index 4, as a full-screen overlay. Tapping a grid cell swaps its stream into view 4, and
 * tapping view 4 swaps it back. The shared selectedIndex lets only one cell be enlarged at a time.
 * Each swap sets the root's tag and asks the activity to refresh member names.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.view.MotionEvent;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

public class GridLayoutListener implements AVRootView.onSubViewCreatedListener {
    private final AVRootView avRootView;
    /**
     * Grid cell currently shown in view 4, or -1 when none is. Both touch handlers check it before
     * swapping.
     */
    private int selectedIndex = -1;

    public GridLayoutListener(AVRootView avRootView, ILVLiveActivity activity) {
        this.avRootView = avRootView;
        this.activity = activity;
    }

    private final ILVLiveActivity activity;


    @Override
    public void onSubViewCreated() {
        // Each cell is half the root in each direction. For a 1000x800 root, cell 3 gets left 505,
        // top 405 and size 490x390 after the 5-pixel inset on every side.
        int width = avRootView.getWidth() / 2;
        int height = avRootView.getHeight() / 2;
        int margin = 5;
        for (int i = 0; i < 4; i++) {
            int left = i % 2 * width + margin;
            int top = i / 2 * height + margin;
            AVVideoView videoView = avRootView.getViewByIndex(i);
            videoView.setPosLeft(left);
            videoView.setPosTop(top);
            videoView.setPosWidth(width - margin * 2);
            videoView.setPosHeight(height - margin * 2);
            videoView.autoLayout();
            //放大到主屏
            final int finalI = i;
            // Acts only on finger-up and returns true, so the view consumes every touch event. A
            // tap while another cell is enlarged does nothing.
            videoView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (selectedIndex == -1) {
                        selectedIndex = finalI;
                        avRootView.swapVideoView(finalI, 4);
                        if (activity != null) {
                            avRootView.setTag(true);
                            activity.refreshMemberNames();
                        }
                    }
                }
                return true;
            });
        }

        AVVideoView bigVideoView = avRootView.getViewByIndex(4);
        bigVideoView.setPosLeft(0);
        bigVideoView.setPosTop(0);
        bigVideoView.setPosWidth(avRootView.getWidth());
        bigVideoView.setPosHeight(avRootView.getHeight());
        bigVideoView.setBackgroundColor(0);
        bigVideoView.setVisibility(1);
        //缩放到方格中
        bigVideoView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (selectedIndex != -1) {
                    avRootView.swapVideoView(4, selectedIndex);
                    selectedIndex = -1;
                    if (activity != null) {
                        avRootView.setTag(false);
                        activity.refreshMemberNames();
                    }
                }
            }
            return true;
        });
    }
}
