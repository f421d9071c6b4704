package com.elviro.annetconsultation.view.tagview;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list kept by reference.
 */
public class TagAdapter<T> {
    private final List<T> data;
    private Runnable onDataChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Screens override this or createView (the same step under two names).
     */
    protected View getView(ViewGroup parent, int position, T data) {
        return createView(parent, position, data);
    }

    protected View createView(ViewGroup parent, int position, T data) {
        return null;
    }

    void setOnDataChangedListener(Runnable listener) {
        this.onDataChanged = listener;
    }

    /**
     * Rebuilds the tag views of the layout showing this adapter.
     */
    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }
}
