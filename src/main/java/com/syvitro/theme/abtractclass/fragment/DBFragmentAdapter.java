/*
 * Serves, for each page, the fragment at that index in the list given at construction.
 * FragmentPagerAdapter only asks getItem for a page whose fragment it does not already hold.
 */
package com.syvitro.theme.abtractclass.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager adapter over a fixed list of fragments, one page each.
 */
public class DBFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mListFragments;

    public DBFragmentAdapter(FragmentManager fm, ArrayList<Fragment> listFragments) {
        super(fm);
        this.mListFragments = listFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages, so getItem is never asked for a page.
        return mListFragments != null ? mListFragments.size() : 0;
    }
}
