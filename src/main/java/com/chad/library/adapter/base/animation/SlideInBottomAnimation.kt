/*
 * Slides an item view up into place over 400 ms, easing out as it lands.
 */
package com.chad.library.adapter.base.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Slide in from the bottom to load animation
 */
class SlideInBottomAnimation : BaseAnimation {

    override fun animators(view: View): Array<Animator> {
        // Starts one full measured height below its resting place, so a view not yet measured
        // (height 0) does not move.
        val animator = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f)
        animator.duration = 400
        animator.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(animator)

    }
}
