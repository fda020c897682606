/*
 * Hosts a paged feed section whose tab strip of four labels drives a horizontal ViewPager2. The
 * tabs are added by hand, so two listeners keep the strip and the pager in step: choosing a tab
 * moves the pager, and a page change selects the matching tab. The first tab is selected during
 * construction. refresh asks the pager adapter to reload the page that is currently shown.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lordelor.mall.R
import com.lordelor.mall.main.askanswer.MineFeedsPagerAdapter

class MineFeedsViewHolder(itemView: View, activity: AppCompatActivity) : RecyclerView.ViewHolder(itemView) {
    private val feedsViewPager = itemView.findViewById<ViewPager2>(R.id.mine_feeds_view_pager)
    private val mTabTl = itemView.findViewById<TabLayout>(R.id.mine_feeds_tablayout)
    /**
     * Tab order must match the pager adapter's pages, since positions pass directly between the
     * two.
     */
    private val mList = listOf<String>("我的问答", "收藏", "点赞", "关注")

    init {
        feedsViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        feedsViewPager.adapter =MineFeedsPagerAdapter(activity)
        bindTabs()
    }

    private fun bindTabs() {

        mTabTl.setTabTextColors(
            COLOR_TAB_NORMAL,
            COLOR_TAB_SELECTED
        )

        for (tabItem in mList) {
            val tab = mTabTl.newTab()
            tab.text = tabItem
            mTabTl.addTab(tab)
        }
        // Selecting a tab moves the pager, and the page callback then selects that same tab again.
        // That only fires the empty onTabReselected, so the loop stops there.
        mTabTl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                feedsViewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        feedsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onTabChanged(position)
            }
        })
        onTabChanged(0)
    }

    private fun setTabView() {
        val inflater = LayoutInflater.from(mTabTl.context)
        for (i in mList.indices) {
            val tab = mTabTl.getTabAt(i)!!
            tab.customView = inflater.inflate(R.layout.tab_item, null)
            val rootView = tab.customView!!
            val tvName = rootView.findViewById<TextView>(R.id.tv_tab_name)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        }
    }

    /**
     * 当选中tab变化的时候触发
     *
     * @param position 选中tab的position
     */
    private fun onTabChanged(position: Int) {
        // A page position with no matching tab makes getTabAt return null, and the !! then throws.
        val tab = mTabTl.getTabAt(position)!!
        tab.select()
    }

    fun refresh(){
        // The cast relies on the adapter set in init; refreshFragment receives the index of the
        // visible page.
        if (feedsViewPager != null && feedsViewPager.adapter != null) {
            (feedsViewPager.adapter as MineFeedsPagerAdapter).refreshFragment(feedsViewPager.currentItem)
        }
    }

    companion object{
        /**
         * Each colour is parsed once, on first use, and shared by every holder.
         */
        private val COLOR_TAB_NORMAL : Int by lazy {
            Color.parseColor("#666666")
        }

        private val COLOR_TAB_SELECTED : Int by lazy {
            Color.parseColor("#000000")
        }
    }

}
