/*
 * Shows a live camera preview on its surface, driven by the SurfaceHolder callbacks registered
 * when the view is built. surfaceCreated opens the default camera if none is held and binds it to
 * the holder, surfaceChanged starts the preview, and surfaceDestroyed stops and releases the
 * camera. Setting the field back to null lets the next surfaceCreated open it again. Auto-focus
 * results are only logged.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/** 通过实现 SurfaceHolder.Callback ，捕获创建和销毁事件
 */

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback{
    private SurfaceHolder holder;
    private Camera camera;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * 读取屏幕尺寸
     */
    private void readDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 获取 SurfaceHolder，注册回调并设置表面类型
     */
    private void setupHolder() {
        holder = getHolder();// 获得SurfaceHolder
        // 添加回调
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置类型
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //setup our view
        readDisplayMetrics(context);
        this.setupHolder();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            Log.i("CameraSurfaceView", "onAutoFocus success="+success);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("CameraSurfaceView", "surfaceChanged");
        camera.startPreview();
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("CameraSurfaceView", "surfaceCreated");
        // Opening only when no camera is held keeps a second Camera from being opened on top of
        // the current one.
        if(camera == null){
            this.camera = Camera.open();
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // If binding the display fails, the camera stays open and surfaceChanged still
                // calls startPreview on it.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("CameraSurfaceView", "surfaceDestroyed");
        camera.stopPreview();
        camera.release();
        // Cleared so that a later surfaceCreated opens a fresh camera instead of reusing the
        // released one.
        camera = null;
    }
}
