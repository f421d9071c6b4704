/*
 * Feedback screen that runs BaseActivity setup and then shows the activity_feedback layout, with
 * no behaviour of its own.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.yxys.R;

/**
 * <p/>
 * 意见反馈
 * <p/>
 */
public class FeedbackActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
    }

}
