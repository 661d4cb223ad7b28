/*
 * Pages through a fixed list of fragments, with a tab title for each position.
 */
package com.pelralix.sleeper.zsqs.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * fragments and titles are read by the same index, so titles needs at least as many entries as
 * fragments; the page count comes from fragments alone.
 */
class MViewPageAdapter (fragmentManager: FragmentManager, private val fragments: ArrayList<Fragment>, private val titles: ArrayList<String>) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
