// Stand-in for BaseRecyclerViewAdapterHelper 3 (UpFetchListenerImp, obfuscated l.l).
package com.chad.library.adapter.base.l

interface l {
    /** setOnUpFetchListener */
    fun a(listener: k?)
}
