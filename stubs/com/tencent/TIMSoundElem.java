// Stand-in for Tencent IM SDK 2.x (com.tencent): a voice element holding the recorded bytes.
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private byte[] data = new byte[0];
    private long duration;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void getSound(TIMValueCallBack<byte[]> cb) {
        TIMManager.post(() -> cb.onSuccess(data));
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
