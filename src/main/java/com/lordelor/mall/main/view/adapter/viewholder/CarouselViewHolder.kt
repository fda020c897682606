/*
 * Shows the home carousel row, and runs again on every refresh. Each pass installs a new pager
 * adapter and then sets visibility from the banner count in HomeRepository. With no banners the
 * pager is hidden. With one banner it is shown without the indicator. With two or more, the
 * indicator is set up with that count and the pager is passed to the root layout for touch
 * handling.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lordelor.mall.R
import com.lordelor.mall.home.HomeRepository
import com.lordelor.mall.main.view.adapter.CarouselAdapter
import com.lordelor.mall.main.view.widget.CarouselConstraintLayout
import com.lordelor.mall.main.view.widget.ViewPagerIndicator

class CarouselViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {

    private val carouselViewPager: ViewPager2 = itemView.findViewById(R.id.home_carousel_viewpager2)

    init {
        updateCarousel()
    }

    fun updateCarousel() {
        // 轮播图设置
        val context = carouselViewPager.context
        // A new adapter is installed and the position set to 2000 before the banner count is
        // checked, so even a hidden pager gets an adapter.
        carouselViewPager.adapter = CarouselAdapter(context)
        carouselViewPager.setCurrentItem(2000)


        if (HomeRepository.getInstance().banners == null
            || HomeRepository.getInstance().banners.size == 0
        ) {
            carouselViewPager.visibility = View.GONE
            return
        }

        if (HomeRepository.getInstance().banners.size < 2) {
            carouselViewPager.visibility = View.VISIBLE
            itemView.findViewById<ViewPagerIndicator>(R.id.home_carousel_indicator).visibility =
                View.GONE
            return
        }

        carouselViewPager.visibility = View.VISIBLE
        // Two or more banners exist from here on. The root itemView must be a
        // CarouselConstraintLayout, or the cast below throws.
        itemView.findViewById<ViewPagerIndicator>(R.id.home_carousel_indicator).visibility =
            View.VISIBLE
        // 指示图设置
        itemView.findViewById<ViewPagerIndicator>(R.id.home_carousel_indicator)
            .setup(carouselViewPager, HomeRepository.getInstance().banners.size)


        // 代理手势处理
        (itemView as CarouselConstraintLayout).setViewPager(carouselViewPager)
    }

    fun refresh() {
        updateCarousel()
    }
}
