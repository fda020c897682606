/*
 * Binds DeskBean entries into item_mine_desk rows, showing each name and its pad_code device
 * number, and reports row clicks through the listener lambda. The backing list is private and
 * changes only through add, update, delete and setList, and each is paired with the matching
 * RecyclerView notification.
 */
package com.lordelor.mall.main.askanswer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordelor.mall.R
import com.lordelor.mall.net.model.DeskBean

/**
 * 设备列表 Adapter。
 */
class MineDeskAdapter(items: List<DeskBean>) :
    RecyclerView.Adapter<MineDeskAdapter.DeskViewHolder>() {

    /**
     * Copied from the constructor argument, so the caller's list and this one change
     * independently.
     */
    private var deskItems: MutableList<DeskBean> = items.toMutableList()

    var listener: ((position: Int, data: DeskBean) -> Unit)? = null

    override fun getItemCount(): Int = deskItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeskViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mine_desk, parent, false)
        return DeskViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeskViewHolder, position: Int) {
        val c = deskItems[position]
        val context = holder.itemView.context
        holder.itemView.findViewById<TextView>(R.id.tvName).text = c.name
        // For pad_code A01 this shows "设备编号: A01"; it is set on every bind so recycled rows never
        // keep a previous device.
        holder.itemView.findViewById<TextView>(R.id.tvTags).text = "设备编号: ${c.pad_code}"
        // Reads the listener and the holder's current position at click time, so it can be assigned
        // after the list is bound and add or delete does not leave a stale position.
        holder.itemView.setOnClickListener {
            listener?.invoke(holder.bindingAdapterPosition, c)
        }
    }

    // ── 公开 API ──────────────────────────────────────────────────────────────
    fun add(data: DeskBean) {
        // Inserted at the top, which shifts each existing row down by one.
        deskItems.add(0, data)
        notifyItemInserted(0)
    }

    fun update(position: Int, data: DeskBean) {
        // position must be within the list or the access throws; only this row is rebound.
        deskItems[position] = data
        notifyItemChanged(position)
    }

    fun delete(position: Int) {
        deskItems.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setList(list: List<DeskBean>) {
        // Full replacement with a copy, followed by a rebind of all rows.
        deskItems = list.toMutableList()
        notifyDataSetChanged()
    }

    // ── ViewHolder ────────────────────────────────────────────────────────────
    inner class DeskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
