// Stand-in for BaseRecyclerViewAdapterHelper 3 (OnUpFetchListener, obfuscated l.k).
package com.chad.library.adapter.base.l

interface k {
    /** onUpFetch */
    fun a()
}
