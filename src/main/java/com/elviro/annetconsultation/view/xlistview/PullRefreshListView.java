package com.elviro.annetconsultation.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

/**
 * ListView with a pull-down header and pull-up footer. It listens to its own scrolling and
 * forwards every callback to the caller's listener.
 */
public class PullRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    /** drag distance is divided by this ratio */
    private final static float OFFSET_RADIO = 1.8f;
    /** footer margin needed to trigger load more */
    private final static int PULL_LOAD_MORE_DELTA = 50;

    /** header view */
    private MsgHeader header;
    /** footer view */
    private XListViewFooter footer;
    /** header view content, use to adjust the visible height */
    private RelativeLayout headerContent;
    /** header view content height */
    private int headerHeight;
    /** last update time */
    private TextView headerTime;
    /** user's scroll listener */
    private OnScrollListener scrollListener;
    /** the interface to trigger refresh &load more */
    private XListViewListener xListViewListener;

    /** last touch Y, -1 when not tracking */
    private float lastTouchY = -1;
    /** adjust header */
    private Scroller scroller;

    /** total list items, used to detect is at the bottom of listview. */
    private int totalItemCount;
    /** enable or disable pull refresh listen back. */
    private boolean pullRefreshEnabled = true;
    /** enable or disable pull load more listen. */
    private boolean pullLoadEnabled;

    /** in order to smooth scroll hide the header and footer. */
    private int scrollBackMode;

    /** the refreshListen is running. */
    private boolean refreshing = false;
    /** the load more action is running. */
    private boolean footerLoading;

    private boolean footerAdded = false;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * init
     *
     * @param context
     *            context
     */
    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registered through super because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
        // init header view
        header = new MsgHeader(context);
        headerContent = header.findViewById(
                R.id.msg_header_content);
        headerTime = header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);
        // init footer view
        footer = new XListViewFooter(context);
        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerHeight = headerContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * start load more.
     */
    private void startLoadMore() {
        footerLoading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        // Nothing to animate when the header is already collapsed.
        int height = header.getVisiableHeight();
        if (height == 0){
            return;
        }
        // refresh is running and header not full show, don't go back.
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        scrollBackMode = 0; // is scrolling back to hide header mode.
        // trigger computeScroll
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    /**
     * reset footer bottom margin.
     */
    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBackMode = 1; // is scrolling back to hide footer mode.
            // computeScroll applies these values to the footer margin because scrollBackMode is 1.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    /**
     * notify the ScrollAttachListener while the header or footer scrolls.
     */
    private void notifyScrollAttach() {
        if (scrollListener instanceof ScrollAttachListener) {
            ((ScrollAttachListener) scrollListener).onAttachView(this);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, ahead of super.setAdapter, so repeated setAdapter calls don't
        // stack footers.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     *            if has more data.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            // The only place footerLoading is cleared, so a finished load is signalled by calling
            // this with true again.
            footerLoading = false;
            footer.showContent();
            footer.setState(XListViewFooter.STATE_NORMAL);
            footer.setOnClickListener(v -> startLoadMore());
        }
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     *            refresh or not.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE keeps the header's space; dragging still opens it, only the refresh on
            // release is skipped.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * set XListView listener.
     */
    public void setXListViewListener(XListViewListener listener) {
        xListViewListener = listener;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // scrollBackMode picks the target: 0 drives the header height, 1 the footer margin.
            // postInvalidate keeps frames coming until the scroller finishes.
            if (scrollBackMode == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollAttach();
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Position 0 is the header, so clicks on it are ignored and the rest are shifted down by
        // one for the item-click listener.
        if (position < 1) {
            return false;
        }
        return super.performItemClick(view, position - 1, id);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks no tracked touch; if ACTION_DOWN never reaches this view, tracking starts from
        // the first event seen.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, dragging does not resize the header or footer.
                if (!refreshing) {
                    float deltaY = ev.getRawY() - lastTouchY;
                    lastTouchY = ev.getRawY();
                    // The drag is divided by OFFSET_RADIO, so 90 px of finger movement opens the
                    // header by 50 px. The footer branch needs the first item off screen, so a
                    // list that fits the screen only moves the header.
                    if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                        // the first item is showing, header has shown or
                        // pull down.
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                        notifyScrollAttach();
                    } else if (getLastVisiblePosition() == totalItemCount - 1
                            && (getFirstVisiblePosition() != 0) && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                        // last item or footer is showing, footer has shown
                        // or pull up.
                        updateFooterHeight(-deltaY / OFFSET_RADIO);
                    }
                }
                break;
            default:
                // Any action other than DOWN or MOVE, such as up or cancel, ends the gesture here.
                lastTouchY = -1; // reset
                // A refresh starts only if enabled and the header is pulled past its measured
                // height; either way the header then animates back.
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled
                            && header.getVisiableHeight() > headerHeight) {
                        refreshing = true;
                        header.setState(2); // refreshing
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled
                            && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        // Loading needs a footer margin above PULL_LOAD_MORE_DELTA, i.e. more than
                        // 50 px of pull.
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateFooterHeight(float delta) {
        // setBottomMargin ignores negative values, so pushing past zero leaves the margin
        // unchanged.
        int height = footer.getBottomMargin() + (int) delta;
        // The hint is left alone while a load is running.
        if (pullLoadEnabled && !footerLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke
                // load
                // more.
                footer.setState(XListViewFooter.STATE_READY);
            } else {
                footer.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        footer.setBottomMargin(height);

        // Keeps the list pinned to its last item while the footer stretches.
        setSelection(totalItemCount - 1); // scroll to bottom
    }

    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta
                + header.getVisiableHeight());
        // Ready once the header exceeds headerHeight, the same threshold that starts a refresh on
        // release.
        if (pullRefreshEnabled && !refreshing) {
            // update the arrow
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(1); // ready
            } else {
                header.setState(0); // normal
            }
        }
        setSelection(0); // scroll to top each time
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * notified while the header or footer scrolls
     */
    public interface ScrollAttachListener extends AbsListView.OnScrollListener {

        void onAttachView(View view);
    }

    /**
     * refresh and load more callbacks
     */
    public interface XListViewListener {
        /** Invoke when pull refresh. */
        void onRefresh();

        /** Invoke when pull load more. */
        void onLoadMore();
    }
}
