/*
 * Wraps the camera's preview in a SurfaceView that listens to its own holder. When the surface is
 * created, it attaches the holder to the given camera and starts the preview. On a size or format
 * change, it stops and restarts the preview on the same holder.
 */
package com.elviro.annetconsultation.activity.cameraparams;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elviro.annetconsultation.util2.LogUtils;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final SurfaceHolder holder;// SurfaceView中必须要有SurfaceHolder对象
	private final Camera camera;//预览使用的camera对象
	public CameraPreview(Context context, Camera camera,int cameraId) {
		super(context);
		this.camera = camera;
		holder = getHolder();
		holder.addCallback(this);
		//在surfaceview中设置holder的Type.PUSH_BUFFERS这个Flag
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	/* Surface状态改变时
	 * 重新设置预览
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	//预览surface不存在，直接return
		if(this.holder.getSurface() == null){
			return;
		}
		//把预览停掉，然后把新的预览帧放在surfaceview上
		try{
			// A failure to stop is caught on its own, so the restart below still runs.
			camera.stopPreview();
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			camera.setPreviewDisplay(this.holder);
			camera.startPreview();

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/* 创建Surface
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException ex) {

			ex.printStackTrace();
			LogUtils.logExceptionMessage(ex);
		}
	}

	/* 销毁Surface
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
