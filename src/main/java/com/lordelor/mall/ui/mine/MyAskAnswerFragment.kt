/*
 * Shows the signed-in user's own questions and answers in a paged list that loads more items as
 * the user scrolls. initView sets up the list, the empty view and the load-more listener, then
 * fetches the first page. loadData is the only path to the server: refresh() calls it to replace
 * the list from page 1, and the load-more listener calls it to append the next page. The page
 * counter is shared by both paths and is advanced only from the page number each response carries.
 */
package com.lordelor.mall.ui.mine

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.cy.widgetlibrary.base.BaseFragment
import com.cy.widgetlibrary.utils.ScreenUtil
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.askanswer.MineAskAnswerAdapter
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.net.model.RespWD
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable

class MyAskAnswerFragment: BaseFragment() {

    companion object {

        /**
         * Number of items asked for per request; the server decides whether more pages remain.
         */
        private const val PAGE_SIZE = 10

    }

    /**
     * Page number for the next request; it is reset to 1 on refresh and otherwise set to the
     * response's page plus one.
     */
    private var page = 1
    /**
     * Created in initView before setEmptyView and initLoadMore run, so those methods must not be
     * called earlier.
     */
    private lateinit var adapter: MineAskAnswerAdapter
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * @param[isRefresh] true 已刷新的形式  否则按照加载更多的形式
     */
    private fun loadData(isRefresh: Boolean) {
        val service = ApiClient.getInstance().service
        // Sends the current page counter, so a load-more request fetches whatever page the last
        // successful response pointed to.
        val observable: Observable<RespWD> = service.getWd(page, PAGE_SIZE)
        HttpExecutor.getInstance()
            .execute(observable)
            .subscribe(object : HttpCallback<RespWD>() {
                override fun onSuccess(data: RespWD?) {
                    data?.run {
                        if (isRefresh) {
                            adapter.setList(list)
                        } else {
                            adapter.addData(list)
                        }
                        // Inside run, this.page is the response's page rather than the fragment's
                        // counter, so a response for page 3 sets the next request to page 4.
                        this@MyAskAnswerFragment.page = this.page + 1
                    }
                    // Called even when data is null, so the load-more footer leaves its loading
                    // state after every success.
                    adapter.loadMoreModule.loadMoreComplete()
                    data?.let {
                        // loadMoreEnd runs after loadMoreComplete, so the footer ends in its
                        // no-more state when the server reports no further pages.
                        if (!it.hasMore()) {
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }

                override fun onFailure(errCode: String?, errMsg: String?) {
                    // The page counter is not changed, so the next load-more attempt asks for the
                    // same page again.
                    adapter.loadMoreModule.loadMoreFail()
                }

            })
    }

    private fun initLoadMore() {
        adapter.loadMoreModule
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    loadData(false)
                }
            })
        adapter.loadMoreModule.isAutoLoadMore = true
        // With this off, a first page too short to fill the screen does not start another load on
        // its own.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun setEmptyView() {

        val emptyHeight = DensityUtil.dp2px(30)
        val girlAnim = EmptyLayout(emptyHeight , mActivity)
        girlAnim.setData(EmptyLayout.Type.NoAskAnswer)
        girlAnim.tvNoData.text = "你还没有问答噢～"

        girlAnim.setBackgroundColor(Color.parseColor("#F6F7F9"))
        girlAnim.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        val tvFooter = TextView(mActivity)
        tvFooter.setTextColor(Color.parseColor("#222222"))
        tvFooter.text = "已经全部加载完毕"
        tvFooter.textSize = 12F

        val padding = ScreenUtil.dp2px(12F)
        tvFooter.setPadding(
            padding, padding, padding, padding)
        tvFooter.gravity = Gravity.BOTTOM or Gravity.CENTER

        // The footer fills the empty layout and its text sits at the bottom, below the no-data
        // message.
        girlAnim.addView(tvFooter, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The empty view takes half the screen height, whatever the parent's size.
        girlAnim.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight() / 2)
        adapter.setEmptyView(girlAnim)
    }

    fun refresh() {
        // Resetting before loadData(true) makes the request fetch page 1 and replace the adapter's
        // list.
        page = 1
        loadData(true)
    }

    override fun getLayoutId() = R.layout.activity_feeds_list

    override fun initView(rootView: View?, inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) {
        val recyclerView = rootView!!.findViewById<ParentRecyclerView>(R.id.recycler_view)
        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter = MineAskAnswerAdapter()
        recyclerView.addItemDecoration(BottomOffsetDecoration())

        recyclerView.adapter = adapter
        setEmptyView()
        // The listener is attached before the first load, so the first response can already
        // trigger a load-more.
        initLoadMore()
        loadData(true)
    }

    class BottomOffsetDecoration internal constructor() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            // Every item, including the last, gets an 8dp gap below it.
            outRect.bottom =  ScreenUtil.dp2px(8F)
        }
    }


    override fun initData(savedInstanceState: Bundle?) {

    }
}
