package com.elviro.annetconsultation.activity.settinggesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.util.GestureLockManager;

/**
 * 登录后询问是否设置手势密码：设置进入创建界面，跳过则记为不使用（状态1）
 */
public class SettingGesturePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tipText = new TextView(this);
        tipText.setText("是否设置手势密码？");
        Button setButton = new Button(this);
        setButton.setText("设置手势密码");
        setButton.setOnClickListener(v -> {
            startActivity(new Intent(this, CreateGesturePasswordActivity.class));
            finish();
        });
        Button skipButton = new Button(this);
        skipButton.setText("跳过");
        skipButton.setOnClickListener(v -> {
            GestureLockManager.getInstance(this).setUseState(1);
            finish();
        });
        layout.addView(tipText);
        layout.addView(setButton);
        layout.addView(skipButton);
        setContentView(layout);
    }
}
