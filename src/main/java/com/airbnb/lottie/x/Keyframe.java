package com.airbnb.lottie.x;

import android.graphics.PointF;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.animation.Interpolator;

/**
 * A keyframe spans startFrame to endFrame. The progress values getStartProgress() and
 * getEndProgress() are fractions derived through composition, computed on first use and then
 * cached.
 */
public class Keyframe<T> {
    @Nullable
    private final com.airbnb.lottie.LottieComposition composition;
    public final float startFrame;
    @Nullable
    public final T startValue;
    @Nullable
    public T endValue;
    @Nullable
    public final Interpolator interpolator;
    @Nullable
    public Float endFrame;
    // 以下缓存字段的初值表示尚未计算
    private float startValueFloat = -3.9876458E6F;
    private float endValueFloat = -3.9876458E6F;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one. It marks startProgress
     * and endProgress as not yet computed.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;
    public PointF m = null;
    public PointF n = null;

    public Keyframe(com.airbnb.lottie.LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * The range is half-open: the start is included and the end excluded, so two adjacent
     * keyframes never both match their shared boundary.
     */
    public boolean containsProgress(@FloatRange(from = 0.0D,to = 1.0D) float progress) {
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    /**
     * End progress. It is 1 when there is no composition or no endFrame. For example, with
     * getStartProgress() = 0.25, frames 30 to 60 and composition.getDurationFrames() = 120, the
     * result is 0.25 + 30 / 120 = 0.5.
     */
    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    this.endProgress = this.getStartProgress() + (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
                }
            }

            return this.endProgress;
        }
    }

    /**
     * The first call casts endValue. This throws if T is not Float or if endValue is null.
     */
    public float getEndValueFloat() {
        if (this.endValueFloat == -3.9876458E6F) {
            this.endValueFloat = (Float)this.endValue;
        }

        return this.endValueFloat;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer)this.endValue;
        }

        return this.endValueInt;
    }

    /**
     * Start progress is (startFrame - composition.getStartFrame()) /
     * composition.getDurationFrames(). For example, with startFrame 30, getStartFrame() 0 and
     * getDurationFrames() 120, the result is 0.25.
     */
    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {


            if (this.startProgress == Float.MIN_VALUE) {
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.startProgress;
        }
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3.9876458E6F) {
            this.startValueFloat = (Float)this.startValue;
        }

        return this.startValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            this.startValueInt = (Integer)this.startValue;
        }

        return this.startValueInt;
    }

    public boolean isStatic() {
        return this.interpolator == null;
    }

    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }

    /**
     * A static keyframe has no composition, so getStartProgress() is 0 and getEndProgress() is 1,
     * and containsProgress(progress) holds for all of [0, 1).
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }
}
