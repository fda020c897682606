package com.lordelor.mall.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.store.PreferenceStore
import com.lordelor.mall.ui.web.CommWebActivity

/**
 * The recently opened encyclopedia sub-types; a tap opens one again.
 */
class HistoryAdapter(private val context: Context, private val items: List<PreferenceStore.BaikeHistoryItem>) :
    RecyclerView.Adapter<HistoryAdapter.ItemHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_menu, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        ImageLoader.loadImage(context, item.imageUrl, holder.itemView.findViewById<ImageView>(R.id.ivGridIcon))
        holder.itemView.findViewById<TextView>(R.id.tvGridName).text = item.itemName
        holder.itemView.setOnClickListener {
            CommWebActivity.startWithTag(context, item.itemId, item.itemName, item.imageUrl)
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
