package com.elviro.finger.callback;

/**
 * 设备连接回调
 * 
 */
public interface ConnectCallBack {

	/**
	 * 成功
	 */
	void onSuccess();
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
