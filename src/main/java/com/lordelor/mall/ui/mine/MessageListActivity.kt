/*
 * Paged list of messages of a single type. createIntent packs the type and its title into the
 * Intent. onCreate reads the type back, picks the row layout, divider and empty view, wires
 * refresh and load-more, and loads the first page. loadData fetches through ApiClient and
 * HttpExecutor, then replaces the rows on refresh or appends them otherwise. Page and msgType are
 * the state shared by these steps.
 */
package com.lordelor.mall.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.view.widget.DividerDecoration
import com.lordelor.mall.main.view.widget.EmptyLayout
import com.lordelor.mall.net.model.MsgBean
import com.lordelor.mall.net.model.RespMsg
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.lordelor.mall.ui.mine.adapter.MessageAdapter
import com.nd.base.DensityUtil
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_common_list_whitegray_bg.*

class MessageListActivity : ImmersiveActivityBase() {

    companion object {
        /**
         * Types 3 and 4 share one title. An unknown type gets "", which getScreenTitle shows as
         * is, because its fallback only applies when the extra is absent.
         */
        fun createIntent(context: Context, type: Int): Intent {
            val title = when(type) {
                1-> "推送消息"
                2-> "收到的关注"
                3,4-> "收到的点赞"
                5-> "收到的收藏"
                6-> "收到的评论"
                else -> ""
            }
            return Intent(context, MessageListActivity::class.java)
                .putExtra("msgType", type)
                .putExtra("title", title)
        }
    }

    private lateinit var mAdapter: MessageAdapter
    private var msgType = 1

    // This is the next page to request, counted from 1. It is reset by a refresh and set to the
    // server's page plus one after a success, so a reply for page 3 makes the next load ask for
    // page 4.
    private var page = 1
    private val pageSize = 20

    private fun initRefresh() {
        val classicsHeader = refresh_layout.getRefreshHeader() as ClassicsHeader
        classicsHeader.setEnableLastTime(false)

        // 下拉刷新
        refresh_layout.setOnRefreshListener { //1.数据加载
            // loadData is asynchronous, and the header closes after 500 ms whether or not the
            // request has answered.
            loadData(true)
            //3.刷新完成
            it.finishRefresh(500)
        }
    }

    private fun setEmptyView() {
        val emptyView = EmptyLayout(this)
        // A type outside 1–6 leaves the EmptyLayout without data.
        when(msgType) {
            1-> emptyView.setData(EmptyLayout.Type.NoMessage)
            2-> emptyView.setData(EmptyLayout.Type.NoOneFollow)
            3,4-> emptyView.setData(EmptyLayout.Type.NoOneStar)
            5-> emptyView.setData(EmptyLayout.Type.NoOneCollect)
            6-> emptyView.setData(EmptyLayout.Type.NoComment)
        }
        mAdapter.setEmptyView(emptyView)
    }

    override fun getScreenTitle(): String {
        return intent?.getStringExtra("title") ?: "推送消息"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        msgType = intent?.getIntExtra("msgType", 1) ?: 1

        recycler_view.layoutManager = LinearLayoutManager(this)

        // The follow list (type 2) gets no divider; every other type gets one with an 8dp size
        // argument.
        if(msgType != 2) {
            recycler_view.addItemDecoration(DividerDecoration(Color.TRANSPARENT, Color.parseColor("#f6f7f9"), DensityUtil.dp2px(8), true))
        }

        // Type 1 uses the push row, type 2 the follow row, and all other types the ask/answer row.
        mAdapter = MessageAdapter(msgType, if(msgType == 1) { R.layout.msg_item_push }
        else if(msgType == 2) { R.layout.mine_item_follow }
        else { R.layout.mine_item_ask_answer }, this)
        recycler_view.adapter = mAdapter

        setEmptyView()

        initRefresh()

        initLoadMore()

        loadData(true)
    }

    private fun initLoadMore() {
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadData(false)
            }
        })
        mAdapter.loadMoreModule.isAutoLoadMore = true
        // A first page that doesn't fill the screen won't trigger a load-more.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        val observable = ApiClient.getInstance().service.getMessages(
                msgType, page, pageSize)

        HttpExecutor.getInstance()
            .execute<RespMsg>(observable)
            .subscribe(object : HttpCallback<RespMsg>() {
                override fun onSuccess(msg: RespMsg?) {
                    // The spinner is ended before the null check, so a null body stops loading but
                    // leaves the page and the rows unchanged.
                    mAdapter.loadMoreModule.loadMoreComplete()
                    if (msg != null) {
                        // Missing data or a missing list becomes an empty list. On refresh this
                        // clears the rows and shows the empty view.
                        val list: List<MsgBean> = msg.data?.list ?: ArrayList()
                        if (isRefresh) {
                            mAdapter.setList(list)
                        } else {
                            mAdapter.addData(list)
                        }
                        page = msg.getPage() + 1

                        // 已加载完成，不再加载更多
                        if (!msg.hasMore()) {
                            mAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }


                override fun onFailure(code: String?, message: String?) {
                    // The page is not advanced on failure, so a retry asks for the same page. A
                    // failed refresh keeps the old rows.
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_list_whitegray_bg
    }

    override fun requireAskSearchMenu(): Boolean {
        return true
    }

}
