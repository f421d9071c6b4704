package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Loading animation while speech is recognised: the children (the dots of its layout) fade in
 * and out one after another while the view is shown.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isShown()) {
                Animation fade = new AlphaAnimation(1f, 0.2f);
                fade.setDuration(600);
                fade.setStartOffset(200L * i);
                fade.setRepeatCount(Animation.INFINITE);
                fade.setRepeatMode(Animation.REVERSE);
                child.startAnimation(fade);
            } else {
                child.clearAnimation();
            }
        }
    }
}
