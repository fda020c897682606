// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base.loadmore.SimpleLoadMoreView): the default footer, built in code.
package com.chad.library.adapter.base.loadmore

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SimpleLoadMoreView : b_2() {

    override fun createView(parent: ViewGroup): View {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt())
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
        val size = (20 * density).toInt()
        root.addView(progress, LinearLayout.LayoutParams(size, size).apply { marginEnd = (8 * density).toInt() })
        val text = TextView(context)
        text.textSize = 13f
        text.setTextColor(Color.parseColor("#999999"))
        root.addView(text)
        return root
    }

    override fun convert(holder: BaseViewHolder, status: LoadMoreStatus) {
        val root = holder.itemView as ViewGroup
        root.getChildAt(0).visibility = if (status == LoadMoreStatus.Loading) View.VISIBLE else View.GONE
        (root.getChildAt(1) as TextView).text = when (status) {
            LoadMoreStatus.Loading -> "正在加载中..."
            LoadMoreStatus.Complete -> "点击加载更多"
            LoadMoreStatus.Fail -> "加载失败，请点我重试"
            LoadMoreStatus.End -> "已经全部加载完毕"
        }
    }
}
