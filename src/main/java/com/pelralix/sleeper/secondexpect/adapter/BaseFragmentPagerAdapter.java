/*
 * Backs a view pager with two parallel lists, fragments and titles, where position i in one
 * matches position i in the other. getItem and getCount read only the fragment list, while
 * getPageTitle reads titles and falls back to the superclass when there is no title at that
 * position. Every mutator calls notifyDataSetChanged so the pager redraws.
 */
package com.pelralix.sleeper.secondexpect.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    public void add(Fragment fragment, String title) {
        add(fragment);
        add(title);
    }

    /**
     * Replaces each non-null list with a fresh copy rather than appending to it. A null argument
     * leaves that list as it was, so fragments and titles can end up with different lengths.
     */
    public void addAll(List<Fragment> fragments, List<String> titles) {
        if (titles != null) {
            this.titles = new ArrayList<>();
            this.titles.addAll(titles);
        }
        if (fragments != null) {
            this.fragments = new ArrayList<>();
            this.fragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    private void add(String title) {
        this.titles.add(title);
        notifyDataSetChanged();
    }

    private void add(Fragment fragment) {
        this.fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (null == titles || titles.isEmpty() || titles.size() <= position) {
            return super.getPageTitle(position);
        } else {
            return titles.get(position);
        }
    }
}
