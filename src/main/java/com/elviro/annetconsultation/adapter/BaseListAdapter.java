/*
 * Generic ListView adapter base that holds an item list and a layout id, gets a CommonViewHolder
 * for each row from CommonViewHolder.get and passes it with the row's item to the subclass's
 * convert.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 封装通用ListView适配器，实现复用。
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    protected Context context;

    protected int layoutId;

    protected BaseListAdapter() {
    }


    /**
     * Replaces the list reference and asks the list to redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // items must be non-null before the list asks for the count.
        return items.size();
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
        CommonViewHolder helper = CommonViewHolder.get(context, convertView, parent, layoutId, position);
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    /**
     * 将属性赋值给控件
     */
    public abstract void convert(CommonViewHolder helper, T item);

}
