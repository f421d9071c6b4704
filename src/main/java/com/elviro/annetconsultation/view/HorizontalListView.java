/*
 * Lays every adapter row out side by side, each at its measured width, and scrolls the strip by
 * placing the children scrollX pixels to the left during layout. Any data change, or a new
 * adapter, rebuilds every child from scratch with no recycling. A GestureDetector sees each touch
 * first: scroll gestures call scrollToX, which clamps against contentWidth from the last layout
 * and requests a new one, and a single tap is matched to the child under its x.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right. Every row of the adapter is a child; a drag scrolls the row
 * strip and a tap on a row reports it to the item click listener with this view as parent.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels of the strip hidden to the left of the view; 0 shows the first row at the left edge.
     */
    private int scrollX;
    /**
     * Full strip width, set in onLayout; it is 0 until the first layout, so any scrollToX before
     * that clamps to 0.
     */
    private int contentWidth;
    /**
     * Both callbacks recreate every row, so notifyDataSetChanged rebuilds the whole strip.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    private final GestureDetector detector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the previous scroll event and is positive when the
                // finger moves left, so adding it moves the strip with the finger.
                scrollToX(scrollX + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The children are already shifted by scrollX, so the tap's x compares
                    // directly with their bounds. Index i equals the adapter position because
                    // every row is a child, in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left end.
        scrollX = 0;
        rebuild();
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // With null as convertView, the adapter creates a new view for each row.
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                // Rows without layout params get WRAP_CONTENT width and MATCH_PARENT height.
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // preventRequestLayout true avoids a layout request per row; the single
                // requestLayout below covers them all.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Scrolls so that x pixels of the row strip lie left of the view, within the strip's bounds.
     */
    public void scrollToX(int x) {
        // Example: contentWidth 1500 and width 1000 turn x 700 into 500 and x -20 into 0. If the
        // rows are narrower than the view, the outer max keeps scrollX at 0.
        scrollX = Math.max(0, Math.min(x, contentWidth - getWidth()));
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rows may be at most as tall as this view's height, or unbounded when the parent sets no
        // height limit.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A row with a fixed pixel width gets exactly that width. WRAP_CONTENT and
            // MATCH_PARENT rows are measured at their natural width with no limit.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Unless the height is exact, the view is as tall as its tallest row.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scroll is applied by where the children are placed, not by View scrolling.
        int x = -scrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Adding scrollX back gives the full strip width whatever the current scroll.
        contentWidth = x + scrollX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes both the detector and the children receive every event,
        // and reports it handled if either took it.
        return detector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }
}
