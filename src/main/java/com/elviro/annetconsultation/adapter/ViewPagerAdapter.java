/*
 * PagerAdapter over a fixed list of prebuilt views. instantiateItem adds the view for a position
 * to the ViewPager and returns that same view as the page key. destroyItem removes it again.
 * isViewFromObject compares by identity, since the key is the view itself. Titles are optional.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> views;
    private List<String> titles;

    public ViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A non-null titles list needs an entry for every view index; without titles each page
        // title is empty.
        return titles != null ? titles.get(position) : "";
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
