// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.view): a video cell; no media, so it draws nothing.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.View;

public class BaseVideoView extends View {
    private int localRotationFix;
    private int remoteRotationFix;
    private boolean needUpdateAngle;

    public BaseVideoView(Context context) {
        super(context);
    }

    public void setLocalRotationFix(int degrees) {
        localRotationFix = degrees;
    }

    public void setRemoteRotationFix(int degrees) {
        remoteRotationFix = degrees;
    }

    public void setNeedUpdateAngle(boolean need) {
        needUpdateAngle = need;
    }
}
