/*
 * Shows the user's saved articles in one list that is fetched whole in a single request, with no
 * paging. onCreate sets up the list, the empty view, pull-to-refresh and load-more, then loads.
 * Pull-to-refresh, load-more and the first load all call the same loadData, which replaces the
 * whole list each time. After each successful load, the footer is put in its no-more state.
 */
package com.lordelor.mall.ui.mine

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.askanswer.FeedAdapter
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.main.view.widget.DividerDecoration
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.main.view.widget.ExLinearLayoutManager
import com.lordelor.mall.net.model.ListItemBean
import com.lordelor.mall.net.model.RespMyCollection
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.util.ArrayList

class MyCollectionActivity :ImmersiveActivityBase(){


    override fun getLayoutId() = R.layout.activity_feeds_list
    override fun getScreenTitle(): String {
        return "我的收藏"
    }

    private lateinit var adapter: FeedAdapter


    /**
     * 加载更多监听
     */
    private fun initLoadMore() {
        adapter
            .loadMoreModule
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    loadData()
                }
            })
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }


    private fun initRefresh() {

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        (refreshLayout.refreshHeader as ClassicsHeader).setEnableLastTime(false)
        refreshLayout.setOnRefreshListener { refresh ->
            loadData()
            // The refresh animation stops after 500 ms whether or not the request has finished or
            // succeeded.
            refresh.finishRefresh(500)
        }
    }

    /**
     * No page argument is sent, so each call fetches the full collection and setList replaces what
     * is shown.
     */
    private fun loadData() {
        val service = ApiClient.getInstance().service
        val observable = service.myCollection


        HttpExecutor
            .getInstance()
            .execute(observable)
            .subscribe(object : HttpCallback<RespMyCollection>() {
                override fun onSuccess(resp: RespMyCollection?) {
                    // A null response leaves both the list and the load-more state unchanged.
                    if (resp != null) {

                        val collectionList = resp.data

                        val listItemBeans = ArrayList<ListItemBean>()
                        // A null data list is treated as empty, and entries with no article are
                        // skipped, so two entries with one null article give one row.
                        for (c in collectionList ?: emptyList()) {
                            c.article?.let {
                                listItemBeans.add(it)
                            }
                        }
                        adapter.setList(listItemBeans)
                        // Everything is loaded at once, so load-more is ended right after each
                        // successful load.
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }

                override fun onFailure(errno: String, message: String) {
                    // After a failure the footer allows a retry, and that retry reloads the whole
                    // collection.
                    adapter.loadMoreModule.loadMoreFail()
                }

            })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = ExLinearLayoutManager(this)
        findViewById<ParentRecyclerView>(R.id.recycler_view).layoutManager = manager
        val dividerPx = DensityUtil.dp2px(8)
        findViewById<ParentRecyclerView>(R.id.recycler_view).addItemDecoration(
            DividerDecoration(
                Color.TRANSPARENT,
                0xFFF6F7F9.toInt(),
                dividerPx,
                true
            )
        )
        // The adapter must exist before initLoadMore runs, because initLoadMore reads its
        // load-more module.
        adapter = FeedAdapter(true)
        val girlAnim = EmptyLayout(this)
        girlAnim.setData(EmptyLayout.Type.NoCollect)
        girlAnim.tvNoData.text = "你还没有收藏噢～"
        // Shown by the adapter when the list is empty, including when every entry lacked an
        // article.
        adapter.setEmptyView(girlAnim)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        initRefresh()
        initLoadMore()
        loadData()
    }

}
