// Stand-in for the WeChat Open SDK, old package (com.tencent.mm.sdk.modelbase): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
