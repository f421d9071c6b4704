/*
 * Verifies the stored gesture pattern, either as a lock screen or, when opened from the settings
 * screen, as a check before a new pattern is set. onCreate reads the caller marker, builds the
 * views, fetches the manager and the saved error count, turns off the lock prompt while this
 * screen lives and loads the stored digits as the expected answer; onDestroy turns the prompt back
 * on. The wrong-attempt count is saved through GestureLockManager, so it carries over between
 * visits, and the fifth wrong attempt logs the user out fully.
 */
package com.elviro.annetconsultation.activity.gesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：手势密码验证界面<br/>
 */

public class GesturePasswordActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener {

    private TextView tipText, forgetPasswordView;//提示文字,忘记密码
    private GestureLockViewGroup gestureLockView;//手势密码布局
    private GestureLockManager gestureLockManager;
    private SharedPrefs userPreferences;
    /**
     * Seeded in initData from the count saved in GestureLockManager, so misses from earlier visits
     * count toward the limit of 5.
     */
    private int errorCount = 0;//错误次数
    private boolean fromSettings = false;//是否来自手势密码设置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);

        // Must run before initViews, which picks the tip text based on fromSettings.
        String fromActivity = getIntent().getStringExtra("activity");
        if (fromActivity != null && fromActivity.equals("GestureLockSettingActivity")) {
            fromSettings = true;
        }
        initViews();
        initData();
        // initData has to run first because it assigns gestureLockManager.
        gestureLockManager.setGestureLockEnabled(false); //暂时禁用手势密码解锁弹框,解锁界面不需要手势密码检测
        loadGestureAnswer();
    }

    /**
     * 离开解锁界面时,重新启用手势密码解锁弹框
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gestureLockManager.setGestureLockEnabled(true);
    }

    /**
     * 加载手势密码的答案，这里就是存储在本地的九个select相对应的密码
     */
    private void loadGestureAnswer() {
        // 读取记录下来的手势
        String pass = gestureLockManager.getPassword();
        List<Integer> listAnswer = new ArrayList<>();
        // Each character becomes its digit value, so a stored "0125" gives [0, 1, 2, 5]; a null
        // password gives an empty answer list.
        int pass_len = pass == null ? 0 : pass.length();
        for (int i = 0; i < pass_len; i++) {
            char c = pass.charAt(i);
            listAnswer.add(Integer.valueOf(c - '0'));
        }

        setupGestureListener(listAnswer);
    }

    /**
     * 屏蔽back键（来自手势密码设置时除外）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the lock screen can't be left without a pattern; opened
        // from settings, back works normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!fromSettings))
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置手势密码的监听
     *
     * @param listAnswer 本地设置好的手势密码内容
     */
    private void setupGestureListener(List<Integer> listAnswer) {
        gestureLockView.setmAnswer(listAnswer);
        gestureLockView.setPasswordListener(new GestureLockViewGroup.PasswordListener() {
            @Override
            public void onComplete(boolean isMatched, List<Integer> answer) {
                if (isMatched) {
                    gestureLockManager.setErrorCount(0);
                    // From settings a match only proves the old pattern, so the create screen
                    // opens and this one finishes to keep it off the back stack.
                    if (fromSettings) {
                        Intent intent = new Intent(GesturePasswordActivity.this, CreateGesturePasswordActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    errorCount++;
                    // With 3 saved errors, two more misses reach 5; the saved count is reset to 0
                    // before logout so the next login starts with none.
                    if (errorCount == 5) {
                        gestureLockManager.setErrorCount(0);
                        Toast.makeText(GesturePasswordActivity.this, "你已经错误5次，请重新登录！", Toast.LENGTH_SHORT).show();
                        logoutAndReturnToLogin();
                        return;
                    }

                    gestureLockManager.setErrorCount(errorCount);
                    // Remaining tries are 5 - errorCount, so 2 errors shows 3 left.
                    String strErrorInfo = String.format(AppUtils.getStringById(R.string.gesture_password_error), 5 - errorCount);
                    ViewUtils.setTextValue(tipText, strErrorInfo);
                    ViewUtils.setTextColorRes(tipText, R.color.password_error_red);
                }
            }

            @Override
            public void onCellSelected(List<Integer> listCell) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        gestureLockManager = GestureLockManager.getInstance(this);
        userPreferences = SharedPrefs.getInstance();
        userPreferences.init(this, "user_info");

        // 读取错误次数
        errorCount = gestureLockManager.getErrorCount();
        // Runs after initViews, so a pending error message replaces the from-settings tip.
        if (errorCount != 0) {
            String strErrorInfo = String.format(AppUtils.getStringById(R.string.gesture_password_error), 5 - errorCount);
            ViewUtils.setTextValue(tipText, strErrorInfo);
            ViewUtils.setTextColorRes(tipText, R.color.password_error_red);
        }

    }

    /**
     * 控件初始化
     */
    private void initViews() {
        tipText = (TextView) findViewById(R.id.tv_tip);
        if (fromSettings) {
            tipText.setText(R.string.input_original_gesture_password);
        }
        gestureLockView = (GestureLockViewGroup) findViewById(R.id.glvg_password);

        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordView.setTextColor(getResources().getColor(ThemeResources.themeBackgroundColor()));
        forgetPasswordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //忘记密码点击事件
        switch (v.getId()) {
            case R.id.tv_forget_password:
                resetPasswordAndLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 重置密码（清除手势锁定，返回登录）
     */
    private void resetPasswordAndLogin() {
        // Only the gesture lock is cleared here; login state and the saved password stay
        // unchanged, unlike in logoutAndReturnToLogin.
        gestureLockManager.clearGestureLock();
        //返回登录界面重新登录
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 验证5次手势密码错误后,跳转至登录界面,并更新本地用户存储信息
     */
    private void logoutAndReturnToLogin() {
        //清理本地用户信息
        userPreferences.putBoolean("login_state", false);
        userPreferences.putString("password", "");
        //清理腾讯IM本地数据
        TencentImHelper.clearLocalData();
        //销毁全部Activity
        ActivityStack.getInstance().finishAll();
        // The session logout is wrapped so that a failure is only logged, and the VPN logout and
        // the jump to login still run.
        ImSessionManager imSessionManager = ImSessionManager.getInstance();
        if (imSessionManager != null) {
            try {
                imSessionManager.logout();
            } catch (Exception e) {
                LogUtils.logExceptionMessage(e);
            }
        }
        VpnLoginManager.getInstance().logout();
        //重新登录
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
