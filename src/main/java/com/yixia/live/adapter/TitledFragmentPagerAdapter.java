/*
 * Supplies ViewPager pages and their tab titles from two parallel lists matched by index. addPages
 * appends to both lists and refreshes the pager. The page count follows the fragment list, so
 * there must be at least as many titles as fragments, or getPageTitle throws for the extra
 * positions.
 */
package com.yixia.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private List<String> titles = new ArrayList<String>();

    public TitledFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Checks both arguments for null before changing either list, so a rejected call leaves the
     * adapter unchanged. Pages are appended, never replaced: two calls with two pages each give
     * four pages.
     */
    public void addPages(List<String> titles, List<Fragment> fragments) {
        if (titles == null) {
            throw new IllegalArgumentException("titles can not be null!");
        }
        if (fragments == null) {
            throw new IllegalArgumentException("list can not be null!");
        }
        this.titles.addAll(titles);
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
