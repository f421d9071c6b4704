/*
 * Base activity that locks the screen to portrait and listens for an AV finish broadcast. When
 * that broadcast arrives, it clicks the hang-up button if the current layout contains one. The
 * receiver is registered in onCreate and unregistered in onDestroy, and permission results are
 * forwarded to PermissionHelper.
 */
package com.elviro.annetconsultation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

public class BaseActivity extends BaseActivity_ {
    /**
     * 注册挂断广播
     */
    private void registerHangupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.avsdk.AV_ACTIVITY_FINISH");
        registerReceiver(hangupReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate, so the activity starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        registerHangupReceiver();
    }

    private final BroadcastReceiver hangupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfoMessage("WL_DEBUG onReceive action = " + action);
            // The hang-up view exists only in layouts that contain it, so the null check makes the
            // broadcast a no-op on other screens.
            if ("com.tencent.avsdk.AV_ACTIVITY_FINISH".equals(action)) {
                View hangupButton = findViewById(R.id.qav_bottombar_hangup);
                if (hangupButton != null) {
                    hangupButton.performClick();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, so no callback reaches a destroyed
        // activity.
        unregisterReceiver(hangupReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees the result before the superclass handles it.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
