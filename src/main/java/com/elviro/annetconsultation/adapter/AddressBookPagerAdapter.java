/*
 * Pager adapter over a fixed fragment list that also supplies tab titles from a parallel list.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages with their tab titles; without titles the pages have none.
 */
public class AddressBookPagerAdapter extends FragmentListAdapter {
    private final List<String> titles;

    public AddressBookPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm, fragments, null);
    }

    @SuppressWarnings("unchecked")
    public AddressBookPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm, (List<Fragment>) fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or a position past its end, gives a null title. Example: with 3
        // fragments and 2 titles, position 2 has no title.
        return titles == null || position >= titles.size() ? null : titles.get(position);
    }
}
