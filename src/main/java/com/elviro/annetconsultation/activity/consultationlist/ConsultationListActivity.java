/*
 * Two-tab consultation list screen whose loading is handed to ConsultationListPresenter through
 * the ConsultationListView callbacks. leftTabSelected decides whether pull-to-refresh and reaching
 * the bottom call the presenter's left or right list methods. A single consultations list is
 * shared by the adapter and the presenter calls for removal and unread updates. It is changed in
 * place and the adapter is then notified. onCreate inflates the layout and builds the views before
 * it attaches and initialises the presenter, so the view callbacks always have the widgets they
 * touch.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.MyConsultationAdapter;
import com.elviro.annetconsultation.adapter.OnIndexClickListener;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.payload.ParamHolder;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会诊列表界面：
 */
public class ConsultationListActivity extends MVPBaseActivity<ConsultationListView, ConsultationListPresenter> implements ConsultationListView, View.OnClickListener {

    private TextView tvLeftTitle;
    private TextView tvRightTitle;
    private TextView tvTabLeftTip;
    private TextView tvTabRightTip;
    private ImageView ivReceiveNoRead;
    private ImageView ivStartNoRead;
    private ImageView ivBack;
    private LinearLayout rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private MyConsultationAdapter consultationAdapter;
    /**
     * The same list instance is given to MyConsultationAdapter, and also to removeConsultation and
     * updateUnreadNews. It must be changed in place rather than replaced, or the adapter would
     * keep showing the old list.
     */
    private final List<Consultation> consultations = new ArrayList<>();
    /**
     * Starts on the left tab. showLeftTab and showRightTab are the only writers.
     */
    private boolean leftTabSelected = true;

    private void initViews() {
        rootView = findViewById(R.id.mViewRoot);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置Item默认动画
        recyclerView.addItemDecoration(new RecyclerDividerDecoration()); // 添加分割线。
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // The adapter is built and attached once, around the shared list, with the row click
        // handler set before it is attached.
        if (consultationAdapter == null) {
            consultationAdapter = new MyConsultationAdapter(this, consultations);
            consultationAdapter.setItemClickListener(itemClickListener);
            recyclerView.setAdapter(consultationAdapter);
        }
        recyclerView.addOnScrollListener(scrollListener);
        tvLeftTitle = findViewById(R.id.tv_left_tittle);
        tvRightTitle = findViewById(R.id.tv_right_tittle);
        tvTabLeftTip = findViewById(R.id.tv_tab_left_tip);
        tvTabRightTip = findViewById(R.id.tv_tab_right_tip);
        ivReceiveNoRead = findViewById(R.id.iv_news_receive_no_read);
        ivStartNoRead = findViewById(R.id.iv_news_start_no_read);
        ivBack = findViewById(R.id.iv_consultation_back);
        ivBack.setOnClickListener(this);
        tvLeftTitle.setOnClickListener(this);
        tvRightTitle.setOnClickListener(this);
    }

    @Override
    public void onConsultationsLoaded(ArrayList<Consultation> list, boolean isLoadMore) {
        if (isLoadMore) {
            LogUtils.logClassMessage(ConsultationListActivity.class, "getConsultationSuccess ---- 加载更多会诊模式，不清除数据");
        } else {
            consultations.clear();
        }

        if (list == null || list.size() < 1) {
            LogUtils.logClassMessage(ConsultationListActivity.class, "list == null || list.size() < 1");
            ToastUtil.showToast(AppUtils.getStringById(R.string.no_more_consultation));
        } else {
            consultations.addAll(list);
        }
        consultationAdapter.notifyDataSetChanged();
        // Stops the spinner whether or not any rows arrived.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setStartNoReadVisible(boolean visible) {
        ivStartNoRead.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFailed(String message, boolean isLoadMore) {
        // On failure the current rows are left untouched; only the spinner is stopped and the
        // message is logged.
        swipeRefreshLayout.setRefreshing(false);
        LogUtils.logClassMessage(ConsultationListActivity.class, "getConsultationFail ---- isLoadMore" + isLoadMore + "--message--" + message);
    }

    @Override
    public void setReceiveNoReadVisible(boolean visible) {
        ivReceiveNoRead.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Sends the pull-to-refresh to whichever tab is currently selected.
            if (leftTabSelected) {
                presenter.refreshLeftList();
            } else {
                presenter.refreshRightList();
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down. onScrolled
            // can fire several times while it sits at the bottom, and each call reaches the
            // presenter.
            if (!recyclerView.canScrollVertically(1)) {
                if (leftTabSelected) {
                    presenter.loadMoreLeftList();
                } else {
                    presenter.loadMoreRightList();
                }
            }
        }
    };

    private final OnSwipeMenuItemClickListener swipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed first, so it closes even when one of the checks below returns
            // early.
            closeable.smoothCloseMenu();
            if (consultations == null || consultations.size() < 1) {
                LogUtils.logClassMessage(ConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                return;
            }

            // The position must fall in 0..size-1. For example, with 3 rows, positions 0, 1 and 2
            // pass, while -1 and 3 return.
            if (adapterPosition < 0 || adapterPosition > consultations.size() - 1) {
                return;
            }
            Consultation bean = consultations.get(adapterPosition);
            if (bean == null) {
                LogUtils.logClassMessage(ConsultationListActivity.class, "consultation == null");
                return;
            }

            // Menu item 0 refers the consultation and item 1 removes it. The adapter and list go
            // along with the remove request so the presenter can update both.
            if (menuPosition == 0) {
                presenter.referConsultation(bean);
            }else if(1 == menuPosition){
                presenter.removeConsultation(bean, adapterPosition, consultationAdapter, consultations);
            }
        }
    };

    private final OnIndexClickListener itemClickListener = index -> {
        if (consultations == null || consultations.size() < 1) {
            LogUtils.logClassMessage(ConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
            return;
        }
        // Only an index inside the list opens a consultation. Other indices, such as the -1 a
        // holder can report, are ignored.
        if (index >= 0 && index <= consultations.size() - 1) {
            Consultation consultation = consultations.get(index);
            ResultCodes.reportCodeWithMessage(72, consultation.toString());
            presenter.openConsultation(ConsultationListActivity.this, consultation.getConsultationId(), false);
        }

    };

    /**
     * Public route to referral that drops a null bean instead of passing it to the presenter.
     */
    public void startReferral(Consultation bean) {
        if (bean == null) {
            LogUtils.logClassMessage(ConsultationListActivity.class, "readyToReferral ---- bean == null");
            return;
        }
        presenter.referConsultation(bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching tabs updates leftTabSelected and the tip markers before the refresh, so
            // later pull-to-refresh and scroll-to-bottom events go to the new tab.
            case R.id.tv_left_tittle:
                ResultCodes.reportCode(68);
                showLeftTab();
                presenter.refreshLeftList();
                break;
            case R.id.tv_right_tittle:
                ResultCodes.reportCode(69);
                showRightTab();
                presenter.refreshRightList();
                break;
            case R.id.iv_consultation_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_lists);
        initViews();
        // initViews must run before attach and init, because presenter callbacks use
        // swipeRefreshLayout, the adapter and the unread icons.
        presenter.attach(this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown.
        presenter.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder paramHolder) {
        if (paramHolder.getValue() instanceof MessageItem) {
            if (consultationAdapter != null) {
                ConsultationListPresenter.fillNewNums(consultations);
                consultationAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts are refreshed on every return to the screen, using the shared list and
        // adapter.
        presenter.updateUnreadNews(consultations, consultationAdapter);
    }

    /**
     * Marks the left tab as selected and shows its tip marker while hiding the right one.
     * showRightTab does the reverse.
     */
    public void showLeftTab() {
        leftTabSelected = true;
        tvTabLeftTip.setVisibility(View.VISIBLE);
        tvTabRightTip.setVisibility(View.GONE);
    }

    public void showRightTab() {
        leftTabSelected = false;
        tvTabLeftTip.setVisibility(View.GONE);
        tvTabRightTip.setVisibility(View.VISIBLE);
    }

}
