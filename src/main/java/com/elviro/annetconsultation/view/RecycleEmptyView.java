/*
 * A RecyclerView that swaps places with a separate empty view. It observes its adapter and, after
 * each observed change, shows exactly one of the two depending on the item count.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecycleEmptyView extends RecyclerView {
    private View emptyView;
    private boolean inverted = false;

    /**
     * Only full changes, insertions and removals trigger a recheck; item-changed and moved
     * notifications leave visibility as it is.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public RecycleEmptyView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    private void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            // In inverted mode a count of exactly one counts as empty, otherwise a count of zero
            // does. Nothing changes until both an empty view and an adapter are set.
            final boolean emptyViewVisible = inverted ? getAdapter().getItemCount() == 1 : getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    public void setEmptyViewWithMode(View emptyView,boolean inverted) {
        this.emptyView = emptyView;
        this.inverted = inverted;
        updateEmptyState();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so changes to a replaced adapter
        // no longer toggle visibility.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        updateEmptyState();
    }

    public void setEmptyView(View emptyView){
        this.emptyView = emptyView;
        updateEmptyState();
    }

    public RecycleEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
