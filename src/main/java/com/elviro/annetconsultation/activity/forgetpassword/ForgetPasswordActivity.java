/*
 * Lets a user reset a forgotten password by phone. One text watcher re-checks the buttons and
 * password tips on every edit. The code button starts a 60-second countdown and requests an SMS
 * code, and the modify button validates the input and posts the reset. A successful reset sends a
 * device-verification call and an automatic login, which stores the session and user, logs into
 * the IM session and opens the main screen. A Timer thread drives the countdown by posting
 * messages to a Handler, which updates the button on the main thread; the same Handler sends a
 * rejected auto-login back to login or closes the page.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordPresenter;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.activity.settinggesturepassword.SettingGesturePasswordActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.util.DeviceIdUtils;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.NetworkUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener, TextWatcher {

    /**
     * Copies of the four inputs taken in onClick; the reset request is built from these copies,
     * not from the fields directly.
     */
    private String phone;
    private String identifyCode;
    private String newPassword;
    private String confirmPassword;
    private TextView passwordTipView;
    private TextView confirmPasswordTipView;
    private DcmtkJni dcmtkJni;
    private EditText phoneEdit;
    private EditText identifyCodeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button identifyButton;
    private Button instantModifyButton;
    /**
     * Non-null only while a countdown runs; onTextChanged keeps the code button disabled while it
     * is set, and the handler clears it when the countdown ends.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left before another code may be requested; counts down from 60 on each tick and goes
     * back to 60 after reaching 0.
     */
    private int countdownSeconds = 60;
    private UserBaseInfoDao userInfoHelper;
    /**
     * Created during field initialization on the main thread, so its messages are handled there
     * even when sent from the countdown Timer thread.
     */
    private final Handler handler = new ForgetPasswordHandler(this);

    /**
     * what == 0: 自动登录失败; what == 1: 验证码倒计时
     */
    private class ForgetPasswordHandler extends Handler {
        private final WeakReference<Context> activityRef;

        public ForgetPasswordHandler(Context activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                ForgetPasswordActivity activity = (ForgetPasswordActivity) activityRef.get();
                switch (msg.what) {
                    // The server rejected auto-login: if the welcome screen is on top, open the
                    // login screen and close this one; otherwise just close this one.
                    case 0:
                        LogUtils.logClassMessage(ForgetPasswordActivity.class, "自动登录出错，请注册后登录或者手动登录！");
                        if (CCPApplication.getInstance().isTopActivity("WelcomeActivity")) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                            ForgetPasswordActivity.this.startActivity(intent);
                            ForgetPasswordActivity.this.finish();
                        } else {
                            ForgetPasswordActivity.this.finish();
                            LogUtils.logClassMessage(ForgetPasswordActivity.class, "在LoginActivity里面不做跳转！");
                        }
                        break;
                    case 1:
                        // Tick example: the first tick fires at once and shows 59, and the 60th
                        // tick shows 0. The 61st sees 0, restores the label, re-enables the button
                        // and stops the timer, so the button stays disabled for about a minute.
                        if (countdownSeconds > 0 && countdownSeconds <= 60) {
                            countdownSeconds--;
                            ViewUtils.setButtonText(identifyButton, AppUtils.getStringById(R.string.re_get_identify_code) + countdownSeconds);
                            identifyButton.setEnabled(false);
                        } else if (countdownSeconds == 0) {
                            countdownSeconds = 60;
                            ViewUtils.setButtonText(identifyButton, AppUtils.getStringById(R.string.get_verify_code));
                            identifyButton.setEnabled(true);
                            // Cancelling and clearing the timer lets onTextChanged enable the code
                            // button again on the next edit.
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Logs in with the new password after a successful reset; with no network it returns without
     * showing anything. The password is sent as an MD5 hex digest, and the login succeeds only
     * when the code is OK and the message is success.
     */
    private void autoLogin(final String phone, final String newPassword) {
        if (!NetworkUtils.isNetworkConnected(ForgetPasswordActivity.this)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", AppUtils.md5Hex(newPassword));
        VolleyRequestManager.getInstance().postObjectWithCache("https://app.service.example/v3/users/loginByPhone2", response -> {
            LogUtils.logInfoMessage(response.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(response, new LoginResponseTypeToken(ForgetPasswordActivity.this).getType());
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                // Stores the phone and the plain new password, with the flag set to true, before
                // the session data is parsed.
                AppUtils.saveUserLogin(phone, newPassword, true);
                CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(ForgetPasswordActivity.this);
                dialogBuilder.setLayoutRes(R.layout.dialog_login_layout);
                CustomDialog customDialog = dialogBuilder.buildLoadingDialog(AppUtils.getStringById(R.string.on_login));
                customDialog.show();

                UserInfoBean userInfo = JsonBeanUtils.parseUserInfo(response);
                // The user id goes into the session cache before the user record is saved through
                // the DAO, which initUserInfoHelper fetches just before use.
                SessionCache.setUserId(userInfo.getUserBaseInfoBean().getUserId());
                UserBaseInfoBean userInfoBean = userInfo.getUserBaseInfoBean();
                initUserInfoHelper();
                userInfoHelper.saveUser(userInfoBean);
                ImSessionManager.getInstance().login();
                Intent[] intent;
                // When the gesture password is unset, the gesture setup screen is placed above the
                // main screen so it shows first; otherwise only the main screen opens.
                if (isGesturePasswordUnset()) {
                    intent = new Intent[]{new Intent(ForgetPasswordActivity.this, MainActivity.class),
                            new Intent(new Intent(ForgetPasswordActivity.this, SettingGesturePasswordActivity.class))};
                } else {
                    intent = new Intent[]{new Intent(ForgetPasswordActivity.this, MainActivity.class)};
                }
                startActivities(intent);
                customDialog.dismiss();
                // Closing this page after starting the new ones keeps the reset page out of the
                // back stack.
                finish();
            } else {
                LogUtils.logClassMessage(ForgetPasswordActivity.class, "自动登录出错，请手动登录！");
                // Message 0 is handled on the main thread, where the handler chooses between
                // opening login and closing this page.
                handler.sendEmptyMessage(0);
            }
        }, error -> {
            // A network error only shows a retry toast and logs the error; the page stays open.
            ToastUtil.showToast(AppUtils.getStringById(R.string.no_net_work_retry));
            LogUtils.parseVolleyError(ForgetPasswordActivity.class, error);
        }, params, false);
    }

    /**
     * 忘记密码，修改密码网络请求
     *
     * @param phone        手机号
     * @param newPassword  新密码
     * @param identifyCode 验证码
     */
    private void modifyPassword(final String phone, final String newPassword, final String identifyCode) {
        // The loading dialog is dismissed in both the success and the error callbacks.
        DialogUtils.showLoading(ForgetPasswordActivity.this, AppUtils.getStringById(R.string.on_modify_password));
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Hashed the same way as in autoLogin, so the login that follows sends the same digest.
        params.put("password", AppUtils.md5Hex(newPassword));
        params.put("securityCode", identifyCode);
        VolleyRequestManager.getInstance().postObjectWithCache("https://app.service.example/v3/users/forgetPwd", response -> {
            DialogUtils.dismissDialogs();
            LogUtils.logClassMessage(AccountModifyPasswordPresenter.class, response.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(response, new ResponseMessageTypeToken(ForgetPasswordActivity.this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                LogUtils.logClassMessage(ForgetPasswordActivity.class, "密码修改成功");
                // After a successful reset, local IM data is cleared, the device is verified with
                // the same SMS code, and auto-login starts. The two requests go out back to back,
                // and their callbacks do not depend on each other.
                TencentImHelper.clearLocalData();
                verifyDevice(identifyCode, phone);
                autoLogin(phone, newPassword);
            } else {
                // The server's own message is shown only when it reports a wrong verification
                // code; any other failure shows the generic failure text.
                if ("验证码错误".equals(responseMessage.getMessage())) {
                    ToastUtil.showToast(responseMessage.getMessage());
                } else {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.password_modify_fail));
                }
                LogUtils.logClassMessage(ForgetPasswordActivity.class, "密码修改失败");
            }
        }, error -> {
            LogUtils.parseVolleyError(ForgetPasswordActivity.class, error);
            ToastUtil.showToast(AppUtils.getStringById(R.string.password_modify_fail));
            DialogUtils.dismissDialogs();
        }, params, false);
    }

    /**
     * Sends the phone, this device's id and the SMS code. Both outcomes are only logged, so a
     * failure does not stop the auto-login that follows.
     */
    private void verifyDevice(String code, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("device", DeviceIdUtils.getDeviceId(this));
        params.put("securityCode", code);
        VolleyRequestManager.getInstance().postObject("https://app.service.example/v3/users/loginVerifyDevice", response -> LogUtils.logInfoMessage("验证码校验: 成功"), error -> LogUtils.logInfoMessage("验证码校验: 失败" + String.valueOf(error)), params);
    }

    /**
     * 检测密码安全
     * @return 成功或失败
     */
    private boolean checkPasswordSafety() {
        boolean result = false;
        int confirmLength = confirmPasswordEdit.length();
        int passwordLength = newPasswordEdit.length();
        boolean passwordState = false;
        boolean confirmPassState = false;
        // Rates only a non-empty field with the native scorer. A score of 0 is rejected with the
        // weak tip, and 1 and 2 are accepted with the medium and good tips. Any other score is
        // rejected; the tip keeps its previous text but is still made visible.
        if (passwordLength > 0) {
            String password = newPasswordEdit.getText().toString();
            int loginScore = dcmtkJni.CheckPasswordSafetyLevel(password);
            if (loginScore == 0) {
                passwordState = false;
                passwordTipView.setText(AppUtils.getStringById(R.string.password_no));
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else if (loginScore == 1) {
                passwordState = true;
                passwordTipView.setText(AppUtils.getStringById(R.string.password_mid));
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
            } else if (loginScore == 2) {
                passwordState = true;
                passwordTipView.setText(AppUtils.getStringById(R.string.password_good));
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
            } else {
                passwordState = false;
            }
            passwordTipView.setVisibility(View.VISIBLE);
        } else {
            // An empty field hides its tip and leaves its state false, so the method returns false
            // until both fields are filled.
            passwordTipView.setVisibility(View.GONE);
        }

        if (confirmLength > 0) {
            String confirmPassword = confirmPasswordEdit.getText().toString();
            int confirmScore = dcmtkJni.CheckPasswordSafetyLevel(confirmPassword);
            if (confirmScore == 0) {
                confirmPassState = false;
                confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_no));
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else if (confirmScore == 1) {
                confirmPassState = true;
                confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_mid));
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
            } else if (confirmScore == 2) {
                confirmPassState = true;
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_good));
            } else {
                confirmPassState = false;
            }
            confirmPasswordTipView.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordTipView.setVisibility(View.GONE);
        }

        // Each field must pass on its own; whether the two match is checked in onClick. Example:
        // the new password scores 2 and the confirmation scores 0, so the result is false.
        if (passwordState && confirmPassState) {
            result = true;
        }
        return result;
    }

    /**
     * Used instead of checkPasswordSafety for one particular app name. Each non-empty field passes
     * only if AppUtils.isStrongPassword accepts it, and only the weak or the good tip is shown,
     * with no medium level.
     */
    private boolean checkPasswordValidity() {
        boolean result = false;
        int confirmLength = confirmPasswordEdit.length();
        int passwordLength = newPasswordEdit.length();
        boolean passwordState = false;
        boolean confirmPassState = false;
        if (passwordLength > 0) {
            String password = newPasswordEdit.getText().toString();
            if (!AppUtils.isStrongPassword(password)) {
                passwordState = false;
                passwordTipView.setText(AppUtils.getStringById(R.string.password_no));
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else {
                passwordState = true;
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                passwordTipView.setText(AppUtils.getStringById(R.string.password_good));
            }
            passwordTipView.setVisibility(View.VISIBLE);
        } else {
            passwordTipView.setVisibility(View.GONE);
        }

        if (confirmLength > 0) {
            String confirmPassword = confirmPasswordEdit.getText().toString();
            if (!AppUtils.isStrongPassword(confirmPassword)) {
                confirmPassState = false;
                confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_no));
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else {
                confirmPassState = true;
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_good));
            }
            confirmPasswordTipView.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordTipView.setVisibility(View.GONE);
        }

        // As in checkPasswordSafety, both fields must be non-empty and pass; equality is not
        // checked here.
        if (passwordState && confirmPassState) {
            result = true;
        }
        return result;
    }

    /**
     * True when the gesture lock manager reports use state 0; autoLogin then adds the gesture
     * setup screen.
     */
    private boolean isGesturePasswordUnset() {
        GestureLockManager manager = GestureLockManager.getInstance(this);
        return manager.getUseState() == 0;
    }

    /**
     * Reads the phone field again and requests an SMS code. The countdown has already started in
     * onClick, so a failed request does not re-enable the button early.
     */
    private void sendIdentifyCode() {
        phone = phoneEdit.getText().toString();
        TencentImHelper.getPhoneCode(phone, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                // For one particular app name, the same neutral toast is shown on failure, for an
                // unknown phone and on success; other apps show and log the error text.
                if (CCPApplication.getAppName().equals("医疗云")) {
                    ToastUtil.showToast("已发送，如未收到短信验证码请尝试注册或忘记密码");
                } else {
                    ToastUtil.showToast(errorMsg);
                    LogUtils.logClassMessage(ForgetPasswordActivity.class, errorMsg);
                }
            }

            @Override
            public void successCallBack(Object response) {
                // A null response shows nothing.
                if (response != null) {
                    ResponseMessage message = (ResponseMessage) response;
                    // The data payload is cast to Gson's LinkedTreeMap, the map Gson builds for a
                    // JSON object read as Object. A missing userNotFind key becomes an empty
                    // string and is treated as found.
                    LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) message.getData();
                    String userNotFind = data.get("userNotFind") != null ? data.get("userNotFind").toString() : "";
                    // When userNotFind is "1", apps other than the special one open the register
                    // screen, leaving this page beneath it.
                    if ("1".equals(userNotFind)) {
                        if (CCPApplication.getAppName().equals("医疗云")) {
                            ToastUtil.showToast("已发送，如未收到短信验证码请尝试注册或忘记密码");
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.account_not_exist_to_register));
                            LogUtils.logClassMessage(ForgetPasswordActivity.class, "该用户不存在，请跳转注册页面！");
                            Intent intent = new Intent(ForgetPasswordActivity.this, RegisterActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (CCPApplication.getAppName().equals("医疗云")) {
                            ToastUtil.showToast("已发送，如未收到短信验证码请尝试注册或忘记密码");
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.success_send_identify));
                        }
                    }
                }
            }

        });
    }

    /**
     * Schedules a tick with no initial delay and then every 1000 ms on the Timer's own thread.
     * Each tick only posts message 1, so the button is changed on the main thread.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * Fetches the user DAO from the account manager; it is called just before saving, so the field
     * is set when used.
     */
    private void initUserInfoHelper() {
        userInfoHelper = AccountManager.getInstance().getUserBaseInfoDao();
    }

    /**
     * Sets up the inherited title bar after initTitleBar, then binds the four fields, the two
     * buttons and the two tip views.
     */
    private void initView() {
        initTitleBar();
        headView.setBackgroundResource(R.color.common_base_head);
        titleView.setText(AppUtils.getStringById(R.string.forgot_password));
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));
        backButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_forget_password_phone);
        identifyCodeEdit = (EditText) findViewById(R.id.et_forget_password_identify_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_forget_password_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_forget_password_confirm_password);
        // One watcher serves all four fields, so any edit re-evaluates both buttons and both
        // password tips.
        confirmPasswordEdit.addTextChangedListener(this);
        identifyCodeEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        // For one particular app name, the hint spells out a length and character-class rule,
        // matching the toast shown when checkPasswordValidity fails.
        if (CCPApplication.getAppName().equals("医疗云")) {
            newPasswordEdit.setHint("至少8位密码，包含大写字母、小写字母、数字、特殊符号");
        }

        identifyButton = (Button) findViewById(R.id.btn_forget_password_identifying);
        instantModifyButton = (Button) findViewById(R.id.btn_forget_password_instant_modify);
        // Both buttons start disabled; onTextChanged enables them once the required fields have
        // text.
        instantModifyButton.setEnabled(false);
        instantModifyButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        identifyButton.setEnabled(false);
        identifyButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        identifyButton.setOnClickListener(this);
        instantModifyButton.setOnClickListener(this);

        passwordTipView = (TextView) findViewById(R.id.tv_forget_password_tip);
        confirmPasswordTipView = (TextView) findViewById(R.id.tv_forget_confirm_password_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the countdown before the request so the button is disabled at once; only the
            // phone is needed, and sendIdentifyCode reads it again.
            case R.id.btn_forget_password_identifying:
                phone = phoneEdit.getText().toString();
                identifyCode = identifyCodeEdit.getText().toString();
                newPassword = newPasswordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                if (NetworkUtils.isNetworkConnected(this)) {
                    startCountdown();
                    sendIdentifyCode();
                } else {
                    DialogUtils.showNetError(this);
                }
                break;
            // Checks run in order: phone, code, both passwords non-empty, passwords equal, then
            // this app's rating rule; the reset request is sent only when all of them pass.
            case R.id.btn_forget_password_instant_modify:
                phone = phoneEdit.getText().toString();
                identifyCode = identifyCodeEdit.getText().toString();
                newPassword = newPasswordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                if(AppUtils.isEmpty(phone)){
                    ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_empty));
                    return;
                }
                if(AppUtils.isEmpty(identifyCode)){
                    ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_code_not_empty));
                    return;
                }
                if (!AppUtils.isEmpty(newPassword) && !AppUtils.isEmpty(confirmPassword)) {
                    if (newPassword.equals(confirmPassword)) {
                        // Running the rating here also refreshes both tip views before any failure
                        // toast appears.
                        boolean passwordIdentifyState = false;
                        if (CCPApplication.getAppName().equals("医疗云")) {
                            passwordIdentifyState = checkPasswordValidity();
                        } else {
                            passwordIdentifyState = checkPasswordSafety();
                        }
                        if (passwordIdentifyState) {
                            modifyPassword(phone, newPassword, identifyCode);
                        } else {
                            if (CCPApplication.getAppName().equals("医疗云")) {
                                ToastUtil.showToast("至少8位密码，包含大写字母、小写字母、数字、特殊符号");
                            } else {
                                ToastUtil.showToast(AppUtils.getStringById(R.string.password_weak));
                            }
                        }
                    } else {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.twice_password_not_same));
                    }
                }else{
                    ToastUtil.showToast(AppUtils.getStringById(R.string.new_passwords_not_empty));
                    return;
                }
                break;
            // Back button in the title bar, registered in initView.
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        // checkPasswordSafety needs the native scorer, and the text watchers call it on edits made
        // after onCreate.
        dcmtkJni = new DcmtkJni();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping pending tick messages keeps the handler from changing
        // the button after the page is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int phoneLength = phoneEdit.length();
        int identifyCodeLength = identifyCodeEdit.length();
        int newPasswordLength = newPasswordEdit.length();
        int confirmPasswordLength = confirmPasswordEdit.length();
        // The code button needs a phone and no running countdown; for example, editing the phone
        // 20 seconds into a countdown leaves it disabled.
        identifyButton.setEnabled(phoneLength != 0 && countdownTimer == null);
        // The modify button only needs all four fields non-empty; format, equality and strength
        // are checked on click.
        instantModifyButton.setEnabled(phoneLength != 0 && identifyCodeLength != 0 && newPasswordLength != 0 && confirmPasswordLength != 0);
        // Re-rates both passwords on every edit in any field so the tips stay current.
        if (CCPApplication.getAppName().equals("医疗云")) {
            checkPasswordValidity();
        } else {
            checkPasswordSafety();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
