// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.core.impl): the room; endpoint events go to the member listener of the room joined.
package com.tencent.ilivesdk.core.impl;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.core.ILiveRoomManager;

public class ILVBRoom extends ILiveRoomManager {
    private static final ILVBRoom instance = new ILVBRoom();

    private ILiveMemStatusLisenter memberListener;

    public static ILVBRoom room() {
        return instance;
    }

    /** Set by ILVLiveManager when a room is created or joined, cleared when it is left. */
    public void setMemberListener(ILiveMemStatusLisenter listener) {
        memberListener = listener;
    }

    public void onEndPointEvent(int eventId, String[] identifiers) {
        if (memberListener != null) {
            memberListener.onEndpointsUpdateInfo(eventId, identifiers);
        }
    }
}
