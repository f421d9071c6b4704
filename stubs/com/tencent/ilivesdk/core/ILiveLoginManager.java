// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.core): iLive login, which logs the user in to the IM stand-in.
package com.tencent.ilivesdk.core;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public int iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(0);
            }
        });
        return 0;
    }

    public String getMyUserId() {
        return TIMManager.getInstance().getLoginUser();
    }
}
