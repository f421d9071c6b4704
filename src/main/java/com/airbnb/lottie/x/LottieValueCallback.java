package com.airbnb.lottie.x;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * Holds a fixed value. By default a(frameInfo) ignores the frame data and returns b, and
 * subclasses can override a.
 */
public class LottieValueCallback<T> {
    private final LottieFrameInfo<T> a = new LottieFrameInfo();
    @Nullable
    protected T b = null;

    public LottieValueCallback(@Nullable T value) {
        this.b = value;
    }

    @Nullable
    public T a(LottieFrameInfo<T> frameInfo) {
        return this.b;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    @Nullable
    public final T b(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        // One b instance is overwritten on every call, so a frameInfo must not be kept after
        // a(...) returns.
        this.a.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress);
        return this.a(this.a);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public final void c(@Nullable com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation) {
    }
}
