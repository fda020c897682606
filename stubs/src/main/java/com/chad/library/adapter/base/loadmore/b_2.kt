// Stand-in for BaseRecyclerViewAdapterHelper 3 (BaseLoadMoreView, obfuscated loadmore.b_2): the load-more footer view.
package com.chad.library.adapter.base.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** One instance may serve many lists, so it keeps no views: each call builds or reads the holder's own. */
abstract class b_2 {
    abstract fun createView(parent: ViewGroup): View

    abstract fun convert(holder: BaseViewHolder, status: LoadMoreStatus)
}
