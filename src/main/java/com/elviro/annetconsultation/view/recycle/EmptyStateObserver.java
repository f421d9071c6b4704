/*
 * After each insert, removal or full change, hides every watched list that has no rows and shows
 * the empty view only when all of them are empty. It acts only once registered on an adapter, and
 * only on those three notifications.
 */
package com.elviro.annetconsultation.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the empty view while the watched lists have no rows, and hides the lists that are empty.
 */
public class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    protected final View emptyView;
    protected final RecyclerView[] lists;

    public EmptyStateObserver(RecyclerView list, View emptyView) {
        this.emptyView = emptyView;
        this.lists = new RecyclerView[]{list};
    }

    public EmptyStateObserver(View emptyView, RecyclerView... lists) {
        this.emptyView = emptyView;
        this.lists = lists;
    }

    protected void updateEmptyState() {
        // Starts true, so with no lists passed in the empty view is shown.
        boolean allEmpty = true;
        for (RecyclerView list : lists) {
            // A list with no adapter counts as empty.
            boolean empty = list.getAdapter() == null || list.getAdapter().getItemCount() == 0;
            list.setVisibility(empty ? View.GONE : View.VISIBLE);
            allEmpty &= empty;
        }
        if (emptyView != null) {
            emptyView.setVisibility(allEmpty ? View.VISIBLE : View.GONE);
        }
    }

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
}
