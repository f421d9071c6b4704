/*
 * Binds a phone number to the logged-in user through an SMS code. The user types a number and asks
 * for a code through TencentImHelper, which also starts a 60-second countdown on the code button.
 * The user then submits the code, and bindPhone posts the user id, phone and code to the server.
 * On success it writes the phone into the locally stored user record and closes the screen. This
 * activity is the text watcher for both fields, keeping submit enabled only while both are
 * non-empty. phoneNumber is re-read from the box on each send and submit, so the bound number is
 * whatever the box holds at submit time.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.forgetpassword.ForgetPasswordActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.VerifyCodeTimer;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 *
 * 账户安全-即时身份验证
 *
 */
public class AccountInstantIdentifyActivity extends BaseActivity implements TextWatcher {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button submitButton; // 提交
    private TextView identifyCodeButton; // 验证码
    private String phoneNumber;

    private void bindPhone(String code) {
        final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.dialog_login_layout);
        // A loading dialog covers the request. Each response path dismisses it, and the isShowing
        // checks prevent a second dismiss.
        final CustomDialog dialog = builder.buildLoadingDialog(AppUtils.getStringById(R.string.on_identifying));
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SessionCache.getUserId());
        params.put("phone", phoneNumber);
        params.put("securityCode", code);
        VolleyRequestManager.getInstance().postObject("https://app.consult.example/v3/users/bindPhone",
                response -> {
                    LogUtils.logInfoMessage(response.toString());
                    // The reply is parsed into ResponseMessage using the generic type supplied by
                    // the activity's type-token class.
                    Type type = new AccountInstantIdentifyTypeToken(this).getType();
                    ResponseMessage responseMsg = JsonBeanUtils.parseResponseMessage(response, type);
                    // Success needs both code OK and message success; any other combination shows
                    // the server's message to the user.
                    if (responseMsg.getCode().equals("OK") && "success".equals(responseMsg.getMessage())) {
                        // The locally stored record for the session user gets the new phone and is
                        // saved back.
                        UserBaseInfoDao baseInfoDao = AccountManager.getInstance().getUserBaseInfoDao();
                        UserBaseInfoBean userBaseInfoBean = baseInfoDao.getUserById(SessionCache.getUserId());
                        userBaseInfoBean.setPhone(phoneNumber);
                        baseInfoDao.saveUser(userBaseInfoBean);
                        // Closing the screen depends on the dialog still showing, so if it was
                        // already dismissed the activity stays open.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            finish();
                        }
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            ToastUtil.showToast(responseMsg.getMessage());
                            LogUtils.logInfoMessage("verifyPhoneCode ---- " + responseMsg.getMessage());
                        }
                    }
                }, volleyError -> {
                    // On a network error only the log and the dialog dismissal happen; the user
                    // sees no message.
                    LogUtils.parseVolleyError(ForgetPasswordActivity.class, volleyError);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }, params);
    }

    /**
     * 发送短信验证码
     */
    private void sendIdentifyCode() {
        phoneNumber = phoneEdit.getText().toString();
        // Emptiness is checked before format, so an empty box gets the not-empty message rather
        // than the format error.
        if (AppUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_empty));
        } else if (!AppUtils.isValidPhoneNumber(phoneNumber)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.phone_error));
        } else {
            // 60000 ms in total, ticking every 1000 ms, gives 60 one-second steps on the code
            // button. The timer starts before the request, so the button counts down even if
            // sending fails.
            final VerifyCodeTimer timer = new VerifyCodeTimer(identifyCodeButton, 60000L, 1000L);
            timer.start();
            TencentImHelper.getPhoneCode(phoneNumber, new ResponseCallBack() {

                @Override
                public void successCallBack(Object data) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.success_send_identify));
                }

                @Override
                public void failCallBack(String desctribe) {
                    ToastUtil.showToast(desctribe);
                }
            });
        }
    }

    /**
     * 提交验证码
     */
    private void onSubmitClick() {
        phoneNumber = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // The code is checked before the phone. Here the phone is only checked for being
        // non-empty, not run through isValidPhoneNumber.
        if (AppUtils.isEmpty(code)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_code_not_empty));
        } else {
            if (!AppUtils.isEmpty(phoneNumber)) {
                bindPhone(code);
            } else {
                ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_empty));
            }
        }
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.certificate_phone));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(view -> finish());
        identifyCodeButton = (TextView) findViewById(R.id.tv_register_identifying);
        identifyCodeButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        identifyCodeButton.setOnClickListener(view -> sendIdentifyCode());
        submitButton = (Button) findViewById(R.id.btn_account_security_instant_identify);
        submitButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        submitButton.setOnClickListener(view -> onSubmitClick());
        phoneEdit = (EditText) findViewById(R.id.et_account_identify_phone);
        codeEdit = (EditText) findViewById(R.id.et_account_security_identify_code);
        // Starts disabled because both fields are empty; onTextChanged enables it once both hold
        // text.
        submitButton.setEnabled(false); // 禁止按钮
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    /**
     * Opens the screen with no extras, since all input is typed here.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AccountInstantIdentifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_instant_identify);
        initViews();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both lengths are read from the fields rather than from s, because one watcher serves
        // both. For example, an 11-character phone with an empty code keeps the button disabled.
        int phoneLength = phoneEdit.length();
        int securityLength = codeEdit.length();
        submitButton.setEnabled((phoneLength == 0 || securityLength == 0) ? false : true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
