package com.chad.library.adapter.base

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 多类型适配器，类型 -99 的条目使用单独的布局和绑定方法
 */
abstract class BaseSectionQuickAdapter<T : SectionEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes layoutRes: Int,
    list: MutableList<T>? = null
) : BaseMultiItemQuickAdapter<T, VH>(list) {

    /**
     * Holds the layout passed to the primary constructor, the same value paired with type -99 in
     * init.
     */
    @LayoutRes
    private val sectionHeadResId: Int

    /**
     * The primary constructor and init run first, so type -99 is paired before setNormalLayout
     * pairs type -100 with extraLayoutRes.
     */
    constructor(@LayoutRes layoutRes: Int, @LayoutRes extraLayoutRes: Int, list: MutableList<T>? = null) : this(layoutRes, list) {
        setNormalLayout(extraLayoutRes)
    }

    init {
        this.sectionHeadResId = layoutRes
        addItemType(SectionEntity.HEADER_TYPE, layoutRes)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind, which goes through the two-argument overload so -99
        // items reach convertHeader(holder, item).
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        if (holder.itemViewType == SectionEntity.HEADER_TYPE) {
            // The data index is the adapter position minus headerLayoutCount; for example, position 5
            // with headerLayoutCount 1 reads item 4.
            val item = getItem(position - headerLayoutCount)
            convertHeader(holder, item, payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == SectionEntity.HEADER_TYPE) {
            val item = getItem(position - headerLayoutCount)
            convertHeader(holder, item)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun isFixedViewType(position: Int): Boolean {
        // Also true when the argument equals -99; super.isFixedViewType always runs because `or`
        // does not short-circuit.
        return super.isFixedViewType(position) or (position == SectionEntity.HEADER_TYPE)
    }

    /**
     * Sets the layout resId of item type -100
     */
    protected fun setNormalLayout(@LayoutRes extraLayout: Int) {
        addItemType(SectionEntity.NORMAL_TYPE, extraLayout)
    }

    /**
     * 绑定类型 -99 的条目
     */
    protected abstract fun convertHeader(helper: VH, item: T)

    /**
     * 带 payloads 绑定类型 -99 的条目，默认不处理
     */
    protected open fun convertHeader(helper: VH, item: T, payloads: List<Any>) {

    }
}
