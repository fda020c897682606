/*
 * Sets up a feed item that holds a tab strip above a horizontal ViewPager2, whose pages come from
 * HomeTabPagerAdapter. On construction, one tab is added per title and two listeners keep the tabs
 * and pager in step. Selecting a tab moves the pager, and a page change selects the matching tab.
 * The first tab is selected at start.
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
import com.lordelor.mall.main.askanswer.HomeTabPagerAdapter

class FeedsViewHolder(itemView:View,activity:AppCompatActivity) : RecyclerView.ViewHolder(itemView) {
    companion object {
        /**
         * These colors are parsed once and shared by every holder: grey for unselected tab text
         * and black for selected.
         */
        private val COLOR_TAB_NORMAL:Int by lazy { Color.parseColor("#666666") }
        private val COLOR_TAB_SELECTED:Int by lazy{ Color.parseColor("#000000") }
    }

    // 推荐，问答tabLayout
    private val mTabTl = itemView.findViewById<TabLayout>(R.id.main_feeds_tablayout)
    // 推荐，问答Pager
    private val feedsViewPager = itemView.findViewById<ViewPager2>(R.id.main_feeds_view_pager)
    /**
     * Index i of this list is the tab that both listeners pair with pager page i.
     */
    private val mList = listOf("推荐","问答")

    init {
        // 初始化Pager
        feedsViewPager.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = HomeTabPagerAdapter(activity)
        }

        // 初始化tabs
        bindTabs()
    }

    // initialize tabs
    private fun bindTabs() {
        // 设置normal状态的文字颜色和selected状态文字颜色
        mTabTl.setTabTextColors(COLOR_TAB_NORMAL, COLOR_TAB_SELECTED)

        // 初始化tabLayout
        val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 让ViewPager显示参数tab对应的子界面
                feedsViewPager.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        }

        // 向tabLayout中添加Tab
        for (tabTitle in mList) {
            val tab = mTabTl.newTab()
            tab.text = tabTitle
            mTabTl.addTab(tab)
        }

        // The listener is registered after the tabs are added. So when TabLayout selects the first
        // added tab automatically, the pager is not touched.
        mTabTl.addOnTabSelectedListener(tabSelectedListener)

        // 向ViewPager2注册页面切换事件
        feedsViewPager.registerOnPageChangeCallback(object:ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 让tabLayout显示选中的Tab
                onTabChanged(position)
            }
        })

        // This selects tab 0 so the strip and pager start together on the first page.
        onTabChanged(0)
    }

    // 更改tabViews样式
    private fun setTabView() {
        val inflater = LayoutInflater.from(mTabTl.context)
        // 初始化tabLayout的Tabs
        val tabsCount = mList.size
        for (i in 0 until tabsCount) {
            // 获取TabLayout的第i个Tab并替换其外观
            val tab = mTabTl.getTabAt(i)
            val view = inflater.inflate(R.layout.tab_item, null)
            tab!!.customView = view
            val tvName = tab.customView!!.findViewById<TextView>(R.id.tv_tab_name)
            // The size is given in dp, not sp, so it does not follow the user's font scale.
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        }
    }

    // 选中mList[position]对应的Tab
    private fun onTabChanged(position:Int) {
        // The position must have a matching tab. A pager page past the last title makes the
        // non-null assertion throw.
        mTabTl.getTabAt(position)!!.select()
    }
}
