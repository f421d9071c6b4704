/*
 * Shows a gesture lock screen and checks each drawn pattern against a fixed answer, reporting the
 * result in a toast. When the lock view reports too many failed attempts, it shows an error and
 * calls setUnMatchExceedBoundary(5) on the view.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.GestureLockViewGroup;
import com.elviro.annetconsultation.yxys.R;

public class GestureLockActivity extends BaseActivity
{

    private GestureLockViewGroup lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_view);

        lockView = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
        //设置答案
        lockView.setAnswer(new int[]{1, 2, 3, 4, 5});
        // The lock view calls back with each result: a match is shown as "true" or "false", and
        // count changes are ignored.
        lockView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockListener()
        {
            @Override
            public void onGestureEvent(boolean matched)
            {
                ToastUtil.showToast(matched + "");
            }

            @Override
            public void onUnmatchedExceedBoundary()
            {
                ToastUtil.showToast(AppUtils.getStringById(R.string.error_num_over_5));
                lockView.setUnMatchExceedBoundary(5);
            }

            @Override
            public void onCountChanged(int count)
            {
            }
        });

    }
}
