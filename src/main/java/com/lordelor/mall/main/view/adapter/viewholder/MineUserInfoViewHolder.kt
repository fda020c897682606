/*
 * Fills the user header row from the current user held in PreferenceStore and opens
 * UserInfoActivity when the row is tapped. showUserInfo runs once in the constructor and is
 * public, so callers can run it again to redraw the row after the stored user changes.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.store.PreferenceStore
import com.lordelor.mall.ui.mine.UserInfoActivity

class MineUserInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {

    init {
        itemView.setOnClickListener(UserInfoClickListener(itemView))
        showUserInfo()
    }

    /**
     * 用户信息展示
     */
    fun showUserInfo() {
        val imgView = itemView.findViewById<ImageView>(R.id.ivAvatar)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvInfo = itemView.findViewById<TextView>(R.id.tvTags)

        val mine = PreferenceStore.getCurrentUser()
        // When no user is stored, nothing is touched and the views keep whatever they showed
        // before.
        mine?.let { bean->
            ImageLoader.loadAvatar(imgView.context, bean.img, imgView)
            tvName.text = bean.getName()
            tvInfo.text = bean.tags
            // The tags line is hidden when tags are null, empty or the literal text "null".
            if (bean.tags.isNullOrEmpty()||bean.tags == "null"){
                tvInfo.visibility = View.GONE
            } else {
                tvInfo.visibility = View.VISIBLE
            }
        }
    }

    private class UserInfoClickListener(private val itemView: View) : View.OnClickListener {
        override fun onClick(view: View) {
            // The activity is started from the row's own context, which is the context the
            // listener was built with.
            val intent = Intent(itemView.context,UserInfoActivity::class.java)
            itemView.context.startActivity(intent)

        }
    }
}
