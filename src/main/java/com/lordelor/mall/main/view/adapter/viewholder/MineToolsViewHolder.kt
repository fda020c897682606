/*
 * Handles the two tool cards. A click on either card opens a WeChat mini program at a fixed path
 * through WeixinShare and logs a "my_click_card" analytics event labelled with that tool's name.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.lordelor.mall.thirdparty.WeixinShare
import com.umeng.analytics.MobclickAgent

class MineToolsViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val view: View = itemView
    init {
        itemView.findViewById<View>(R.id.layoutVisionTool).setOnClickListener {
            WeixinShare.launchMiniProgram(view.context, "YOUR_VISION_MINI_PROGRAM_ID", "pages/index/main")
            MobclickAgent.onEvent(view.context, "my_click_card", "视力检查")
        }
        itemView.findViewById<View>(R.id.layoutHunchbackedTool).setOnClickListener {
            WeixinShare.launchMiniProgram(view.context, "YOUR_POSTURE_MINI_PROGRAM_ID","pages/index/index")
            MobclickAgent.onEvent(view.context, "my_click_card", "驼背检查")
        }
    }
}
