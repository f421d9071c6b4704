// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk): result callback of an iLive operation.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
