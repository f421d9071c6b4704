/*
 * Reads the gesture lock use state from GestureLockManager on every resume, where 0 means not set,
 * 1 off and 2 on, and redraws the switch and the reset row to match. Tapping the switch row opens
 * pattern creation when nothing is set, or else flips the stored state between 1 and 2. The reset
 * row opens GesturePasswordActivity in its settings mode.
 */
package com.elviro.annetconsultation.activity.gesturelocksetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.activity.gesturepassword.GesturePasswordActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.yxys.R;

/**
 * Description：手势密码设置界面<br/>
 */

public class GestureLockSettingActivity extends MVPBaseActivity<Object, Object> implements View.OnClickListener, ContextProvider {

    private ImageView backButton, useGestureSwitch;//返回按钮,启用手势密码切换
    private LinearLayout useGestureLayout, resetGestureLayout;//启用手势密码布局,重置手势密码布局

    private GestureLockManager gestureLockManager;
    /**
     * Cached copy of the manager's use state, set only in refreshGestureSwitch; onClick branches
     * on this copy, so it has to be refreshed after each setUseState call.
     */
    private int gestureLockState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password_setting);
        initViews();
        gestureLockManager = GestureLockManager.getInstance(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up a state that the create or verify
        // screens changed before the user came back.
        refreshGestureSwitch();
    }

    /**
     * 刷新手势密码按钮状态
     */
    private void refreshGestureSwitch() {
        gestureLockState = gestureLockManager.getUseState();
        // States 0 and 1 both show the switch off and hide the reset row; any other value leaves
        // both views as they were.
        switch (gestureLockState) {
            case 0:
            case 1:
                useGestureSwitch.setImageResource(R.drawable.off_switch);
                resetGestureLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                useGestureSwitch.setImageResource(R.drawable.on_switch);
                resetGestureLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        useGestureSwitch = findViewById(R.id.iv_use_gesture_lock);
        useGestureLayout = findViewById(R.id.ll_gesture_lock_use);
        useGestureLayout.setOnClickListener(this);

        resetGestureLayout = findViewById(R.id.ll_gesture_lock_reset);
        resetGestureLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://结束当前Activity
                finish();
                break;
            case R.id.ll_gesture_lock_use://启用手势密码
                // The break skips the refresh below; the new state is read in onResume once the
                // create screen closes.
                if (gestureLockState == 0) { //尚未设置手势密码
                    Intent createIntent = new Intent(this, CreateGesturePasswordActivity.class);
                    startActivity(createIntent);
                    break;
                } else if (gestureLockState == 1) {//禁用状态
                    // 1 becomes 2 and 2 becomes 1; any other non-zero cached value is also set to
                    // 1.
                    gestureLockManager.setUseState(2);
                } else {//启用状态
                    gestureLockManager.setUseState(1);
                }
                refreshGestureSwitch();
                break;
            case R.id.ll_gesture_lock_reset://重置手势密码
                Intent resetIntent = new Intent(this, GesturePasswordActivity.class);
                // GesturePasswordActivity compares this exact string to turn on fromSettings,
                // which lets back work and sends a correct pattern on to creation.
                resetIntent.putExtra("activity", "GestureLockSettingActivity");
                startActivity(resetIntent);
                break;
            default:
                break;
        }
    }
}
