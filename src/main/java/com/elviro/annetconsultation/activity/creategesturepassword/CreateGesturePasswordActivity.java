/*
 * Lets the user draw a new gesture pattern twice and, once both draws are accepted, asks the
 * presenter to store it on the server. The lock view reports each selected cell to the tip preview
 * and each finished draw to onComplete, where attemptCount tracks the confirmation step. On server
 * success the pattern and use state are written through GestureLockManager; on failure the local
 * lock is cleared. In both cases the screen closes.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup;
import com.elviro.annetconsultation.view.gesturepassword.GesturePasswordTip;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 创建手势密码
 */

public class CreateGesturePasswordActivity extends MVPBaseActivity<GesturePasswordView, GesturePasswordPresenter>
        implements GesturePasswordView {

    private GesturePasswordTip tipView;
    private GestureLockViewGroup lockView;
    private TextView tipText;
    private GestureLockManager gestureStore;
    /**
     * 0 before any accepted draw, 1 after the first; reset to 0 when a draw is rejected.
     */
    private int attemptCount = 0;

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.btn_back);
        backView.setOnClickListener(v -> finish());
        tipView = (GesturePasswordTip) findViewById(R.id.gpt_tip);
        tipText = (TextView) findViewById(R.id.tv_tip);
        lockView = (GestureLockViewGroup) findViewById(R.id.glvg_password);
        lockView.setPasswordListener(new GestureLockViewGroup.PasswordListener() {
            @Override
            public void onCellSelected(List<Integer> password) {
                tipView.setPassword(password);
            }

            @Override
            public void onComplete(boolean isSuccess, List<Integer> password) {
                if (password == null) {
                    return;
                }

                // Patterns under four cells get a toast and leave attemptCount and the stored
                // answer unchanged.
                if (password.size() < 4) {
                    Toast.makeText(CreateGesturePasswordActivity.this,
                            "手势密码最少要有4位", Toast.LENGTH_SHORT).show();
                } else {
                    if (isSuccess) {
                        attemptCount++;
                        // The first accepted draw becomes the lock view's answer; e.g. a five-cell
                        // first draw sets attemptCount to 1, and the next accepted draw raises it
                        // to 2 and triggers saving.
                        if (attemptCount == 1) {
                            lockView.setmAnswer(password);
                            tipText.setText(getString(R.string.create_password_again));
                        } else {
                            presenter.saveGesture(password);
                        }
                    } else {
                        // A failed draw restarts from scratch: the answer is dropped so the next
                        // draw is handled as a first draw again.
                        attemptCount = 0;
                        lockView.setmAnswer(null);
                        tipText.setText(getString(R.string.create_password_error));
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture_password);
        // 初始化界面
        initViews();
        // 获取密码管理类
        gestureStore = GestureLockManager.getInstance(this);
    }

    @Override
    public void onSetSuccess(String gesture) {
        Toast.makeText(this, "设置手势密码成功", Toast.LENGTH_SHORT).show();
        // Use state 2, the password and the leave time are stored together only after the server
        // accepted the gesture.
        gestureStore.setUseState(2);
        gestureStore.setPassword(gesture);
        gestureStore.saveLeaveTime();
        finish();
    }

    @Override
    public void onSetFailed(String status, String message) {
        Toast.makeText(this, "设置手势密码失败", Toast.LENGTH_SHORT).show();
        gestureStore.clearGestureLock();
        finish();
    }
}
