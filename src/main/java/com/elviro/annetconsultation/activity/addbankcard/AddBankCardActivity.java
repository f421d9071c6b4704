/*
 * Collects a card number, bank name and cardholder name from three inputs and hands them to
 * AddBankCardPresenter when the add button is tapped. The presenter validates and posts them. It
 * then calls back onAddSuccess, which toasts and closes the screen, or showMessage, which toasts
 * the server or network message. The header back button and the add button share this activity as
 * click listener, and onClick tells them apart by view id.
 */
package com.elviro.annetconsultation.activity.addbankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

/**
 * 添加银行卡界面
 */
public class AddBankCardActivity extends MVPBaseActivity<AddBankCardView, AddBankCardPresenter> implements AddBankCardView, View.OnClickListener {

    private EditText etUserName, etOrgName, etCardId;
    private Button btnAddCard;
    private String userName, cardOrg, cardId;

    /**
     * 初始化控件
     */
    private void initViews() {
        initHeader();
        headerLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleView, "添加银行卡");
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(this);
        etUserName = (EditText) findViewById(R.id.et_marster_card_user_name);
        etOrgName = (EditText) findViewById(R.id.et_marster_card_org_name);
        etCardId = (EditText) findViewById(R.id.et_marster_card_id);
        btnAddCard = (Button) findViewById(R.id.btn_add_card);
        btnAddCard.setOnClickListener(this);
    }


    //添加银行卡成功结束当前页面
    @Override
    public void onAddSuccess() {
        ToastUtil.showToast("银行卡添加成功");
        finish();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(msg);
    }


    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_card:
                // Reads all three fields at click time and passes the card number first, the order
                // the presenter's addBankCard expects.
                cardId = etCardId.getText().toString();
                cardOrg = etOrgName.getText().toString();
                userName = etUserName.getText().toString();
                presenter.addBankCard(cardId, cardOrg, userName);
                break;
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById returns null for views that
        // are not yet inflated.
        setContentView(R.layout.activity_add_marster_card);
        initViews();
    }
}
