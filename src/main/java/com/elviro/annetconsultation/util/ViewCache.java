/*
 * Caches findViewById results in a SparseArray stored in the parent view's tag and keyed by view
 * id, so repeated lookups skip the view search.
 */
package com.elviro.annetconsultation.util;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
  /**
   * 通过ID获取控件
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> T findView(View view, int viewId) {
    // The cast assumes the tag holds only this cache, so a tag of another type throws
    // ClassCastException.
    SparseArray<View> viewCache = (SparseArray<View>) view.getTag();
    if (viewCache == null) {
      viewCache = new SparseArray<View>();
      view.setTag(viewCache);
    }

    View childView = viewCache.get(viewId);
    if (childView == null) {
      childView = view.findViewById(viewId);
      // A missing id caches null, which counts as a miss, so the search repeats on the next call.
      viewCache.put(viewId, childView);
    }
    // The unchecked cast means a wrong T surfaces as a ClassCastException at the caller.
    return (T) childView;
  }
}
