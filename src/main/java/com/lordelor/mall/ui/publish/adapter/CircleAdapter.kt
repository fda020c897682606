package com.lordelor.mall.ui.publish.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.lordelor.mall.net.model.CircleItemBean

class CircleAdapter : BaseQuickAdapter<CircleItemBean, CircleAdapter.ViewHolder>(R.layout.item_publish_circle) {
    // previously selected position, refreshed after a new item is clicked
    private var previousPosition = -1
    var selPosition = 0
    override fun convert(holder: ViewHolder, item: CircleItemBean) {
        holder.tvCircleName.text = item.name
        // Selection is recomputed on every bind because holders are recycled and may still show an
        // old selected state.
        holder.tvCircleName.isSelected = getItemPosition(item) == selPosition

        holder.itemView.setOnClickListener {
            holder.tvCircleName.isSelected = true
            previousPosition = selPosition
            selPosition = getItemPosition(item)
            // The clicked row is already marked selected, so only the previously selected row
            // needs rebinding to clear its state. The row is kept per tap, since a quick second tap
            // changes previousPosition before this runs.
            val previous = previousPosition
            it.post {
                notifyItemChanged(previous)
            }
        }
    }


    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvCircleName: TextView = itemView.findViewById(R.id.tvCircleName)
    }
}
