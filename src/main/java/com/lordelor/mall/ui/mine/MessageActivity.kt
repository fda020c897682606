/*
 * Message hub screen that shows a fixed, code-built list of message-type rows through
 * MessageTypeAdapter. Pull-to-refresh and load-more are switched off because nothing is fetched
 * here.
 */
package com.lordelor.mall.ui.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordelor.mall.R
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.lordelor.mall.ui.mine.adapter.MessageTypeAdapter
import kotlinx.android.synthetic.main.activity_feeds_list.*

class MessageActivity : ImmersiveActivityBase() {
    override fun getScreenTitle(): String {
        return "消息"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setEnableRefresh(false)

        recycler_view.layoutManager = LinearLayoutManager(this)
        mAdapter = MessageTypeAdapter(this)
        recycler_view.adapter = mAdapter

        // These are type codes that MessageListActivity.createIntent maps to titles: 5 for
        // collections, 6 for comments and 1 for push. Their order here is the row order.
        val list = listOf<Int>(5, 6, 1)
        mAdapter.setList(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feeds_list
    }

    private lateinit var mAdapter: MessageTypeAdapter

    // Rows are rebound each time the screen comes back to the front. mAdapter is always set by
    // then, since onCreate runs before onResume.
    override fun onResume() {
        super.onResume()
        mAdapter.notifyDataSetChanged()
    }

    override fun requireAskSearchMenu(): Boolean {
        return true
    }
}
