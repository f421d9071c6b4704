/*
 * Serves list-adapter rows by pairing each inflated row view with one holder stored as that view's
 * tag, so get can recover the holder from a recycled convertView instead of inflating again. Views
 * found by id are remembered in a SparseArray on the holder. The setter methods fetch through that
 * cache and return the holder for chaining. position is overwritten on every get, so it always
 * reflects the latest bind of a reused row.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for the list adapters: inflates the row once, keeps itself as the row's tag and
 * caches the views looked up by id.
 */
public class CommonViewHolder {
    /**
     * Maps id to view for this row only. An id that finds nothing is stored as null and searched
     * again on the next request, because null fails the cache check.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get uses this tag to recognise a reusable row. A view without it is never reused.
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView, or inflates layoutId when there is none.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        // A convertView tagged with anything else is not reused, and a fresh row is inflated. When
        // a holder is reused, layoutId is ignored, so rows of one adapter are expected to share a
        // layout.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            holder = new CommonViewHolder(context, parent, layoutId);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        // Assigned on both paths, so a reused holder reports the position being bound now.
        holder.position = position;
        return holder;
    }

    /**
     * Same as get.
     */
    public static CommonViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        return get(context, convertView, parent, layoutId, position);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the same value as getPosition.
     */
    public int getItemPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // findViewById runs only on the first request for an id. Later calls are served from
            // the cache.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. Asking for the wrong view type fails with a ClassCastException at
        // the caller's assignment, not here.
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * With goneIfEmpty the view is hidden when the text is empty, otherwise it is shown.
     */
    public CommonViewHolder setTextWithFlag(int viewId, CharSequence text, boolean goneIfEmpty) {
        TextView view = getView(viewId);
        view.setText(text);
        if (goneIfEmpty) {
            // Without goneIfEmpty the visibility is not touched. Example: null or "" hides the
            // view, and "a" shows it.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * This overload takes a color resource id. The String overload parses a color string instead.
     */
    public CommonViewHolder setTextColor(int viewId, int colorRes) {
        return setTextColorRes(viewId, colorRes);
    }

    public CommonViewHolder setTextColor(int viewId, String color) {
        return setTextColorValue(viewId, color);
    }

    public CommonViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public CommonViewHolder setTextColorValue(int viewId, String color) {
        TextView view = getView(viewId);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        view.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }
}
