/*
 * Binds a list of AiSerialItem entries into RecyclerView rows, one serial number and one flag per
 * row. The adapter keeps the caller's list reference instead of copying it, so the owner edits
 * that list in place and then calls a notify method for the rows to follow.
 */
package com.elviro.annetconsultation.view.ai;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Ai分析选择序列号
 */
public class AiAnalyzeAdapter extends RecyclerView.Adapter<AiAnalyzeAdapter.SerialViewHolder> {

    /**
     * Item列表
     */
    private final List<AiSerialItem> items;

    public AiAnalyzeAdapter(List<AiSerialItem> items) {
        // Stored as given; a null list gives zero rows in getItemCount rather than an error.
        this.items = items;
    }

    @NonNull
    @Override
    public SerialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView without attaching it, which RecyclerView does itself.
        View view = inflater.inflate(R.layout.item_ai_analyze, parent, false);
        return new SerialViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SerialViewHolder holder, int position) {
        AiSerialItem item = items.get(position);
        holder.serialView.setText("Ser:"+item.getSerialNo());
        // String concatenation turns a null flag into the text "null" instead of throwing.
        holder.flagView.setText(item.getFlag() + "");
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * AiSerialItem ViewHolder
     */
    public class SerialViewHolder extends RecyclerView.ViewHolder {
        private final TextView serialView;
        private final TextView flagView;

        public SerialViewHolder(View itemView) {
            super(itemView);
            serialView = itemView.findViewById(R.id.tv_ai_serial_number);
            flagView = itemView.findViewById(R.id.tv_ai_serial_flag);
        }
    }
}
