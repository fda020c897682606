/*
 * Shows the user's collected articles as a list with pull-to-refresh, a load-more footer and an
 * empty-state view. initView sets up the recycler, adapter and empty view, registers the refresh
 * and load-more listeners, and then starts the first fetch. Every path, whether the first load,
 * pull-to-refresh, load-more or the public refresh(), goes through loadData. loadData fetches the
 * whole collection in one request with no page argument and replaces the adapter's list.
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
import com.lordelor.mall.net.model.RespMyCollection
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList

class MyCollectionFragment : BaseFragment() {
    /**
     * Late-initialised in initView. initLoadMore, loadData and refresh() all use it, so calling
     * refresh() before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FeedAdapter
    /**
     * Stays null until initView finds it. initRefresh dereferences it with !!, so it must be
     * assigned first.
     */
    private var refreshLayout: SmartRefreshLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feeds_list
    }

    override fun initView(view: View?, inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        val layoutManager = ExLinearLayoutManager(mActivity)
        // The !! throws if the base class passes a null view.
        var recycler = view!!.findViewById<ParentRecyclerView>(R.id.recycler_view)
        refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        recycler.layoutManager = layoutManager

        // 8 dp is converted to pixels here, so the gap scales with screen density.
        var dividerSize = DensityUtil.dp2px(8)
        var dividerDecoration = DividerDecoration(Color.TRANSPARENT, 0xFFF6F7F9.toInt(), dividerSize, true)
        recycler.addItemDecoration(dividerDecoration)
        adapter = FeedAdapter(true)

        // 30 dp, in pixels, is the height given to the empty layout.
        var height = DensityUtil.dp2px(30)
        var emptyLayout = EmptyLayout(height, mActivity)
        emptyLayout.setData(EmptyLayout.Type.NoCollect)
        emptyLayout.tvNoData.text = "你还没有收藏噢～"
        // The adapter shows this view in place of rows whenever its list is empty.
        adapter.setEmptyView(emptyLayout)

        recycler.adapter = adapter
        // The adapter must be built and attached before these calls, because both listeners and
        // loadData use it.
        initRefresh()
        initLoadMore()
        loadData()
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore() {
                loadData()
            }
        })

        // 加载更多设置
        adapter.loadMoreModule.isAutoLoadMore = true
        // With this flag off, load-more does not fire while the rows are too few to fill the
        // screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initRefresh() {
        (refreshLayout!!.refreshHeader as ClassicsHeader).setEnableLastTime(false)
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
                // This is scheduled right after the request starts, so the header closes 500 ms
                // later whether or not the response has arrived.
                refreshLayout.finishRefresh(500)
            }
        })
    }

    fun refresh() {
        loadData()
    }

    private fun loadData() {
        val service = ApiClient.getInstance().service

        HttpExecutor.getInstance().execute(service.getMyCollection()).subscribe(object :
            HttpCallback<RespMyCollection>() {
            // A null response leaves both the list and the load-more state unchanged.
            override fun onSuccess(respMyStar: RespMyCollection?) {
                if (respMyStar != null) {
                    val articleList: ArrayList<ListItemBean> = ArrayList()
                    // Entries with no article are skipped. For example, 3 entries where one has a
                    // null article give a list of 2.
                    respMyStar.data?.forEach {
                        if (it.article != null) {
                            articleList.add(it.article!!)
                        }
                    }
                    // setList replaces the list rather than appending, so repeated loads do not
                    // duplicate rows.
                    adapter.setList(articleList)
                    // The whole collection arrives in one response, so load-more is marked
                    // finished after each success.
                    adapter.loadMoreModule.loadMoreEnd()

                }
            }

            override fun onFailure(errno: String, message: String) {
                // Only the footer shows the failure; the rows already shown stay.
                adapter.loadMoreModule.loadMoreFail()
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

}
