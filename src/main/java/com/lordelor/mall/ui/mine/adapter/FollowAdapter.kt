/*
 * Binds each followed entry's name and avatar, taking them from the user when present and from the
 * expert otherwise. Mixes in the library's load-more module for paging.
 */
package com.lordelor.mall.ui.mine.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.lordelor.mall.net.model.StarItemBean
import com.lordelor.mall.store.ImageLoader

/**
 * The followed users, or experts when a row has no user.
 */
class FollowAdapter(private val activity: Activity) :
    BaseQuickAdapter<StarItemBean, BaseViewHolder>(R.layout.item_follow_user),
    com.chad.library.adapter.base.module.LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: StarItemBean) {
        val user = item.user
        // A user's nickname wins unless it is null or empty, in which case the user's name is
        // used. With no user the expert's name is used, and that may itself be null.
        val name = when {
            user == null -> item.expert?.name
            user.nick_name.isNullOrEmpty() -> user.name
            else -> user.nick_name
        }
        val img = if (user != null) user.img else item.expert?.img
        holder.setText(R.id.tvFollowName, name)
        ImageLoader.loadAvatar(activity, img, holder.getView<ImageView>(R.id.ivFollowAvatar))
    }
}
