/*
 * Supplies a view pager with fragments and tab titles taken from two parallel arrays given at
 * construction, matching each page position to the same index in both.
 */
package com.norlerio.stepcounter.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private BaseFragment[] fragments;

    // ================================ Constructor ================================
    public MainPagerAdapter(FragmentManager fm, String[] titles, BaseFragment[] fragments, int behavior) {
        super(fm,behavior);

        this.titles = titles;
        this.fragments = fragments;
    }

    // ================================ getItem ================================
    @Override
    public Fragment getItem(int position) {
        // Indexes the fragment array by the position the pager asks for, so it must hold at least
        // as many entries as there are titles.
        return fragments[position];
    }

    // ================================ getPageTitle ================================
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // ================================ getCount ================================
    @Override
    public int getCount() {
        // A null titles array yields no pages rather than failing.
        if (titles == null) return 0;

        return titles.length;
    }
}
