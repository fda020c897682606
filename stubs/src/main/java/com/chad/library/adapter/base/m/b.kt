// Stand-in for BaseRecyclerViewAdapterHelper 3 (BaseLoadMoreModule, obfuscated m.b): the load-more footer and its states.
package com.chad.library.adapter.base.m

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.l.j
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.loadmore.b_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The footer row shows while a listener is set and the list has data. When it binds in the Complete
 * state with auto-load on, it turns to Loading and calls the listener once; m(), n() and o() end that.
 */
open class b(private val adapter: BaseQuickAdapter<*, *>) {
    private var listener: j? = null
    private var autoLoad = true
    private var loadIfNotFullPage = true
    /** Cleared when a fresh list does not fill the page (and e(false) was set). */
    private var nextLoadEnable = true
    private var status = LoadMoreStatus.Complete
    private val loadMoreView: b_2 = f.defaultLoadMoreView

    /** setOnLoadMoreListener */
    fun a(listener: j?) {
        val had = hasView()
        this.listener = listener
        if (had != hasView()) adapter.notifyDataSetChanged()
    }

    /** setAutoLoadMore */
    fun b(autoLoad: Boolean) {
        this.autoLoad = autoLoad
    }

    /** setEnableLoadMoreIfNotFullPage: false keeps a first page that fits on screen from loading more. */
    fun e(enable: Boolean) {
        loadIfNotFullPage = enable
    }

    /** loadMoreComplete: this page is in; the next one loads when the footer shows again. */
    fun m() = show(LoadMoreStatus.Complete)

    /** loadMoreEnd: no more pages. */
    fun n() = show(LoadMoreStatus.End)

    /** loadMoreFail: the footer offers a retry tap. */
    fun o() = show(LoadMoreStatus.Fail)

    private fun show(newStatus: LoadMoreStatus) {
        status = newStatus
        if (hasView()) adapter.notifyItemChanged(adapter.itemCount - 1)
    }

    internal fun hasView(): Boolean = listener != null && nextLoadEnable && adapter.data.isNotEmpty()

    internal fun createHolder(parent: ViewGroup): BaseViewHolder {
        val holder = BaseViewHolder(loadMoreView.createView(parent))
        holder.itemView.setOnClickListener {
            if (status == LoadMoreStatus.Fail || (status == LoadMoreStatus.Complete && !autoLoad)) {
                status = LoadMoreStatus.Loading
                loadMoreView.convert(holder, status)
                listener?.a()
            }
        }
        return holder
    }

    internal fun bind(holder: BaseViewHolder) {
        if (autoLoad && status == LoadMoreStatus.Complete && listener != null) {
            status = LoadMoreStatus.Loading
            // Binding happens inside a layout pass, where the listener may not change the list.
            adapter.attachedRecyclerView?.post {
                if (status != LoadMoreStatus.Loading) return@post
                if (hasView()) listener?.a() else status = LoadMoreStatus.Complete
            }
        }
        loadMoreView.convert(holder, status)
    }

    /** A new list starts over: Complete, footer allowed. */
    internal fun reset() {
        status = LoadMoreStatus.Complete
        nextLoadEnable = true
    }

    /** After a new list: with e(false), a list that fits on screen loses its footer. */
    internal fun checkFullPage() {
        if (loadIfNotFullPage) return
        val rv = adapter.attachedRecyclerView ?: return
        // Runs after the layout that the new list triggers.
        rv.post {
            val lm = rv.layoutManager ?: return@post
            val fits = if (lm.canScrollVertically()) {
                !rv.canScrollVertically(1) && !rv.canScrollVertically(-1)
            } else {
                !rv.canScrollHorizontally(1) && !rv.canScrollHorizontally(-1)
            }
            if (fits && hasView()) {
                nextLoadEnable = false
                adapter.notifyItemRemoved(adapter.itemCount)
            }
        }
    }
}
