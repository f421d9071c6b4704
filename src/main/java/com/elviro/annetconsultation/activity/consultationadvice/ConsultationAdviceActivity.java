/*
 * Shows a list of advice entries that the user can add to, edit, swipe-delete and then hand back
 * to the caller. Entries arrive in the launch intent and are stored in adviceList, which the
 * adapter also displays, so every change to that list is followed by an adapter notify and a count
 * refresh. Adding and editing both open the create screen with request code 3000. Its result, when
 * it comes back as 4000, is applied in onActivityResult using editingAdviceIndex. Leaving the
 * screen goes through the presenter, which finishes with result 600.
 */
package com.elviro.annetconsultation.activity.consultationadvice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.createconsulationadvice.CreateConsulationAdviceActivity;
import com.elviro.annetconsultation.adapter.ConsultationAdviceAdapter;
import com.elviro.annetconsultation.adapter.OnIndexClickListener;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.SwipeRecycleView;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ConsultationAdviceActivity extends MVPBaseActivity<AdviceView, AdvicePresenter> implements AdviceView, View.OnClickListener {

    /**
     * This is the same list instance the adapter is built with, so direct changes show up only
     * after a notify call.
     */
    private final List<AdviceBean> adviceList = new ArrayList<>();
    /**
     * The value -1 means the create screen was opened to add a new entry; 0 or more is the row
     * being edited.
     */
    private int editingAdviceIndex = -1;

    private Button addAdviceButton;
    private LinearLayout noContextLayout,confirmAdviceLayout;
    private SwipeRecycleView recyclerView;
    private ConsultationAdviceAdapter adviceAdapter;
    private TextView adviceSizeText,confirmAdviceView;

    /**
     * This must run after initViews, because it notifies adviceAdapter, which initViews creates.
     */
    private void loadAdvicesFromIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        // The cast is unchecked: elements that are not AdviceBean fail only later, when they are
        // used.
        List<AdviceBean> advices = (List<AdviceBean>) intent.getSerializableExtra("doctorAdvices");
        if (advices != null && advices.size() > 0) {
            adviceList.addAll(advices);
            adviceAdapter.notifyDataSetChanged();
            refreshAdviceCount();
        }
    }
    private void initViews() {
        initTitleBar();
        titleBar.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.add_press);
        rightButton.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.btn_add_advice));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        addAdviceButton = findViewById(R.id.btn_add_advice);
        noContextLayout = findViewById(R.id.ll_no_context);
        addAdviceButton.setOnClickListener(this);

        confirmAdviceLayout = findViewById(R.id.ll_confirm_advice);
        adviceSizeText = findViewById(R.id.tv_advice_size);
        confirmAdviceView = findViewById(R.id.tv_advice_size_confirm);
        confirmAdviceView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());
        // When the adapter has no rows, the "no content" layout is shown instead.
        recyclerView.setEmptyView(noContextLayout);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);
        // The adapter is created and attached only once, with adviceList as its backing data.
        if (adviceAdapter == null) {
            adviceAdapter = new ConsultationAdviceAdapter(adviceList, this);
            adviceAdapter.setClickListener(itemClickListener);
            recyclerView.setAdapter(adviceAdapter);
        }
    }

    /**
     * With three entries, the confirm bar is visible and reads the label followed by 3. With zero
     * entries, the bar is hidden, so an empty list cannot be confirmed from it.
     */
    private void refreshAdviceCount() {
        if (adviceList.size() > 0) {
            confirmAdviceLayout.setVisibility(View.VISIBLE);
            adviceSizeText.setText("建议医嘱：" + adviceList.size());
        } else {
            confirmAdviceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The index is copied before it is reset, so every 3000 result, even a cancelled one,
        // clears the edit state, while this result still knows which row it targeted.
        int editedIndex = editingAdviceIndex;
        if (3000 == requestCode) editingAdviceIndex = -1;
        if (data != null) {
            // Only result 4000 changes the list. Any other result leaves it as it was.
            if (3000 == requestCode && 4000 == resultCode) {
                AdviceBean adviceBean = (AdviceBean) data.getSerializableExtra("adviceBean");
                // An out-of-range index is treated as an add. For example, editing index 1 of [A,
                // B, C] into B' gives [A, C, B'].
                if (editedIndex >= 0 && editedIndex < adviceList.size()) {
                    adviceList.remove(editedIndex);
                }
                adviceList.add(adviceBean);
                adviceAdapter.notifyDataSetChanged();
                refreshAdviceCount();
            }
        } else {
            LogUtils.logClassMessage(ConsultationAdviceActivity.class, "data == null");
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not cancel. It returns an empty list through the presenter with result 600,
        // and it does not call super.
        presenter.returnAdvices(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                presenter.returnAdvices(null);
                break;
            case R.id.iv_basehead_right:
            // Both add buttons start the create screen without an "adviceBean" extra.
            // editingAdviceIndex stays -1, so the result is appended.
            case R.id.btn_add_advice:
                Intent createIntent = new Intent(this, CreateConsulationAdviceActivity.class);
                startActivityForResult(createIntent, 3000);
                break;
            case R.id.tv_advice_size_confirm:
                // Confirm returns the current list, including edits and deletions.
                presenter.returnAdvices(adviceList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consultation_advice);

        initViews();
        loadAdvicesFromIntent();
    }

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private final SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button is as wide as the item_height dimension and fills the row's
            // height.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(ConsultationAdviceActivity.this);
            deleteItem.setBackground(R.drawable.selector_red);
            deleteItem.setImage(R.drawable.ic_action_delete); // 图标。
            deleteItem.setText(AppUtils.getStringById(R.string.delete_news_str));// 文字。
            deleteItem.setTextColor(Color.WHITE);
            deleteItem.setWidth(width);
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A single delete item is added, and only to the right-hand menu.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * 菜单点击监听。
     */
    private final OnSwipeMenuItemClickListener swipeItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable swipeMenuBridge, final int position, int direction, int adapterPosition) {
            // The menu is closed before the row is removed, so it does not stay open over a row
            // that has shifted.
            swipeMenuBridge.smoothCloseMenu();
            // Only direction 0 deletes. Any other direction just closes the menu.
            if (direction == 0) {
                adviceList.remove(position);
                // notifyItemRemoved animates just that row and does not rebind the whole list.
                adviceAdapter.notifyItemRemoved(position);
                refreshAdviceCount();
            }
        }
    };
    private final OnIndexClickListener itemClickListener = new OnIndexClickListener() {
        @Override
        public void onIndexClick(int adviceIndex) {  //回调方法
            // This rejects indexes past the end. For example, with a size of 2, an index of 2
            // fails because 2 < 3.
            if (adviceList == null || adviceList.size() < (adviceIndex + 1)) {
                LogUtils.logInfoMessage("onItemClick ---- recentItems == null || recentItems.size() < (position + 1)");
                return;
            }
            try {

                AdviceBean adviceBean = adviceList.get(adviceIndex);
                // The entry stays in the list while editing. onActivityResult replaces it with the
                // edited copy at the end.
                editingAdviceIndex = adviceIndex;
                Intent intent = new Intent(ConsultationAdviceActivity.this, CreateConsulationAdviceActivity.class);
                intent.putExtra("adviceBean", adviceBean);
                startActivityForResult(intent, 3000);
            } catch (Exception e) {
                // Any exception from the lookup or the launch is only logged, so a bad index does
                // not crash the screen.
                LogUtils.logExceptionMessage(e);
            }
        }
    };
}
