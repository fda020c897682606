/*
 * Shows the user's paged question-and-answer list inside a nested RecyclerView that sits in one
 * outer row. The constructor sets up the inner list, an empty view and load-more, then requests
 * the first page. loadData fetches `page` with PAGE_SIZE items through ApiClient and HttpExecutor,
 * replaces or appends the adapter's data, and stores the next page number from the response.
 * refresh() resets page to 1 and reloads, while load-more calls loadData(false) with the page that
 * the last success left.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.cy.widgetlibrary.utils.ScreenUtil
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.askanswer.MineAskAnswerAdapter
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.net.model.RespWD
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import io.reactivex.Observable

class MineFeedsViewHolderOld(itemView: View, activity: AppCompatActivity) : RecyclerView.ViewHolder(itemView){
    companion object{
        /**
         * Number of items asked for in every getWd request.
         */
        private const val PAGE_SIZE = 10
    }
    private val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerview)
    private val adapter =  MineAskAnswerAdapter()
    /**
     * Page number the next request asks for; each success sets it to the server's page plus one,
     * so a response for page 2 makes the next load ask for page 3.
     */
    private var page = 1
    init {
        recyclerView.addItemDecoration(ItemSpaceDecoration())
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // The empty view is built in code: a no-Q&A placeholder with an "all loaded" line pinned
        // to its bottom, half the screen tall, which the adapter shows while the list has no
        // items.
        val layout = EmptyLayout(activity)
        layout.setData(EmptyLayout.Type.NoAskAnswer)
        layout.tvNoData.text = "你还没有问答噢～"
        layout.setBackgroundColor(Color.parseColor("#F6F7F9"))
        layout.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        val tv = TextView(itemView.context)
        tv.setTextColor(Color.parseColor("#222222"))
        tv.text = "已经全部加载完毕"
        tv.textSize=12f
        val padding = ScreenUtil.dp2px(12f)
        tv.setPadding(padding,padding,padding,padding)
        tv.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layout.addView(tv, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layout.layoutParams = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ScreenUtil.getScreenHeight()/2)
        adapter.setEmptyView(layout)

        initLoadMore()

        // The first load asks for page 1, as refresh does; the response then sets the next page.
        loadData(true)

        page = 1
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore() {
                loadData(false)
            }

        })
        adapter.loadMoreModule.isAutoLoadMore = true
        // Load-more does not fire when the first page is too short to fill the inner list.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    /**
     * isRefresh picks between replacing the list (first load and refresh) and appending to it
     * (load-more).
     */
    private fun loadData(isRefresh: Boolean) {
        val observable: Observable<RespWD> = ApiClient.getInstance().service.getWd(page, PAGE_SIZE)
        HttpExecutor.getInstance().execute(observable).subscribe(object : HttpCallback<RespWD>() {
            override fun onSuccess(wd: RespWD?) {
                wd?.let {
                    if (isRefresh)
                        adapter.setList(it.list)
                    else
                        adapter.addData(it.list)
                    page = it.page + 1
                }
                // This is signalled even when the body is null, so the load-more footer always
                // leaves its loading state after a success.
                adapter.loadMoreModule.loadMoreComplete()

                // no further pages: mark loading as finished
                if (wd != null && !wd.hasMore()) {
                    adapter.loadMoreModule.loadMoreEnd()
                }
            }

            override fun onFailure(code: String?, message: String?) {
                // page is left unchanged here, so a retried load-more asks for the same page
                // again.
                adapter.loadMoreModule.loadMoreFail()
            }
        })
    }

    fun refresh(){
        page = 1
        loadData(true)
    }

    internal class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Puts 8 dp of space under every item.
            outRect.bottom = ScreenUtil.dp2px(8f)
        }
    }

}
