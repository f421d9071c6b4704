/*
 * Shows a banner over the screen through the WindowManager while TimConfig.tlsReady is false and
 * ForegroundTracker reports the app in the foreground, and removes it in every other case.
 * onActivityCreated stores the activity, inflates the banner and builds its window parameters,
 * then registers with the default EventBus. Each EventMessage with a non-null value, delivered on
 * the main thread, re-checks both conditions and shows or hides the banner. The banner is removed
 * in onDetach, and the EventBus registration is dropped in onDestroy.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.elviro.annetconsultation.engine.payload.EventMessage;
import com.elviro.annetconsultation.tencent.ForegroundTracker;
import com.elviro.annetconsultation.tencent.TimConfig;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckNetWorkFragment extends Fragment {

    protected Activity activity;

    private View tipView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    @SuppressLint("InflateParams")
    private void initTipView() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        tipView = layoutInflater.inflate(R.layout.layout_network_tip, null);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Full width and wrapped height, translucent, and neither touchable nor focusable, so
        // touches and key input go to the windows underneath the banner.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Pins the banner to the top edge; zero x and y offsets keep it flush with that edge.
        layoutParams.gravity = Gravity.TOP;

        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    private void updateTipVisibility(boolean showTip) {
        // Nothing happens until initTipView has obtained the window manager.
        if (windowManager == null) {
            return;
        }
        if (showTip) {
            // A view that already has a parent is already in the window, and adding it a second
            // time would throw, so repeated show events add it only once.
            if (tipView.getParent() == null) {
                windowManager.addView(tipView, layoutParams);
            }
        } else {
            // The null and parent checks make a hide request harmless when the banner was never
            // added or is already gone.
            if (tipView != null && tipView.getParent() != null) {
                windowManager.removeView(tipView);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initTipView, which reads the inflater and the window service from
        // this activity.
        activity = getActivity();
        initTipView();

        // Registering last means no event can reach onMessageEvent before the banner and its
        // layout parameters exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Takes the banner out of the window when the fragment detaches, so it does not outlive
        // its host.
        if (tipView != null && tipView.getParent() != null) {
            windowManager.removeView(tipView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Events with a null value are ignored and leave the banner as it is.
        Object message = event.getValue();
        if (message == null){
            return;
        }

        LogUtils.logInfoMessage("msgEvent："+message);

        // Example: tlsReady false and in the foreground shows the banner; tlsReady true, or the
        // app in the background, hides it.
        boolean isTLSReady = TimConfig.tlsReady;
        boolean isForeground = ForegroundTracker.getInstance().isForeground();

        //網络不通并且在前台才显示
        if (!isTLSReady && isForeground) {
            //tip提示更新
            updateTipVisibility(true);
        } else {
            //tip提示更新
            updateTipVisibility(false);
        }
    }
}
