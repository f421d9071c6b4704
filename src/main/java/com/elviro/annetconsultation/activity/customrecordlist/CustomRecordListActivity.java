/*
 * Lists the signed-in user's medical records in a swipe-menu list. The presenter fetches them and
 * calls back showRecords or showEmpty. A swipe's delete item asks the presenter to delete that
 * record on the server, and the presenter removes the row through removeRecord once the server
 * confirms. Tapping a row opens template records in a web page. Any other record closes every
 * activity except the main one and posts the record on the event bus. Pull-to-refresh is disabled,
 * and the refresh and scroll listeners only log.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.CustomRecordAdapter;
import com.elviro.annetconsultation.adapter.OnIndexClickListener;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomRecordListActivity extends MVPBaseActivity<CustomRecordListView, CustomRecordListPresenter> implements CustomRecordListView, View.OnClickListener {
    /**
     * Shared with the adapter and passed to the presenter on delete. It is final and only changed
     * in place, by clearing, filling or single removals.
     */
    private final List<MedicalRecordBean> records = new ArrayList<>();
    private CustomRecordAdapter adapter;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private void initData() {
        presenter.loadRecords();
    }

    /**
     * Sets up the title bar, the list and its listeners. The adapter is created only once and
     * wraps records directly. Refresh is disabled on the layout, so pulling the list does not
     * trigger the attached refresh listener.
     */
    private void initViews() {
        initTitleBar();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText,
                AppUtils.getStringById(com.elviro.annetconsultation.yxys.R.string.homepage_my_record));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.record_list_swipe_refresh_layout);
        recyclerView = findViewById(R.id.record_list_swipe_menu_recycle_view);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        if (adapter == null) {
            adapter = new CustomRecordAdapter(this, records);
            adapter.setItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void removeRecord(int position) {
        if (records == null || records.size() < 1) {
            LogUtils.logClassMessage(CustomRecordListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
            return;
        }
        if (position < 0 || position > records.size() - 1) {
            return;
        }
        records.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showRecords(List<MedicalRecordBean> mInternalConsultations) {
        records.clear();
        if (mInternalConsultations != null && mInternalConsultations.size() > 0) {
            AppUtils.sortMedicalRecordsByCreateTime(mInternalConsultations);
            records.addAll(mInternalConsultations);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty(String msg) {
        ToastUtil.showToast(AppUtils.getStringById(R.string.this_account_no_record));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_basehead_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_record_list);
        initViews();
        initData();
    }

    /**
     * Field initializers run at construction, before onCreate, so these listeners already exist
     * when initViews registers them.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = () -> LogUtils.logClassMessage(CustomRecordListActivity.class, "onRefresh");

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) returning false means the list is at its bottom edge.
            if (!recyclerView.canScrollVertically(1)) {
                LogUtils.logClassMessage(CustomRecordListActivity.class, "onScrolled");
            }
        }
    };
    /**
     * Adds one delete item to the right menu of each row, as wide as the item_width dimension and
     * as tall as the row.
     */
    private final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.item_width);

        SwipeMenuItem deleteItem = new SwipeMenuItem(CustomRecordListActivity.this)
                .setBackground(R.drawable.selector_red)
                .setImage(R.drawable.ic_action_delete);
        deleteItem.setText(AppUtils.getStringById(R.string.delete_str));
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setWidth(width);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        rightMenu.addMenuItem(deleteItem);
    };
    private final OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int adapterPosition, int direction, int menuPosition) {
            menuBridge.smoothCloseMenu();
            presenter.deleteRecord(records, adapterPosition);
        }
    };
    /**
     * The index is checked against the current list before use. Template records open in a web
     * page by their medical id. Other records close all activities except the main one and post a
     * bundle holding the record and recordMode true.
     */
    private final OnIndexClickListener itemClickListener = index -> {
        if (records == null || records.size() < 1) {
            LogUtils.logClassMessage(CustomRecordListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
            return;
        }
        if (index < 0 || index > records.size() - 1) {
            return;
        }
        MedicalRecordBean consultation = records.get(index);
        if (consultation == null) {
            LogUtils.logClassMessage(CustomRecordListActivity.class, "consultation == null");
            return;
        }
        if ("template".equals(consultation.getType())) {
            String url = "https://app.consult.example/templateMedical/caseFeverHtml?id=" + consultation.getMedicalId();
            X5WebViewActivity.startWithTitle(CustomRecordListActivity.this, url, AppUtils.getStringById(R.string.record_template));
        } else {
            ActivityStack.getInstance().finishAllExceptMain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("medicalRecordBean", consultation);
            bundle.putBoolean("recordMode", true);
            EventBus.getDefault().post(new FlaggedValue(bundle));
        }
    };
}
