/*
 * Load-more footer used by PullRefreshListView, whose content's bottom margin holds the pull-up
 * distance and whose hint and progress views show a normal, ready or loading state. hideContent
 * collapses the content to zero height and showContent restores its wrapped height.
 */
package com.elviro.annetconsultation.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

public class XListViewFooter extends LinearLayout {

    /** footer content, collapsed when load more is disabled */
    private View contentView;
    /** loading progress */
    private View progressBar;
    /** footer's hint text */
    private TextView hintText;
    private Context context;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so the XML root's layout params are dropped and set below to
        // full width and wrapped height.
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.xlistview_footer, null);
        this.addView(footerView);
        footerView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = footerView.findViewById(R.id.xlistview_footer_content);
        progressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
        hintText = footerView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void hideContent() {
        // The cast to LinearLayout.LayoutParams holds only while the content view's parent is a
        // LinearLayout; the margin methods make the same cast.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    /**
     * normal status
     */
    public static final int STATE_NORMAL = 0;
    /**
     * ready to load more status
     */
    public static final int STATE_READY = 1;
    /**
     * loading status
     */
    public static final int STATE_LOADING = 2;

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        // This margin is the pull-up distance that PullRefreshListView compares with its threshold
        // of 50.
        return lp.bottomMargin;
    }

    /**
     * set bottom margin
     */
    public void setBottomMargin(int height) {
        // Negative heights are ignored rather than clamped, so a margin of 10 dragged by -30 stays
        // at 10.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * Set the status of footer view
     */
    public void setState(int state) {
        // Both views are hidden first so that only one of the hint or the progress bar is visible
        // afterwards.
        hintText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        // READY shows the release hint, LOADING shows only the progress bar, and any other value,
        // NORMAL included, shows the default hint.
        if (state == STATE_READY) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("查看更多");
        }
    }
}
