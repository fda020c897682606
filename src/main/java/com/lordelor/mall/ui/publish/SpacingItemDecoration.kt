/*
 * Gives every item in a RecyclerView a right-hand gap of 10 dp, converted to pixels each time
 * offsets are measured.
 */
package com.lordelor.mall.ui.publish

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cy.widgetlibrary.utils.ScreenUtil

class SpacingItemDecoration: RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = ScreenUtil.dp2px(10f)
        outRect.right = spacing
    }
}
