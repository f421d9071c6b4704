/*
 * Pull-to-refresh header for the tkrefreshlayout library that draws a CircularProgressDrawable in
 * a full-size ImageView. While the user pulls, the arc's trims follow the pull fraction; on
 * refresh it spins, and on finish it stops and reports the end at once.
 */
package com.elviro.annetconsultation.view.refresh;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class ProgressRefreshHeader implements IHeaderView {

    CircularProgressDrawable progressDrawable;
    ImageView imageView;

    public ProgressRefreshHeader(Context context) {
        imageView = new ImageView(context);
        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        progressDrawable.setArrowEnabled(true);
        imageView.setImageDrawable(progressDrawable);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void startAnim(float maxHeadHeight, float extendHeight) {
        // A fixed 0 to 0.8 arc is set before spinning, so the animation starts from the same arc
        // however far the pull went.
        progressDrawable.setStartEndTrim(0, 0.8f);
        progressDrawable.start();
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float extendHeight) {
        float startTrim = 0.0f;
        // The arc end grows to 0.8 of the fraction, and past a full pull the start trims forward
        // too: fraction 0.5 gives 0 to 0.4, fraction 1.25 gives 0.25 to 1.0.
        if (fraction > 1) {
            startTrim = fraction - 1;
        }
        progressDrawable.setStartEndTrim(startTrim, fraction * 0.8f);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float extendHeight) {
        progressDrawable.setArrowEnabled(true);
        float startTrim = 0.0f;
        if (fraction > 1) {
            startTrim = fraction - 1;
        }
        progressDrawable.setStartEndTrim(startTrim, fraction * 0.8f);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        progressDrawable.stop();
        // No closing animation runs; the layout is told at once that the header's animation has
        // ended.
        animEndListener.onAnimEnd();
    }

    @Override
    public View getView() {
        return imageView;
    }

    @Override
    public void reset() {
        progressDrawable.setArrowEnabled(true);
    }
}
