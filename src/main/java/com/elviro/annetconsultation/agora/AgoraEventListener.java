package com.elviro.annetconsultation.agora;

/**
 * 声网引擎事件监听，由{@link RtcEngineManager}分发
 */
public interface AgoraEventListener {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    /**
     * 其他事件：3 数据流消息(uid, data)，6 远端视频开关(uid, muted)，7 远端静音(uid, muted)，8 音量(AudioVolumeInfo[])，
     * 9 警告(code, message)，10 远端视频统计(RemoteVideoStats)，13 错误(code)，18 音频路由(routing)，
     * 19 网络质量(uid, txQuality, rxQuality)
     */
    void onEvent(int evt, Object... args);
}
