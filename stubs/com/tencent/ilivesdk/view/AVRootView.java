// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.view): the video area holding ten video cells bound to member identifiers; no media.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private static final int MAX_VIEWS = 10;
    private final AVVideoView[] views = new AVVideoView[MAX_VIEWS];
    private int localRotationFix;
    private int remoteRotationFix;
    private int deviceRotation;
    private boolean autoOrientation = true;
    private boolean reRotationResize = true;

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cells are plain views that draw no video, unlike the real SDK's rendering cells.
     */
    public void initView() {
        for (int i = 0; i < MAX_VIEWS; i++) {
            if (views[i] == null) {
                views[i] = new AVVideoView(getContext());
                addView(views[i], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void initVideoGroup() {
        initView();
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < MAX_VIEWS ? views[index] : null;
    }

    /**
     * videoType and force are ignored in this stub; only the identifier is stored, whereas the
     * real SDK binds the stream of that type.
     */
    public boolean bindIdAndView(int index, int videoType, String identifier, boolean force) {
        AVVideoView view = getViewByIndex(index);
        if (view == null) {
            return false;
        }
        view.identifier = identifier == null ? "" : identifier;
        return true;
    }

    public AVVideoView getUserAvVideoView(String identifier, int videoType) {
        for (AVVideoView view : views) {
            if (view != null && view.identifier.equals(identifier)) {
                return view;
            }
        }
        return null;
    }

    public int findValidViewIndex() {
        for (int i = 0; i < MAX_VIEWS; i++) {
            if (views[i] != null && views[i].identifier.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Swaps the members shown in two cells. */
    public void swapVideoView(int a, int b) {
        AVVideoView va = getViewByIndex(a);
        AVVideoView vb = getViewByIndex(b);
        if (va != null && vb != null) {
            String id = va.identifier;
            va.identifier = vb.identifier;
            vb.identifier = id;
        }
    }

    /**
     * The rotation and orientation setters only store their values here; nothing is rotated or
     * resized.
     */
    public void setLocalRotationFix(int degrees) {
        localRotationFix = degrees;
    }

    public void setRemoteRotationFix(int degrees) {
        remoteRotationFix = degrees;
    }

    public void setDeviceRotation(int degrees) {
        deviceRotation = degrees;
    }

    public void setAutoOrientation(boolean auto) {
        autoOrientation = auto;
    }

    public void setReRotationResize(boolean resize) {
        reRotationResize = resize;
    }

    /** The listener runs once the cells exist, as the SDK calls it after creating them. */
    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        initView();
        post(listener::onSubViewCreated);
    }
}
