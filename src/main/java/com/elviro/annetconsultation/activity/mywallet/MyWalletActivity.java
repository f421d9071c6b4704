/*
 * Shows the wallet screen: the user's name from the session cache, their face image, their total
 * balance, and rows for withdrawal, cards and bills. initViews looks up the views and the stored
 * user record, then hands the head icon URL to the presenter. onCreate then asks the presenter for
 * the balance, which comes back through showBalance. The balance is loaded once per creation, not
 * on resume. Of the four rows, only the card row opens a screen; the other three show the same
 * message.
 */
package com.elviro.annetconsultation.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.mybankcard.MyBankCardActivity;
import com.elviro.annetconsultation.bean.BalancesBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

public class MyWalletActivity extends MVPBaseActivity<WalletView, WalletPresenter> implements WalletView, View.OnClickListener {

    private UserBaseInfoDao userInfoManager;
    private ImageView faceImage;
    private View withdrawLayout, cardLayout, billLayout, withdrawBillLayout;
    private ImageView backButton;
    private TextView userNameText, balanceText;
    private UserBaseInfoBean userInfo;

    private void initViews() {
        withdrawLayout = findViewById(R.id.rl_wallte_withdraw);
        cardLayout = findViewById(R.id.rl_wallte_marstercard);
        billLayout = findViewById(R.id.rl_wallte_bill);
        withdrawBillLayout = findViewById(R.id.rl_wallte_withdraw_bill);
        backButton = (ImageView) findViewById(R.id.iv_back);
        faceImage = (ImageView) findViewById(R.id.iv_user_face);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        balanceText = (TextView) findViewById(R.id.tv_balance_num);

        ViewUtils.setTextValue(userNameText, SessionCache.getCachedDisplayName());

        withdrawLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        billLayout.setOnClickListener(this);
        withdrawBillLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The head icon URL comes from the locally stored user record for the session's userId.
        // presenter.loadFace then puts it into faceImage, and an empty URL loads nothing.
        userInfoManager = AccountManager.getInstance().getUserBaseInfoDao();
        String userId = SessionCache.getUserId();
        userInfo = new UserBaseInfoBean();
        userInfo = userInfoManager.getUserById(userId);
        String headUrl = userInfo.getHeadIconUrl();
        presenter.loadFace(headUrl, faceImage);
    }


    @Override
    public void showLoadError(String error) {
        ToastUtil.showToast(error);
    }

    @Override
    public void showBalance(BalancesBean data) {
        // A null payload, which the presenter passes on when an OK reply has no data, is only
        // logged. In that case balanceText keeps its previous text.
        if (data == null) {
            LogUtils.logClassMessage(MyWalletActivity.class, "bean == null");
            return;
        }
        ViewUtils.setTextValue(balanceText, AppUtils.formatTwoDecimals(data.getTotalBalance()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The withdrawal, bill and withdrawal-bill rows all show this same string as a toast
            // and open nothing.
            case R.id.rl_wallte_withdraw:
                ToastUtil.showToast(AppUtils.getStringById(R.string.function_develop_please_waiting));
                break;
            case R.id.rl_wallte_marstercard:
                startActivity(new Intent(this, MyBankCardActivity.class));
                break;
            case R.id.rl_wallte_bill:
                ToastUtil.showToast(AppUtils.getStringById(R.string.function_develop_please_waiting));
                break;
            case R.id.rl_wallte_withdraw_bill:
                ToastUtil.showToast(AppUtils.getStringById(R.string.function_develop_please_waiting));
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initViews();
        // Requested after initViews so balanceText already exists when showBalance is called back.
        presenter.loadBalances();
    }
}
