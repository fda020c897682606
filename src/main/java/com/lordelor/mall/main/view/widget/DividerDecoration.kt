package com.lordelor.mall.main.view.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a [size] px line of [dividerColor] below each item, over a background of [bgColor]; the last item gets
 * one only when [includeLast] is set.
 */
class DividerDecoration @JvmOverloads constructor(
    private val bgColor: Int,
    dividerColor: Int,
    private val size: Int,
    private val includeLast: Boolean = false
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = dividerColor }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        return includeLast || position < (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent, view)) {
            outRect.bottom = size
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (bgColor != Color.TRANSPARENT) {
            c.drawColor(bgColor)
        }
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            val top = child.bottom + (child.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin + child.translationY
            c.drawRect(left, top, right, top + size, paint)
        }
    }
}
