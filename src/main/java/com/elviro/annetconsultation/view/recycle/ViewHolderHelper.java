/*
 * Each get, of or from call wraps the holder in a new helper that caches nothing, so every setter
 * looks up its view again with findViewById on the row. The setters cast the found view to the
 * type they need and return the helper for chaining. withView and its typed aliases hand the view
 * to a callback instead.
 */
package com.elviro.annetconsultation.view.recycle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.OnItemClickListener;

/**
 * Finds and sets the views of a RecyclerView row by id; id -1 is the row's root view.
 */
public class ViewHolderHelper {
    private final RecyclerView.ViewHolder holder;

    public interface ViewAction<T extends View> {
        void apply(T view);
    }

    private ViewHolderHelper(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    public static ViewHolderHelper get(RecyclerView.ViewHolder holder) {
        return new ViewHolderHelper(holder);
    }

    public static ViewHolderHelper of(RecyclerView.ViewHolder holder) {
        return get(holder);
    }

    public static ViewHolderHelper from(RecyclerView.ViewHolder holder) {
        return get(holder);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // -1 gives the row itself, and an id that is not in the row gives null. The unchecked cast
        // only fails where the caller uses the view as the wrong type.
        return (T) (viewId == -1 ? holder.itemView : holder.itemView.findViewById(viewId));
    }

    public <T extends View> ViewHolderHelper withView(int viewId, ViewAction<T> action) {
        // The action runs at once, not on a later event.
        action.apply(this.<T>getView(viewId));
        return this;
    }

    public ViewHolderHelper withRecyclerView(int viewId, ViewAction<RecyclerView> action) {
        return withView(viewId, action);
    }

    public ViewHolderHelper applyToTextView(int viewId, ViewAction<TextView> action) {
        return withView(viewId, action);
    }

    public ViewHolderHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolderHelper setTextValue(int viewId, Object value) {
        // null shows as empty text; anything else goes through String.valueOf, so for example 12
        // becomes "12".
        return setText(viewId, value == null ? "" : String.valueOf(value));
    }

    /**
     * Sets the text and shows the view only when the text is not empty.
     */
    public ViewHolderHelper setTextWithVisibility(int viewId, CharSequence text) {
        setText(viewId, text);
        // Both null and empty text hide the view.
        return setVisible(viewId, !TextUtils.isEmpty(text));
    }

    public ViewHolderHelper setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolderHelper setTitleColor(int viewId, int color) {
        return setTextColor(viewId, color);
    }

    public ViewHolderHelper setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolderHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolderHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public ViewHolderHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolderHelper setBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }

    public ViewHolderHelper setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * Clicks on the row.
     */
    public ViewHolderHelper setOnClickListener(View.OnClickListener listener) {
        // Replaces the row click listener that BaseRecycleAdapter installs when it creates the
        // holder, so that adapter's item click listener stops firing for this row.
        holder.itemView.setOnClickListener(listener);
        return this;
    }

    /**
     * Clicks on the row, reported with the row's adapter position.
     */
    public ViewHolderHelper setOnItemClickListener(OnItemClickListener listener) {
        // The position is read at click time and passed on as it is; unlike BaseRecycleAdapter's
        // row listener, it is not checked against NO_POSITION.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        return this;
    }
}
