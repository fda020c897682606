/*
 * Shows the user's starred feed items in a paged list with pull-to-refresh and load-more. initView
 * builds the list, sets up the refresh header and the load-more listener, then fetches page 1.
 * Both gestures go through loadData, which keeps the page counter and either replaces or appends
 * the adapter's data. Each starred entry is turned into its article, with the starring user's
 * profile attached.
 */
package com.lordelor.mall.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.cy.widgetlibrary.base.BaseFragment
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.askanswer.FeedAdapter
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.main.view.widget.DividerDecoration
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.main.view.widget.ExLinearLayoutManager
import com.lordelor.mall.net.model.ListItemBean
import com.lordelor.mall.net.model.RespStar
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MyLikeFragment : BaseFragment() {

    private lateinit var adapter : FeedAdapter
    private var refreshLayout : SmartRefreshLayout? = null

    /**
     * Next page to request. It is reset to 1 on refresh and otherwise taken from the server's
     * reply, so a failed request leaves it unchanged.
     */
    private var page = 1
    private var pageSize = 10

    fun refresh() {
        loadData(true)
    }

    /**
     * With isRefresh true, page 1 is fetched and replaces the list; with false, the current page
     * is fetched and appended.
     */
    private fun loadData(isRefresh: Boolean) {
        if(isRefresh) {
            page = 1
        }
        val observable = ApiClient.getInstance().service.getStarredItems(page, pageSize)
        HttpExecutor.getInstance().execute(observable).subscribe(object : HttpCallback<RespStar?>() {
            override fun onSuccess(bean: RespStar?) {
                // This runs before the null check, so the load-more footer stops spinning even
                // when the body is null.
                adapter.loadMoreModule.loadMoreComplete()
                if (bean != null) {
                    val list = bean.data.list
                    // Only starred items that still have an article are shown
                    val filteredItems = list.filter { it.article != null}
                    // Each kept item yields its article, given a new UserInfoBean that copies img,
                    // name and nick_name from the item's user; the article object from the
                    // response is changed in place.
                    val transformedItems = filteredItems.map { item ->
                        val userInfo = ListItemBean.UserInfoBean()
                        userInfo.img = item.user.img
                        userInfo.name = item.user.name
                        userInfo.nick_name = item.user.nick_name
                        item.article.user_info = userInfo
                        return@map item.article
                    }

                    // A refresh replaces the list so earlier pages are dropped, while load-more
                    // appends after them.
                    if (isRefresh) {
                        adapter.setList(transformedItems)
                    } else {
                        adapter.addData(transformedItems)
                    }
                    // The page comes from the reply rather than a local count: a reply for page 2
                    // makes the next load-more ask for page 3.
                    page = bean.page + 1
                    // loadMoreEnd marks the list as finished, so scrolling to the bottom no longer
                    // calls loadData(false).
                    if (!bean.hasMore()) {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }

            override fun onFailure(errno: String, message: String) {
                adapter.loadMoreModule.loadMoreFail()
            }
        })
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(
            object : OnLoadMoreListener {
                override fun onLoadMore() {
                    loadData(false)
                }
            }
        )
        adapter.loadMoreModule.isAutoLoadMore = true
        // With this off, load-more is not triggered while the loaded items do not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }


    private fun initRefresh() {
        (refreshLayout!!.refreshHeader as ClassicsHeader).setEnableLastTime(false)
        refreshLayout!!.setOnRefreshListener(OnRefreshListener {
            loadData(true)
            // The indicator closes 500 ms after the request is started, not when its reply
            // arrives.
            it.finishRefresh(500)
        })
    }

    private fun initRecyclerView(rootView: View?) {
        val linearLayoutManager = ExLinearLayoutManager(mActivity)
        val recyclerView = rootView!!.findViewById<ParentRecyclerView>(R.id.recycler_view)
        // This must be assigned before initRefresh runs, because initRefresh dereferences it with
        // !!.
        refreshLayout = rootView!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)

        recyclerView.layoutManager = linearLayoutManager
        val dividerSize = DensityUtil.dp2px(8)
        val dividerColor = Color.parseColor("#f6f7f9")
        recyclerView.addItemDecoration(
            DividerDecoration(
                Color.TRANSPARENT,
                dividerColor,
                dividerSize,
                true
            )
        )
        // The lateinit adapter is assigned here, so initRefresh, initLoadMore and loadData must be
        // called after this point.
        adapter = FeedAdapter(true)
        adapter.setAskExpanded(true)

        val emptyHeight = DensityUtil.dp2px(30)
        val emptyLayout = EmptyLayout(emptyHeight, mActivity)
        emptyLayout.setData(EmptyLayout.Type.NoStar)
        emptyLayout.tvNoData.text = "你还没有点赞噢～"
        // The adapter shows this view whenever its list is empty, including when a refresh returns
        // only items without an article.
        adapter.setEmptyView(emptyLayout)
        recyclerView.adapter = adapter

        initRefresh()
        initLoadMore()

        loadData(true)
    }

    override fun initView(rootView: View?, inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        initRecyclerView(rootView)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feeds_list
    }
}
