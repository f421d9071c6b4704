// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.view): a video cell placed in AVRootView by position and size.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.widget.FrameLayout;

public class AVVideoView extends GLVideoView {
    private int posLeft;
    private int posTop;
    private int posWidth;
    private int posHeight;
    private boolean dragable = true;

    public AVVideoView(Context context) {
        super(context);
    }

    public void setPosLeft(int left) {
        posLeft = left;
    }

    public void setPosTop(int top) {
        posTop = top;
    }

    public void setPosWidth(int width) {
        posWidth = width;
    }

    public void setPosHeight(int height) {
        posHeight = height;
    }

    /**
     * Stored only: this stub handles no touches, so a cell cannot be dragged as in the real SDK.
     */
    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public void autoLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(posWidth, posHeight);
        params.leftMargin = posLeft;
        params.topMargin = posTop;
        setLayoutParams(params);
    }
}
