// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base.loadmore.LoadMoreStatus).
package com.chad.library.adapter.base.loadmore

enum class LoadMoreStatus { Complete, Loading, Fail, End }
