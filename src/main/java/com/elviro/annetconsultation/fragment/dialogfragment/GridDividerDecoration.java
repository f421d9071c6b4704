/*
 * Draws one-pixel light grey lines between the cells of a RecyclerView grid. getItemOffsets
 * reserves a pixel above every cell, to the right of each cell whose position ends a row, and
 * below the last spanCount positions. onDraw then paints lines into those gaps with one shared
 * ColorDrawable, setting its bounds again before each line. Both methods cast the layout manager
 * to GridLayoutManager, so the RecyclerView must use one.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public GridDividerDecoration() {
        // Opaque light grey. The single drawable is reused for every line, so each draw helper
        // sets the bounds before drawing.
        divider = new ColorDrawable(0xffd8d8d8);
    }

    private void drawBottomLine(Canvas c, View child) {
        int left = child.getLeft();
        int right = child.getRight();
        int top = child.getBottom();
        // The line fills the one-pixel strip just under the child, which is the bottom offset
        // reserved in getItemOffsets.
        int bottom = child.getBottom() + 1;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private void drawRightLine(Canvas c, View child) {
        int left = child.getRight();
        int right = child.getRight() + 1;
        int top = child.getTop();
        int bottom = child.getBottom();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private void drawTopLine(Canvas c, View child) {
        int left = child.getLeft();
        int right = child.getRight();
        // The line fills the one-pixel strip just above the child, which is the top offset of 1
        // reserved for every cell.
        int top = child.getTop() - 1;
        int bottom = child.getTop();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int itemCount = parent.getAdapter().getItemCount();
        int childPosition = parent.getChildLayoutPosition(view);
        int left = 0;
        int top = 1;
        // With spanCount 3, positions 2, 5 and 8 give (p + 1) % 3 == 0, so cells in the last
        // column get no right gap.
        int right = (childPosition + 1) % spanCount == 0 ? 0 : 1;
        // The last spanCount positions get a bottom gap. With 7 items and spanCount 3, positions
        // 4, 5 and 6 qualify because 7 - p <= 3.
        int bottom = itemCount - childPosition <= spanCount ? 1 : 0;
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int childCount = parent.getChildCount();
        // Here i is the index among the children currently attached to the RecyclerView, not the
        // adapter position used in getItemOffsets.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            //每排最后一列只绘制上侧，其余绘制上侧、右侧
            if ((i + 1) % spanCount == 0) {
                drawTopLine(c, child);
            } else {
                drawTopLine(c, child);
                drawRightLine(c, child);
            }
            //绘制底部
            if (childCount - i <= spanCount) {
                // Draws a bottom line for the last spanCount attached children.
                drawBottomLine(c, child);
            }
        }
    }
}
