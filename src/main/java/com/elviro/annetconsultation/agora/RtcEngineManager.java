/*
 * Fans each engine callback out to every registered listener in registration order. Four callbacks
 * call a matching typed method on each listener; the rest go through dispatch, which passes
 * onEvent an integer event code and the callback's values packed in an Object array.
 */
package com.elviro.annetconsultation.agora;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 声网引擎事件处理：把引擎回调转给所有已注册的{@link AgoraEventListener}
 */
public class RtcEngineManager extends IRtcEngineEventHandler {

    /**
     * Each loop walks a snapshot of this copy-on-write list, so listeners can be added or removed
     * inside a callback without an exception; the change applies from the next event.
     */
    private final CopyOnWriteArrayList<AgoraEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A listener added twice is called twice for each event.
     */
    public void addEventListener(AgoraEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(AgoraEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (AgoraEventListener listener : listeners) {
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    /**
     * The elapsed value is not forwarded; listeners get only the uid.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (AgoraEventListener listener : listeners) {
            listener.onUserJoined(uid);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (AgoraEventListener listener : listeners) {
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (AgoraEventListener listener : listeners) {
            listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        dispatch(3, uid, data);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        dispatch(6, uid, muted);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        dispatch(7, uid, muted);
    }

    /**
     * The cast makes the speakers array the single element args[0] instead of the whole args
     * array; totalVolume is dropped.
     */
    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        dispatch(8, (Object) speakers);
    }

    @Override
    public void onWarning(int warn) {
        dispatch(9, warn, "");
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        dispatch(10, stats);
    }

    @Override
    public void onError(int err) {
        dispatch(13, err);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        dispatch(18, routing);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        dispatch(19, uid, txQuality, rxQuality);
    }

    /**
     * All listeners share the one args array built for this call, so a listener that changes it
     * alters what later listeners see.
     */
    private void dispatch(int evt, Object... args) {
        for (AgoraEventListener listener : listeners) {
            listener.onEvent(evt, args);
        }
    }
}
