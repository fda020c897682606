// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base.entity.MultiItemEntity): an item that names its view type.
package com.chad.library.adapter.base.k

interface MultiItemEntity {
    val itemType: Int
}
