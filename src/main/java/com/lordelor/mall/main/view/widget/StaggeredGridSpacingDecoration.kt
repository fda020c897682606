/*
 * Applies spacing to items in a staggered grid: span 0 gets full spacing on the left and half on
 * the right, other spans the reverse, every item gets spacing below, and only adapter positions 0
 * and 1 get it above.
 */
package com.lordelor.mall.main.view.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredGridSpacingDecoration(size: Float) : RecyclerView.ItemDecoration() {

    private val spacing:Int = size.toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

        if (params.spanIndex == 0) {
            outRect.left = spacing
            // Example: with spacing 10, span 0 gets left 10 and right 5.
            outRect.right = outRect.left / 2
        } else {
            outRect.right = spacing
            outRect.left = outRect.right / 2
        }
        outRect.bottom = spacing
        outRect.top = if(params.viewAdapterPosition < 2) spacing else 0
    }
}
