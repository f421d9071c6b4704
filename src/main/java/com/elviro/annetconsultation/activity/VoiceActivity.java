/*
 * Shows the activity_voice layout with no further behaviour.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.yxys.R;

public class VoiceActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
    }
}
