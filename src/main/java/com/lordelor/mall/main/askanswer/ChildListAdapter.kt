/*
 * Binds a list of ChildBean entries into item_mine_child rows and reports row clicks through the
 * listener lambda. An entry with a positive id shows the child's avatar, name, age and gender
 * icon. Any other entry is drawn as a fixed management row. The backing list is private and
 * changes only through add, update, delete and setList, and each sends the matching RecyclerView
 * notification so the list and the rows stay in step.
 */
package com.lordelor.mall.main.askanswer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lordelor.mall.R
import com.lordelor.mall.net.model.ChildBean
import com.lordelor.mall.store.ImageLoader

/**
 * 子列表 Adapter。
 */
class ChildListAdapter(items: List<ChildBean>) :
    RecyclerView.Adapter<ChildListAdapter.ChildViewHolder>() {

    /**
     * A copy made by toMutableList, so later changes to the caller's list do not reach the
     * adapter; setList replaces it rather than mutating it.
     */
    private var childItems: MutableList<ChildBean> = items.toMutableList()

    /**
     * Gets the row's adapter position and the bean bound to that row; while it is null, clicks do
     * nothing.
     */
    var listener: ((position: Int, data: ChildBean) -> Unit)? = null

    override fun getItemCount(): Int = childItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mine_child, parent, false)
        return ChildViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
        val c = childItems[position]
        val context = holder.itemView.context
        // A positive id marks a real child; an id of zero or below takes the else branch, e.g. id
        // 0 shows the management icon and fixed labels.
        if (c.id > 0) {
            // A null or empty img falls back to the bundled baby avatar instead of asking
            // ImageLoader to load nothing.
            if (c.img.isNullOrEmpty()) {
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.mine_pic_babyavatar)
            } else {
                ImageLoader.loadAvatar(context, c.img, holder.itemView.findViewById(R.id.ivAvatar))
            }
            holder.itemView.findViewById<TextView>(R.id.tvName).text = c.name
            // Age 3 yields "3岁宝宝".
            holder.itemView.findViewById<TextView>(R.id.tvTags).text = "${c.age}岁宝宝"
            
            // Gender 1 picks the boy icon, 2 the girl icon, and any other value gives 0, meaning
            // no icon.
            val genderIcon = when (c.gender) {
                1 -> R.drawable.mine_icon_boy
                2 -> R.drawable.mine_icon_girl
                else -> 0
            }
            // Rows are recycled, so the no-icon branch must clear the compound drawable or a
            // previous child's gender icon would remain.
            if (genderIcon != 0) {
                val drawable = ContextCompat.getDrawable(context, genderIcon)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                holder.itemView.findViewById<TextView>(R.id.tvTags).setCompoundDrawables(null, null, drawable, null)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvTags).setCompoundDrawables(null, null, null, null)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.mine_icon_management)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = "管理孩子"
            holder.itemView.findViewById<TextView>(R.id.tvTags).text = "添加/修改"
            // Cleared for the same recycling reason, since a reused child row may still carry a
            // gender icon.
            holder.itemView.findViewById<TextView>(R.id.tvTags).setCompoundDrawables(null, null, null, null)
        }
        holder.itemView.setOnClickListener {
            // Reads the listener and the holder's current position at click time, so a listener set
            // after binding still takes effect and add or delete does not leave a stale position.
            listener?.invoke(holder.bindingAdapterPosition, c)
        }
    }

    // ── 公开 API ──────────────────────────────────────────────────────────────
    fun add(data: ChildBean) {
        // New entries go to index 0, so every existing row shifts down by one, e.g. the item at 2
        // moves to 3.
        childItems.add(0, data)
        notifyItemInserted(0)
    }

    /**
     * position must be in 0 until itemCount or the list access throws; only that row is rebound,
     * with the new bean captured by its click handler.
     */
    fun update(position: Int, data: ChildBean) {
        childItems[position] = data
        notifyItemChanged(position)
    }

    fun delete(position: Int) {
        childItems.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setList(list: List<ChildBean>) {
        // Copies the new list and then rebinds every row, because no per-item differences are
        // computed.
        childItems = list.toMutableList()
        notifyDataSetChanged()
    }

    // ── ViewHolder ────────────────────────────────────────────────────────────
    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
