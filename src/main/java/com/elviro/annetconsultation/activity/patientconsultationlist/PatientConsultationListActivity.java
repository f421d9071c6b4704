/*
 * Shows consultation records in two tabs, consultations and trans consultations, which share one
 * list and one adapter. The presenter does the loading and calls back through
 * PatientConsultationView. The loaded callbacks replace or append to consultations depending on
 * isLoadMoreData. showingConsultations picks which presenter method runs on a tab tap, on
 * pull-to-refresh and on reaching the bottom. Swipe-menu taps start a referral, and row taps open
 * the detail. The presenter is initialised and registered on EventBus in onCreate and unregistered
 * in onDestroy. In between, MessageItem events and each onResume refresh unread counts and the
 * list.
 */
package com.elviro.annetconsultation.activity.patientconsultationlist;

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

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.adapter.ConsultationAdapter;
import com.elviro.annetconsultation.adapter.OnIndexClickListener;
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

//病人咨询列表
public class PatientConsultationListActivity extends MVPBaseActivity<PatientConsultationView, PatientConsultationPresenter> implements PatientConsultationView, View.OnClickListener {

    private SwipeRefreshLayout swipeRefresh;
    private SwipeMenuRecyclerView recyclerView;

    private ConsultationAdapter adapter;

    /**
     * Single list shown for whichever tab is active. Switching tabs replaces its contents only
     * when the new load returns.
     */
    private final List<Consultation> consultations = new ArrayList<>();

    private LinearLayout consultationTab;
    private LinearLayout transTab;

    private ImageView backButton;
    private ImageView consultationUnreadDot;
    private ImageView transUnreadDot;
    private TextView consultationTabTip;
    private TextView transTabTip;

    /**
     * Starts true, so refreshes and paging go to the consultation list until the trans tab is
     * tapped.
     */
    private boolean showingConsultations = true;

    /**
     * Uses the listener fields declared further down. As instance fields they are set at
     * construction, before onCreate calls this method.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_patient_consultation_back);
        backButton.setOnClickListener(this);

        consultationTab = (LinearLayout) findViewById(R.id.ll_consultation_record);
        consultationTab.setOnClickListener(this);
        transTab = (LinearLayout) findViewById(R.id.ll_trans_consultation_record);
        transTab.setOnClickListener(this);

        consultationUnreadDot = (ImageView) findViewById(R.id.iv_news_consultation_no_read);
        transUnreadDot = (ImageView) findViewById(R.id.iv_news_trans_no_read);

        consultationTabTip = (TextView) findViewById(R.id.tv_tab_left_tip);
        transTabTip = (TextView) findViewById(R.id.tv_tab_right_tip);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_target);
        // 设置刷新控件监听
        swipeRefresh.setOnRefreshListener(refreshListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());
        // 监听滑动删除、的菜单Item点击
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        // Created once, over the consultations list that the load callbacks change before
        // notifying.
        if (adapter == null) {
            adapter = new ConsultationAdapter(PatientConsultationListActivity.this, consultations);
            adapter.setListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onTransLoaded(List<Consultation> incoming, boolean isLoadMoreData) {
        // Stops the refresh spinner whether the load came from a pull, a tab tap or paging.
        swipeRefresh.setRefreshing(false);
        // A first-page load replaces the list and a load-more result is appended. Example: with 10
        // rows shown, a load-more bringing 10 gives 20, while a refresh bringing 10 gives 10.
        if (!isLoadMoreData) {
            consultations.clear();
        }
        // A null result changes nothing beyond the clear above. An empty one tells the user there
        // is nothing more.
        if (incoming != null) {
            consultations.addAll(incoming);
            if (incoming.size() == 0) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.no_more_trans_consultation));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTransUnreadVisible(boolean isVisible) {
        transUnreadDot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTransFailed(String message) {
        // Failures only stop the spinner and log, so the current rows stay.
        swipeRefresh.setRefreshing(false);
        LogUtils.logClassMessage(PatientConsultationListActivity.class, "getTransFail ---- " + message);
    }

    /**
     * Only switches the flag and the tip. The caller loads the list afterwards, as onClick does.
     */
    public void showConsultationTab() {
        showingConsultations = true;
        consultationTabTip.setVisibility(View.VISIBLE);
        transTabTip.setVisibility(View.GONE);
    }

    public void showTransTab() {
        showingConsultations = false;
        consultationTabTip.setVisibility(View.GONE);
        transTabTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConsultationLoaded(List<Consultation> incoming, boolean isLoadMoreData) {
        // Same replace-or-append rule as onTransLoaded, with the consultation wording in the empty
        // toast.
        swipeRefresh.setRefreshing(false);
        if (!isLoadMoreData) {
            consultations.clear();
        }
        if (incoming != null) {
            consultations.addAll(incoming);
            if (incoming.size() == 0) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.no_more_consultation));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setConsultationUnreadVisible(boolean isVisible) {
        consultationUnreadDot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConsultationFailed(String message) {
        swipeRefresh.setRefreshing(false);
        LogUtils.logClassMessage(PatientConsultationListActivity.class, "getConsultationFail ---- " + message);
    }

    /**
     * Pull-to-refresh always asks for page 1 as a fresh load of the active tab.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        if (showingConsultations) {
            mvpPresenter.loadConsultationList(1, false);
        } else {
            mvpPresenter.loadTransConsultationList(1, false);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Checked on every scroll callback. Once the list cannot move further down, the active
            // tab's next page is requested.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                if (showingConsultations) {
                    mvpPresenter.loadMoreConsultations();
                } else {
                    mvpPresenter.loadMoreTransConsultations();
                }
            }
        }
    };

    /**
     * The int parameter adapter holds the swiped row's position and shadows the adapter field
     * inside this method.
     */
    private final OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * RecyclerView的Item的Menu点击.
         */
        @Override
        public void onItemClick(Closeable closeable, int adapter, int menuPosition, int direction) {
            // The menu closes before any check, so it closes even when the tap is then ignored.
            closeable.smoothCloseMenu(); // 收起菜单。

            if ((consultations == null || consultations.size() < 1)) {

                LogUtils.logClassMessage(PatientConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                return;
            }
            // Positions outside 0..size-1 are ignored without a log. A null row is logged and
            // skipped.
            if (adapter >= 0 && adapter <= consultations.size() - 1) {
                Consultation consultation = consultations.get(adapter);
                if (consultation == null) {
                    LogUtils.logClassMessage(PatientConsultationListActivity.class, "consultation == null");
                    return;
                }
                mvpPresenter.readyToReferral(consultation);
            }
        }
    };

    private final OnIndexClickListener itemClickListener = new OnIndexClickListener() {
        @Override
        public void onIndexClick(int index) {
            if ((consultations == null || consultations.size() < 1)) {
                LogUtils.logClassMessage(PatientConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                return;
            }
            // Out-of-range indexes are ignored. A valid one hands its row to the presenter.
            if (index >= 0 && index <= consultations.size() - 1) {
                Consultation consultation = consultations.get(index);
                mvpPresenter.enterConsultationDetail(consultation);
            }
        }
    };

    /**
     * Entry for starting a referral from outside the swipe menu. A null consultation is logged and
     * ignored; otherwise the presenter is told, then asked to refresh with the shared list and
     * adapter.
     */
    public void startReferral(Consultation consultation) {
        if (consultation == null) {
            LogUtils.logClassMessage(PatientConsultationListActivity.class, "readyToReferral ---- bean == null");
            return;
        }

        mvpPresenter.readyToReferral(consultation);

        mvpPresenter.refreshList(consultations,adapter);
    }

    @Override
    public void onClick(View v) {
        // Each tab tap first switches the tip and flag, then loads page 1 fresh, so the loaded
        // rows replace the other tab's rows.
        switch (v.getId()) {
            case R.id.iv_patient_consultation_back:
                finish();
                break;
            case R.id.ll_consultation_record:
                showConsultationTab();
                mvpPresenter.loadConsultationList(1, false);
                break;
            case R.id.ll_trans_consultation_record:
                showTransTab();
                mvpPresenter.loadTransConsultationList(1, false);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_consultation_list);
        initViews();
        // initViews comes first, so the adapter and refresh view exist before any presenter
        // callback can arrive.
        mvpPresenter.init(this);
        mvpPresenter.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        mvpPresenter.unregisterEventBus();
    }


    /**
     * Delivered on the main thread so it can touch the adapter. Only MessageItem payloads trigger
     * an unread recount over the current rows, followed by a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder holder) {
        if ((holder.getValue() instanceof MessageItem) && adapter != null) {
            mvpPresenter.updateUnreadNums(consultations);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen lets the presenter refresh the shown rows through the shared
        // list and adapter.
        mvpPresenter.refreshList(consultations,adapter);
    }
}
