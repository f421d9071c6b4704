/*
 * Shows a patient's medical orders in two tabs, split by their order flag. The user can stop an
 * order by swiping to delete it, open the add-order screen, or save both lists through the
 * presenter. Orders come from the launching intent or, when the intent asks for it, from the
 * server through the presenter, which calls back into showAdvices. The adapter is bound to
 * displayList itself, so every change refills that list in place from tempAdviceList or
 * longAdviceList and then notifies the adapter. The two source lists drive the counts and the
 * save.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.AdviceAdapter;
import com.elviro.annetconsultation.adapter.OnIndexClickListener;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.SwipeRecycleView;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAdviceActivity extends MVPBaseActivity<ConfirmAdviceView, ConfirmAdvicePresenter> implements ConfirmAdviceView, View.OnClickListener {

    private ImageView quitButton;
    private ImageView addButton;
    private RelativeLayout selectTempLayout;
    private RelativeLayout selectLongLayout;
    private TextView tempAdviceNum;
    private TextView longAdviceNum;
    private TextView saveButton;
    private View tempIndex;
    private View longIndex;
    private SwipeRecycleView recyclerView;
    private LinearLayout emptyView;

    /**
     * Created once in initViews over displayList; later code must edit displayList in place rather
     * than replace it.
     */
    private AdviceAdapter adapter;

    //从intent传递过来的hospitalBean
    private NewHospitalBean hospitalBean;
    //当前显示的医嘱数据源
    private final List<AdviceModelBean> displayList = new ArrayList<>();
    //存放临嘱医嘱
    private final List<AdviceModelBean> tempAdviceList = new ArrayList<>();
    //存放长嘱医嘱
    private final List<AdviceModelBean> longAdviceList = new ArrayList<>();
    //长嘱和临嘱列表的暂时选着状态，true表示临嘱列表，false表示长嘱列表
    private boolean isTempSelected = true;
    //为true时查询已有医嘱并隐藏确认栏
    private boolean showAddAdvice = false;

    /**
     * Holds the save bar; hidden when the screen only shows existing orders.
     */
    private LinearLayout confirmView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_advice);

        // initViews must run first, because loading intent data uses the adapter and the confirm
        // bar, which it creates.
        initViews();
        loadIntentData();
    }

    //从intent加载数据
    private void loadIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            //从intent获取传递过来的医嘱
            List<AdviceModelBean> adviceValues = (List<AdviceModelBean>) intent.getSerializableExtra("adviceModelBeanList");

            hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");

            // A missing or empty list leaves both tabs empty and skips updateCounts.
            if (adviceValues != null && adviceValues.size() > 0) {
                //分拣医嘱，临嘱还是长嘱
                splitAdvices(adviceValues);
                //默认加载临嘱
                displayList.addAll(tempAdviceList);
                adapter.notifyDataSetChanged();
            }

            showAddAdvice = intent.getBooleanExtra("showAddAdvice", false);
            // Any orders taken from the intent stay shown until the server answer arrives through
            // showAdvices and replaces them.
            if (showAddAdvice) {
                presenter.loadOrders(hospitalBean);
                hideConfirmView();
            }

        }
    }

    private void hideConfirmView() {
        confirmView.setVisibility(View.GONE);
    }

    private void initViews() {
        confirmView = findViewById(R.id.ll_confirm_advice_view);
        quitButton = findViewById(R.id.iv_advice_quit);
        tempAdviceNum = findViewById(R.id.tv_temp_advice_num);
        longAdviceNum = findViewById(R.id.tv_long_advice_num);
        saveButton = findViewById(R.id.tv_confirm_save_advice);
        tempIndex = findViewById(R.id.v_temp_index);
        selectTempLayout = findViewById(R.id.rl_select_temp_advice);
        longIndex = findViewById(R.id.v_long_index);
        selectLongLayout = findViewById(R.id.rl_select_long_advice);
        addButton = findViewById(R.id.iv_advice_add);
        emptyView = findViewById(R.id.ll_no_context);

        selectTempLayout.setOnClickListener(this);
        selectLongLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());
        // 设置监听器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        recyclerView.setEmptyView(emptyView);
        if (adapter == null) {
            adapter = new AdviceAdapter(this, displayList);
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    //医嘱列表点击事件监听器
    private final OnIndexClickListener itemClickListener = position -> {
        // Guards against stale positions: with three rows, position 3 gives 3 < 4 and the click is
        // only logged. A valid click also only logs the order.
        if (displayList == null || displayList.size() < (position + 1)) {
            LogUtils.logInfoMessage("onItemClick ---- mData == null || mData.size() < (position + 1)");
            return;
        }

        try {
            LogUtils.logClassMessage(ConfirmAdviceActivity.class, displayList.get(position).toString());
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }


    };

    //在医嘱列表中构建侧滑菜单
    private final SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, position) -> {
        // The delete button is as wide as one item is tall and fills the row's height. It is the
        // only menu item, so it sits at index 0.
        int height = getResources().getDimensionPixelSize(R.dimen.item_height);

        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackground(R.drawable.selector_red)
                .setImage(R.drawable.ic_action_delete)
                .setText(AppUtils.getStringById(R.string.delete_news_str))
                .setTextColor(Color.WHITE)
                .setWidth(height)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(deleteItem);

    };

    private final OnSwipeMenuItemClickListener swipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int position, int menuItemPosition, int direction) {
            menuBridge.smoothCloseMenu();

            // The order is handed to the presenter while it is still at this position; removing it
            // first would shift later rows and stop a different order.
            if (menuItemPosition == 0) {
                //点击删除之后，停止该医嘱
                presenter.stopTempAdvice(hospitalBean, displayList.get(position));

                // Removed from the display right away without waiting for the server reply.
                // It is also removed from tempAdviceList and longAdviceList, so the counts and saving
                // no longer include it.
                AdviceModelBean stoppedAdvice = displayList.remove(position);
                tempAdviceList.remove(stoppedAdvice);
                longAdviceList.remove(stoppedAdvice);
                updateCounts();
                // A removal notice and a full refresh are both sent; the full refresh rebinds the
                // remaining rows so their positions stay in step with displayList.
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();
            }

        }
    };


    //将所有的医嘱进行分类，临嘱还是长嘱
    private void splitAdvices(List<AdviceModelBean> originData) {
        // Cleared first so a later load from the server replaces the lists rather than adding to
        // them.
        longAdviceList.clear();
        tempAdviceList.clear();

        for (AdviceModelBean adviceBean : originData) {
            // Flag "1" goes to the long list and "2" to the temporary list. Any other flag is left
            // out of both, so that order is neither shown nor saved. Each order's flag must be
            // non-null, since equals is called on it.
            if (adviceBean.getOrderFlag().equals("1")) {
                //长嘱加入长嘱列表
                longAdviceList.add(adviceBean);
            } else if (adviceBean.getOrderFlag().equals("2")) {
                //临嘱加入临嘱列表
                tempAdviceList.add(adviceBean);
            }
        }

        updateCounts();
    }

    private void showLongAdvice() {
        displayList.clear();

        if (this.longAdviceList != null && this.longAdviceList.size() > 0) {
            displayList.addAll(this.longAdviceList);
        }

        adapter.notifyDataSetChanged();
        // Set after the refill so updateIndexVisibility underlines the tab just shown; showAdvices
        // also reads it to pick which list to refill.
        this.isTempSelected = false;
        updateIndexVisibility();
    }

    private void showTempAdvice() {
        displayList.clear();

        if (tempAdviceList != null && tempAdviceList.size() > 0) {
            displayList.addAll(tempAdviceList);
        }

        adapter.notifyDataSetChanged();
        this.isTempSelected = true;
        updateIndexVisibility();
    }

    private void updateCounts() {
        // For example, two temporary orders and one long order give 临嘱：2 and 长嘱：1.
        ViewUtils.setTextValue(tempAdviceNum, "临嘱：" + tempAdviceList.size());
        ViewUtils.setTextValue(longAdviceNum, "长嘱：" + longAdviceList.size());
    }

    private void updateIndexVisibility() {
        // Exactly one of the two underlines is visible, matching isTempSelected.
        tempIndex.setVisibility(isTempSelected ? View.VISIBLE : View.GONE);
        longIndex.setVisibility(isTempSelected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showAdvices(List<AdviceModelBean> adviceValues) {
        // Called from the presenter with the server's orders, and keeps the current tab. A null or
        // empty answer clears only the shown rows; the split lists and counts keep what they held.
        displayList.clear();

        if (adviceValues != null && adviceValues.size() > 0) {
            //分拣医嘱，临嘱还是长嘱
            splitAdvices(adviceValues);
            //按当前选中的列表加载
            displayList.addAll(isTempSelected ? tempAdviceList : longAdviceList);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveSuccess() {
        LogUtils.logClassMessage(ConfirmAdviceActivity.class, "保存成功");
        ToastUtil.showToast("保存成功，请勿反复提交");
    }

    @Override
    public void onSaveFailed(String message) {
        LogUtils.logClassMessage(ConfirmAdviceActivity.class, message);
        ToastUtil.showToast("保存失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_add:
                // When the intent carried no hospital bean, the presenter logs and returns without
                // opening anything.
                presenter.openAddAdvice(hospitalBean);
                break;
            case R.id.iv_advice_quit:
                finish();
                break;
            case R.id.rl_select_temp_advice:
                showTempAdvice();
                break;
            case R.id.rl_select_long_advice:
                showLongAdvice();
                break;
            case R.id.tv_confirm_save_advice:
                // Saves the two split lists rather than displayList, so orders on the hidden tab
                // are included and swiped-away orders are not.
                presenter.saveAdvices(tempAdviceList, longAdviceList, hospitalBean);
                break;

        }
    }
}
