/*
 * Runs the screen that sets or changes the user's six-digit payment password. The "isModifyMode"
 * extra picks the mode: set mode checks only the two password fields, while modify mode also needs
 * the bound phone and an SMS code. Requesting a code posts the phone through WebServiceTask, keeps
 * the securityCode from the reply and starts a 60-second CodeCountDownTimer that relabels the
 * request button. On submit, the typed code is compared with that stored value before
 * setPayPassword sends an MD5 hash of the new password. onDestroy cancels the timer so its
 * callbacks stop touching the views.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordPresenter;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountModifyPayPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * onCreate overwrites this from the intent extra. True means the phone and code must be
     * verified before the password is sent; false hides those rows.
     */
    private Boolean isModifyMode = false;

    private Button identifyButton, submitButton;
    private EditText phoneInput, codeInput, newPasswordInput, confirmPasswordInput;

    /**
     * phone holds the number a click handler last read from the input, and boundPhone is the
     * number on the local user record. securityCode is the code from the last successful
     * code-request reply, and checkPhoneAndCode compares against it.
     */
    private String phone, boundPhone, securityCode;

    /**
     * A new timer is created for each successful code request; the field is null until the first
     * one.
     */
    private CodeCountDownTimer timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_modify_pay_password);
        // If the extra is missing, the screen opens in modify mode.
        isModifyMode = getIntent().getBooleanExtra("isModifyMode", true);
        // Reads the phone from the session user's local record. It may be empty, and then no phone
        // match is enforced later.
        boundPhone = AccountManager.getInstance().getUserDao().getUserById(SessionCache.getUserId()).getPhone();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating identifyButton after the activity is
        // gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.modify_pay_password));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        identifyButton = (Button) findViewById(R.id.btn_account_security_identifying);
        identifyButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_account_modify_password);
        submitButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.et_account_identify_phone);
        codeInput = (EditText) findViewById(R.id.et_account_security_identify_code);

        // Starts disabled; onTextChanged enables it once the phone field has any text.
        identifyButton.setEnabled(false);
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

        newPasswordInput = (EditText) findViewById(R.id.et_account_new_password);
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput = (EditText) findViewById(R.id.et_account_confirm_password);
        confirmPasswordInput.addTextChangedListener(this);

        // In set mode the phone and code rows are hidden, so only checkPasswordInput guards
        // submission.
        if (!isModifyMode) {
            findViewById(R.id.ll_modify_pay_identify_code).setVisibility(View.GONE);
            findViewById(R.id.ll_modify_pay_phone).setVisibility(View.GONE);
            submitButton.setText(AppUtils.getStringById(R.string.submit));
        } else {
            // Pre-fills the bound phone, so in the usual case it already passes the check against
            // boundPhone.
            if (!AppUtils.isEmpty(boundPhone)) {
                phoneInput.setText(boundPhone);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            // Both branches send the same request, and modify mode only adds the phone and code
            // checks first. The && skips the password check and its toast when the phone or code
            // check fails.
            case R.id.btn_account_modify_password:
                if (isModifyMode) {//修改密码
                    if (checkPhoneAndCode() && checkPasswordInput()) {
                        setPayPassword(newPasswordInput.getText().toString());
                    }
                } else {//设置密码
                    if (checkPasswordInput()) {
                        setPayPassword(newPasswordInput.getText().toString());
                    }
                }
                break;
            // Checks run in order: not empty, phone format, then equality with boundPhone when one
            // is stored. Each failure shows one toast and stops before any request.
            case R.id.btn_account_security_identifying:
                phone = phoneInput.getText().toString();
                if (AppUtils.isEmpty(phone)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_empty));
                    return;
                }

                if (!isPhoneNumber(phone)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.phone_error));
                    return;
                }

                if (!AppUtils.isEmpty(boundPhone)) {
                    if (!phone.equals(boundPhone)) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_same));
                        return;
                    }
                }

                String[] identifyCodeKeys = {"phoneNumber"};
                String[] identifyCodeValues = {phone};
                new WebServiceTask<Object>() {
                    @Override
                    protected void onPostExecute(String result) {
                        // An empty result is treated as a network failure.
                        if (AppUtils.isEmpty(result)) {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                            return;
                        }

                        if (!AppUtils.isEmpty(JsonBeanUtils.parseSecurityCode(result))) {
                            // 60000 ms with a 1000 ms interval gives about one tick per second, so
                            // the button counts down from about 59 until onFinish restores it.
                            timeCount = new CodeCountDownTimer(60000, 1000);
                            timeCount.start();
                            ToastUtil.showToast(AppUtils.getStringById(R.string.accept_identifying_code));
                            RequestNetDataBean requestNetDataBean = JsonBeanUtils.parseRequestNetData(result);
                            // The new code replaces any earlier one, so checkPhoneAndCode accepts
                            // only the latest reply's code.
                            securityCode = JsonBeanUtils.getJsonString(requestNetDataBean.getData(), "securityCode");
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.get_identifying_code_error));
                        }
                    }
                }.executeProxy(10111, identifyCodeKeys, identifyCodeValues);
                break;
            // Sends the session user id, phone and typed code. On success the local user record
            // takes the new phone, so later reads of the record see it.
            case R.id.btn_account_security_instant_identify:
                phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();

                if (AppUtils.isEmpty(code)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_code_not_empty));
                    return;
                }

                if (AppUtils.isEmpty(phone)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_empty));
                    return;
                }

                CustomDialog.CustomDialogBuilder popupDialogBuilder = new CustomDialog.CustomDialogBuilder(this);
                popupDialogBuilder.setLayoutRes(R.layout.dialog_login_layout);
                final CustomDialog popupDialog = popupDialogBuilder.buildLoadingDialog(AppUtils.getStringById(R.string.on_identifying));
                popupDialog.show();

                String[] bindingKeys = {"userId", "phoneNumber", "securityCode"};
                String[] bindingValues = {SessionCache.getUserId(), phone, code};
                new WebServiceTask<Object>() {
                    @Override
                    protected void onPostExecute(String result) {
                        RequestNetDataBean requestNetDataBean = JsonBeanUtils.parseRequestNetData(result);
                        if (requestNetDataBean != null && requestNetDataBean.checkRequestSucces()) {
                            UserBaseInfoDao userBaseInfoDao = AccountManager.getInstance().getUserDao();
                            UserBaseInfoBean user = userBaseInfoDao.getUserById(SessionCache.getUserId());
                            user.setPhone(phone);
                            userBaseInfoDao.saveUser(user);
                        } else if (requestNetDataBean != null && "2031".equals(requestNetDataBean.getStatusCode())) {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.phone_have_binding));
                        } else if (requestNetDataBean != null && "2034".equals(requestNetDataBean.getStatusCode())) {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_code_error));
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_error_retry));
                            LogUtils.logInfoMessage("错误码 = requestNetDataBean 为空");
                        }
                        // Runs for every outcome, so the loading dialog opened before the request
                        // is closed.
                        if (popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                    }
                }.executeProxy(10115, bindingKeys, bindingValues);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id and the MD5 hex of the password rather than the plain text. A response
     * code of "OK" shows success and closes the screen; any other code shows failure and leaves
     * the screen open for another try.
     */
    private void setPayPassword(String payPassword) {
        HashMap map = new HashMap<>();
        map.put("userId", SessionCache.getUserId());
        map.put("payPassword", AppUtils.md5Hex(payPassword));
        VolleyRequestManager.getInstance().postObject("https://api.consult.example/v3/users/setPayPassword", object -> {
            LogUtils.logClassMessage(AccountModifyPasswordPresenter.class, object.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(object, new AccountModifyPayPasswordTypeToken(AccountModifyPayPasswordActivity.this).getType());
            if (responseMessage.getCode().equals("OK")) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.set_password_success));
                AccountModifyPayPasswordActivity.this.finish();
            } else {
                ToastUtil.showToast(AppUtils.getStringById(R.string.set_password_fail));
            }
        }, LogUtils::parseVolleyErrorBody, map);
    }

    /**
     * Returns true only when every check passes: the phone is non-empty, it matches isPhoneNumber
     * and equals boundPhone when one is stored, and the code is non-empty and equals the stored
     * securityCode. If no code has been requested yet, securityCode is empty and the method fails
     * with the code-error toast. Example: with securityCode "4821", typing "4821" passes and
     * "4812" fails.
     */
    private boolean checkPhoneAndCode() {
        boolean canSubmit = false;
        String code = codeInput.getText().toString();
        String phone = phoneInput.getText().toString();

        if (AppUtils.isEmpty(phone)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_empty));
            return false;
        }
        if (!isPhoneNumber(phone)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.phone_error));
            return false;
        }
        if (!AppUtils.isEmpty(boundPhone)) {
            if (!phone.equals(boundPhone)) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.phone_not_same));
                return false;
            }
        }

        if (AppUtils.isEmpty(code)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_code_not_empty));
            return false;
        }

        if (!AppUtils.isEmpty(securityCode)) {
            if (!securityCode.equals(code)) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_code_error));
            } else {
                canSubmit = true;
            }
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.identifying_code_error));
        }
        return canSubmit;
    }

    /**
     * Checks in order that both fields are filled, that they are equal, then that the length is
     * exactly 6. Example: "123456" twice passes, "12345" twice fails on length, and "123456" with
     * "123457" fails on the mismatch before length is checked.
     */
    private boolean checkPasswordInput() {
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        boolean canSubmit = false;
        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.password_not_empty));
        } else {
            if (!newPassword.equals(confirmPassword)) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.two_password_no_uniformity));
            } else if (newPassword.length() != 6) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.password_length_tip));
            } else {
                canSubmit = true;
            }
        }
        return canSubmit;
    }

    /**
     * 判断是否是手机号码
     */
    private boolean isPhoneNumber(String mobiles) {
        // Needs exactly 11 digits: a leading 1, a second digit from 3 to 9, and for the 15 prefix
        // a third digit other than 4, then eight more digits. Example: "13812345678" matches,
        // while "15412345678", "12012345678" and any 10-digit string do not.
        String regex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(16[0-9])|(17[0-9])|(19[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for edits in any of the four watched fields. It reads the phone and code lengths
        // directly, so the result does not depend on which field changed.
        int phoneLen = phoneInput.length();
        int codeLen = codeInput.length();
        identifyButton.setEnabled(phoneLen != 0);
        // This handler only switches the submit button on, once both the phone and code fields
        // hold text.
        if (phoneLen != 0 && codeLen != 0) {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Counts down the wait between code requests on identifyButton. onTick keeps the button
     * unclickable and shows the label plus the whole seconds left; onFinish makes it clickable
     * again with the focus background.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            identifyButton.setClickable(true);
            identifyButton.setText(AppUtils.getStringById(R.string.re_get_identify_code));
            identifyButton.setBackgroundResource(R.drawable.shape_register_identify_focus_btn);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            identifyButton.setClickable(false);
            // Integer division drops the remainder, so 59400 ms left shows as 59.
            identifyButton.setText(AppUtils.getStringById(R.string.re_get_identify_code) + millisUntilFinished / 1000);
            identifyButton.setBackgroundResource(R.drawable.shape_register_identify_normal_btn);
        }
    }

}
