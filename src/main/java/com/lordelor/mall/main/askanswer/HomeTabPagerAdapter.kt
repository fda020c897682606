/*
 * Backs a two-page pager with HomeTabFragment pages; FragmentStateAdapter creates each page on
 * demand and keeps its saved state.
 */
package com.lordelor.mall.main.askanswer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordelor.mall.home.HomeTabFragment

internal class HomeTabPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        // The position is always 0 or 1 here.
        return HomeTabFragment.newInstance(position)
    }
}
