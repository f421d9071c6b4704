/*
 * Runs the phone-number registration screen: the user fills in phone, SMS code, password and
 * confirmation, the activity checks them locally and hands the network work to RegisterPresenter,
 * which answers through the RegisterView callbacks. onCreate runs initData before initView, so the
 * preference store, user DAO and native checker exist before any listener can use them. Every
 * keystroke in the four fields goes to onTextChanged, which enables or disables the register
 * button and redraws the password tips. A register tap passes through attemptRegister's checks and
 * possibly a permission dialog that re-enters it before reaching the presenter. onRegisterSuccess
 * then stores the user, starts the IM login and replaces this screen with MainActivity.
 */
package com.elviro.annetconsultation.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ServiceProvisionActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.NetworkUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.VerifyCodeTimer;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

public class RegisterActivity extends MVPBaseActivity<RegisterView, RegisterPresenter> implements RegisterView, TextWatcher, View.OnClickListener {
    private SharedPrefs          preferenceStore;
    private UserBaseInfoDao       userInfoManager;
    /**
     * Snapshots of the four inputs: sendIdentifyCode copies them untrimmed, while attemptRegister
     * copies them trimmed.
     */
    private String               phone;
    private String               identifyCode;
    private String               password;
    private String               confirmPassword;
    private EditText             phoneEdit;
    private EditText             identifyCodeEdit;
    private EditText             passwordEdit;
    private EditText             confirmPasswordEdit;
    private Button               registerButton;
    private TextView             identifyingView;
    private TextView             passwordTipView;
    private TextView             confirmPasswordTipView;
    private TextView             serviceItemView;
    /**
     * Native checker whose CheckPasswordSafetyLevel result drives the tips in
     * checkPasswordStrength.
     */
    private DcmtkJni dcmtkJni;
    /**
     * Set only by the permission dialog's confirm button; as a plain instance field it starts
     * false in each new activity instance, so the dialog appears again then.
     */
    private boolean              agreedPrivacy = false;

    /**
     * Rates both password fields with the native level check, shows a coloured tip under each
     * non-empty field and hides the tip of an empty one. It returns true only when both fields are
     * non-empty and each rates 1 or 2; for example, a password rated 2 with a confirmation rated 0
     * gives false, and so does an empty confirmation.
     */
    private boolean checkPasswordStrength() {
        int confirmPasswordLength = confirmPasswordEdit.length();
        // idValidFlag follows the password field and passwordValidFlag follows the confirmation
        // field.
        Boolean idValidFlag = Boolean.FALSE;
        Boolean passwordValidFlag = Boolean.FALSE;
        //校验密码输入框
        if (passwordEdit.length() > 0) {
            int pd = dcmtkJni.CheckPasswordSafetyLevel(passwordEdit.getText().toString());
            // Level 0 shows the "no" tip and leaves the flag false, while 1 and 2 pass with the
            // mid or good tip; any other value changes neither text nor flag, but the tip is still
            // made visible below.
            switch (pd) {
                case 0:
                    passwordTipView.setText(AppUtils.getStringById(R.string.password_no));
                    passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
                    break;
                case 1:
                    passwordTipView.setText(AppUtils.getStringById(R.string.password_mid));
                    passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                    idValidFlag = Boolean.TRUE;
                    break;
                case 2:
                    passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                    passwordTipView.setText(AppUtils.getStringById(R.string.password_good));
                    idValidFlag = Boolean.TRUE;
                    break;
                default:
                    break;
            }

            passwordTipView.setVisibility(View.VISIBLE);
        } else {
            passwordTipView.setVisibility(View.GONE);
        }

        //校验确认密码输入框
        if (confirmPasswordLength > 0) {
            int pd = dcmtkJni.CheckPasswordSafetyLevel(confirmPasswordEdit.getText().toString());
            switch (pd) {
                case 0:
                    confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_no));
                    confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
                    break;
                case 1:
                    confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                    confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_mid));
                    passwordValidFlag = Boolean.TRUE;
                    break;
                case 2:
                    confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                    confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_good));
                    passwordValidFlag = Boolean.TRUE;
                    break;
                default:
                    break;
            }
            confirmPasswordTipView.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordTipView.setVisibility(View.GONE);
        }
        return idValidFlag && passwordValidFlag ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Uses the same tip-and-flag pattern as checkPasswordStrength, but each field passes or fails
     * on AppUtils.isStrongPassword alone, so only the "no" and "good" tips appear; true needs both
     * fields non-empty and passing.
     */
    private boolean checkPasswordFormat() {
        int confirmPasswordLength = confirmPasswordEdit.length();
        Boolean idValidFlag = Boolean.FALSE;
        Boolean passwordValidFlag = Boolean.FALSE;

        if (passwordEdit.length() > 0) {
            if (!AppUtils.isStrongPassword(passwordEdit.getText().toString())) {
                passwordTipView.setText(AppUtils.getStringById(R.string.password_no));
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else {
                passwordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                passwordTipView.setText(AppUtils.getStringById(R.string.password_good));
                idValidFlag = Boolean.TRUE;
            }
            passwordTipView.setVisibility(View.VISIBLE);
        } else {
            passwordTipView.setVisibility(View.GONE);
        }

        //校验确认密码输入框
        if (confirmPasswordLength > 0) {
            if (!AppUtils.isStrongPassword(confirmPasswordEdit.getText().toString())) {
                confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_no));
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            } else {
                confirmPasswordTipView.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                confirmPasswordTipView.setText(AppUtils.getStringById(R.string.password_good));
                passwordValidFlag = Boolean.TRUE;
            }
            confirmPasswordTipView.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordTipView.setVisibility(View.GONE);
        }
        return idValidFlag && passwordValidFlag ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * 获取验证码
     */
    private void sendIdentifyCode() {
        // All four fields are copied untrimmed, though only phone is used below.
        phone = phoneEdit.getText().toString();
        identifyCode = identifyCodeEdit.getText().toString();
        password = passwordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();

        // Only emptiness and length are checked here: a 10-character entry just shows the toast
        // and sends nothing, while any 11 characters pass.
        if (AppUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.please_input_phone_num));
        } else {
            // With no connection, neither the request nor the countdown starts.
            if (NetworkUtils.isNetworkConnected(this)) {
                presenter.sendIdentifyCode(phone);
                //创建 verificationTimer 并启动
                VerifyCodeTimer verificationTimer = new VerifyCodeTimer(identifyingView, 60 * 1000, 1000);
                verificationTimer.start();
            } else {
                DialogUtils.showNetError(this);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        preferenceStore = SharedPrefs.getInstance();
        // The store is bound to the user_info preference file; showAgreementDialog later writes
        // the agreement flag into it.
        preferenceStore.init(RegisterActivity.this, "user_info");
        userInfoManager = AccountManager.getInstance().getUserBaseInfoDao();
        dcmtkJni = new DcmtkJni();
    }

    /*
     * 初始化布局
     */
    private void initView() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        titleText.setText(AppUtils.getStringById(R.string.btn_new_user_register));
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        identifyingView = (TextView) findViewById(R.id.tv_register_identifying);
        identifyingView.setBackgroundResource(ThemeResources.themeButtonSelector());
        registerButton = (Button) findViewById(R.id.btn_register_instant_register);
        // The button stays disabled until onTextChanged sees all four fields non-empty.
        registerButton.setEnabled(false);//设置按钮为无效
        registerButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        phoneEdit = (EditText) findViewById(R.id.et_register_phone);
        identifyCodeEdit = (EditText) findViewById(R.id.et_register_identify_code);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_register_confirm_password);
        confirmPasswordEdit.addTextChangedListener(this);

        identifyingView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        identifyCodeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);

        // For the app name matched here, the hint describes the same rule that attemptRegister's
        // failure toast repeats.
        if (CCPApplication.getAppName().equals("医疗云")) {
            passwordEdit.setHint("至少8位密码，包含大写字母、小写字母、数字、特殊符号");
        }

        passwordTipView = findViewById(R.id.tv_register_password_tip);
        confirmPasswordTipView = findViewById(R.id.tv_register_confirm_password_tip);

        serviceItemView = (TextView) findViewById(R.id.tv_annet_service_item);
        // These lambdas open the agreement dialogs: 0 selects the privacy text and 1 the
        // security-rules text.
        serviceItemView.setOnClickListener(v -> {
            showAgreementDialog(0);
        });

        TextView mvItem = (TextView) findViewById(R.id.tv_annet_save_item);
        mvItem.setOnClickListener(v -> {
            showAgreementDialog(1);
        });
        //仅医疗云显示协议及勾选
        if (CCPApplication.getAppName().equals("医疗云")) {
            findViewById(R.id.ll_service_provision).setVisibility(View.VISIBLE);
        } else {
            // Hiding the checkbox here also removes the tick requirement, because attemptRegister
            // checks its visibility before reading it.
            findViewById(R.id.ll_service_provision).setVisibility(View.GONE);
            findViewById(R.id.cb).setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * One listener is shared by all four EditTexts, so it reads every field's length instead of
     * using s.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int phoneLength = phoneEdit.length();
        int identifyCodeLength = identifyCodeEdit.length();
        int passwordLength = passwordEdit.length();
        int confirmPasswordLength = confirmPasswordEdit.length();

        // For example, with phone, code and password filled but an empty confirmation, the button
        // stays disabled.
        registerButton.setEnabled(phoneLength != 0 && identifyCodeLength != 0 && passwordLength != 0 && confirmPasswordLength != 0);

        // The check is run only for its tip side effects; its result is ignored here, because only
        // the length test above controls the button.
        if (passwordLength > 0 || confirmPasswordLength > 0) {
            //医疗云校验密码格式，其余校验密码强度
            if (CCPApplication.getAppName().equals("医疗云")) {
                checkPasswordFormat();
            } else {
                checkPasswordStrength();
            }
        }
    }

    /**
     * 提交注册验证信息
     */
    private void attemptRegister() {
        // Inputs are trimmed, so "abc " and "abc" count as equal passwords, and the trimmed values
        // are what get sent.
        phone = phoneEdit.getText().toString().trim();
        identifyCode = identifyCodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        // The checks run in order: matching passwords, strength or format, agreement tick,
        // permission consent, and only then the network call.
        if (password.equals(confirmPassword)) {
            dcmtkJni.CheckPasswordSafetyLevel(confirmPassword);
            //判断密码强度
            Boolean isStrongPassword = CCPApplication.getAppName().equals("医疗云") ? checkPasswordFormat() : checkPasswordStrength();
            if (isStrongPassword) {
                //隐私协议勾选
                CheckBox cacheCheckBox = findViewById(R.id.cb);
                // A tick is demanded only when the checkbox is visible, which initView allows for
                // just one app name.
                if (cacheCheckBox.getVisibility() == View.VISIBLE) {
                    if (!cacheCheckBox.isChecked()) {
                        ToastUtil.showToast("请阅读并勾选《用户隐私协议》和《信息安全规则》");
                        return;
                    }
                }

                // The first pass that reaches this point shows the permission dialog and stops;
                // the dialog's confirm button sets agreedPrivacy and calls this method again,
                // which re-reads the fields and now reaches the presenter.
                if (!agreedPrivacy) {
                    showPermissionDialog();
                    return;
                }

                //注册
                presenter.registerByPhone(phone, password, identifyCode);
            } else if (CCPApplication.getAppName().equals("医疗云")) {
                ToastUtil.showToast("至少8位密码，包含大写字母、小写字母、数字、特殊符号");
            } else {
                ToastUtil.showToast(AppUtils.getStringById(R.string.password_weak));
            }
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.two_password_no_uniformity));
        }
    }

    //向用户显示所要使用的权限
    private void showPermissionDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("使用APP将会使用以下权限");
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setContent("1.存储权限；\n2.相机权限；\n3.录音权限；\n4.设备状态权限；\n5.悬浮窗口权限；");
        builder.setConfirmButton("同意", (dialog, which) -> {
            dialog.dismiss();
            agreedPrivacy = true;
            attemptRegister();
        });
        // Cancelling only dismisses the dialog, so agreedPrivacy stays false and the next register
        // tap shows the dialog again.
        builder.setCancelButton("再想想", (dialog, which) -> dialog.dismiss());
        builder.buildConfirmDialog().show();
    }

    //展示隐私协议和安全规则
    private void showAgreementDialog(int type) {
        // Type 0 picks the privacy asset and title, and any other value picks the security-rules
        // ones. Agreeing stores agree_user_agreement as true but does not tick the checkbox, while
        // declining ends the whole process through System.exit(0), not just this screen.
        String content = AppUtils.readAssetFile(this, type == 0 ? "ydyll_privacy_agreement.txt" : "ydyll_save_agreement.txt");
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle(type == 0 ? "《用户隐私协议》" : "《信息安全规则》");
        builder.setLayoutRes(R.layout.view_full_dialog);
        builder.setContent(content);
        builder.setConfirmButton("同意", (dialog, which) -> {
            preferenceStore.putBoolean("agree_user_agreement", Boolean.TRUE);
            dialog.dismiss();
        });
        builder.setCancelButton("不同意并退出", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0);
        });
        builder.buildConfirmDialog().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView's findViewById calls.
        setContentView(R.layout.activity_register);
        initData();
        initView();
    }

    @Override
    public void onRegisterSuccess(UserBaseInfoBean userInfo) {
        // When the server returns no phone, the untrimmed number from the field fills it in and is
        // also cached in SessionCache.
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            userInfo.setPhone(phoneEdit.getText().toString());
            SessionCache.setCachedPhone(phoneEdit.getText().toString());
        }
        // Open dialogs are dismissed, then the user id is cached and the record saved before the
        // IM login and MainActivity start; finish() drops this screen from the back stack.
        DialogUtils.dismissDialogs();
        SessionCache.setUserId(userInfo.getUserId());
        userInfoManager.saveUser(userInfo);
        ImSessionManager.getInstance().login();
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }

    @Override
    public void onRegisterFailed(String msgString) {
        // msgString is either the server's message or the presenter's net_error text, and it is
        // shown as it is.
        DialogUtils.dismissDialogs();
        ToastUtil.showToast(msgString);
    }

    @Override
    public void onClick(View view) {
        // Handles taps on the views that initView wired to this listener: the code button, the
        // register button and the back arrow.
        switch (view.getId()) {
            case R.id.btn_register_instant_register:
                attemptRegister();
                break;
            case R.id.tv_annet_service_item:
                if (CCPApplication.getAppName().equals("云游粤医")) {
                    showAgreementDialog(0);
                } else {
                    startActivity(new Intent(this, ServiceProvisionActivity.class));
                }

                break;
            case R.id.tv_register_identifying:
                sendIdentifyCode();
                break;
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }
}
