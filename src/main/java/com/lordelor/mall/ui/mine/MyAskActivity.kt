/*
 * Lists the user's own questions page by page, with pull-to-refresh and load-more. onCreate sets
 * up the list, its divider, an empty-state view and both listeners, then loads the first page.
 * Refresh and load-more both go through loadData, which differ only in resetting page to 1 and in
 * replacing rather than appending the rows. The page field is state shared by both paths: each
 * successful response sets it to the response's page plus one.
 */
package com.lordelor.mall.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.askanswer.FeedAdapter
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.main.view.widget.DividerDecoration
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.main.view.widget.ExLinearLayoutManager
import com.lordelor.mall.net.model.RespArticleList
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable

class MyAskActivity : ImmersiveActivityBase() {
    private lateinit var adapter : FeedAdapter

    /**
     * Next page to request, starting at 1; refresh resets it and only a successful response
     * advances it.
     */
    private  var page = 1
    private  var pageSize = 10
    /**
     * Load-more requests whatever page currently holds and appends the result on success.
     */
    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadData(false)
            }
        })
    }

    private fun initRefresh() {
        // The cast assumes the layout's refresh header is a ClassicsHeader; the call hides its
        // last-updated time.
        var refreshHeader: RefreshHeader? = (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).getRefreshHeader()
        (refreshHeader as ClassicsHeader).setEnableLastTime(false)
        (findCachedView(R.id.refresh_layout) as SmartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
                // The header closes after a 500 ms delay whether or not the request has returned.
                refreshLayout.finishRefresh(500)
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutManager = ExLinearLayoutManager(this)

        (findCachedView(R.id.recycler_view) as ParentRecyclerView).layoutManager = layoutManager
        // 8 dp converted to pixels, passed to DividerDecoration between items.
        val divider = DensityUtil.dp2px(8)

        (findCachedView(R.id.recycler_view) as ParentRecyclerView).addItemDecoration(
            DividerDecoration(Color.TRANSPARENT, Color.parseColor("#f6f7f9"),
                divider, true)
        )
        adapter = FeedAdapter(true)
        adapter.setAskExpanded(true)

        val emptyLayout = EmptyLayout(this)
        emptyLayout.setData(EmptyLayout.Type.NoComment)
        emptyLayout.tvNoData.text = "\u4f60\u8fd8\u6ca1\u6709\u63d0\u95ee\u5662\uff5e"
        adapter?.setEmptyView(emptyLayout)
        (findCachedView(R.id.recycler_view) as ParentRecyclerView).adapter = adapter
        initRefresh()
        initLoadMore()
        loadData(true)
    }

    private fun loadData(isRefresh : Boolean){
        if(isRefresh){
            this.page = 1
        }
        // Requests page number page with pageSize (10) items per request.
        val observable: Observable<RespArticleList> = ApiClient.getInstance().service.getMyQuestions(3,page,pageSize)
        HttpExecutor.getInstance().execute(observable).subscribe(object : HttpCallback<RespArticleList?>() {
            override fun onSuccess(respArticleList: RespArticleList?) {
                // The load-more footer leaves its loading state first, even when the response is
                // null.
                adapter.loadMoreModule.loadMoreComplete()
                if (respArticleList != null) {
                    if (isRefresh) {
                        adapter.setList(respArticleList.list)
                    } else {
                        adapter.addData(respArticleList.list)
                    }
                    // The server's page number is trusted, not the local counter: a response for
                    // page 2 sets page to 3, so the next load-more asks for page 3.
                    page = respArticleList.page + 1
                    // When hasMore is false the footer is put in its end state, so scrolling to
                    // the bottom stops calling onLoadMore.
                    if (!respArticleList.hasMore()) {
                        // No more pages: end load-more with the footer kept visible
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }

            override fun onFailure(errorcode: String?, errorMsg: String?) {
                // A failure leaves page and the rows unchanged, so retrying load-more requests the
                // same page again.
                adapter.loadMoreModule.loadMoreFail()
            }
        })
    }


    // Caches views found by id in this activity
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Same lazy id-to-view map as elsewhere; an id not found stores null, which reads as a miss,
     * so findViewById runs again on the next call.
     */
    override fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById<View>(resId)
            viewCache!![resId] = view
        }
        return view
    }
    override fun clearViewCache() {
        viewCache?.clear()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_feeds_list
    }
    override fun getScreenTitle(): String {
        return "\u6211\u7684\u63d0\u95ee"
    }
}
