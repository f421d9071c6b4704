/*
 * Shows a list of strings as plain padded TextView rows built in code, with no layout file.
 * onBindViewHolder stores each row's position in the view's tag. The single click lambda made in
 * onCreateViewHolder reads that tag back and passes it to OnItemClickListener. setItems only swaps
 * the list reference, so the caller must notify the adapter for the rows to redraw.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.DensityUtil;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {

    private List<String> items;
    private OnItemClickListener listener;

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 16dp padding is converted to pixels using the application instance, not the parent's
        // context.
        int space16 = DensityUtil.dpToPx(CCPApplication.getInstance(), 16f);
        textView.setPadding(space16, space16, space16, space16);
        // One lambda is made per created view and reused when the view is recycled; it relies on
        // the tag set in onBindViewHolder, so a view that was never bound would fail the Integer
        // cast.
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        return new TextViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        // The tag is set before the bounds check, so a tap reports the position even when no text
        // was written.
        holder.itemView.setTag(position);
        View itemView = holder.itemView;
        if (itemView instanceof TextView) {
            TextView tv = (TextView) itemView;
            // If the list is shorter than the position, the text is left as the recycled view had
            // it.
            if (items != null && items.size() > position) {
                ViewUtils.setTextValue(tv, items.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
