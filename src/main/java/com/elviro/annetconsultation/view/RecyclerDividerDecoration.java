/*
 * Reserves one pixel below each row through getItemOffsets and paints that pixel in onDraw,
 * spanning the list between its left and right padding.
 */
package com.elviro.annetconsultation.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel light grey line under every row of a vertical list.
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public RecyclerDividerDecoration() {
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets a 1 px offset, which pushes rows apart to make room for the line.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts just past the row's bottom margin, inside the gap reserved by
            // getItemOffsets.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + 1, paint);
        }
    }
}
