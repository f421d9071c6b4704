/*
 * Hosts two tabs of critical-value patients, unhandled first and handled second, and a button that
 * opens the message-history search. Both tabs are AbnormalValueListFragment instances that differ
 * only in the handled flag. That flag is set before the fragments are handed to the pager.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elviro.annetconsultation.adapter.AddressBookPagerAdapter;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class AbnormalValueListActivity extends AppCompatActivity {

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.tv_message_history).setOnClickListener(view -> SearchAbnormalValueActivity.start(this));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // fragmentList and titleList are matched by index, so each pair of add calls must keep the
        // same order.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        AbnormalValueListFragment unHandledFragment = new AbnormalValueListFragment();
        unHandledFragment.setHandled(false);
        fragmentList.add(unHandledFragment);
        titleList.add("未处理");
        AbnormalValueListFragment handledFragment = new AbnormalValueListFragment();
        handledFragment.setHandled(true);
        fragmentList.add(handledFragment);
        titleList.add("已处理");
        AddressBookPagerAdapter pagerAdapter = new AddressBookPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their labels from the pager adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_value_list);
        initViews();
    }
}
