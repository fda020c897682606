// Stand-in for BaseRecyclerViewAdapterHelper 3 (OnLoadMoreListener, obfuscated l.j).
package com.chad.library.adapter.base.l

interface j {
    /** onLoadMore: the list reached its end and wants the next page. */
    fun a()
}
