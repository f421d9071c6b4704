/*
 * Tracks which room members have their camera on, from endpoint events, and tells one listener
 * whether the mix is live. onEndpointsUpdateInfo adds ids on camera-on events and removes them on
 * camera-off or member-out events, then notifies. stopMix clears the list and notifies;
 * stopMixSilently only clears it. The listener gets 1 while any id remains and 2 once the list is
 * empty.
 */
package com.elviro.annetconsultation.tencent.ilive;

import java.util.ArrayList;
import java.util.List;

/**
 * 同屏会诊的混流会话：记录房间中开着摄像头的成员，成员变化或停止混流时通知结果监听
 */
public class MixStreamController {

    /** 成员开启摄像头 */
    private static final int EVENT_HAS_CAMERA_VIDEO = 3;
    /** 成员关闭摄像头 */
    private static final int EVENT_NO_CAMERA_VIDEO = 4;
    /** 成员退出房间 */
    private static final int EVENT_MEMBER_OUT = 2;

    /** 直播中 */
    private static final int STATUS_LIVE = 1;
    /** 已停止直播 */
    private static final int STATUS_STOPPED = 2;

    /** Receives the live status shown on the call screen: 1 live, 2 stopped, 3 requesting, 4 stopped. */
    public interface MixResultListener {
        void onMixResult(int status);
    }

    /**
     * Ids in order of their first camera-on event; the contains check keeps each id at most once,
     * so one remove takes it out.
     */
    private final List<String> members = new ArrayList<>();
    private MixResultListener resultListener;

    public MixStreamController(int roomId, String consultationId) {
    }

    public void setResultListener(MixResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * A null ids array returns without notifying. Any other eventId changes nothing but still
     * re-sends the current status. Example: event 3 with [a, b] on an empty list gives [a, b] and
     * status 1; event 4 with [a, b] then gives [] and status 2.
     */
    public void onEndpointsUpdateInfo(int eventId, String[] ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            if (eventId == EVENT_HAS_CAMERA_VIDEO && !members.contains(id)) {
                members.add(id);
            } else if (eventId == EVENT_NO_CAMERA_VIDEO || eventId == EVENT_MEMBER_OUT) {
                members.remove(id);
            }
        }
        notifyResult();
    }

    public void stopMix() {
        members.clear();
        notifyResult();
    }

    /**
     * The listener is not told, so it keeps the last status it received.
     */
    public void stopMixSilently() {
        members.clear();
    }

    /**
     * Does nothing until setResultListener has been called.
     */
    private void notifyResult() {
        if (resultListener != null) {
            resultListener.onMixResult(members.isEmpty() ? STATUS_STOPPED : STATUS_LIVE);
        }
    }
}
