package com.airbnb.lottie.x;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * Holds a fixed value. By default getValue(frameInfo) ignores the frame data and returns value, and
 * subclasses can override getValue.
 */
public class LottieValueCallback<T> {
    private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo();
    @Nullable
    protected T value = null;

    public LottieValueCallback(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue(LottieFrameInfo<T> frameInfo) {
        return this.value;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    @Nullable
    public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        // One frameInfo instance is overwritten on every call, so a frameInfo must not be kept
        // after getValue(...) returns.
        this.frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress);
        return this.getValue(this.frameInfo);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public final void setAnimation(@Nullable com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation) {
    }
}
