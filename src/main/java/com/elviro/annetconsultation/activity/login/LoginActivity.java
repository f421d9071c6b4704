/*
 * Runs the login screen and picks one of three entry paths in onCreate. A WeChat code in the
 * Intent starts a WeChat login; saved credentials with login_state true start an auto-login;
 * otherwise the user types phone and password. LoginPresenter does the work and reports back
 * through the LoginView methods here. Those methods dismiss the loading dialog and then either
 * show an error, send the user to AccountModifyPasswordActivity, or open MainActivity and finish.
 */
package com.elviro.annetconsultation.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordActivity;
import com.elviro.annetconsultation.activity.forgetpassword.ForgetPasswordActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录界面：手机号密码登录、微信登录（"code"）、有登录记录时自动登录
 */
public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {
    private final LoginPresenter presenter = new LoginPresenter();
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView forgetText;
    private TextView registerText;
    private TextView configText;
    private TextView wechatText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The view is attached before either login path starts, since results come back through
        // the LoginView methods here; onDestroy detaches it.
        presenter.attachView(this);

        String code = getIntent().getStringExtra("code");
        // A WeChat code wins: the method returns before reading saved credentials, so auto-login
        // does not run in that case.
        if (!AppUtils.isEmpty(code)) {
            DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_login));
            presenter.loginByWechat(code);
            return;
        }
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(this, "user_info");
        String userName = prefs.getString("userName", "");
        String password = prefs.getString("password", "");
        // The saved user name is shown even when auto-login does not run.
        phoneEdit.setText(userName);
        // 保存的密码已做md5，自动登录时按已编码处理
        if (prefs.getBoolean("login_state", false) && !AppUtils.isEmpty(userName) && !AppUtils.isEmpty(password)) {
            DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_login));
            // Manual login in onClick passes the flags true, false, false instead.
            presenter.login(userName, password, false, true, true);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_login);
        phoneEdit = findViewById(R.id.et_login_phone);
        passwordEdit = findViewById(R.id.et_login_password);
        loginButton = findViewById(R.id.btn_login);
        forgetText = findViewById(R.id.tv_login_forget_password);
        registerText = findViewById(R.id.tv_login_register);
        configText = findViewById(R.id.tv_login_config);
        wechatText = findViewById(R.id.tv_login_wechat);
        // One listener serves all five views, and onClick tells them apart by identity.
        View[] views = {loginButton, forgetText, registerText, configText, wechatText};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The phone is trimmed but the password is not, so spaces in a password are sent as
            // typed.
            String phone = phoneEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            if (AppUtils.isEmpty(phone) || AppUtils.isEmpty(password)) {
                ToastUtil.showToast("请输入手机号和密码");
                return;
            }
            DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_login));
            presenter.login(phone, password, true, false, false);
        } else if (v == forgetText) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (v == registerText) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v == configText) {
            startActivity(new Intent(this, ConfigActivity.class));
        } else if (v == wechatText) {
            // 微信授权后由WXEntryActivity带"code"回到本界面
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            api.sendReq(req);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoginError(String code, String message) {
        // Shows the server message, or 登录失败 when it is empty; onLoginFail below only closes the
        // dialog without a toast.
        DialogUtils.dismissDialogs();
        ToastUtil.showToast(AppUtils.isEmpty(message) ? "登录失败" : message);
    }

    @Override
    public void onLoginFail(String code, String message) {
        DialogUtils.dismissDialogs();
    }

    /**
     * 密码强度不足，需先修改密码
     */
    @Override
    public void showPasswordChange(String phone, String password, String userId) {
        // The login screen is not finished here, so returning from the password change lands back
        // on it; that screen clears login_state on success.
        DialogUtils.dismissDialogs();
        ToastUtil.showToast("当前密码强度过低，请修改密码");
        Intent intent = new Intent(this, AccountModifyPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess() {
        // Success takes the same route as onDataReady: dismiss the dialog, open MainActivity,
        // finish.
        onDataReady();
    }

    @Override
    public void onDataReady() {
        DialogUtils.dismissDialogs();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
