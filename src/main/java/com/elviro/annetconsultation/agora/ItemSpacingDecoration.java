/*
 * Sets horizontal gaps around RecyclerView items in pixels: 10 on the outer side of the first and
 * last item and 6 on every other side, so neighbouring items sit 6 + 6 = 12 apart. With a single
 * item, position 0 takes the first branch and gets left 10, right 6.
 */
package com.elviro.annetconsultation.agora;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.left = 10;
            outRect.right = 6;
        } else if (pos == size - 1) {
            outRect.left = 6;
            outRect.right = 10;
        } else {
            outRect.left = 6;
            outRect.right = 6;
        }
    }
}
