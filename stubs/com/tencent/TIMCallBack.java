// Stand-in for Tencent IM SDK 2.x (com.tencent): callback of an operation without a result.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
