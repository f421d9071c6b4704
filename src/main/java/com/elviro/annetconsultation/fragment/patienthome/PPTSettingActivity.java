/*
 * Shows the activity_ppt_setting layout and adds no behaviour of its own.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elviro.annetconsultation.yxys.R;

public class PPTSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_setting);
    }
}
