// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base.BaseMultiItemQuickAdapter): one layout per item type.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.k.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The view type of an item is its itemType; each type's layout is paired with b(type, layout). */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = SparseIntArray()

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutResId = layouts.get(viewType)
        check(layoutResId != 0) { "No layout for item type $viewType: pair one with b(type, layout)" }
        return createBaseViewHolder(parent, layoutResId)
    }

    /** addItemType */
    protected fun b(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }
}
