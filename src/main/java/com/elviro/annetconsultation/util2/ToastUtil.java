/*
 * Shows toasts from any thread by posting the work to a handler on the main looper, with the body
 * of every post guarded by one shared lock. showText reuses one plain text toast held by a weak
 * reference, and builds it again only once that reference has been cleared. The icon variants all
 * go through showWithIconAndDuration, which builds a new custom toast on each call.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.ScreenUtils;
import com.elviro.annetconsultation.view.CustomToast;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;

public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recent custom toast; each call replaces it.
     */
    private static Toast currentToast = null;
    private static WeakReference<Toast> toastRef;
    private final static Object lock = new Object();

    public static void showText(String tip) {
        mainHandler.post(() -> {
            synchronized (lock) {
                // A new styled toast is built on first use or once the weak reference has been
                // cleared; otherwise only the text of the existing view is replaced.
                if (toastRef == null || toastRef.get() == null) {
                    Context context = CCPApplication.getInstance().getApplicationContext();
                    final int padding = ScreenUtils.dpToPx(12.0F);
                    TextView view = new TextView(context);
                    // The background is semi-transparent black. The view spans the full screen
                    // width and sits at a 44 dp offset from the top.
                    view.setBackgroundColor(0x8A000000);
                    view.setText(tip);
                    view.setGravity(Gravity.CENTER);
                    view.setTextColor(Color.WHITE);
                    view.setPadding(0, padding, 0, padding);
                    view.setWidth(DensityUtil.getScreenWidth(context));
                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.setGravity(Gravity.TOP, 0, ScreenUtils.dpToPx(44.0F));
                    toastRef = new WeakReference<>(toast);
                } else {
                    View view = toastRef.get().getView();
                    if (view instanceof TextView) {
                        ((TextView) view).setText(tip);
                    }
                }
                toastRef.get().show();
            }
        });
    }

    /**
     * 显示带关闭符号的自定义Toast信息
     *
     * @param pMsg ：要显示的文本信息
     */
    public static void showWithCloseIcon(final CharSequence pMsg) {
        showWithIconAndDuration(pMsg, R.drawable.ic_close, Toast.LENGTH_LONG);
    }

    public static void showWithIcon(final CharSequence pMsg, final int icon) {
        showWithIconAndDuration(pMsg, icon, Toast.LENGTH_LONG);
    }

    /**
     * 不显示图标的Toast信息
     *
     * @param pMsg     要显示的提示信息
     * @param duration 显示的时间
     */
    public static void showWithDuration(final CharSequence pMsg, final int duration) {
        // -1 is passed in place of a drawable id, and duration is passed through unchanged.
        showWithIconAndDuration(pMsg, -1, duration);
    }

    /**
     * 显示toast提示信息
     *
     * @param pMsg          要显示的提示信息
     * @param icon          要显示的图标
     * @param duration        显示的时间
     */
    public static void showWithIconAndDuration(final CharSequence pMsg, final int icon, int duration) {
        // A null or empty message is only logged and nothing is shown.
        if (pMsg == null || pMsg.equals("")) {
            LogUtils.logClassMessage(ToastUtil.class, " response message is null.");
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        currentToast = CustomToast.makeCustomToast(CCPApplication.getInstance().getApplicationContext(), pMsg, icon, duration);
                        currentToast.show();
                    }
                }
            });
        }
    }

    /**
     * 显示Toast
     *
     * @param pMsg：Toast文本信息
     */
    public static void showToast(final String pMsg) {
        // Takes the same path with no icon and a short duration.
        showWithDuration(pMsg, Toast.LENGTH_SHORT);
    }

}
