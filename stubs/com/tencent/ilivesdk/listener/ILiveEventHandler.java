// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.listener): room events, overridden by the app.
package com.tencent.ilivesdk.listener;

public class ILiveEventHandler {
    public void onCreateRoomSuccess(int roomId, String groupId) {
    }

    public void onJoinRoomSuccess(int roomId, String groupId) {
    }

    public void onRoomMemberIn(int roomId, String groupId, String userId) {
    }

    public void onRoomMemberOut(int roomId, String groupId, String userId) {
    }
}
