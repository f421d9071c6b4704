/*
 * Shows a centered app-name text, requests four runtime permissions, and on grant fetches the
 * feature authorisation list before routing onward. goNext is reached from both the success and
 * the error path of that request, so startup continues even when authorisation fails. It opens the
 * guide screen when the stored version code differs from the installed one, and the login screen
 * otherwise. Denial shows a non-cancelable dialog that offers exit or a retry of the permission
 * request.
 */
package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.FeatureFlags;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.bean.AppAuth;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 启动页：申请权限，获取功能授权，然后进入引导页或登录页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameView = new TextView(this);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(CCPApplication.getAppName());
        // A plain TextView is the whole layout, and no layout resource is inflated.
        setContentView(nameView);
        requestPermissions();
    }

    private void requestPermissions() {
        // Request code 100 covers storage read, camera, audio recording and phone state in one
        // request.
        PermissionHelper.requestFromActivity(this, 100, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                requestAppAuth();
            }

            @Override
            public void onDenied() {
                showPermissionDeniedDialog();
            }
        });
    }

    /**
     * 获取应用功能授权，失败时不开启任何功能
     */
    private void requestAppAuth() {
        VolleyRequestManager.getInstance().post("https://app.service.example/v3/appAuth/getAppAuthList", object -> {
            ResponseMessage<List<AppAuth>> response = JsonBeanUtils.parseResponseMessage(object, new AppAuthListType(this).getType());
            // Flags are applied only for a parsed response whose code is "OK".
            if (response != null && "OK".equals(response.getCode())) {
                FeatureFlags.applyAuthCodes(response.getData());
            }
            // Called whatever the response holds, so a bad reply still moves startup on.
            goNext();
        }, error -> {
            LogUtils.parseVolleyError(WelcomeActivity.class, error);
            // Network errors are logged and then lead to goNext as well.
            goNext();
        });
    }

    /**
     * 版本变化（首次安装或升级）进入引导页，否则进入登录页（有登录记录时自动登录）
     */
    private void goNext() {
        // Skips navigation when the screen is already finishing, for example after the user left
        // while the request was pending.
        if (isFinishing()) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        int versionCode = AppUtils.getVersionCodeInt(this);
        Intent intent;
        // The default -1 makes a first install differ from the real version code. For example,
        // stored 5 with installed 6 saves 6 and opens the guide, and the next start with 6 opens
        // login.
        if (preferences.getInt("version_code", -1) != versionCode) {
            // The new code is saved before leaving, so the guide shows once per version.
            preferences.edit().putInt("version_code", versionCode).apply();
            intent = new Intent(this, WelcomeGuideActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void showPermissionDeniedDialog() {
        String message = "当前应用缺少必要权限，无法继续使用";
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle("应用权限获取失败");
        builder.setContent(message);
        builder.setLayoutRes(R.layout.view_authority_fail_dialog);
        // Not cancelable, so the user must pick exit or retry.
        builder.setCancelable(false);
        builder.setConfirmButton("退出", new WelcomeDialogClickListener(message));
        // Retry closes the dialog and runs the whole permission request again.
        builder.setCancelButton("重试", (dialog, which) -> {
            dialog.dismiss();
            requestPermissions();
        });
        builder.buildConfirmDialog().show();
    }

    /**
     * 权限被拒绝后退出应用
     */
    public static void throwRuntime(String message, DialogInterface dialogInterface, int which) {
        // Dismisses the dialog, then throws a RuntimeException carrying the message, which nothing
        // here catches.
        dialogInterface.dismiss();
        throw new RuntimeException(message);
    }
}
