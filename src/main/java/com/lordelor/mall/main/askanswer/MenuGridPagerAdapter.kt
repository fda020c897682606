/*
 * Backs a one-page pager whose only page is a MenuGridFragment; FragmentStateAdapter creates it on
 * demand and keeps its saved state.
 */
package com.lordelor.mall.main.askanswer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordelor.mall.home.MenuGridFragment

internal class MenuGridPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return 1
    }

    override fun createFragment(position: Int): Fragment {
        return MenuGridFragment().apply {
            // With a count of 1, the page index is always 0.
            setPageIndex(position)
        }
    }
}
