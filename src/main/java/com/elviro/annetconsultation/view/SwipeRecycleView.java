/*
 * Toggles between this list and a separate empty view. An adapter observer, registered in
 * setAdapter, re-checks the adapter's row count whenever rows are inserted or removed or the data
 * changes, and both setEmptyView and setAdapter check it at once. Nothing is hidden until an empty
 * view is set.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Swipe-menu list that shows its empty view instead of itself while its adapter has no rows.
 */
public class SwipeRecycleView extends SwipeMenuRecyclerView {
    private View emptyView;
    /**
     * Reacts only to the notifications that can alter the row count; item changes and moves are
     * not overridden.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public SwipeRecycleView(Context context) {
        super(context);
    }

    public SwipeRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = getAdapter();
        if (old != null) {
            // Detached from the previous adapter first, so that adapter's later changes no longer
            // toggle the views.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty, and when empty the list itself becomes GONE rather than
        // staying blank.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
