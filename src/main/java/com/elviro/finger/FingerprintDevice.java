/*
 * Fingerprint reader contract: init connects, getBitmap captures, close releases; results arrive
 * through callbacks.
 */
package com.elviro.finger;

import com.elviro.finger.callback.ConnectCallBack;
import com.elviro.finger.callback.FingerCallback;

public interface FingerprintDevice {
	void getBitmap(String templeBase64, FingerCallback callback);

	void init(ConnectCallBack connectCallBack);

	void close();
}
