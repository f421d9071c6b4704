/*
 * from keeps one cache per root view in its tag, and setText calls findViewById once per id and
 * reuses the view afterwards.
 */
package com.elviro.annetconsultation.bean;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

// Child views of a row looked up by id once and kept in the row's tag.
public class ViewCacheByIdMap {
    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewCacheByIdMap(View root) {
        this.root = root;
    }

    /**
     * Any other object already in the root's tag is replaced, so the tag must not serve another
     * purpose.
     */
    public static ViewCacheByIdMap from(View root) {
        Object tag = root.getTag();
        if (tag instanceof ViewCacheByIdMap) {
            return (ViewCacheByIdMap) tag;
        }
        ViewCacheByIdMap map = new ViewCacheByIdMap(root);
        root.setTag(map);
        return map;
    }

    /**
     * The id must name a TextView or a subclass, or the cast throws. Returns this so that calls
     * can chain.
     */
    public ViewCacheByIdMap setText(int id, CharSequence text) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        ((TextView) view).setText(text);
        return this;
    }
}
