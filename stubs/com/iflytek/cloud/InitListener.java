// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): told when a recognizer is ready (0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
