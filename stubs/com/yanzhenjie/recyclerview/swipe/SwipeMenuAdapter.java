// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): wraps each row's content view with its swipe menu.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) parent).menuCreator != null) {
            SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) parent;
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            list.menuCreator.onCreateMenu(left, right, viewType);
            // Left-menu items are dropped here, so only the right menu is shown; SwipeRecyclerView
            // also shows a left menu when a row is swiped right.
            if (!right.items.isEmpty()) {
                content = new SwipeMenuLayout(list, content, right);
            }
        }
        return onCompatCreateViewHolder(content, viewType);
    }
}
