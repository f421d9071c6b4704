package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the patient list through either of its adapters (rows or cards), so the screen keeps one
 * adapter field and one notify call whichever mode is on. An empty row follows the patients, which
 * the list's empty view counts on (one row means no patients).
 */
public class PatientListAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FOOTER = Integer.MAX_VALUE;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public PatientListAdapterWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < adapter.getItemCount() ? adapter.getItemViewType(position) : FOOTER;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + 1;
    }
}
