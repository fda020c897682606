/*
 * Lists the items the user has liked, with paging. A pull-to-refresh restarts at page 1, and
 * scrolling to the end loads the next page. onCreate sets up the recycler view, the adapter with
 * its empty placeholder, and the refresh and load-more listeners, then starts a refresh load. Both
 * paths go through loadData. It turns each response entry into an article carrying the liker's
 * info, then replaces or appends the rows. The next page number comes from the page the server
 * reports, plus one.
 */
package com.lordelor.mall.ui.mine

import android.graphics.Color
import android.os.Bundle
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.askanswer.FeedAdapter
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.main.view.widget.DividerDecoration
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.main.view.widget.ExLinearLayoutManager
import com.lordelor.mall.net.model.ListItemBean
import com.lordelor.mall.net.model.RespStar
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.reactivex.Observable

class MyLikeActivity : ImmersiveActivityBase() {

    /**
     * The next page to request. It is reset to 1 on refresh and set to response.page + 1 after
     * each successful load.
     */
    private var page = 1
    /**
     * Number of items asked for per request, sent together with page.
     */
    private var pageSize = 10
    private lateinit var adapter: FeedAdapter

    /**
     * Load-more fires on its own near the end of the list. It stays off while the first page does
     * not fill the screen.
     */
    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadData(false)
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initRefresh() {

        val header = findViewById<SmartRefreshLayout>(R.id.refresh_layout).refreshHeader as ClassicsHeader
        header.setEnableLastTime(false)
        // A pull reloads from page 1. The spinner closes after 500 ms whether or not the request
        // has finished.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { refreshlayout: RefreshLayout ->
            loadData(true)
            refreshlayout.finishRefresh(500)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutManager = ExLinearLayoutManager(this)
        findViewById<ParentRecyclerView>(R.id.recycler_view)!!.layoutManager = layoutManager
        val space = DensityUtil.dp2px(8)
        findViewById<ParentRecyclerView>(R.id.recycler_view)!!.addItemDecoration(
            DividerDecoration(Color.TRANSPARENT, Color.parseColor("#f6f7f9"), space, true)
        )
        adapter = FeedAdapter(true)
        adapter.setAskExpanded(true)
        val emptyLayout = EmptyLayout(this)
        emptyLayout.setData(EmptyLayout.Type.NoStar)
        emptyLayout.tvNoData.text = "你还没有点赞噢～"
        adapter.setEmptyView(emptyLayout)
        findViewById<ParentRecyclerView>(R.id.recycler_view)!!.adapter = adapter
        initRefresh()
        initLoadMore()
        // The first load counts as a refresh, so it starts at page 1 and replaces the empty list.
        loadData(true)
    }

    /**
     * Worked example: a refresh sets page to 1, and a reply with page 1 moves it to 2. The next
     * load-more then asks for page 2 and, on success, moves it to 3.
     */
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        val observable: Observable<RespStar> = ApiClient.getInstance().service.getStarredItems(page, pageSize)
        HttpExecutor.getInstance().execute(observable).subscribe(object : HttpCallback<RespStar>() {

            override fun onSuccess(response: RespStar?) {
                // Runs before the null check, so the load-more state is cleared even when the
                // response is null.
                adapter!!.loadMoreModule.loadMoreComplete()
                if (response != null) {
                    // Keep only liked items that still have an article, attaching the liker's info to each
                    val data = response.data.list.filter { it.article != null }
                    val toList = ArrayList<ListItemBean>().apply {
                        data.forEach {
                            // Only img, name and nick_name are copied into a new UserInfoBean.
                            val value = ListItemBean.UserInfoBean().apply {
                                img = it.user.img
                                name = it.user.name
                                nick_name = it.user.nick_name
                            }
                            // apply returns its receiver, so the article object from the response
                            // is changed in place and added as it is, not copied.
                            val article = it.article.apply {
                                user_info = value
                            }
                            add(article)
                        }
                    }
                    // A refresh passes the rows to setList() and a later page passes them to
                    // addData(). The isRefresh flag chooses which one runs.
                    if (isRefresh) {
                        adapter!!.setList(toList)
                    } else {
                        adapter!!.addData(toList)
                    }
                    // Uses the page number the server echoes back, not the local counter, to
                    // choose the next request.
                    page = response.page + 1
                    // Once the server reports nothing more, load-more ends, so scrolling stops
                    // sending requests.
                    if (!response.hasMore()) {
                        adapter!!.loadMoreModule.loadMoreEnd()
                    }
                }
            }

            // page is left unchanged on failure, so the next load-more asks for the same page
            // again.
            override fun onFailure(errno: String, message: String) {
                adapter!!.loadMoreModule.loadMoreFail()
            }

        })
    }

    /**
     * Uses the same layout resource as the follow list, which contains the refresh_layout and
     * recycler_view ids looked up in onCreate.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_feeds_list
    }

    override fun getScreenTitle(): String {
        return "点赞"
    }
}
