/*
 * Sets up the home menu row once, when the holder is built. Its ViewPager2 keeps two pages on each
 * side alive offscreen and gets a grid adapter made from the host activity.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lordelor.mall.R
import com.lordelor.mall.main.askanswer.MenuGridPagerAdapter

class MenuPagerViewHolder(itemView: View, activity: AppCompatActivity) :
    RecyclerView.ViewHolder(itemView) {

    init {
        val menuViewPager = itemView.findViewById<ViewPager2>(R.id.home_menu_viewpager2)
        menuViewPager.offscreenPageLimit = 2
        itemView.findViewById<ViewPager2>(R.id.home_menu_viewpager2).adapter =
            MenuGridPagerAdapter(activity)
    }
}
