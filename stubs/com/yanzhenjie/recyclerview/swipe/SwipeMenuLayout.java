// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): a row that slides left to show its right menu.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout implements Closeable {
    private final View content;
    private final LinearLayout menuView;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    SwipeMenuLayout(final SwipeMenuRecyclerView list, View content, SwipeMenu menu) {
        super(list.getContext());
        Context context = list.getContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        menuView = new LinearLayout(context);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            if (item.background != 0) button.setBackgroundResource(item.background);
            if (item.image != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(item.image);
                button.addView(icon);
            }
            if (item.text != null) {
                TextView text = new TextView(context);
                text.setText(item.text);
                text.setTextColor(item.textColor);
                text.setGravity(Gravity.CENTER);
                button.addView(text);
            }
            final int menuPosition = i;
            button.setOnClickListener(v -> {
                if (list.itemClickListener != null) {
                    list.itemClickListener.onItemClick(this, list.getChildAdapterPosition(this), menuPosition,
                            SwipeMenuRecyclerView.RIGHT_DIRECTION);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END));
        this.content = content;
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
    }

    @Override
    public void smoothCloseMenu() {
        content.animate().translationX(0).setDuration(200).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startTranslation = content.getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = menuView.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = content.getTranslationX();
                dragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!dragging) return super.onTouchEvent(ev);
                content.setTranslationX(Math.max(-width, Math.min(0, startTranslation + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return super.onTouchEvent(ev);
                dragging = false;
                // A release here opens or closes the menu by position alone, while the library's
                // layout also opens or closes it on a fast fling.
                if (content.getTranslationX() < -width / 2f) {
                    content.animate().translationX(-width).setDuration(200).start();
                } else {
                    smoothCloseMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
