/*
 * Shows a fixed list of message types in a vertical RecyclerView with pull-to-refresh and
 * load-more both turned off. initView wires the views and gives the adapter a constant list, and
 * onResume rebinds the rows each time the fragment comes back. A lazily created map from id to
 * view backs findCachedView and is emptied in onDestroyView.
 */
package com.lordelor.mall.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cy.widgetlibrary.base.BaseFragment
import com.lordelor.mall.R
import com.lordelor.mall.ui.mine.adapter.MessageTypeAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MessageListFragment : BaseFragment() {

    private lateinit var refreshLayout : SmartRefreshLayout
    private lateinit var mAdapter : MessageTypeAdapter
    override fun initView(
        contentView: View?,
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // contentView is force-unwrapped, so initView relies on being given the inflated layout.
        val recycler_view = contentView!!.findViewById<RecyclerView>(R.id.recycler_view)
        refreshLayout = contentView.findViewById(R.id.refresh_layout)
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = MessageTypeAdapter(mActivity)
        recycler_view.adapter = mAdapter

        // The rows come from these three constant codes in this order; initData loads nothing.
        val types = listOf(5,6,1)
        mAdapter.setList(types)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on each resume without changing the three-entry list.
        mAdapter.notifyDataSetChanged()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    // Caches views found by id under the fragment's root view
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns null without caching while the fragment has no root view; a lookup that finds
     * nothing stores null, which reads as a miss, so it is retried next call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            val v = this.view
            if (v == null) return null else {
                view = v.findViewById<View>(resId)
                viewCache!![resId] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * Clearing after super drops views of the destroyed hierarchy so later lookups search the new
     * root.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
