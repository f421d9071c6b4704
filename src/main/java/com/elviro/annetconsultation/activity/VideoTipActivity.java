/*
 * Shows a recording tip with a "do not show again" option. Tapping the option row flips noTip and
 * its check icon. Tapping the finish row saves noTip as NO_TIP in the VIDEO_NO_TIP preferences,
 * returns RESULT_OK and closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 录像提示
 */
public class VideoTipActivity extends BaseActivity implements View.OnClickListener {

    private View finishLayout, noTipLayout;

    private ImageView noTipIcon;

    /**
     * Starts as true, so finishing without touching the option saves NO_TIP as true.
     */
    private boolean noTip = true;

    private void updateCheckIcon() {
        if (noTip) {
            noTipIcon.setBackgroundResource(R.drawable.annet_general_check_blue);
        } else {
            noTipIcon.setBackgroundResource(R.drawable.annet_check_circle_grey);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_finsh:
                updateCheckIcon();
                SharedPreferences.Editor editor = getSharedPreferences("VIDEO_NO_TIP",
                        Context.MODE_APPEND).edit();
                editor.putBoolean("NO_TIP", noTip);
                LogUtils.logInfoMessage("is no tip:" + noTip);
                editor.apply();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_no_tip:
                // Each tap flips the choice and redraws the icon: blue check for true, grey circle
                // for false.
                noTip = !noTip;
                updateCheckIcon();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_tip);

        finishLayout = findViewById(R.id.ll_finsh);
        finishLayout.setOnClickListener(this);
        noTipLayout = findViewById(R.id.ll_no_tip);
        noTipLayout.setOnClickListener(this);
        noTipIcon = (ImageView) findViewById(R.id.iv_no_tip);
    }
}
