/*
 * Shows the accounts the user follows, with pull-to-refresh and an empty-state view. onCreate sets
 * up the recycler, divider, adapter and empty view, registers the refresh listener, and then makes
 * the first request. A pull-to-refresh repeats the same request. Each response replaces the
 * adapter's list, so rows are never appended. No load-more listener is registered, so the
 * loadMoreModule calls only update the footer state.
 */
package com.lordelor.mall.ui.mine

import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.main.view.widget.DividerDecoration
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.net.model.RespMyStar
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.lordelor.mall.ui.mine.adapter.FollowAdapter
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MyFollowActivity : ImmersiveActivityBase() {
    private lateinit var adapter: FollowAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_feeds_list
    }

    /**
     * The recycler and refresh layout are looked up by id after super.onCreate, so the content
     * view must already be set by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var rc = findViewById<RecyclerView>(R.id.recycler_view)
        rc.layoutManager = LinearLayoutManager(this)
        adapter = FollowAdapter(this)
        val dividerDecoration =
            DividerDecoration(Color.TRANSPARENT, 0xFFF6F7F9.toInt(), 2)
        // This id resolves to the same view as rc, so the divider and adapter go on one recycler.
        val recyclerView = findViewById<ParentRecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(dividerDecoration)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        setEmptyView()
        initRefresh()
        requestMyStar()
    }

    private fun initRefresh() {
        (findViewById<SmartRefreshLayout>(R.id.refresh_layout).refreshHeader as ClassicsHeader).setEnableLastTime(
            false
        )
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestMyStar()
                refreshLayout.finishRefresh(500)
            }
        })
    }

    private fun setEmptyView() {
        val emptyLayout = EmptyLayout(this)
        emptyLayout.setData(EmptyLayout.Type.NoFollow)
        emptyLayout.tvNoData.text = "你还没有关注噢"
        adapter.setEmptyView(emptyLayout)
    }

    private fun requestMyStar() {
        val service = ApiClient.getInstance().service
        // Both the initial load and pull-to-refresh send the same fixed argument, 8.
        HttpExecutor.getInstance().execute(service.getMyStars(8)).subscribe(object : HttpCallback<RespMyStar>() {
            override fun onSuccess(respMyStar: RespMyStar?) {
                if (respMyStar != null) {
                    // setList replaces the list, so a refresh shows only the latest response.
                    adapter.setList(respMyStar.data)
                }
                // This runs even when the response is null, so the footer leaves its loading state
                // either way.
                adapter.loadMoreModule.loadMoreComplete()
            }

            override fun onFailure(errno: String?, message: String?) {
                adapter.loadMoreModule.loadMoreFail()
            }
        })
    }

    override fun getScreenTitle(): String {
        return "我的关注"
    }
}
