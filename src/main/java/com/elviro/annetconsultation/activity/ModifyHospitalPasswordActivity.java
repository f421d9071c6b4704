/*
 * Lets the user change the password of a hospital data account and then save the new hashed token
 * with the server. The hospital, an optional doctor and the isBindModify flag come from the
 * launching intent. For VPN hospitals, submit stays disabled until a StateHolder event on the
 * event bus reports a successful connection. Submitting validates the fields, checks both entries'
 * strength, calls HospitalBindEngine.modifyPassword and, on success, addDataAccount, which updates
 * caches and posts bus events. The flags passwordChanged and accountUpdated carry the outcome into
 * onDestroy, which decides from them whether to verify the account again with the new password.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.cache.FeatureFlags;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.engine.payload.EventHolder;
import com.elviro.annetconsultation.engine.payload.NoteHolder;
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 修改医院账号
 */
public class ModifyHospitalPasswordActivity extends BaseActivity implements TextWatcher {

    /**
     * accountEdit shows the data account from the intent; currentPasswordEdit is prefilled with
     * the stored token only in bind-modify mode.
     */
    private EditText accountEdit;
    private EditText currentPasswordEdit;
    private EditText newPasswordEdit;
    private EditText repeatPasswordEdit;

    /**
     * Strength badges for the new and repeated password; updatePasswordStrengthTips sets their
     * text, background and visibility.
     */
    private TextView newPasswordTip;
    private TextView confirmPasswordTip;
    private TextView hospitalNameView;
    private TextView submitButton;

    /**
     * Read from the "hospital" extra; identifyAccount, addDataAccount and changePassword read its
     * org code, config and data account, so the flow expects it to be set.
     */
    private NewHospitalBean hospital;
    /**
     * Optional "doctorBean" extra; when null, addDataAccount sends empty strings for every profile
     * field.
     */
    private DoctorBean doctor;

    /**
     * From the "isBindModify" extra. It prefills and locks the current password, is passed to
     * modifyPassword, decides whether success broadcasts the updated hospital, and changes the
     * condition in onDestroy.
     */
    private boolean isBindModify = false;
    //VPN连接成功前不可提交
    private boolean waitingForVpn = false;
    /**
     * Set once the engine reports the host password change succeeded, before the server account
     * update has answered.
     */
    boolean passwordChanged = false;

    /**
     * Set only when the addDataAccount response has code "OK" and message "success".
     */
    boolean accountUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before readIntentExtras, because the latter writes into the views and
        // switchToVpn disables submitButton.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_hospital_account_password);
         initViews();
         readIntentExtras();
        //注册总线，接收VPN连接回调事件
        registerEventBus();
    }

    /**
     * Back is routed through a click on the header back view, so it takes the same path as tapping
     * it. Returning true for every key consumes all key-up events.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.iv_basehead_back).performClick();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to VpnLoginManager so the login flow started by connect can
        // complete.
        super.onActivityResult(requestCode, resultCode, data);
        VpnLoginManager.getInstance().onActivityResult(requestCode, resultCode);
    }

    @Override
    public void finish() {
        super.finish();
        VpnLoginManager.getInstance().logout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (isBindModify) {
            if (!passwordChanged || !accountUpdated) {
                identifyAccount();
            }
        } else {
            if (passwordChanged && !accountUpdated) {
                identifyAccount();
            }
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Retry re-runs changePassword with whatever the fields hold now; this dialog has no cancel
     * button.
     */
    private void showRetryDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.retry_test), (dialog, which) -> {
            dialog.dismiss();
            changePassword();
        });
        builder.setTitle(AppUtils.getStringById(R.string.modify_fail));
        builder.setContent(AppUtils.getStringById(R.string.confirm_link_right_network));
        builder.buildConfirmDialog().show();
    }

    /**
     * Shown when addDataAccount fails after the password change. Confirm resends the current
     * new-password text; cancel only logs and closes the dialog.
     */
    private void showBindFailDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.binding_again), (dialog, which) -> {
            dialog.dismiss();
            addDataAccount(newPasswordEdit.getText().toString());
        });

        builder.setCancelButton(AppUtils.getStringById(R.string.cancel_binding), (dialog, which) -> {
            LogUtils.logInfoMessage("修改主机后台密码失败，并选择了否");
            dialog.dismiss();
        });

        builder.setTitle(AppUtils.getStringById(R.string.bind_fail));
        builder.setContent(AppUtils.getStringById(R.string.account_password_modify_success));
        builder.buildConfirmDialog().show();
    }

    /**
     * The order is validation, then strength, then the loading dialog, then the engine call. The
     * loading dialog is dismissed later inside the engine and server callbacks.
     */
    private void submitPasswordChange() {
        if (!validateInputs()) {
            return;
        }
        if (!updatePasswordStrengthTips()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.password_weak));
            return;
        }
        //显示修改中dialog
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_modify_hospital_account));
        changePassword();
    }

    /**
     * The current password may be empty. Example: new "abc", repeat "abc", current "abc" is
     * rejected because new equals old, while new "abc" and repeat "abd" fails the match check
     * first.
     */
    private boolean validateInputs() {
        String currentPassword = currentPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String repeatPassword = repeatPasswordEdit.getText().toString();

        if (AppUtils.isEmpty(newPassword) || AppUtils.isEmpty(repeatPassword)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.password_not_empty));
            return false;
        }

        if (!repeatPassword.equals(newPassword)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.twice_password_not_same));
            return false;
        }

        if (currentPassword.equals(newPassword)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.new_password_equals_old));
            return false;
        }

        return true;
    }

    //用新密码校验该账号，成功后若为当前选中的医院则清除选中缓存
    private void identifyAccount() {
        // The token is the MD5 hex of the new-password field as it reads at call time, including
        // when called from onDestroy.
        String dataAccount = hospital.getUserDataAccount().getDataAccount();
        String dataToken = AppUtils.md5Hex(newPasswordEdit.getText().toString());
        if (null == hospital) {
            LogUtils.logInfoMessage("hospital == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean config = hospital.getOrganizationConfig();
        if (null == config) {
            LogUtils.logInfoMessage("organizationConfig == null");
            return;
        }
        //获取 CDS 服务配置
        String cdsIp = config.getCdsIp();
        int serverPort = config.getCdsPort();
        Boolean isThirdPartyValidation = config.getIsThirdPartyValidation();
        //显示登录中dialog
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_identify_account));
        // Whether the hospital is bound to the user's phone is passed through to
        // verifyDataTokenAndBind along with the CDS address and the third-party-validation flag.
        Boolean isBindedHospital = HospitalBindEngine.getInstance().isBindUserPhone(hospital);
        HospitalBindEngine.getInstance().verifyDataTokenAndBind(dataAccount, dataToken, cdsIp, serverPort, Boolean.FALSE, isThirdPartyValidation, isBindedHospital, new ResponseCallBack() {
            @Override
            public void failCallBack(String response) {
                LogUtils.logInfoMessage(response);
            }

            @Override
            public void successCallBack(Object response) {
                // On success the selected-hospital cache is cleared only when its org code equals
                // this hospital's; Objects.equals also treats two null codes as equal.
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("取消绑定医院成功");
                NewHospitalBean OldSelectedHospital = SelectedHospitalCache.getSelectedHospital();
                if (OldSelectedHospital != null && Objects.equals(hospital.getOrgCode(), OldSelectedHospital.getOrgCode())) { //与当前医院数据相同
                    SelectedHospitalCache.clearSelectedHospital();
                }
            }
        });
    }

    /**
     * Rates both entries with the native checker and repaints the tips; each entry passes only at
     * level 1 or 2. Example: new rated 2 and repeat rated 0 shows "good" and "no" badges and
     * returns false. A level outside 0–2 leaves that tip's old text but still marks the entry as
     * failing.
     */
    private boolean updatePasswordStrengthTips() {
        Boolean newPasswordOK = Boolean.FALSE;
        Boolean confirmPasswordOK = Boolean.FALSE;
        int newPasswordLength = newPasswordEdit.length();
        int confirmPasswordLength = repeatPasswordEdit.length();
        DcmtkJni dcmtkTool = new DcmtkJni();
        if (newPasswordLength > 0) {
            int degreeId = dcmtkTool.CheckPasswordSafetyLevel(newPasswordEdit.getText().toString());
            if(degreeId == 0) {
                newPasswordTip.setText(AppUtils.getStringById(R.string.password_no));
                newPasswordOK = Boolean.FALSE;
                newPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
            }else if(degreeId == 1) {
                newPasswordTip.setText(AppUtils.getStringById(R.string.password_mid));
                newPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                newPasswordOK = Boolean.TRUE;
            }else if(degreeId == 2) {
                newPasswordTip.setText(AppUtils.getStringById(R.string.password_good));
                newPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                newPasswordOK = Boolean.TRUE;
            }
            newPasswordTip.setVisibility(View.VISIBLE);
        } else {
            newPasswordTip.setVisibility(View.GONE);
            newPasswordOK = Boolean.FALSE;
        }
        if (confirmPasswordLength > 0) {
            int degreeId = dcmtkTool.CheckPasswordSafetyLevel(repeatPasswordEdit.getText().toString());
            if(degreeId == 0) {
                confirmPasswordTip.setText(AppUtils.getStringById(R.string.password_no));
                confirmPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
                confirmPasswordOK = Boolean.FALSE;
            }else if(degreeId == 1) {
                confirmPasswordTip.setText(AppUtils.getStringById(R.string.password_mid));
                confirmPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
                confirmPasswordOK = Boolean.TRUE;
            }else if(degreeId == 2) {
                confirmPasswordTip.setText(AppUtils.getStringById(R.string.password_good));
                confirmPasswordTip.setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
                confirmPasswordOK = Boolean.TRUE;
            }
            confirmPasswordTip.setVisibility(View.VISIBLE);
        } else{
            confirmPasswordTip.setVisibility(View.GONE);
            confirmPasswordOK = Boolean.FALSE;
        }
        // True only when both the new and the repeated entry passed.
        return newPasswordOK && confirmPasswordOK?Boolean.TRUE:Boolean.FALSE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int newPasswordLength = newPasswordEdit.length();
        int confirmPasswordLength = repeatPasswordEdit.length();
        int currentPasswordLength = currentPasswordEdit.length();
        if (newPasswordLength == 0) {
            newPasswordTip.setVisibility(View.GONE);
        }

        if (confirmPasswordLength == 0) {
            confirmPasswordTip.setVisibility(View.GONE);
        }

        // Submit is enabled only when no VPN connection is pending and all three password fields
        // are non-empty.
        submitButton.setEnabled(!waitingForVpn && confirmPasswordLength != 0 && newPasswordLength != 0 && currentPasswordLength != 0);

        updatePasswordStrengthTips();
    }

    @Override
    public void afterTextChanged(Editable s) {
         }

    /**
     * Sends the account to the server with dataToken set to the MD5 hex of the given plain
     * password. When doctor is present its profile fields are added; otherwise they are sent as
     * empty strings.
     */
    private void addDataAccount(String password) {
        String url = "https://app.consult.example/v3/users/addDataAccount";
        HashMap<String, String> requestMap = new HashMap<>();
        if (null == doctor) {
            requestMap.put("userId", SessionCache.getUserId());
            requestMap.put("orgCode", hospital.getOrgCode());
            requestMap.put("dataAccount", hospital.getUserDataAccount().getDataAccount());
            requestMap.put("dataToken", AppUtils.md5Hex(password));
            requestMap.put("gender", "");
            requestMap.put("name", "");
            requestMap.put("orgName", hospital.getOrgName());
            requestMap.put("deptCode", "");
            requestMap.put("deptName", "");
            requestMap.put("office", "");
            requestMap.put("goodAt", "");
            requestMap.put("idNumber", "");
            requestMap.put("licenceNo", "");
        } else {
            requestMap.put("userId", SessionCache.getUserId());
            requestMap.put("orgCode", hospital.getOrgCode());
            requestMap.put("dataAccount", hospital.getUserDataAccount().getDataAccount());
            requestMap.put("dataToken", AppUtils.md5Hex(password));
            requestMap.put("gender", doctor.getGender());
            requestMap.put("name", doctor.getName());
            requestMap.put("orgName", hospital.getOrgName());
            requestMap.put("deptCode", doctor.getOffice());
            requestMap.put("deptName", doctor.getOfficeName());
            requestMap.put("office", doctor.getRole());
            requestMap.put("goodAt", doctor.getGoodAt());
            requestMap.put("idNumber", doctor.getIdNumber());
            requestMap.put("licenceNo", doctor.getLicenceNo());
        }

        VolleyRequestManager.getInstance().postObject(url, response -> {
            LogUtils.logInfoMessage(response.toString());
            // The callback runs after the request returns, so the dialogs and finishing below act
            // on whatever state the screen is in by then.
            Type type = new ModifyHospitalPasswordTypeToken(this).getType();
            ResponseMessage addDataAccountResponseMessage = JsonBeanUtils.parseResponseMessage(response, type);
            //隐藏修改中dialog
            DialogUtils.dismissDialogs();
            // Any other code or message, including a different letter case, counts as failure: the
            // bind-fail dialog and a failure toast are both shown.
            if ("OK".equals(addDataAccountResponseMessage.getCode()) && "success".equals(addDataAccountResponseMessage.getMessage())) {
                FeatureFlags.enableFeature(hospital.getOrgCode());
                ToastUtil.showToast(AppUtils.getStringById(R.string.modify_password_success));

                //如果是当前的数据则修改,如果不是,那么不需要
                saveDataToken(password, hospital.getOrgCode());

                accountUpdated = true;
                //当前医院当前登录的医院需要通知,否则不需要
                if (isBindModify) {
                    // The in-memory hospital takes the session user id and new hash before
                    // NoteHolder and EventHolder("ModifySuccess") are posted, so subscribers
                    // receive the updated object.
                    NewHospitalBean.UserDataAccountBean UserDataAccountBean = hospital.getUserDataAccount();
                    UserDataAccountBean.setUserId(SessionCache.getUserId());
                    UserDataAccountBean.setDataToken(AppUtils.md5Hex(password));
                    hospital.setUserDataAccount(UserDataAccountBean);
                    EventBus.getDefault().post(new NoteHolder(hospital));
                    EventBus.getDefault().post(new EventHolder("ModifySuccess"));
                }
                // This closes every activity except the main one, this screen included, so
                // onDestroy then runs with accountUpdated true.
                ActivityStack.getInstance().finishAllExceptMain();
            } else {
                showBindFailDialog();
                //修改失败
                ToastUtil.showToast(AppUtils.getStringById(R.string.modify_password_fail));
            }
        }, error -> {
            // A network error shows the bind-fail dialog but no toast, and the loading dialog is
            // not dismissed on this path.
            LogUtils.logInfoMessage(error.getMessage());
            showBindFailDialog();
        }, requestMap);
    }

    /**
     * Both checks are needed: orgCode must equal the session's org code, and the cached selected
     * hospital must exist with the same org code. Only then is the passed password hashed and
     * written back to the cache.
     */
    private void saveDataToken(String newDataToken, String orgCode) {
        //如果是当前的数据则修改,如果不是,那么不需要
        if ((orgCode != null && SessionCache.getOrgCode().equals(orgCode))) {
            NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
            if (selectedHospital == null) {
                return;
            }
            if (selectedHospital.getOrgCode().equals(orgCode)) {
                NewHospitalBean.UserDataAccountBean userDataAccount = selectedHospital.getUserDataAccount();
                userDataAccount.setDataToken(AppUtils.md5Hex(newDataToken));
                SelectedHospitalCache.setSelectedHospital(selectedHospital);
            }
        }
    }

    /**
     * Each missing piece ends setup early. With no hospital, no name is shown and no VPN starts;
     * with no data account, isBindModify stays false and doctor stays null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (null == hospital) {
            return;
        }
        ViewUtils.setTextValue(hospitalNameView, hospital.getOrgName());
        NewHospitalBean.OrganizationConfigBean config = hospital.getOrganizationConfig();
        if (null == config) {
            return;
        }
        //如果是VPN，获取VPN服务参数，连接VPN
        if (config.getIsVpn()) {
            // The VPN connection starts before the data-account check, so a VPN hospital without
            // an account still disables submit until the callback arrives.
            switchToVpn(hospital);
        }
        NewHospitalBean.UserDataAccountBean dataAccountBean = hospital.getUserDataAccount();
        if (null == dataAccountBean) {
            return;
        }
        String dataAccount = dataAccountBean.getDataAccount();
        String dataToken = dataAccountBean.getDataToken();
        ViewUtils.setEditText(accountEdit, dataAccount);
        // Read only after a data account was found; the stored token is then shown in the
        // current-password field.
        isBindModify = intent.getBooleanExtra("isBindModify", false);
        if (isBindModify) {
            ViewUtils.setEditText(currentPasswordEdit, dataToken);
        }
        // In bind-modify mode the prefilled token cannot be focused and edited, so validation
        // compares the new password with the stored token.
        currentPasswordEdit.setFocusable(!isBindModify);
        doctor = (DoctorBean) intent.getSerializableExtra("doctorBean");
        if (null == doctor) {
            LogUtils.logInfoMessage("主动修改密码时，doctorBean传入为空，后续判断");
        }
    }

    /**
     * The header views are set up by initHeadViews from the base class before they are styled.
     * Submit starts disabled until onTextChanged or the VPN callback enables it.
     */
    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.modify_hospital_password));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backImage.setOnClickListener(view -> finish());

        hospitalNameView = (TextView) findViewById(R.id.et_hospital_name);
        accountEdit = (EditText) findViewById(R.id.et_current_hospital_account);
        currentPasswordEdit = (EditText) findViewById(R.id.et_current_hospital_pwd);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_hospital_password);
        newPasswordEdit.addTextChangedListener(this);
        repeatPasswordEdit = (EditText) findViewById(R.id.et_repeat_hospital_password);
        repeatPasswordEdit.addTextChangedListener(this);

        newPasswordTip = (TextView) findViewById(R.id.tv_account_new_password_tip);
        confirmPasswordTip = (TextView) findViewById(R.id.tv_account_confirm_password_tip);

        submitButton = (TextView) findViewById(R.id.tv_btn_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(view -> submitPasswordChange());
    }

    /**
     * Sets waitingForVpn so onTextChanged keeps submit off; only a successful onVPNCallBack clears
     * it.
     */
    private void switchToVpn(NewHospitalBean hospitalBean) {
        //等待连接VPN时禁用提交按钮
        waitingForVpn = true;
        submitButton.setEnabled(false);
        NewHospitalBean.OrganizationConfigBean config = hospitalBean.getOrganizationConfig();
        LogUtils.logInfoMessage("修改医院权限账号密码页面，切换VPN");
        SangforVPNConfig vpnConfig = SangforVPNConfig.builder()
                .ip(config.getVpnIp())
                .port(config.getVpnPort())
                .userName(config.getVpnUsername())
                .password(config.getVpnPassword())
                .build();
        VpnLoginManager.getInstance().connect(this, vpnConfig);
    }

    /**
     * 修改密码失败提示
     */
    private void handleChangeFailCode(int resCode) {
        switch (resCode) {
            case 5:
                DialogUtils.showAlert(this, AppUtils.getStringById(R.string.old_password_error),
                        getResources().getString(R.string.old_password_err));
                break;
            case 6:
                DialogUtils.showAlert(this, AppUtils.getStringById(R.string.power_verify_fail),
                        AppUtils.getStringById(R.string.server_outtime_err));
                break;
            case 55:
                DialogUtils.showAlert(this, AppUtils.getStringById(R.string.power_verify_fail),
                        AppUtils.getStringById(R.string.server_outtime_err));
                break;
            case 57:
                DialogUtils.showAlert(this, AppUtils.getStringById(R.string.power_verify_fail),
                        AppUtils.getStringById(R.string.server_outtime_err));
                break;
            default:
                showRetryDialog();
            break;
        }
    }

    /**
     * Both passwords are read at call time, so a retry uses the current field contents.
     */
    private void changePassword() {
        String oldPassword = currentPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        HospitalBindEngine.getInstance().modifyPassword(hospital, oldPassword, newPassword, isBindModify, new ResponseCallBack() {
            @Override
            public void successCallBack(Object response) {
                // addDataAccount is asynchronous, so passwordChanged is already true while the
                // server update is still pending.
                addDataAccount(newPassword);
                passwordChanged = true;
            }

            @Override
            public void failCallBack(String response) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage(AppUtils.getMessageByCodeText(response));
                // The failure text is converted to an int code that selects the alert shown.
                handleChangeFailCode(AppUtils.parseRoundedInt(response));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(StateHolder holder) {
        Object value = holder.getValue();
        if (value instanceof Boolean) {
            boolean result = (boolean) value;
            LogUtils.logInfoMessage("VPN连接：" + (result ? "成功！" : "失败！"));
            if (result) {
                DialogUtils.dismissDialogs();
                //VPN连接成功后启用提交按钮
                waitingForVpn = false;
                submitButton.setEnabled(true);
            }
        } else {
            LogUtils.logInfoMessage("VPN回调参数类型错误！");
        }

    }
}
