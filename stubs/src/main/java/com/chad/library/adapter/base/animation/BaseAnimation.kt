// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base.animation.BaseAnimation): an item animation.
package com.chad.library.adapter.base.animation

import android.animation.Animator
import android.view.View

interface BaseAnimation {
    /** The animators to run on an item view. */
    fun a(view: View): Array<Animator>
}
