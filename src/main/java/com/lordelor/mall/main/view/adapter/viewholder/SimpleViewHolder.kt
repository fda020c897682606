package com.lordelor.mall.main.view.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 普通的 ItemViewHolder
 */
class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
