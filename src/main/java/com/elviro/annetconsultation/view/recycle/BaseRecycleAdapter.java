/*
 * Holds its rows in a list kept by reference and inflates every row from one layout. Click and
 * long-click listeners are attached once per view holder when it is created, and they look up the
 * row position at click time, so they stay correct after rows move. Binding starts in
 * onBindViewHolder with the row's item.
 */
package com.elviro.annetconsultation.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One-layout RecyclerView adapter. Rows are inflated from the layout given to the constructor
 * and bound by the subclass; convert, bindItem, bindView, bindViewHolder, bindData and onBindItem
 * are the names the subclasses use for that one binding step, each handing on to the next.
 */
public class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The layout inflated for every row; the adapter has a single view type.
     */
    protected final int layoutId;
    /**
     * Shared with the caller, not copied: changes made through getData or through the list that
     * was passed in need a notify call before they show.
     */
    protected List<T> data;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public BaseRecycleAdapter(int layoutId) {
        this(layoutId, new ArrayList<T>());
    }

    public BaseRecycleAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    /**
     * Inflated without attaching, since the RecyclerView adds the row itself. The anonymous
     * subclass is needed because ViewHolder is abstract. Subclasses may override this method to
     * return their own holder.
     */
    protected RecyclerView.ViewHolder createHolder(int layoutId, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = createHolder(layoutId, parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time. NO_POSITION, for example while the row is being removed, skips
            // the callback.
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // With no listener or no position, the long click is not consumed.
            return itemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && itemLongClickListener.onItemLongClick(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // data must be non-null here; getItemCount returns 0 for null, so no row is bound in that
        // case.
        convert(holder, data.get(position), position);
    }

    /**
     * Overriding one step skips all later steps unless that override calls super.
     */
    public void convert(RecyclerView.ViewHolder holder, T item, int position) {
        bindItem(holder, item, position);
    }

    public void bindItem(RecyclerView.ViewHolder holder, T item, int position) {
        bindView(holder, item, position);
    }

    public void bindView(RecyclerView.ViewHolder holder, T item, int position) {
        bindViewHolder(holder, item, position);
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, T item, int position) {
        bindData(holder, item, position);
    }

    public void bindData(RecyclerView.ViewHolder holder, T item, int position) {
        onBindItem(holder, item, position);
    }

    /**
     * Empty, so rows stay as inflated until a subclass binds them.
     */
    public void onBindItem(RecyclerView.ViewHolder holder, T item, int position) {
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    /**
     * Replaces the rows and redraws.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Called after the page was merged into the adapter's own list: redraws it.
     */
    public void updateData(List<T> page) {
        // The page argument is not read; this method only redraws.
        notifyDataSetChanged();
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
}
