package com.lordelor.mall.main.view.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 简单 itemViewHolder
 */
class PlainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
