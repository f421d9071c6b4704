/*
 * Hosts LisExamineDetailFragment in the fl_lis_examine frame, passing the launching intent's
 * extras to it unchanged as fragment arguments. The fragment is added only on a fresh start. After
 * recreation, the fragment manager restores the one already added, so adding again would stack a
 * second fragment.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.elviro.annetconsultation.fragment.LisExamineDetailFragment;
import com.elviro.annetconsultation.yxys.R;

public class LisExamineDetailNewActivity extends BaseActivity {

    private FrameLayout lisExamineContainer;

    private void initView() {

        lisExamineContainer = (FrameLayout) findViewById(R.id.fl_lis_examine);
    }

    private void addFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LisExamineDetailFragment();
        Intent intent = getIntent();
        // Without an intent, no fragment is added and the frame stays empty.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        ft.add(R.id.fl_lis_examine, fragment);
        // Arguments are set before commit, so the fragment has them when it is attached.
        fragment.setArguments(extras);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lis_examine);
        initView();
        if (savedInstanceState == null) {
            addFragment();
        }
    }
}
