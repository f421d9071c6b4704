package com.elviro.annetconsultation.activity.accountmodifypassword;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
        userId = getIntent().getStringExtra("userId");
        if (AppUtils.isEmpty(userId)) {
            userId = SessionCache.getUserId();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        oldPasswordEdit = passwordEdit(layout, "原密码");
        oldPasswordEdit.setText(getIntent().getStringExtra("password"));
        newPasswordEdit = passwordEdit(layout, "新密码");
        confirmPasswordEdit = passwordEdit(layout, "确认新密码");
        Button confirmButton = new Button(this);
        confirmButton.setText(AppUtils.getStringById(R.string.annet_ok));
        confirmButton.setOnClickListener(v -> modify());
        layout.addView(confirmButton);
        setContentView(layout);
    }

    private EditText passwordEdit(LinearLayout layout, String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(edit);
        return edit;
    }

    private void modify() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        if (AppUtils.isEmpty(oldPassword) || AppUtils.isEmpty(newPassword)) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            ToastUtil.showToast("两次输入的密码不一致");
            return;
        }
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
                prefs.init(AccountModifyPasswordActivity.this, "user_info");
                prefs.putString("password", "");
                prefs.putBoolean("login_state", false);
                ToastUtil.showToast("密码修改成功，请重新登录");
                finish();
            }

            @Override
            public void failCallBack(String errorMessage) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast(AppUtils.getStringById(R.string.password_modify_fail));
            }
        });
    }
}
