package com.chad.library.adapter.base.m

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.l.k
import com.chad.library.adapter.base.l.l

open class c_2(private val baseQuickAdapter: BaseQuickAdapter<*, *>) : l {
    /***
     * d 触发回调的位置阈值，位置不大于 d 时触发
     *
     */
    var b = false
    var c = false
    var d = 1
    private var a: k? = null

    /**
     * Passing null clears the listener, so later calls do nothing.
     */
    override fun a(listener: k?) {
        a = listener
    }

    fun a(position: Int) {
        // Fires only when b is true, c is false and position is at most d; with the default d of
        // 1, positions 0 and 1 qualify.
        if (!b || c || position > d) return
        a?.run { a() }
    }


}
