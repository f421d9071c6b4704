/*
 * Shows the account security menu: the bound phone in masked form, a button to the phone
 * verification screen, and entries for changing the login password and the payment password.
 * onResume reads the user record again, so coming back from verification refreshes the phone and
 * the openId that the guards use. Both password entries are blocked with a toast when the account
 * has an openId but no phone. The payment-password entry first asks the server for the account's
 * state, then opens AccountModifyPayPasswordActivity in modify or set mode depending on the
 * payPassword value in the reply.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private View modifyPasswordLayout, modifyPayPasswordLayout;
    private Button instantIdentifyButton;
    private TextView boundPhoneView;

    /**
     * Both are filled from the local user record in onResume, so the click guards see the record
     * as it was when the screen last resumed.
     */
    private String phone, openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserBaseInfoBean userBaseInfoBean = AccountManager.getInstance().getUserDao().getUserById(SessionCache.getUserId());
        phone = userBaseInfoBean.getPhone();
        openId = userBaseInfoBean.getOpenId();

        // When no phone is stored, the phone view and the button keep their layout defaults.
        if (!AppUtils.isEmpty(phone)) {
            boundPhoneView.setText(AppUtils.maskPhoneNumber(phone));
            instantIdentifyButton.setText("更改号码");
        }
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.account_secure));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        boundPhoneView = (TextView) findViewById(R.id.tv_account_bound_phone);
        instantIdentifyButton = (Button) findViewById(R.id.btn_account_instant_identifying);
        instantIdentifyButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        instantIdentifyButton.setOnClickListener(this);

        modifyPasswordLayout = findViewById(R.id.ll_account_security_modify_password);
        modifyPasswordLayout.setOnClickListener(this);
        modifyPayPasswordLayout = findViewById(R.id.ll_account_security_modify_pay_password);
        modifyPayPasswordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_account_instant_identifying:
                AccountInstantIdentifyActivity.launch(AccountSecurityActivity.this);
                break;
            case R.id.ll_account_security_modify_password:
                // An account with an openId but no phone must verify a phone first. An account
                // without an openId goes ahead even when its phone is empty.
                if (!AppUtils.isEmpty(openId) && AppUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请先验证手机号码");
                } else {
                    Intent modifyPassword = new Intent(this, AccountModifyPasswordActivity.class);
                    startActivity(modifyPassword);
                }
                break;
            case R.id.ll_account_security_modify_pay_password:
                if (!AppUtils.isEmpty(openId) && AppUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请先验证手机号码");
                } else {
                    requestPayPasswordMode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the session user id. Only a response code of "OK" opens the next screen; error
     * responses are just logged.
     */
    private void requestPayPasswordMode() {
        HashMap map = new HashMap<>();
        map.put("userId", SessionCache.getUserId());
        VolleyRequestManager.getInstance().postObject("https://api.consult.example/v3/users/checkBalances", object -> {
            LogUtils.logInfoMessage(object.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(object, new AccountSecurityTypeToken(AccountSecurityActivity.this).getType());
            if (responseMessage.getCode().equals("OK")) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.set_password_success));
                Intent modifyPassword = new Intent(AccountSecurityActivity.this, AccountModifyPayPasswordActivity.class);
                // The data object is turned back into JSON so the payPassword field can be read as
                // a string.
                String payPassword = JsonBeanUtils.getJsonString(new com.google.gson.Gson().toJson(responseMessage.getData()), "payPassword");
                // A payPassword of "0" opens the screen in set mode, and any other value opens it
                // in modify mode.
                modifyPassword.putExtra("isModifyMode", !payPassword.equals("0"));
                startActivity(modifyPassword);
            }
        }, error -> LogUtils.parseVolleyError(AccountSecurityActivity.class, error), map);
    }

}
