/*
 * Maps each numeric message type to a fixed title, and opens MessageListActivity for that type on
 * tap.
 */
package com.lordelor.mall.ui.mine.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.lordelor.mall.ui.mine.MessageListActivity

/**
 * One row per message type code; a tap opens that type's message list.
 */
class MessageTypeAdapter(private val activity: Activity) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_message_type) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        val title = when (item) {
            5 -> "收到的收藏"
            6 -> "收到的评论"
            1 -> "推送消息"
            else -> ""
        }
        holder.setText(R.id.tvMsgTypeTitle, title)
        // The listener is set again on every bind, so a recycled row opens its current code.
        holder.itemView.setOnClickListener {
            activity.startActivity(MessageListActivity.createIntent(activity, item))
        }
    }
}
