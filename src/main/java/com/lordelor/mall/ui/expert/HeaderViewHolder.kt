/*
 * Fills the header of an expert detail screen and drives its follow button. Construction wires up
 * the follow click handler and starts a request for the expert's info, and refresh() repeats that
 * request on the same root view. ExpertInfoCallback writes the response into the avatar, name,
 * description, counters and follow button. FollowClickListener sends a follow or unfollow request
 * chosen by the button's selected state, and it flips that state only after the server reports
 * success.
 */
package com.lordelor.mall.ui.expert

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.net.model.RespExpertInfo
import com.lordelor.mall.store.ImageLoader
import com.nd.base.callback.HttpCallback
import com.nd.base.util.StringUtils
import com.nd.base.util.ToastUtil
import com.nd.base.net.handler.HttpExecutor
import com.nd.base.net.model.BaseResponse

class HeaderViewHolder(itemView: View, context: Context, val expertId: String) : RecyclerView.ViewHolder(itemView) {

    val rootView = itemView

    /**
     * The listener is attached before the request starts, so a click that arrives before the info
     * loads goes by the button's selected state from the layout.
     */
    init {
        setFollowListener(itemView, expertId)
        requestData(itemView, expertId)
    }

    fun refresh() {
        requestData(rootView, expertId)
    }

    private fun requestData(view: View, expertId: String) {
        HttpExecutor.getInstance().execute(ApiClient.getInstance().service.getExpertInfo(expertId)).subscribe(ExpertInfoCallback(view))
    }

    private fun setFollowListener(view: View, expertId: String) {
        view.findViewById<TextView>(R.id.tvFollow).setOnClickListener(FollowClickListener(expertId, view))
    }

    private class FollowClickListener(private val expertId: String, private val itemView: View) : View.OnClickListener {
        override fun onClick(view: View?) {
            // A selected button means the expert is already followed, so a click unfollows
            if (view!!.isSelected) {
                // On success the selected flag and the label change together, so the next click
                // sends a follow request; on failure the button stays as it was and only a toast
                // shows.
                HttpExecutor.getInstance().execute(ApiClient.getInstance().service.unfollowExpert(expertId)).subscribe(object : HttpCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?) {
                        itemView.findViewById<TextView>(R.id.tvFollow).isSelected = false
                        itemView.findViewById<TextView>(R.id.tvFollow).text = "关注"
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        ToastUtil.show("请求失败")
                    }

                })
            } else {
                HttpExecutor.getInstance().execute(ApiClient.getInstance().service.followExpert(expertId)).subscribe(object : HttpCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?) {
                        itemView.findViewById<TextView>(R.id.tvFollow).isSelected = true
                        itemView.findViewById<TextView>(R.id.tvFollow).text = "已关注"
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        ToastUtil.show("请求失败")
                    }

                })
            }
        }

    }

    private class ExpertInfoCallback(private val view: View) : HttpCallback<RespExpertInfo>() {
        override fun onSuccess(response: RespExpertInfo?) {
            // A null data field ends the callback without touching any view, leaving the header as
            // it was.
            val expertInfo = response!!.data ?: return
            ImageLoader.loadAvatar(view.context, expertInfo.img, view.findViewById<ImageView>(R.id.ivAvatar))
            view.findViewById<TextView>(R.id.tvName).text = expertInfo.name
            view.findViewById<TextView>(R.id.tvDesc).text = StringUtils.join(expertInfo.school, expertInfo.degree)
            view.findViewById<TextView>(R.id.tvFans).text = expertInfo.star_num
            view.findViewById<TextView>(R.id.tvBrowserNum).text = expertInfo.browse_num
            // hasstar sets both the selected flag and the label, and that flag is what
            // FollowClickListener reads on the next click.
            view.findViewById<TextView>(R.id.tvFollow).isSelected = expertInfo.hasstar
            view.findViewById<TextView>(R.id.tvFollow).text = if (expertInfo.hasstar) "已关注" else "关注"
        }

        /**
         * A failed info request leaves whatever the views already show, with no message.
         */
        override fun onFailure(code: String?, msg: String?) {
        }

    }
}
