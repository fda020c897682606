/*
 * Holds one app-wide default load-more view, which any caller can read or replace; @JvmStatic lets
 * Java code do this statically.
 */
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

/**
 * 保存默认的加载更多视图
 */
object LoadMoreModuleConfig {
    @JvmStatic
    var defLoadMoreView: BaseLoadMoreView = SimpleLoadMoreView()
}
