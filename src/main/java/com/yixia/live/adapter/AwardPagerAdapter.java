/*
 * Pager adapter that serves a fixed list of fragments given by the caller, one page for each list
 * entry.
 */
package com.yixia.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 奖励页的两个tab
 */
public class AwardPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is stored as is, so its order sets the tab order.
     */
    private List<Fragment> fragments;

    public AwardPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be less than the list size. FragmentPagerAdapter only asks for a position
        // it has not created yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }
}
