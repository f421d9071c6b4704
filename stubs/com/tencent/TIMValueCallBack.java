// Stand-in for Tencent IM SDK 2.x (com.tencent): callback of an operation with a result.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
