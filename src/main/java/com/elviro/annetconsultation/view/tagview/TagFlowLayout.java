/*
 * Builds one child view per TagAdapter item and flows the children into rows. rebuild asks the
 * adapter for each view, adds a click listener that reports the item's position, and adds the
 * view; setAdapter runs rebuild at once and also registers it as the adapter's data-changed
 * callback. onMeasure and onLayout walk the children with the same wrapping rule, and both cast
 * the child params to MarginLayoutParams, which the layout-params overrides below provide.
 */
package com.elviro.annetconsultation.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its adapter's tag views out left to right, wrapping to a new line when a tag does not
 * fit, and reports taps on a tag with its position.
 */
public class TagFlowLayout extends ViewGroup {
    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(ViewGroup parent, View view, int position);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter keeps only one callback, so if one adapter is given to two layouts, only the
        // last of them is rebuilt on notifyDataChanged.
        adapter.setOnDataChangedListener(this::rebuild);
        rebuild();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        // Clearing first keeps a repeated rebuild from adding a second copy of every tag.
        removeAllViews();
        // The raw type lets the result of getItem be passed back to getView, which the wildcard
        // field type would not allow.
        TagAdapter a = adapter;
        for (int i = 0; i < a.getCount(); i++) {
            final int position = i;
            final View tag = a.getView(this, i, a.getItem(i));
            // The listener field is read at tap time, so a listener set after setAdapter still
            // receives taps.
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(TagFlowLayout.this, tag, position);
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every tag stays on the first line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new line starts only when the tag would overrun and is not the first on its line,
            // so an over-wide tag sits alone and no empty line is left. Example: with 300 of room
            // and 120-wide tags, x goes 0, 120, 240, then 360 > 300, so the third tag wraps.
            if (!unbounded && x + w > maxWidth && x > 0) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, h);
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        // The height is the finished lines plus the height of the last one; resolveSize then
        // applies an exact or at-most height spec.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + w > maxWidth && x > 0) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // The margins place the child inside its slot, while x advances by the full width
            // including the margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through
        // generateLayoutParams(LayoutParams), so the casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
