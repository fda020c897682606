/*
 * Binds a fixed list of type items into the shared grid cell layout. Each cell shows its image
 * through ImageLoader and its name as the label, and a click passes the id, name and image to
 * CommWebActivity.startWithTag.
 */
package com.lordelor.mall.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.net.model.TypeItemBean
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.ui.web.CommWebActivity

/**
 * Sub-types of one encyclopedia type; a tap opens the sub-type's page and records it in the history.
 */
open class BaikeMenuAdapter(private val context: Context, items: List<TypeItemBean>?) :
    RecyclerView.Adapter<BaikeMenuAdapter.ItemHolder>() {

    /**
     * A null list becomes an empty one, so the adapter shows no cells. A non-null list is used as
     * given.
     */
    private val items: List<TypeItemBean> = items.orEmpty()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_menu, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        // Every bind loads the image by URL. There is no local-resource branch here.
        ImageLoader.loadImage(context, item.img, holder.itemView.findViewById<ImageView>(R.id.ivGridIcon))
        holder.itemView.findViewById<TextView>(R.id.tvGridName).text = item.name
        // The listener captures this position's item and is replaced whenever the cell is rebound.
        holder.itemView.setOnClickListener {
            CommWebActivity.startWithTag(context, item.id, item.name, item.img)
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
