/*
 * Pairs a tab bar with a ViewPager that holds two fragments, keeping the two in step in both
 * directions. Tabs and pager pages are added in the same loop, so a tab index always matches its
 * page. The second tab and page are not open yet: choosing the tab falls back to the first tab,
 * and swiping to the page only shows a toast. On destroy, the listener on the app-wide music view
 * is cleared.
 */
package com.pelralix.sleeper.secondexpect.activity

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.pelralix.sleeper.mts.base.BaseActivity
import com.pelralix.sleeper.mts.base.BaseFragment
import com.pelralix.sleeper.secondexpect.adapter.BaseFragmentPagerAdapter
import com.pelralix.sleeper.secondexpect.fragment.MusicFragment
import com.pelralix.sleeper.secondexpect.fragment.VideoFragment
import com.pelralix.sleeper.secondexpect.util.DataUtil
import com.pelralix.sleeper.zsqs.App
import com.pelralix.sleeper.zsqs.R
import kotlinx.android.synthetic.main.activity_course_listener.*

class CourseListenerActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    // Index i pairs fragments[i] with titles[i] in the loop below, so both arrays must keep the
    // same order and length.
    val fragments = arrayOf<BaseFragment>(MusicFragment(), VideoFragment())
    val titles = arrayOf("听音频", "看视频")

    override fun getContentViewId(): Int {
        return R.layout.activity_course_listener
    }

    override fun initBundleData() {
    }

    override fun initView() {

        titleView.initTitle("课程详情", this)
        val adapter = BaseFragmentPagerAdapter(supportFragmentManager)
        vp.setAdapter(adapter)
        for (i in titles.indices) {
            val tab = tablayout.newTab()
            tab.contentDescription = titles[i]
            tab.text = titles[i]
            tablayout.addTab(tab)
            if (i == 0) {
                // This selection happens before the tab listener is attached, so it does not move
                // the pager.
                tablayout.getTabAt(i)?.select()
            }
            adapter.add(fragments[i], titles[i])
        }
        // A limit of 2 keeps both fragments alive instead of recreating them on swipe.
        vp.offscreenPageLimit = fragments.size
        vp.addOnPageChangeListener(this)
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // the second tab is not available yet, fall back to the first one
                    if (tab.position == 1) {
                        // Selecting tab 0 calls onTabSelected again with position 0, which moves
                        // the pager to page 0.
                        tablayout.getTabAt(0)!!.select()
                        DataUtil.toast(this@CourseListenerActivity, "暂未开放")
                    } else
                        vp.setCurrentItem(tab.position)
                }
            }

        })
    }



    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Other positions select the matching tab, and through onTabSelected that sets the pager
        // to the item it already shows.
        if (position == 1) {
            DataUtil.toast(this, "暂未开放")
        } else
            tablayout.getTabAt(position)!!.select()
    }

    override fun onDestroy() {
        // Detaches this screen from the shared music view before teardown; the !! throws if
        // musicView is unset by now.
        App.appInstance.musicView!!.setMusicViewListener(null)
        super.onDestroy()
    }
}
