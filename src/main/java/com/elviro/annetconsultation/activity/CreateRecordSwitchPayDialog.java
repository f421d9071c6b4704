/*
 * Lets the user pay a medical-record fee, choosing WeChat or account balance, from a dialog-styled
 * activity. onCreate reads the amount, balance, payee id and record from the launching Intent, and
 * initViews then shows the amounts and preselects WeChat. Confirming calls submitPayment. The
 * WeChat branch builds an order and requests payment, and on success it opens the chat with the
 * payee. The balance branch forwards the same Intent, with all its extras, to a password-confirm
 * screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.WechatOrderBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.wxapi.WXPayEntryActivity;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class CreateRecordSwitchPayDialog extends BaseActivity implements View.OnClickListener {

    private IWXAPI wxApi;

    private ImageView backButton;
    private ImageView balanceCheck;
    private ImageView wechatCheck;

    private View wechatLayout;
    private View balanceLayout;
    private TextView payMoneyText;
    private TextView confirmPayButton;
    private TextView balanceText;

    /**
     * Replaced in onCreate by the "payNum" extra, so the empty default only holds before onCreate
     * runs.
     */
    private String payNum = "";
    private String totalBalance;
    private MedicalRecordBean medicalRecord;
    private String shareUserId;
    /**
     * The launching Intent, kept so submitPayment can retarget it with setClass; its original
     * extras ride along to the next screen.
     */
    private Intent intent;
    private Context context;
    /**
     * Chooses the branch in submitPayment; it is set by the pay-method clicks and forced to true
     * in initViews.
     */
    private Boolean wechatSelected = false;


    /**
     * Runs only from the confirm button; the WeChat path finishes this screen on success, while
     * the balance path finishes it immediately.
     */
    private void submitPayment() {
        if (wechatSelected) {
            WechatOrderBean wechatOrderBean = new WechatOrderBean();
            wechatOrderBean.setTotlefee(payNum);
            wechatOrderBean.setMchType("WXAPP");
            wechatOrderBean.setOrderCreater(SessionCache.getUserId());
            wechatOrderBean.setPayee(shareUserId);
            wechatOrderBean.setBody(AppUtils.getStringById(R.string.record_fee));
            wechatOrderBean.setTradeType("APP");
            // medicalRecord comes from the "medicalRecordBean" extra and must be present, or this
            // call fails.
            wechatOrderBean.setProductId(medicalRecord.getMedicalRedirectId());
            wechatOrderBean.setProductType("recordRedirect");
            WXPayEntryActivity.requestWechatPay(context, wechatOrderBean, new WXPayEntryActivity.PayCallback() {
                @Override
                public void onPayFailed(String errMsg) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.pay_fail));
                    LogUtils.logClassMessage(CreateRecordSwitchPayDialog.class, "支付失败：" + errMsg);
                }

                @Override
                public void onPaySuccess() {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.pay_success));
                    // Drops any existing chat and medical-record screens from the stack, so the
                    // chat opened below replaces them instead of stacking over them.
                    ActivityStack.getInstance().removeActivityByName(ChatActivity.class.getSimpleName());
                    ActivityStack.getInstance().removeActivityByName(MedicalRecordActivity.class.getSimpleName());
                    intent.setClass(context, ChatActivity.class);
                    intent.putExtra("sessionId", shareUserId);
                    // Opens a session of type 0 with the payee, whose id was read from the
                    // "shareUserId" extra.
                    intent.putExtra("sessionType", 0);
                    context.startActivity(intent);
                    finish();
                }
            });
        } else {
            // No payment happens here; the password screen receives the original Intent with
            // payNum, totalBalance and the record still attached.
            intent.setClass(context, PassWordConfirmDialog.class);
            context.startActivity(intent);
            finish();
        }
    }


    private void initViews() {
        backButton = findViewById(R.id.iv_creat_record_sucess_back);
        backButton.setOnClickListener(this);

        balanceCheck = findViewById(R.id.iv_record_check_balance);
        wechatCheck = findViewById(R.id.iv_record_check_wechat);
        wechatLayout = findViewById(R.id.ll_record_check_wechat);
        wechatLayout.setOnClickListener(this);
        balanceLayout = findViewById(R.id.ll_record_check_balance);
        balanceLayout.setOnClickListener(this);
        payMoneyText = findViewById(R.id.tv_pay_money_num);
        confirmPayButton = findViewById(R.id.tv_confirm_pay);
        confirmPayButton.setOnClickListener(this);
        balanceText = findViewById(R.id.tv_balance_num);


        String payTitle = AppUtils.getStringById(R.string.balance_show_unit) + AppUtils.formatTwoDecimals(payNum);
        payMoneyText.setText(payTitle);
        String balanceTitle = AppUtils.getStringById(R.string.balance_show) + AppUtils.formatTwoDecimals(totalBalance);
        balanceText.setText(balanceTitle);

        AppUtils.parseDoubleSafe(payNum);
        AppUtils.parseDoubleSafe(totalBalance);

        // Balance payment is always disabled; WeChat is preselected
        showPayMethod(wechatSelected = true);
        // Must come after setOnClickListener, because setting a listener makes a view clickable
        // again; this keeps the balance row from ever reaching onClick.
        balanceLayout.setClickable(false);
        balanceText.setTextColor(getResources().getColor(R.color.common_font_gray));

    }

    /**
     * true shows the WeChat check and hides the balance check, and false does the reverse;
     * INVISIBLE keeps both icons' space in the layout.
     */
    private void showPayMethod(Boolean balance) {
        if (balance) {
            balanceCheck.setVisibility(View.INVISIBLE);
            wechatCheck.setVisibility(View.VISIBLE);
        } else {
            balanceCheck.setVisibility(View.VISIBLE);
            wechatCheck.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_record_check_wechat:
                showPayMethod(wechatSelected = true);
                break;

            case R.id.ll_record_check_balance:
                showPayMethod(wechatSelected = false);
                break;

            case R.id.iv_creat_record_sucess_back:
                finish();
                break;

            case R.id.tv_confirm_pay:
                submitPayment();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.dialog_creat_record_pay);

        // Creates and registers the WeChat API client when the activity is created.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        intent = getIntent();
        payNum = intent.getStringExtra("payNum");
        totalBalance = intent.getStringExtra("totalBalance");
        shareUserId = intent.getStringExtra("shareUserId");

        // Deserialised from the extra, so it is a separate copy of the caller's record.
        medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");

        // Runs last because initViews formats payNum and totalBalance, which are only set above.
        initViews();
    }

}
