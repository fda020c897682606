package com.chad.library.adapter.base.m

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.loadmore.b_2

/**
 * 保存默认的加载更多视图
 */
object f {
    /**
     * Java callers reach the accessors statically, without going through INSTANCE.
     */
    @JvmStatic
    var defaultLoadMoreView: b_2 = SimpleLoadMoreView()
}
