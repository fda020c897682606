/*
 * Puts a tab strip and a horizontal ViewPager2 of article pages for one expert inside a list row.
 * The init block builds one ArticleTabFragment per title in mList before the pager adapter is set,
 * and the adapter then returns those same instances. Tabs and pages are kept in step both ways:
 * selecting a tab moves the pager, and a page change selects the matching tab. Calling refresh
 * forwards the refresh to every fragment built in init.
 */
package com.lordelor.mall.ui.expert

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lordelor.mall.R

class ExpertArticleViewHolder(itemView: View, activity: AppCompatActivity, expertId: String) :
    RecyclerView.ViewHolder(itemView) {
    private val mTabTl = itemView.findViewById<TabLayout>(R.id.tabLayout)
    private val viewPager = itemView.findViewById<ViewPager2>(R.id.viewPager)

    /**
     * Sets both the tab count and the page count; with its single entry there is one tab, one page
     * and one fragment, at index 0.
     */
    private val mList = listOf("全部")

    private var fragments: MutableList<ArticleTabFragment>? = null

    init {
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // This must happen before the adapter is attached, because createFragment dereferences
        // fragments with !!.
        fragments = arrayListOf<ArticleTabFragment>().also {
            mList.forEachIndexed { index, _ ->
                it.add(ArticleTabFragment.newInstance(index, expertId))
            }
        }

        viewPager.adapter = ArticlePageAdapter(activity)

        bindTabs()
    }

    inner class ArticlePageAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return mList.size
        }

        override fun createFragment(position: Int): Fragment {
            // The position runs from 0 to mList.size - 1, the same range used to build the list,
            // so the index is always in range.
            return fragments!![position]
        }
    }

    /**
     * 配置彩色tab
     */
    private fun bindTabs() {
        mTabTl.setTabTextColors(COLOR_TAB_NORMAL, COLOR_TAB_SELECTED)

        val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        }

        mList.forEach {
            val newTab = mTabTl.newTab()
            newTab.text = it
            mTabTl.addTab(newTab)
        }

        mTabTl.addOnTabSelectedListener(onTabSelectedListener)
        // There is no endless loop. Selecting a tab sets currentItem, and that fires
        // onPageSelected. The tab is then selected again, but it is already selected, so only the
        // empty onTabReselected runs.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onTabChanged(position)
            }
        })

        // Selects the first tab at the start; if mList were empty, getTabAt(0)!! would throw.
        onTabChanged(0)
    }

    private fun setTabView() {
        val inflater = LayoutInflater.from(mTabTl.context)
        for (i in 0 until mList.size) {
            val tab = mTabTl.getTabAt(i)!!
            val view = inflater.inflate(R.layout.tab_item, null)
            tab.customView = view
            val tvName = tab.customView!!.findViewById<TextView>(R.id.tv_tab_name)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        }
    }

    private fun onTabChanged(position: Int) {
        // The !! requires position to be lower than the number of tabs added in bindTabs.
        mTabTl.getTabAt(position)!!.select()
    }

    fun refresh() {
        fragments?.forEach {
            it.refresh()
        }
    }

    companion object {
        /**
         * Parsed on first access and then shared by every holder through the companion object.
         */
        private val COLOR_TAB_NORMAL by lazy { Color.parseColor("#666666") }
        private val COLOR_TAB_SELECTED by lazy { Color.parseColor("#000000") }

    }
}
