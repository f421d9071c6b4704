package com.airbnb.lottie.x;

import android.graphics.PointF;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.animation.Interpolator;

/**
 * A keyframe spans startFrame to endFrame. The progress values e() and b() are fractions derived
 * through a, computed on first use and then cached.
 */
public class Keyframe<T> {
    @Nullable
    private final com.airbnb.lottie.LottieComposition a;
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
    private float g = -3.9876458E6F;
    private float h = -3.9876458E6F;
    private int i = 784923401;
    private int j = 784923401;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one. It marks k and l as not
     * yet computed.
     */
    private float k = Float.MIN_VALUE;
    private float l = Float.MIN_VALUE;
    public PointF m = null;
    public PointF n = null;

    public Keyframe(com.airbnb.lottie.LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.a = composition;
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
    public boolean a(@FloatRange(from = 0.0D,to = 1.0D) float progress) {
        return progress >= this.e() && progress < this.b();
    }

    /**
     * End progress. It is 1 when there is no composition or no endFrame. For example, with e() =
     * 0.25, frames 30 to 60 and a.e() = 120, the result is 0.25 + 30 / 120 = 0.5.
     */
    public float b() {
        if (this.a == null) {
            return 1.0F;
        } else {
            if (this.l == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.l = 1.0F;
                } else {
                    this.l = this.e() + (this.endFrame - this.startFrame) / this.a.getDurationFrames();
                }
            }

            return this.l;
        }
    }

    /**
     * The first call casts endValue. This throws if T is not Float or if endValue is null.
     */
    public float c() {
        if (this.h == -3.9876458E6F) {
            this.h = (Float)this.endValue;
        }

        return this.h;
    }

    public int d() {
        if (this.j == 784923401) {
            this.j = (Integer)this.endValue;
        }

        return this.j;
    }

    /**
     * Start progress is (startFrame - a.o()) / a.e(). For example, with startFrame 30, a.o() 0 and
     * a.e() 120, the result is 0.25.
     */
    public float e() {
        if (this.a == null) {
            return 0.0F;
        } else {


            if (this.k == Float.MIN_VALUE) {
                this.k = (this.startFrame - this.a.getStartFrame()) / this.a.getDurationFrames();
            }

            return this.k;
        }
    }

    public float f() {
        if (this.g == -3.9876458E6F) {
            this.g = (Float)this.startValue;
        }

        return this.g;
    }

    public int g() {
        if (this.i == 784923401) {
            this.i = (Integer)this.startValue;
        }

        return this.i;
    }

    public boolean h() {
        return this.interpolator == null;
    }

    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }

    /**
     * A static keyframe has no composition, so e() is 0 and b() is 1, and a(progress) holds for
     * all of [0, 1).
     */
    public Keyframe(T value) {
        this.a = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }
}
