/*
 * Shows the list of followed entries in a recycler view with pull-to-refresh. initView builds the
 * layout manager, divider, adapter and empty placeholder, hooks up the refresh listener, and then
 * sends the first request. The fragment keeps no page counter, so every request reloads the whole
 * list and replaces the adapter's rows with setList. Pulling to refresh and calling refresh() from
 * outside both go through requestMyStar.
 */
package com.lordelor.mall.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cy.widgetlibrary.base.BaseFragment
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.main.view.widget.DividerDecoration
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.net.model.RespMyStar
import com.lordelor.mall.ui.mine.adapter.FollowAdapter
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.reactivex.Observable

class MyFollowFragment : BaseFragment() {

    /**
     * Assigned in initView. setEmptyView and the network callbacks read it, so they must run after
     * initView has created it.
     */
    private lateinit var adapter: FollowAdapter
    /**
     * Set in initView. initRefresh dereferences it with !!, so the view lookup must happen first.
     */
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Hides the header's last-update time and makes each pull re-run the same full request.
     */
    private fun initRefresh() {
        val header: ClassicsHeader = refreshLayout!!.refreshHeader as ClassicsHeader
        header!!.setEnableLastTime(false)
        refreshLayout!!.setOnRefreshListener { refreshlayout: RefreshLayout ->
            requestMyStar()
            // The spinner closes after a fixed 500 ms delay, whether or not the request has
            // finished by then.
            refreshlayout.finishRefresh(500)
        }
    }

    /**
     * Passes 8 to getMyStars unchanged. On success the whole row list is replaced, so repeated
     * calls reload the list instead of appending to it.
     */
    private fun requestMyStar() {
        val observable: Observable<RespMyStar> = ApiClient.getInstance().service.getMyStars(8)
        HttpExecutor.getInstance().execute(observable).subscribe(object : HttpCallback<RespMyStar>() {

            override fun onSuccess(response: RespMyStar?) {
                // A null response leaves the current rows as they are, but the load-more state is
                // still completed below.
                if (response != null) {
                    adapter?.setList(response.data)
                }
                adapter?.loadMoreModule?.loadMoreComplete()
            }

            // A failure keeps whatever rows are already shown and only marks load-more as failed.
            override fun onFailure(errno: String?, message: String?) {
                adapter?.loadMoreModule?.loadMoreFail()
            }

        })
    }

    private fun setEmptyView() {
        // Converts 30 dp to pixels before passing it to EmptyLayout, so the size scales with
        // screen density.
        val size = DensityUtil.dp2px(30)
        val emptyLayout = EmptyLayout(size, mActivity)
        emptyLayout.setData(EmptyLayout.Type.NoFollow)
        emptyLayout.tvNoData.text = "你还没有关注噢"
        adapter?.setEmptyView(emptyLayout)
    }

    /**
     * Entry point for outside code to reload the list. It does the same as a pull-to-refresh, but
     * shows no spinner.
     */
    fun refresh() {
        requestMyStar()
    }

    /**
     * Order matters: the adapter must exist before setEmptyView and the first request, and
     * refreshLayout must be found before initRefresh.
     */
    override fun initView(rootView: View?, inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        val recyclerView: ParentRecyclerView = rootView!!.findViewById(R.id.recycler_view)
        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter = FollowAdapter(mActivity)
        recyclerView.addItemDecoration(DividerDecoration(Color.TRANSPARENT, 0xfff6f7f9.toInt(), 2))
        recyclerView.adapter = adapter
        setEmptyView()
        initRefresh()
        requestMyStar()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_feeds_list


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
