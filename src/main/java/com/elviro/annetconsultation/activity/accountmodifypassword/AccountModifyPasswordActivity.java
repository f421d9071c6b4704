/*
 * Lets the user change the login password. It checks the three fields, rejects weak new passwords
 * with DcmtkJni, and sends the change through AccountModifyPasswordPresenter. On success it clears
 * the saved password and login_state, so LoginActivity will not auto-login with the old
 * credentials.
 */
package com.elviro.annetconsultation.activity.accountmodifypassword;

import android.os.Bundle;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

/**
 * 修改登录密码界面。登录时密码强度不足也会进入，带 "phone"、"password"、"userId"
 */
public class AccountModifyPasswordActivity extends BaseActivity {
    private final AccountModifyPasswordPresenter presenter = new AccountModifyPasswordPresenter();
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A userId extra (set by the login weak-password path) takes priority; otherwise the
        // session user is used.
        userId = getIntent().getStringExtra("userId");
        if (AppUtils.isEmpty(userId)) {
            userId = SessionCache.getUserId();
        }
        setContentView(R.layout.activity_account_modify_password);
        oldPasswordEdit = findViewById(R.id.et_modify_old_password);
        // The old password field is prefilled from the password extra; without that extra
        // getStringExtra gives null and the field starts empty.
        oldPasswordEdit.setText(getIntent().getStringExtra("password"));
        newPasswordEdit = findViewById(R.id.et_modify_new_password);
        confirmPasswordEdit = findViewById(R.id.et_modify_confirm_password);
        findViewById(R.id.btn_modify_password).setOnClickListener(v -> modify());
    }

    private void modify() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        // Confirm is not checked for empty on its own; an empty confirm cannot equal a non-empty
        // new password, so the next check catches it.
        if (AppUtils.isEmpty(oldPassword) || AppUtils.isEmpty(newPassword)) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            ToastUtil.showToast("两次输入的密码不一致");
            return;
        }
        // A safety level below 1 from the native check rejects the new password before any request
        // is sent.
        if (new DcmtkJni().CheckPasswordSafetyLevel(newPassword) < 1) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.password_no));
            return;
        }
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_modify_password));
        presenter.modifyPassword(userId, oldPassword, newPassword, new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {
                DialogUtils.dismissDialogs();
                SharedPrefs prefs = SharedPrefs.getInstance();
                // Setting password to empty and login_state to false in user_info defeats the
                // auto-login check in LoginActivity.onCreate, which needs login_state true and a
                // non-empty password.
                prefs.init(AccountModifyPasswordActivity.this, "user_info");
                prefs.putString("password", "");
                prefs.putBoolean("login_state", false);
                ToastUtil.showToast("密码修改成功，请重新登录");
                finish();
            }

            @Override
            public void failCallBack(String errorMessage) {
                DialogUtils.dismissDialogs();
                // The presenter's failure message is not shown; every failure gets the same
                // password_modify_fail text.
                ToastUtil.showToast(AppUtils.getStringById(R.string.password_modify_fail));
            }
        });
    }
}
