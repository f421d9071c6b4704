/*
 * Turns touches on RecyclerView items into single-tap, long-press and double-tap callbacks that
 * carry the touched child view and its adapter position. onInterceptTouchEvent remembers the
 * RecyclerView and passes the event to a GestureDetector only when it lands on a child. The
 * detector callbacks then hit-test again against the stored RecyclerView. It never claims the
 * event, so scrolling and the items' own views still receive the touches.
 */
package com.elviro.annetconsultation.agora;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;

    private final OnItemGestureListener listener;

    /**
     * Stays null until the first intercepted event, which is why each detector callback checks it.
     */
    private RecyclerView recyclerView;

    public GestureItemTouchListener(Context context, OnItemGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (recyclerView == null) return false;
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && GestureItemTouchListener.this.listener != null) {
                    // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a child
                    // whose adapter position is not known.
                    GestureItemTouchListener.this.listener.onItemDoubleClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (recyclerView == null) return;
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && GestureItemTouchListener.this.listener != null) {
                    GestureItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }

            // onSingleTapConfirmed fires only when no second tap follows, so the first tap of a
            // double tap is not also reported as a click.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (recyclerView == null) return false;
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && GestureItemTouchListener.this.listener != null) {
                    GestureItemTouchListener.this.listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }
        });
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        recyclerView = rv;
        if (child != null && listener != null) {
            gestureDetector.onTouchEvent(e);
        }

        // Returning false lets the RecyclerView handle every event itself, so onTouchEvent below
        // is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    public interface OnItemGestureListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemDoubleClick(View view, int position);
    }
}
