// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): pull down at the top to refresh, pull up at the bottom to load more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final FrameLayout headContainer;
    private final float headHeight;
    private final float maxHeadHeight;
    private final int touchSlop;
    private IHeaderView headerView;
    private RefreshListenerAdapter listener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean dragging;
    private float downY;
    private float pull;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headHeight = 80 * density;
        maxHeadHeight = 120 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headContainer = new FrameLayout(context);
        addView(headContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
        headContainer.removeAllViews();
        headContainer.addView(headerView.getView());
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    private void setPull(float px) {
        pull = px;
        headContainer.getLayoutParams().height = (int) px;
        headContainer.requestLayout();
        View content = content();
        if (content != null) content.setTranslationY(px);
    }

    public void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        setPull(headHeight);
        if (headerView != null) headerView.startAnim(maxHeadHeight, headHeight);
        if (listener != null) listener.onRefresh(this);
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        if (headerView == null) {
            setPull(0);
            return;
        }
        headerView.onFinish(() -> {
            setPull(0);
            headerView.reset();
        });
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            View content = content();
            if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                dragging = true;
                return true;
            }
            // Load-more starts as soon as the finger moves up past the touch slop with the content
            // at its end; unlike the library, no bottom view is pulled up or animated, and
            // finishLoadmore only clears the flag.
            if (dy < -touchSlop && content != null && !content.canScrollVertically(1)) {
                loadingMore = true;
                if (listener != null) listener.onLoadMore(this);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !refreshing && !loadingMore && ev.getY() - downY > touchSlop) dragging = true;
                if (dragging) {
                    setPull(Math.min(maxHeadHeight, Math.max(0, (ev.getY() - downY) / 2)));
                    if (headerView != null) headerView.onPullingDown(pull / headHeight, maxHeadHeight, headHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pull >= headHeight) {
                        startRefresh();
                    } else {
                        if (headerView != null) headerView.onPullReleasing(pull / headHeight, maxHeadHeight, headHeight);
                        setPull(0);
                        if (headerView != null) headerView.reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
