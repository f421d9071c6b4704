package com.elviro.annetconsultation.activity.fingerprint;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.widget.FrameLayout;

/**
 * An image view that scales itself by rewriting its FrameLayout margins and size rather than
 * applying a transform. scaleLayout keeps its own float copies of position and size, so repeated
 * small factors build up without integer rounding. It reloads those copies from the real layout
 * only when they no longer agree with it.
 */
class ScalableImageView extends AppCompatImageView {

    public ScalableImageView(Context context) {
        super(context);
    }

    float width = 0, height = 0, left = 0, top = 0;

    public void scaleLayout(float k, float xAdd, float yAdd) {

        // A change made outside this method is detected by comparing left, top and width after
        // truncating to int; height is not compared. When they differ, all four cached values are
        // reloaded.
        if ((int) left != getLeft()
                || (int) top != getTop()
                || (int) width != getWidth()) {
            // 重新设置了位置
            width = getWidth();
            height = getHeight();
            left = getLeft();
            top = getTop();
        }

        width = width * k;
        height = height * k;
        // 左上角比列变换
        left = left * k;
        top = top * k;

        // 因为是FrameLayout所以父类中加上了两个手指点中心的相对位置偏量
        left = left + xAdd;
        top = top + yAdd;

        // 根据伸缩的中心点进行处理，对应的坐标也会变化，要重新设置
        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams)getLayoutParams();

        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;

        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        setLayoutParams(layoutParams);
    }
}
