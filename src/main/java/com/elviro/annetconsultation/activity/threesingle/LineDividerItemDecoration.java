/*
 * Paints a one-pixel line after each visible child of a RecyclerView, along the orientation given
 * at construction. The theme's list divider drawable and a solid-color Paint are both drawn over
 * the same rectangle. getItemOffsets reserves space after each item from the drawable's intrinsic
 * size. The three-argument onDraw picks drawVertical or drawHorizontal by the stored orientation.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only one attribute is looked up in the context's theme, so index 0 of the TypedArray is the
     * list divider.
     */
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };

    /**
     * Null when the theme defines no list divider; drawing then skips it, but getItemOffsets still
     * reads its size.
     */
    private final Drawable divider;
    private final Paint dividerPaint;

    private int orientation;

    public LineDividerItemDecoration(Context context, int orientation) {
        // Supplies a fixed ARGB color int as the default line color.
        this(context, orientation, 0x42000000);
    }

    public LineDividerItemDecoration(Context context, int orientation, int color) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable is read, so it must not be used
        // afterwards.
        a.recycle();
        setOrientation(orientation);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value throws, and the
        // constructor calls this too.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Left empty so that only the three-argument overload below does the drawing.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // The line spans the parent's height minus top and bottom padding, so it stops short of
        // padded edges.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits 1px wide just right of each child's right margin. Example: child right 120,
            // rightMargin 4 gives x 124 to 125.
            final int right = child.getRight() + layoutParams.rightMargin;
            final int left = right + 1;
            if (divider != null) {
                divider.setBounds(right, top, left, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(right, top, left, bottom, dividerPaint);
            }
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line takes the pixel row just below the child's bottom margin. Example: bottom
            // 200 and bottomMargin 0 give y 200 to 201.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + 1;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Adds space only after each item: on the bottom for vertical lists and on the right for
     * horizontal ones. The space is sized from the divider drawable, which must be non-null here,
     * while the drawn line itself stays 1px.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The orientation must match the LayoutManager's. Vertical draws lines under rows, and
        // horizontal draws lines to the right of columns.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
