package com.chad.library.adapter.base

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.k.c_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 多类型适配器，类型 -99 的条目使用单独的布局和绑定方法
 */
abstract class BaseSectionQuickAdapter<T : c_2, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes layoutRes: Int,
    list: MutableList<T>? = null
) : BaseMultiItemQuickAdapter<T, VH>(list) {

    /**
     * Holds the layout passed to the primary constructor, the same value paired with type -99 in
     * init.
     */
    @LayoutRes
    private val H: Int

    /**
     * The primary constructor and init run first, so type -99 is paired before h pairs type -100
     * with extraLayoutRes.
     */
    constructor(@LayoutRes layoutRes: Int, @LayoutRes extraLayoutRes: Int, list: MutableList<T>? = null) : this(layoutRes, list) {
        h(extraLayoutRes)
    }

    init {
        this.H = layoutRes
        b(-99, layoutRes)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: List<Any>) {
        // Empty payloads mean a full rebind, which goes through the two-argument overload so -99
        // items reach a(holder, item).
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        if (holder.itemViewType == -99) {
            // The data index is the adapter position minus r(); for example, position 5 with r()
            // returning 1 reads item 4.
            val item = getItem(position - r()) as T
            a(holder, item, payloads);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == -99) {
            val item = getItem(position - r()) as T
            a(holder, item);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    override fun d(position: Int): Boolean {
        // Also true when the argument equals -99; super.d always runs because `or` does not
        // short-circuit.
        return super.d(position) or (position == -99)
    }

    /**
     * Sets the layout resId of item type -100
     */
    protected fun h(@LayoutRes extraLayout: Int) {
        b(-100, extraLayout)
    }

    /**
     * 绑定类型 -99 的条目
     */
    protected abstract fun a(helper: VH, item: T)

    /**
     * 带 payloads 绑定类型 -99 的条目，默认不处理
     */
    protected open fun a(helper: VH, item: T, payloads: List<Any>) {

    }
}
