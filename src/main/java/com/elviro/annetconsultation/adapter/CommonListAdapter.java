/*
 * Base adapter for simple lists. It keeps the data list and the row layout. getView gets a
 * CommonViewHolder from CommonViewHolder.create, passing the recycled view, the layout and the
 * position, then sends the row's item through bindItem to the subclass's convert. setItems swaps
 * in a new list and refreshes, and a null list counts as zero rows.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected int layoutRes;

    public CommonListAdapter(Context ctx, List<T> list, int layoutRes) {
        this.context = ctx;
        this.items = list;
        this.layoutRes = layoutRes;
        LayoutInflater.from(ctx);
    }

    // bindItem 方法（默认调用 convert）
    public void bindItem(CommonViewHolder holder, int position, T item) {
        // The default drops the position and calls convert with only the item, so a subclass that
        // needs the position should override bindItem instead.
        convert(holder, item);
    }

    /**
     * Set datas to the Adapter and invoke the notifyDataSetChanged() to refresh the view
     *
     * @param datas used to update the view
     */
    public void setItems(List<T> datas) {
        this.items = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks for no items.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from the recycled convertView, the layout and the position, and its
        // convert view is the row that gets returned.
        CommonViewHolder holder = CommonViewHolder.create(context, convertView, parent, layoutRes, position);
        bindItem(holder, position, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Binds the item to the view holder.
     */
    public abstract void convert(CommonViewHolder holder, T item);

}
