/*
 * Shows the gesture-password prompt and closes itself from either button; one button opens
 * CreateGesturePasswordActivity first, the other only finishes.
 */
package com.elviro.annetconsultation.activity.settinggesturepassword;

import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.yxys.R;

/**
 * 登录后询问是否设置手势密码：设置进入创建界面，跳过则保持原状态
 */
public class SettingGesturePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gesture_password);
        findViewById(R.id.btn_set_gesture_password).setOnClickListener(v -> {
            // finish runs right after startActivity, so the create screen replaces this prompt and
            // pressing Back there does not come back to it.
            startActivity(new Intent(this, CreateGesturePasswordActivity.class));
            finish();
        });
        findViewById(R.id.btn_skip_gesture_password).setOnClickListener(v -> finish());
    }
}
