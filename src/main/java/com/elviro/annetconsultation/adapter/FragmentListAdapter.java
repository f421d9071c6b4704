/*
 * Backs a ViewPager with a list of fragments: a null list reports zero pages, and otherwise the
 * fragment at the requested index is returned.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // No null check is needed here because the pager only asks for positions below getCount,
        // which is zero when the list is null.
        return fragments.get(position);
    }

}
