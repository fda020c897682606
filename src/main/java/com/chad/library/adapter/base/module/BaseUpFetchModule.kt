package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnUpFetchListener
import com.chad.library.adapter.base.listener.UpFetchListenerImp

open class BaseUpFetchModule(private val baseQuickAdapter: BaseQuickAdapter<*, *>) : UpFetchListenerImp {
    /***
     * startUpFetchPosition 触发回调的位置阈值，位置不大于 startUpFetchPosition 时触发
     *
     */
    var isUpFetchEnable = false
    var isUpFetching = false
    var startUpFetchPosition = 1
    private var mUpFetchListener: OnUpFetchListener? = null

    /**
     * Passing null clears the listener, so later calls do nothing.
     */
    override fun setOnUpFetchListener(listener: OnUpFetchListener?) {
        mUpFetchListener = listener
    }

    /** The JVM name is the one BaseQuickAdapter calls (the member is internal in the library). */
    @JvmName("autoUpFetch\$com_github_CymChad_brvah")
    fun autoUpFetch(position: Int) {
        // Fires only when isUpFetchEnable is true, isUpFetching is false and position is at most
        // startUpFetchPosition; with the default of 1, positions 0 and 1 qualify.
        if (!isUpFetchEnable || isUpFetching || position > startUpFetchPosition) return
        mUpFetchListener?.run { onUpFetch() }
    }


}
