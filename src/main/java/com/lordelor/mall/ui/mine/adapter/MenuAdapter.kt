/*
 * Binds menu rows from ItemBean. Each row shows either a centered title alone or the default
 * layout with a title and a description, plus an optional arrow and divider.
 */
package com.lordelor.mall.ui.mine.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R

class MenuAdapter : BaseQuickAdapter<MenuAdapter.ItemBean, BaseViewHolder>(R.layout.menu_item_default) {
    /**
     * desc is shown only in the default layout; a row with asCenter ignores it.
     */
    data class ItemBean(val title: String, var desc: String? = null, val showMore: Boolean = true, val showDivider: Boolean = true, val asCenter: Boolean = false)

    override fun convert(holder: BaseViewHolder, item: ItemBean) {
        /**
         * Both branches set the visibility of both views, because a recycled holder may still
         * carry the other layout's state.
         */
        if (item.asCenter) {
            holder.getView<View>(R.id.llDefault).visibility = View.GONE
            holder.getView<View>(R.id.tvNameCenter).visibility = View.VISIBLE
            holder.setText(R.id.tvNameCenter, item.title)
        } else {
            holder.getView<View>(R.id.llDefault).visibility = View.VISIBLE
            holder.getView<View>(R.id.tvNameCenter).visibility = View.GONE
            holder.setText(R.id.tvName, item.title)
            holder.setText(R.id.tvDesc, item.desc)
        }

        /**
         * These flags apply in both layouts.
         */
        holder.setVisible(R.id.ivMore, item.showMore)
        holder.setVisible(R.id.divider, item.showDivider)
    }
}
