/*
 * Slides an item view in from the right over 400 ms, easing out as it lands.
 */
package com.chad.library.adapter.base.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Slide in from right to load animation
 */
class SlideInRightAnimation : BaseAnimation {

    override fun animators(view: View): Array<Animator> {
        // Starts the root view's width to the right, for example +1080 px for a 1080 px root, and
        // ends at 0.
        val animator = ObjectAnimator.ofFloat(view, "translationX", view.rootView.width.toFloat(), 0f)
        animator.duration = 400
        animator.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(animator)

    }
}
