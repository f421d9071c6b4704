/*
 * Turns a list of card entries, each with an icon, a headline and a subhead, into RecyclerView
 * rows. One view type covers the whole adapter, and the caller sets it along with the click
 * listener. onCreateViewHolder inflates the big row layout when the type is 1 and the regular
 * layout for any other value. onBindViewHolder fills the views of the chosen layout and wires a
 * click that reports the row position back to the listener.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CardButtonAdapter extends RecyclerView.Adapter<CardButtonAdapter.CardButtonViewHolder> {
    private final List<CardButtonBean<Runnable>> items;
    /**
     * getItemViewType returns this value for every position, so setting it to 1 switches the whole
     * list to the big layout.
     */
    private int viewType = 0;
    private CardButtonAdapter.OnButtonClickListener listener;

    public CardButtonAdapter(List<CardButtonBean<Runnable>> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CardButtonViewHolder holder, int position) {
        // Binding stops early when the list is missing, the position is past the end or the entry
        // is null, so a recycled row keeps the content it already showed.
        if (items == null || position >= items.size() || items.get(position) == null) {
            return;
        }
        int icSrc = items.get(position).getIcSrc();
        String headline = items.get(position).getHeadline();
        String subhead = items.get(position).getSubhead();

        // findViewById returns null when the inflated layout lacks that id, so each view is
        // checked before use and either layout may leave some views out.
        if (holder.icon != null) {
            holder.icon.setImageResource(icSrc);
        }
        if (holder.headline != null) {
            if (headline != null) {
                holder.headline.setText(items.get(position).getHeadline());
            }
        }

        // A null subhead is hidden with GONE so it takes no space; a recycled row whose new entry
        // has a subhead is made visible again here.
        if (holder.subhead != null) {
            if (subhead != null) {
                holder.subhead.setVisibility(View.VISIBLE);
                holder.subhead.setText(subhead);
            } else {
                holder.subhead.setVisibility(View.GONE);
            }
        }

        // The listener is read at bind time, so it must be set before rows are bound; a row bound
        // while no listener is set keeps whatever click handler it had before.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onClick(position));
        }
    }

    @Override
    public CardButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_card_button_big, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_card_button, parent, false);

        }
        return new CardButtonViewHolder(view);
    }

    /**
     * Only holders created after this call use the new layout, because this method doesn't notify
     * the adapter itself.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public interface OnButtonClickListener {
        void onClick(int position);
    }

    public class CardButtonViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView icon;
        TextView headline;
        TextView subhead;

        public CardButtonViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.item_card_button_image);
            headline = itemView.findViewById(R.id.item_card_button_headline);
            subhead = itemView.findViewById(R.id.item_card_button_subhead);
        }
    }
}
