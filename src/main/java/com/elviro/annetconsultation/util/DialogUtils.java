/*
 * Gathers static helpers that show and dismiss the app's dialogs and convert between dp and px.
 * Two static fields hold the one progress dialog and the one loading dialog being tracked.
 * showProgressDialog, updateProgress, showLoadingDialog and dismissDialogs all act on these same
 * shared instances, whichever activity created them. The other dialogs are built through
 * CustomDialog.CustomDialogBuilder, shown once and not kept. Methods that take an Activity skip
 * show() when it is finishing, because adding a window for an activity that is going away can
 * fail.
 */
package com.elviro.annetconsultation.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class DialogUtils {

    /**
     * Only showProgressDialog assigns this. The field stays set after dismissal, so isShowing()
     * rather than a null check decides whether a new dialog is built.
     */
    private static ProgressDialog progressDialog;
    /**
     * Holds the loading dialog from showLoadingDialog, which dismisses the previous one before
     * replacing it.
     */
    private static CustomDialog customDialog;
    private static int screenHeight;

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * Dismisses whichever shared dialogs are showing. Each dismiss is wrapped on its own, because
     * dismissing a dialog whose window is already gone can throw, and one failure must not leave
     * the other dialog up.
     */
    public static void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (customDialog != null && customDialog.isShowing()) {
            try {
                customDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a fire-and-forget request that removes the bean's org account for the session user.
     * The outcome is only logged; nothing reports back to the dialog that triggered it.
     */
    private static void deleteHospital(final NewHospitalBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SessionCache.getUserId());
        params.put("orgCode", bean.getOrgCode());

        VolleyRequestManager.getInstance().postObject("https://app.service.example/v3/users/deleteDataAccount",
                response -> {
                    LogUtils.logClassMessage(DialogUtils.class, response.toString());
                    ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    // Success is logged only when the code is OK and the message is exactly
                    // success; any other reply passes without notice.
                    if (responseMessage.getCode().equals("OK")) {
                        if ("success".equals(responseMessage.getMessage())) {
                            LogUtils.logInfoMessage("医院删除成功");
                        }
                    }
                }, error -> LogUtils.parseVolleyError(DialogUtils.class, error),
                params);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为  px(像素)
     */
    public static int dpToPx(float dpValue) {
        // Uses the application's display density, so no activity is needed. Adding 0.5 before the
        // int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = CCPApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPxForContext(Context context, float dpValue) {
        // Density stays 0 unless the context is an activity that is not finishing. In that case
        // any dpValue yields (int)(0 + 0.5) = 0.
        float density = 0f;

        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing()) {
                density = context.getResources().getDisplayMetrics().density;
            }
        } else if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                density = context.getResources().getDisplayMetrics().density;
            }
        } else {
            LogUtils.logClassMessage(DialogUtils.class, "context instanceof BaseActivity");
        }

        return (int) (dpValue * density + 0.5f);
    }

    public static String getAppName(Context context) {
        // This empty string is returned when the label lookup throws, for example when the
        // application has no label resource.
        String appName = "";
        try {
            appName = context.getResources().getString(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            LogUtils.logClassMessage(DialogUtils.class, "getAppName ---- " + e.getMessage());
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 用来计算一个view，相应尺寸的大小
     */
    public static void measureView(View view) {

        // A size of 0 with UNSPECIFIED sets no limit on either axis, so the view measures to its
        // own preferred size. Callers read that size afterwards from getMeasuredWidth() and
        // getMeasuredHeight().
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        view.measure(w, h);
    }

    /**
     * 根据手机的分辨率从   px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(float pxValue) {

        final float scale = CCPApplication.getInstance().getResources().getDisplayMetrics().density;
        // Rounds to nearest like dpToPx: 100 px at density 3 gives 33.3 + 0.5, cast to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns false when no progress dialog is showing, so callers can tell the update was
     * dropped. The value is set on the horizontal bar against the dialog's unchanged maximum.
     */
    public static boolean updateProgress(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
            return (true);
        }

        return (false);
    }

    public static void showHospitalDialog(Activity context, String title, String msg, final NewHospitalBean bean, boolean cancelable) {
        if (context == null || bean == null) {
            return;
        }
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        // Confirming sends the delete request before dismissing. If deleteHospital throws, the
        // exception is printed and the dialog stays open.
        builder.setConfirmButton(AppUtils.getStringById(R.string.commandtools_know), (dialog, which) -> {
            try {
                deleteHospital(bean);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // An empty title falls back to a resource string and an empty message to a single space,
        // so the content is never set to an empty string.
        builder.setTitle(AppUtils.isEmpty(title) ? AppUtils.getStringById(R.string.annet_dialog_progress) : title);
        builder.setContent(AppUtils.isEmpty(msg) ? " " : msg);
        Dialog confirmDialog = builder.buildConfirmDialog();
        confirmDialog.setCancelable(cancelable);
        if (!context.isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * @Purpose 显示进度框
     */
    public static void showProgressDialog(Activity context) {

        // Unlike the other show methods, a null activity is treated as an error here rather than a
        // silent return.
        if (context == null) {
            throw new NullPointerException("showProgressDialog context is null");
        }

        // Keeps a single visible progress dialog: a second call while one is up leaves it and its
        // progress untouched.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(null);
        progressDialog.setTitle(null);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is not cancelable, so within this class it closes only through
        // dismissDialogs, called directly or through showNetError.
        progressDialog.setCancelable(false);
        if (!context.isFinishing()) {
            progressDialog.show();
        }
    }

    public static void showPasswordDialog(Context context) {
        if (context == null) {
            return;
        }

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_password_edittext_dialog);
        // Compares the MD5 hex digest of the typed text with the stored data token. A match clears
        // the VPN flag and closes the dialog. A mismatch sets the flag, clears the input and
        // leaves the dialog open for another try.
        builder.setConfirmButton("验 证", (dialog, which) -> {
            String password = SessionCache.getDataToken();
            String editText = builder.getInputText();
            if (AppUtils.md5Hex(editText).equals(password)) {
                ToastUtil.showToast("解锁成功");
                CCPApplication.getInstance().setVpnFlag(false);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showWithCloseIcon("密码错误");
                builder.setInputText("");
                CCPApplication.getInstance().setVpnFlag(true);
            }
        });
        builder.setTitle("长时间未使用或切换医院帐号请您重新验证医院帐号密码");
        String orgName = SessionCache.getOrgName();
        // The org name and the account are filled in only when the session holds non-empty values.
        if (!AppUtils.isEmpty(orgName)) {
            builder.setOrgName(orgName);
        }
        String userNumber = SessionCache.getDataAccount();
        if (!AppUtils.isEmpty(userNumber)) {
            builder.setUserName(userNumber);
        }
        Dialog customTipDialog = builder.buildInfoDialog();
        customTipDialog.show();

    }

    public static void showNetError(Context context) {

        // Both shared dialogs are closed first, so a failed request does not leave a spinner or
        // progress bar on screen.
        dismissDialogs();
        ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
    }

    public static void showWaiting(Activity context) {

        showLoading(context, context.getResources().getString(R.string.commandtools_waiting));
    }

    /**
     * @Function 显示加载中状态框
     */
    public static void showLoading(Activity context, String text) {

        showLoadingDialog(context, text, false);
    }

    /**
     * @return void
     * @Function 调取显示网络等待框
     * @Param isCancelable 是否可取消.
     */
    synchronized public static void showLoadingDialog(Activity context, String msg, Boolean isCancelable) {

        if (context == null) {
            throw new NullPointerException("showProgressDialog context is null");
        }

        // The method is synchronized on the class, so two callers cannot interleave this dismiss
        // with the reassignment of customDialog. Closing the old dialog first keeps it from
        // staying on screen with no reference left to dismiss it.
        if (customDialog != null && customDialog.isShowing()) {
            try {
                customDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_loding_dialog);
        builder.setContent(AppUtils.isEmpty(msg) ? "加载中..." : msg);
        builder.setCancelable(isCancelable);
        // The field is reassigned even when the activity is finishing and show() is skipped.
        // dismissDialogs then sees a dialog that is not showing and leaves it alone.
        customDialog = builder.buildTipDialog();
        if (!context.isFinishing()) {
            try {
                // Failures from show() are swallowed, so the caller gets no sign that the dialog
                // did not appear.
                customDialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    public static void showTipDialog(Activity context, String title, String msg, boolean cancelable) {
        if (context == null) {
            return;
        }
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_tip_dialog);
        builder.setConfirmButton("知道了", (dialog, which) -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setTitle(AppUtils.isEmpty(title) ? "提示" : title);
        builder.setContent(AppUtils.isEmpty(msg) ? " " : msg);
        Dialog confirmDialog = builder.buildConfirmDialog();
        // cancelable decides whether back or an outside tap closes the tip; the confirm button
        // closes it in either case.
        confirmDialog.setCancelable(cancelable);
        if (!context.isFinishing()) {
            confirmDialog.show();
        }
    }

    public static void showAlert(Context context, String title, String msg) {

        if (context == null) return;
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_tip_dialog);
        // Forced non-cancelable, so the alert closes only through its confirm button.
        builder.setCancelable(false);
        builder.setConfirmButton("确定", (dialog, which) -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setTitle(AppUtils.isEmpty(title) ?
                AppUtils.getStringById(R.string.annet_prompt) : title);
        builder.setContent(AppUtils.isEmpty(msg) ? " " : msg);

        // Building and showing are wrapped because no activity state is checked here; a failure
        // simply means no alert appears.
        try {
            Dialog confirmDialog = builder.buildConfirmDialog();
            confirmDialog.show();
        } catch (Exception ignored) {
        }
    }

    public static void showConfirmDialog(Context context, String title, String msg, ResponseCallBack callBack) {
        if (context == null) {
            return;
        }
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_tip_dialog);
        builder.setConfirmButton("确定", (dialog, which) -> {
            try {
                // The callback runs with null before the dialog is dismissed. If the callback
                // throws, the exception is printed and the dialog stays open.
                callBack.successCallBack(null);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setTitle(AppUtils.isEmpty(title) ?
                AppUtils.getStringById(R.string.annet_prompt) : title);
        builder.setContent(AppUtils.isEmpty(msg) ? " " : msg);

        Dialog confirmDialog = builder.buildConfirmDialog();
        confirmDialog.show();
    }

}
