/*
 * Runs runtime permission requests for an Activity or Fragment. It first shows a dialog that
 * explains the permissions still denied and calls the platform request only after the user
 * confirms. The host must pass its onRequestPermissionsResult into this class. That call is then
 * matched against the stored request code and reported to the stored callback. Both values are
 * static, so only one request is tracked at a time and a new request replaces the previous
 * callback. Below API 23 every permission counts as granted, and the callback fires at once.
 */
package com.elviro.annetconsultation.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.elviro.annetconsultation.activity.WelcomeActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <Application permission processing> <p/>Permission processing help class.
 */
public class PermissionHelper {
    /**
     * -1 means no confirmed request is waiting; it is set only when the user presses the confirm
     * button.
     */
    private static int pendingRequestCode = -1;
    private static PermissionCallback callback;

    /**
     * Accepts an Activity, a support Fragment or a framework Fragment; null or anything else
     * throws.
     */
    private static void checkCaller(Object caller) {
        if (caller == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        if (!(caller instanceof Activity)
                && !(caller instanceof Fragment)
                && !(caller instanceof android.app.Fragment)) {

            throw new IllegalArgumentException("Caller must be an Activity or a Fragment");
        }

    }


    /**
     * An empty permission array yields true.
     */
    private static boolean hasAllPermissions(Context context, String... permissions) {
        if (!needsRuntimePermission()) {
            return true;
        }

        boolean result = true;
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * For either kind of Fragment this returns the host Activity from getActivity().
     */
    private static Context toContext(Object caller) {
        if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getActivity();
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).getActivity();
        } else {
            return (Activity) caller;
        }
    }

    /**
     * Keeps the input order, including duplicates.
     */
    private static List<String> findDeniedPermissions(Context context, String... permissions) {
        List<String> result = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Builds the explanation text for the requested permissions.
     */
    private static String buildRationale(List<String> perms) {
        // Each known permission adds its own explanation block in list order, so [CAMERA,
        // RECORD_AUDIO] gives the camera block and then the audio block. Permissions not in the
        // switch are logged but add no text, and an empty list gives "".
        if (perms == null) {
            return null;
        }
        String rationaleMsg = "";
        for (String p : perms) {
            LogUtils.logInfoMessage("请求权限：" + p);
            switch (p) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    rationaleMsg += "\n＊ 存储权限 \n\n 发送照片，上传头像，诊断照片上传，必须时保存个人信息到本地存储。若不开启该权限，将无法正常使用APP。\n";
                    break;
                case Manifest.permission.CAMERA:
                    rationaleMsg += "\n＊ 相机权限 \n\n 拍摄照片，音视频通话，其他使用相机的场景需要相机权限。若不开启该权限，将无法正常使用APP拍照，音视频等功能。\n";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    rationaleMsg += "\n＊ 录音权限 \n\n 发送语音消息，音视频通话等场景需要录音权限。若不开启该权限，将无法正常使用语音消息，音视频等功能。\n";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    rationaleMsg += "\n＊ 设备状态 \n\n 访问设备权限，保障账号安全，若不开启则无法保护账号安全。\n";
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    rationaleMsg += "\n＊ 精准定位 \n\n 若不开启该权限，将无法正常使用定位功能。\n";
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    rationaleMsg += "\n＊ 粗糙定位 \n\n 若不开启该权限，将无法正常使用定位功能。\n";
                    break;
            }
        }
        return rationaleMsg;
    }

    private static boolean needsRuntimePermission() {
        // Runtime permissions exist from API 23 (M).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arrive for every request the host makes, so they are ignored unless a request
        // from this class is pending with the same code.
        if (pendingRequestCode == -1) {
            return;
        }

        if (requestCode != pendingRequestCode) {
            return;
        }

        // The platform can deliver empty arrays when the request is interrupted; without the
        // length check allGranted would report success for them.
        if (grantResults.length > 0 && allGranted(grantResults)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            if (callback != null) {
                callback.onDenied();
            }
        }
    }

    /**
     * The platform requestPermissions calls need API 23. They are only reached when
     * hasAllPermissions returns false, which happens only on API 23 or higher.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissionsInternal(final Object caller, final int requestCode, final String[] permissions,
                                                   final PermissionCallback callback) {

        checkCaller(caller);
        // Stored before the early return, so it replaces any earlier request's callback even when
        // nothing needs asking.
        PermissionHelper.callback = callback;
        if (hasAllPermissions(toContext(caller), permissions)) {
            //Submit the callback of successful processing after obtaining permission.
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        //Request permission.
        final List<String> deniedPermissions = findDeniedPermissions(toContext(caller), permissions);

        String rationale = buildRationale(deniedPermissions);

        if (deniedPermissions.size() <= 0) {
            return;
        }

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(toContext(caller));
        builder.setTitle("将请求以下权限");
        builder.setLayoutRes(R.layout.view_authority_dialog);
        builder.setContent(rationale);
        builder.setConfirmButton("继续", (dialog, id) -> {
            dialog.dismiss();
            // Set before the platform call so the later result matches this request.
            pendingRequestCode = requestCode;
            if (caller instanceof Activity) {
                ((Activity) caller).requestPermissions(deniedPermissions.
                        toArray(new String[deniedPermissions.size()]), requestCode);
            } else if (caller instanceof android.app.Fragment) {
                ((android.app.Fragment) caller)
                        .requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else if (caller instanceof Fragment) {
                ((Fragment) caller)
                        .requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                pendingRequestCode = -1;
            }
        });
        builder.setCancelButton("再想想", (dialog, id) -> {
            dialog.dismiss();
            // Only a WelcomeActivity caller gets onDenied on cancel; other callers receive no
            // callback.
            if (caller instanceof WelcomeActivity) {
                PermissionHelper.callback.onDenied();
            }
        });
        Dialog dialog = builder.buildConfirmDialog();
        dialog.show();

    }

    public static void requestFromActivity(Activity activity, int requestCode, String[] permissions,
                                           PermissionCallback callback) {
        requestPermissionsInternal(activity, requestCode, permissions, callback);
    }

    public static void requestFromFragment(Fragment fragment, int requestCode, String[] permissions,
                                           PermissionCallback callback) {
        requestPermissionsInternal(fragment, requestCode, permissions, callback);
    }

    /**
     * The confirm button opens this app's system settings page; the cancel button only closes the
     * dialog.
     */
    public static void showPermissionFailDialog(Context caller) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(toContext(caller));
        builder.setTitle("应用权限获取失败");
        builder.setLayoutRes(R.layout.view_authority_fail_dialog);
        builder.setContent("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【去设置】按钮前往设置中心进行权限授权。");
        builder.setConfirmButton("去设置", (dialog, id) -> {
            dialog.dismiss();
            openAppSettings(caller);
        });
        builder.setCancelButton("再想想", (dialog, id) -> {
            dialog.dismiss();
        });
        Dialog dialog = builder.buildConfirmDialog();
        dialog.show();
    }

    /**
     * Same as showPermissionFailDialog but with caller-supplied text.
     */
    public static void showPermissionFailDialogWithMessage(Context caller, String message) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(toContext(caller));
        builder.setTitle("应用权限获取失败");
        builder.setLayoutRes(R.layout.view_authority_fail_dialog);
        builder.setContent(message);
        builder.setConfirmButton("去设置", (dialog, id) -> {
            dialog.dismiss();
            openAppSettings(caller);
        });
        builder.setCancelButton("再想想", (dialog, id) -> {
            dialog.dismiss();
        });
        Dialog dialog = builder.buildConfirmDialog();
        dialog.show();
    }

    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the settings action open the details page of this app's own
        // package.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Any value other than PERMISSION_GRANTED fails the whole set, and an empty array returns
     * true.
     */
    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
