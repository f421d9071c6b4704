// Stand-in for Tencent IM SDK 2.x (com.tencent): a video element (video file plus cover picture).
package com.tencent;

public class TIMVideoElem extends TIMElem {
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();

    public void setVideo(TIMVideo video) {
        video.path = this.video.path;
        this.video = video;
    }

    public void setVideoPath(String path) {
        video.path = path;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        snapshot.path = this.snapshot.path;
        this.snapshot = snapshot;
    }

    public void setSnapshotPath(String path) {
        snapshot.path = path;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
