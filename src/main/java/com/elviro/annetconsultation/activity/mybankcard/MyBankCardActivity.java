/*
 * Shows the user's bank cards in a list, reloads them each time the screen resumes, and offers
 * deletion through a long press. The bankCards list is owned here and used three ways. The adapter
 * draws it, the presenter receives it for the delete dialog, and showBankCards and removeCard
 * change it in place before notifying the adapter. The manage row opens the add-card screen, and
 * returning from it triggers a fresh load.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.activity.addbankcard.AddBankCardActivity;
import com.elviro.annetconsultation.adapter.BankCardAdapter;
import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class MyBankCardActivity extends MVPBaseActivity<BankCardView, BankCardPresenter> implements BankCardView, View.OnClickListener, AdapterView.OnItemLongClickListener {


    private ListView bankCardList;
    private BankCardAdapter cardAdapter;
    private RelativeLayout manageLayout;
    /**
     * Final so the adapter and the presenter keep pointing at the same list. Its contents are
     * replaced, never the list object itself.
     */
    private final List<BankCardBean> bankCards = new ArrayList<>();

    private void initViews() {
        initHead();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightView.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, "我的银行卡");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backImage.setOnClickListener(this);

        bankCardList = (ListView) findViewById(R.id.lv_bank_card);
        bankCardList.setOnItemLongClickListener(this);

        manageLayout = (RelativeLayout) findViewById(R.id.rl_bank_card_manage);
        manageLayout.setOnClickListener(this);

        // 只绑定第一次
        if (cardAdapter == null) {
            cardAdapter = new BankCardAdapter(this, bankCards, R.layout.item_marster_card);
            bankCardList.setAdapter(cardAdapter);
        }
    }

    @Override
    public void showLoadError(String error) {
        ToastUtil.showToast(error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.rl_bank_card_manage:
                startActivity(new Intent(this, AddBankCardActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        initViews();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the live list and the pressed row, and the presenter copies out that row's card
        // number right away. Returning false leaves the long press unconsumed.
        presenter.showDeleteDialog(this, bankCards, position);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the screen first shows and again each time it comes back to the foreground, so
        // a card added on another screen appears here.
        presenter.loadBankCards();
    }

    @Override
    public void showDeleteError(String error) {
        ToastUtil.showToast(error);
    }

    @Override
    public void showBankCards(List<BankCardBean> cards) {
        // Clearing and then adding keeps the same list object that the adapter was built with.
        bankCards.clear();
        bankCards.addAll(cards);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeCard(int position) {
        // Position is where the deleted card is in the list now.
        bankCards.remove(position);
        cardAdapter.notifyDataSetChanged();
    }
}
