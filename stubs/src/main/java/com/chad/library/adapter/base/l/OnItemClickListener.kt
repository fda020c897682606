// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base.listener.OnItemClickListener).
package com.chad.library.adapter.base.l

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** position is the data position (adapter position minus the header row). */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
