// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.view): a video cell bound to a member's identifier.
package com.tencent.ilivesdk.view;

import android.content.Context;

public class GLVideoView extends BaseVideoView {
    String identifier = "";

    public GLVideoView(Context context) {
        super(context);
    }

    public String getIdentifier() {
        return identifier;
    }
}
