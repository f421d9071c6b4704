package com.elviro.finger.callback;

import android.graphics.Bitmap;

/**
 * 指纹采集回调
 * 
 */
public interface FingerCallback {

	/**
	 * 成功
	 * 
	 * @param bitmap
	 *            指纹图片bitmap
	 * @param templeBase64
	 *            模板base64
	 */
	void onSuccess(Bitmap bitmap, String templeBase64);

	/**
	 * 失败
	 * 
	 * @param code
	 *            ErrorCode
	 * @param msg
	 *            ErrorMessage
	 */
	void onError(int code, String msg);
}
