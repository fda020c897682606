package com.lordelor.mall.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Carousel row: once a drag over it turns out horizontal, the list around it stops taking the gesture, so the
 * set pager gets the swipe.
 */
class CarouselConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager2? = null
    private var downX = 0f
    private var downY = 0f

    fun setViewPager(pager: ViewPager2) {
        viewPager = pager
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (viewPager != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > abs(ev.y - downY)) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
