/*
 * Once scrolling stops, snaps the month list so a month's top lines up with the list's top,
 * choosing whichever of the first two items shows more.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollSnapListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        if (recyclerView.getChildCount() < 2) return;

        View firstView = recyclerView.getChildAt(0);

        if (firstView.getTop() == 0) return; // 已对齐，不处理

        // 判断当前第一个项滚动出视图超过一半，就平滑到下一个项
        int hiddenHeight = -firstView.getTop();
        int halfHeight = firstView.getMeasuredHeight() / 2;

        // With an item 600 tall and its top at -200, 200 is hidden, which is less than 300, so the
        // list scrolls back by -200. A top at -400 moves on to the second item instead. The snap
        // ends idle with a top of 0, which stops it.
        if (hiddenHeight < halfHeight) {
            // 滚动回第一个项
            recyclerView.smoothScrollBy(0, firstView.getTop());
        } else {
            // 滚动到第二个项
            View secondView = recyclerView.getChildAt(1);
            recyclerView.smoothScrollBy(0, secondView.getTop());
        }
    }
}
