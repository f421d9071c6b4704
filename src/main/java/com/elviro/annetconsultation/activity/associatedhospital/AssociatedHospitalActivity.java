/*
 * Links a user's hospital data account. The user picks a hospital, or it is searched
 * automatically, enters an account and password, accepts the disclaimer if one is configured, and
 * starts verification. verifyAccount asks HospitalBindEngine to verify against the CDS server and
 * hands the result to CdsVerifyCallBack. That callback checks password strength through
 * DoctorBindCallBack, which then either calls bindDoctor to bind to the backend or calls
 * showModifyPasswordDialog. The flags cdsBoundPending and bindSucceeded are shared with those
 * callbacks, and onDestroy uses them to undo a CDS step that never reached the backend. vpnReady
 * keeps the bind button disabled while a VPN connection required by the hospital is still pending.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ApplyPermissionActivity;
import com.elviro.annetconsultation.activity.ModifyHospitalPasswordActivity;
import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.cache.FeatureFlags;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.engine.payload.EventHolder;
import com.elviro.annetconsultation.engine.payload.NoteHolder;
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.keyboard.KeyboardDialog;
import com.elviro.annetconsultation.yxys.R;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * 管理已经关联医院的账户，如果是关联了医院，那么就默认显示，不外乎用户名称，密码等等信息框<br/>
 */
public class AssociatedHospitalActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, TextWatcher {

    /**
     * 搜索图片
     */
    private ImageView searchIconView;

    /**
     * 选中的医院
     */
    private TextView hospitalNameView;

    /**
     * 传过来的数据
     */
    private NewHospitalBean hospitalBean;

    /**
     * 关联按钮
     */
    private TextView bindButton;

    /**
     * 账号，密码
     */
    private EditText accountInput, passwordInput;

    //*****************************************业务逻辑
    /**
     * cdsBoundPending：CDS已验证通过，等待与后台绑定；bindSucceeded：后台绑定完成或已转去修改密码
     */
    boolean cdsBoundPending = false, bindSucceeded = false;

    /**
     * VPN是否就绪：无需VPN或VPN已连接成功
     */
    private boolean vpnReady = true;

    /**
     * 按机构配置连接或断开VPN
     */
    private void connectVpn(NewHospitalBean.OrganizationConfigBean organizationConfig) {
        // With no configuration, neither vpnReady nor the button changes.
        if (organizationConfig == null) {
            return;
        }

        // A VPN hospital blocks binding until onVPNCallBack receives a true state. onTextChanged
        // also checks vpnReady, so typing cannot re-enable the button in the meantime.
        if (organizationConfig.getIsVpn()) {
            vpnReady = false;
            bindButton.setEnabled(false);

            // The VPN address, port and credentials all come from the selected organization's
            // configuration.
            SangforVPNConfig sangforVPNConfig = SangforVPNConfig.builder()
                    .ip(organizationConfig.getVpnIp())
                    .port(organizationConfig.getVpnPort())
                    .userName(organizationConfig.getVpnUsername())
                    .password(organizationConfig.getVpnPassword())
                    .build();

            VpnLoginManager.getInstance().connect(this, sangforVPNConfig);
        } else {
            // When the user switches from a VPN hospital to one without a VPN, the earlier VPN
            // session is logged out and binding is allowed again.
            vpnReady = true;
            VpnLoginManager.getInstance().logout();
        }
    }

    /**
     * 注册EventBus
     */
    private void registerEventBus() {
        // Registration lets onMessageEvent and onVPNCallBack receive events. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 进入查询页面的按钮
     */
    private void openSearchHospital() {
        Intent intent = new Intent();
        intent.setClass(this, SearchHospitalActivity.class);
        // onActivityResult accepts the search result only for request code 100 together with
        // result code 200.
        startActivityForResult(intent, 100);
    }

    /**
     * 给控件填值
     */
    private void fillHospitalInfo(NewHospitalBean hospitalBeanWillFill) {
        // A bean with no user data account or no configuration is ignored completely: the views
        // and the VPN stay as they were.
        if (hospitalBeanWillFill == null) {
            return;
        }
        if (hospitalBeanWillFill.getUserDataAccount() == null) {
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBeanWillFill.getOrganizationConfig();
        if (organizationConfig == null) {
            return;
        }
        // The VPN state is updated before the name is shown, so the onTextChanged call below
        // already sees the new vpnReady value.
        connectVpn(organizationConfig);
        String orgName = hospitalBeanWillFill.getOrgName();
        if (!AppUtils.isEmpty(orgName)) {
            ViewUtils.setTextValue(hospitalNameView, orgName);
            // Setting the TextView does not notify the TextWatcher, which is attached only to the
            // two EditTexts. The listener is therefore called directly, with placeholder
            // arguments, to re-evaluate the bind button.
            onTextChanged("", 0, 0, 0);
            searchIconView.setVisibility(View.GONE);
            hospitalNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出简单的提示框
     */
    final void showBindDialog(final String title, final String content) {
        // A plain confirm dialog whose only button closes it. The verification callbacks use it
        // for bind errors.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok),
                (dialog, which) -> dialog.dismiss());
        builder.setTitle(title);
        builder.setContent(content);
        builder.buildConfirmDialog().show();
    }

    /**
     * 弹出修改密码的提示框
     */
    final void showModifyPasswordDialog(String account, String password,
                                        DoctorBean doctorBean) {
        // Used when the password fails the strength check after CDS verification.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.modify_password),
                (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(this, ModifyHospitalPasswordActivity.class);
                    // The new page receives the entered account and the MD5 hex of the password,
                    // never the plain password.
                    hospitalBean.getUserDataAccount().setDataAccount(account);
                    hospitalBean.getUserDataAccount().setDataToken(AppUtils.md5Hex(password));
                    intent.putExtra("hospital", hospitalBean);
                    intent.putExtra("doctorBean", doctorBean);
                    intent.putExtra("isBindModify", true);
                    // The flag is set before leaving so that onDestroy does not undo the CDS
                    // binding while the user changes the password.
                    bindSucceeded = true;
                    startActivity(intent);
                });
        builder.setTitle(AppUtils.getStringById(R.string.annet_dialog_progress));
        builder.setContent(AppUtils.getStringById(R.string.password_is_bad));
        builder.buildConfirmDialog().show();
    }

    /**
     * 点击关联按钮，校验输入后开始绑定
     */
    private void startBinding() {
        // With no hospital or configuration selected, the click does nothing.
        if (hospitalBean == null) {
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            return;
        }
        String disclaimer = organizationConfig.getDisclaimer();
        // Empty fields are checked first. A disclaimer value of exactly "1" then requires
        // agreement, whose positive button calls verifyAccount(true). Any other value, including
        // null, goes straight to verification.
        if (isInputEmpty()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.hospital_not_empty));
        } else if ("1".equals(disclaimer)) {
            showDisclaimerDialog();
        } else {
            //与医院认证
            verifyAccount(true);
        }
    }

    /**
     * 真正的逻辑开始验证账户
     *
     * @param needDoctorBinding true 进行医生服务器绑定过程，false只和CDS服务器
     */
    private void verifyAccount(boolean needDoctorBinding) {
        // The loading dialog is shown before the checks. On a call that reaches the engine,
        // CdsVerifyCallBack dismisses it on either outcome.
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_identify_account));
        if (hospitalBean == null) {
            LogUtils.logInfoMessage("hospitalBean == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            LogUtils.logInfoMessage("organizationConfig == null");
            return;
        }
        String ip = organizationConfig.getCdsIp();
        int port = organizationConfig.getCdsPort();
        Boolean isThirdPartyValidation = organizationConfig.getIsThirdPartyValidation();
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        Boolean isBindUserPhone = HospitalBindEngine.getInstance().isBindUserPhone(hospitalBean);
        // needDoctorBinding goes both to the engine and to the callback. onDestroy and
        // bindDoctor's failure path pass false after CDS has been verified but backend binding did
        // not finish. The callback then stops after closing the dialog.
        HospitalBindEngine.getInstance().verifyDataTokenAndBind(account, password, ip, port, needDoctorBinding,
                isThirdPartyValidation, isBindUserPhone, new CdsVerifyCallBack(this,
                        needDoctorBinding, isThirdPartyValidation, password, account));
    }

    /**
     * CDS验证通过后，将账户绑定到医院后台
     *
     * @param doctorBean 绑定时重用的字段
     */
    final void bindDoctor(DoctorBean doctorBean) {
        // Called from DoctorBindCallBack once the password check has passed.
        if (doctorBean == null) {
            LogUtils.logInfoMessage("doctorBean == null");
            return;
        }
        if (hospitalBean == null) {
            LogUtils.logInfoMessage("hospitalBean == null");
            return;
        }
        // The account and password are read from the fields again at this point, not taken from
        // the values CdsVerifyCallBack captured.
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        HospitalBindEngine.getInstance().bindHospital(hospitalBean, doctorBean, account, password, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                // When backend binding fails, bindSucceeded is cleared and the CDS step is undone
                // through verifyAccount(false).
                ToastUtil.showToast(AppUtils.getStringById(R.string.binding_hospital_fail));
                LogUtils.logInfoMessage(message);
                bindSucceeded = false;
                verifyAccount(false);
            }

            @Override
            public void successCallBack(Object object) {
                // The stored account gets the session's user id, the account name and the MD5 hex
                // of the password.
                NewHospitalBean.UserDataAccountBean userDataAccountBean = hospitalBean.getUserDataAccount();
                userDataAccountBean.setUserId(SessionCache.getUserId());
                userDataAccountBean.setDataAccount(account);
                userDataAccountBean.setDataToken(AppUtils.md5Hex(password));
                hospitalBean.setUserDataAccount(userDataAccountBean);
                // Marking success before finishing stops onDestroy from undoing the CDS binding.
                bindSucceeded = true;
                FeatureFlags.enableFeature(hospitalBean.getOrgCode());
                ToastUtil.showToast(AppUtils.getStringById(R.string.binding_hospital_success));
                // Other subscribers receive the updated hospital. All activities except the main
                // one are then finished, including this one.
                EventBus.getDefault().post(new NoteHolder(hospitalBean));
                ActivityStack.getInstance().finishAllExceptMain();
            }
        });
    }

    //*****************************************业务逻辑
    //*****************************************网络请求

    /**
     * 按名称搜索医院，取结果中的第一个
     */
    private void searchHospital(String hospitalName) {
        try {
            // The name is URL-encoded as UTF-8. An encoding failure is caught below, and the catch
            // also closes the waiting dialog.
            String url = "https://app.consult.example/v3/org/searchOrg/" + URLEncoder.encode(hospitalName, "utf-8");
            VolleyRequestManager.getInstance().get(url, response -> {
                LogUtils.logClassMessage(SearchActivity.class, response.toString());
                // HospitalListTypeToken passes Gson the full generic type, so data is parsed as a
                // list of NewHospitalBean.
                ResponseMessage<List<NewHospitalBean>> responseMessage = JsonBeanUtils.parseResponseMessage(response, new HospitalListTypeToken(this).getType());
                // This endpoint signals success with code "OK", unlike the "0" used for the
                // surgical application post, together with message "success".
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    List<NewHospitalBean> responseData = responseMessage.getData();
                    // Only the first match is used. If the search returns three hospitals, only
                    // the first is filled in.
                    if (responseData.size() > 0) {
                        hospitalBean = responseData.get(0);
                        fillHospitalInfo(hospitalBean);
                    } else {
                        ToastUtil.showToast("加载数据失败");
                        LogUtils.logDebug("数据的size为空");
                    }
                } else {
                    ToastUtil.showToast("加载数据失败");
                    LogUtils.logDebug("加载数据失败" + response.toString());
                }
                // Both non-error branches end here, and the error branch dismisses separately, so
                // the waiting dialog from initView always closes after a reply.
                DialogUtils.dismissDialogs();
            }, error -> {
                LogUtils.parseVolleyErrorBody(error);
                DialogUtils.dismissDialogs();
            });
        } catch (Exception e) {
            DialogUtils.dismissDialogs();
            e.printStackTrace();
        }
    }

    //*****************************************网络请求
    //*****************************************UI界面

    /**
     * 显示免责声明
     */
    private void showDisclaimerDialog() {
        // The builder exists before the checks. On an early return no dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtils.getStringById(R.string.hospital_declare));
        if (hospitalBean == null) {
            LogUtils.logInfoMessage("hospitalBean == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            LogUtils.logInfoMessage("organizationConfig == null");
            return;
        }
        String content = organizationConfig.getDisclaimerContent();
        // An empty disclaimer from the hospital falls back to the built-in default text.
        if (AppUtils.isEmpty(content)) {
            builder.setMessage(AppUtils.getStringById(R.string.hospital_declare_str));
        } else {
            builder.setMessage(content);
        }

        // Agreeing starts full verification. Disagreeing only closes the dialog.
        builder.setPositiveButton(AppUtils.getStringById(R.string.annet_agree), (dialog, which) -> {
            verifyAccount(true);
            dialog.dismiss();
        });
        builder.setNegativeButton(AppUtils.getStringById(R.string.annet_no_agree), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 申请权限
     */
    private void openApplyPermission() {
        // The user leaves this screen for the permission application page, which replaces it.
        startActivity(new Intent(this, ApplyPermissionActivity.class));
        finish();
    }

    /**
     * 判断数据是否为空
     */
    private boolean isInputEmpty() {
        String hospitalName = hospitalNameView.getText().toString();
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Any one empty value among hospital name, account and password is enough to block
        // binding.
        return AppUtils.isEmpty(hospitalName) || AppUtils.isEmpty(account) || AppUtils.isEmpty(password);
    }

    /**
     * 读取intent传过来的所有数据
     */
    private void readIntentData() {
        // Restores a previously linked hospital passed in by the caller. It needs a bean, a user
        // data account and a configuration, or it changes nothing.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (hospitalBean == null) {
            return;
        }
        NewHospitalBean.UserDataAccountBean userDataAccount = hospitalBean.getUserDataAccount();
        if (userDataAccount == null) {
            return;
        }
        if (hospitalBean.getOrganizationConfig() == null) {
            return;
        }

        // 回显医院名称和账户
        String orgName = hospitalBean.getOrgName();
        String dataAccount = userDataAccount.getDataAccount();
        // Unlike fillHospitalInfo, this does not call connectVpn. The password is also not filled
        // in.
        ViewUtils.setTextValue(hospitalNameView, orgName);
        searchIconView.setVisibility(View.GONE);
        hospitalNameView.setVisibility(View.VISIBLE);
        ViewUtils.setEditText(accountInput, dataAccount);
    }

    /**
     * 初始化页面的id控件的引用
     */
    private void initView() {
        // The header views come from the base activity and must be initialized before they are
        // styled.
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.binding_hospital_manage));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(v -> finish());

        LinearLayout searchHospital = (LinearLayout) findViewById(R.id.ll_search_hospital);
        hospitalNameView = (TextView) findViewById(R.id.tv_hospital_name);
        searchIconView = (ImageView) findViewById(R.id.iv_search_icon);
        bindButton = (TextView) findViewById(R.id.tv_btn_associated);
        accountInput = (EditText) findViewById(R.id.et_hospital_account);
        passwordInput = (EditText) findViewById(R.id.et_hospital_password);
        TextView authenticationView = (TextView) findViewById(R.id.tv_apply_permission);
        TextView userDataNameView = (TextView) findViewById(R.id.tv_user_data_name);

        // Both inputs share this activity as their TextWatcher, so any edit re-evaluates the bind
        // button in onTextChanged.
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        KeyboardDialog keyboardDialog = new KeyboardDialog(this);

        // 密码框获得焦点时显示自定义键盘
        passwordInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                keyboardDialog.show(passwordInput);
                // 隐藏系统软键盘
                InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (systemService != null) {
                    systemService.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                }
            }
        });
        // 点击显示键盘
        passwordInput.setOnClickListener(view -> {
            keyboardDialog.show(passwordInput);
            // 隐藏系统软键盘
            InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService != null) {
                systemService.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            }
        });

        // For two specific app names the hospital is fixed. It is searched immediately behind a
        // waiting dialog, and the search row gets no click listener. Any other app lets the user
        // open the search page.
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            DialogUtils.showWaiting(this);
            String hospitalName = "广东省人民医院";
            searchHospital(hospitalName);
        } else if ("逸仙医生".equals(CCPApplication.getAppName())) {
            DialogUtils.showWaiting(this);
            String hospitalName = "中山大学孙逸仙纪念医院";
            searchHospital(hospitalName);
        } else {
            searchHospital.setOnClickListener(v -> openSearchHospital());
        }
        bindButton.setOnClickListener(v -> startBinding());
        authenticationView.setOnClickListener(v -> openApplyPermission());

        // Shows the cached display name of the logged-in user.
        ViewUtils.setTextValue(userDataNameView, SessionCache.getCachedDisplayName());
    }
    //*****************************************UI界面
    //*****************************************Intent跳转

    /**
     * app 搜索完一个医院后，关闭搜索界面返回到这个页面的时候进行数据处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the VPN manager before the null-data check, so it runs even
        // when no data comes back.
        VpnLoginManager.getInstance().onActivityResult(requestCode, resultCode);
        if (data == null) {
            return;
        }
        // 关闭搜索界面回调
        if (100 == requestCode && 200 == resultCode) {
            hospitalBean = (NewHospitalBean) data.getSerializableExtra("hospital");
            fillHospitalInfo(hospitalBean);
        }
    }
    //*****************************************Intent跳转
    //*****************************************重写基类方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and readIntentData writes into
        // those views, so the order matters.
        setContentView(R.layout.activity_associated_hospital);
        initView();
        readIntentData();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate.
        EventBus.getDefault().unregister(this);

        // 只绑定了CDS而未完成后台绑定就退出时，解绑CDS
        if (hospitalBean == null) {
            return;
        }
        // For example, if CDS verified the account but the user left before the backend bind or a
        // password change, the CDS step is undone with verifyAccount(false).
        if (cdsBoundPending && !bindSucceeded) {
            LogUtils.logInfoMessage("未修改密码前提下，退出绑定界面，即只绑定了CDS，没有绑定主机后台，解绑CDS");
            verifyAccount(false);
        }

        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            return;
        }

        // Only hospitals that use a VPN trigger a logout when the screen closes.
        if (organizationConfig.getIsVpn()) {
            LogUtils.logInfoMessage("关联医院界面销毁时，退出VPN连接");
            VpnLoginManager.getInstance().logout();
        }
    }

    /**
     * 密码修改成功的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventHolder eventHolder) {
        // Only the exact String "ModifySuccess" marks the bind as complete. Other values and types
        // are ignored.
        final Object value = eventHolder.getValue();
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            String data = (String) value;
            if (data.equals("ModifySuccess")) {
                bindSucceeded = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume clears the flag. onDestroy will then undo the CDS step unless bindDoctor's
        // success or a ModifySuccess event sets it again.
        bindSucceeded = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 判断关联按钮是否可用
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is enabled only when all three fields are non-empty and vpnReady is true. For
        // example, with all fields filled but the VPN still pending, it stays disabled.
        int un = accountInput.length();
        int ps = passwordInput.length();
        int hu = hospitalNameView.length();
        boolean bindAble = (un >= 1) && (ps >= 1) && (hu >= 1) && vpnReady;
        bindButton.setEnabled(bindAble);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 监听是否连接成功 VPN
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(StateHolder stateHolder) {
        // Only Boolean values count. A true value enables the button even if fields are empty,
        // while false is only logged and the button stays disabled.
        final Object value = stateHolder.getValue();
        if (value instanceof Boolean) {
            Boolean state = (Boolean) value;
            LogUtils.logInfoMessage("VPN连接：" + (state ? "成功！" : "失败！"));
            if (state) {
                DialogUtils.dismissDialogs();
                vpnReady = true;
                bindButton.setEnabled(true);
            }
        } else {
            LogUtils.logInfoMessage("VPN回调参数类型错误！");
        }
    }
}
