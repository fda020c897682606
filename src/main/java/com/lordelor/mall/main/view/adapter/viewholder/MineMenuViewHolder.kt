/*
 * Drives the profile menu row: a share action, an invite image, a scan button and a horizontal
 * strip of the user's desks. The scan button opens a QR capture screen. On success, getSNCode
 * reduces the scanned text to its sn value, and if one is found the bind page opens.
 * requestDeskList runs from init. A successful response fills deskAdapter and switches the scan
 * icon between its plain and add forms, depending on whether any desk exists.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.widgetlibrary.utils.ScreenUtil
import com.google.zxing.activity.CaptureActivity
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.config.UrlConfig
import com.lordelor.mall.main.askanswer.MineDeskAdapter
import com.lordelor.mall.net.model.RespDeskList
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.thirdparty.WeixinShare
import com.lordelor.mall.ui.web.CommWebActivity
import com.nd.activitystarter.ActivityStarter
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.nd.base.util.ToastUtil
import com.nd.base.utils.UrlParseUtils

class MineMenuViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val scanImageView: ImageView = itemView.findViewById(R.id.ivScan)
    private val inviteImage: ImageView = itemView.findViewById(R.id.ivInvite)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.desk_recycler)
    /**
     * Starts empty. requestDeskList replaces its contents through setList after a successful
     * response.
     */
    private val deskAdapter: MineDeskAdapter = MineDeskAdapter(ArrayList())

    init {
        val context = itemView.context

        // 分享到朋友
        itemView.findViewById<View>(R.id.shareToFriend).setOnClickListener {
            // Requires the view's context to be an Activity, or the cast fails.
            WeixinShare.shareDefault(context as Activity)
        }

        ImageLoader.loadImage(context, UrlConfig.invGifUrl(), inviteImage)

        // 扫一扫或添加我的台桌
        scanImageView.setOnClickListener {
            val intent = Intent(context, CaptureActivity::class.java)
            intent.putExtra("tip", "扫描二维码")
            intent.putExtra("title", "扫一扫")
            // The result callback needs an Activity, so taps from any other kind of context do
            // nothing.
            if (context is Activity) {
                ActivityStarter.create().startIntentForResult(
                    context, intent,
                    object : ActivityStarter.ResultCallback {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                //处理扫描结果
                                val result = data?.extras?.getString("qr_scan_result")
                                val sn = getSNCode(result)
                                if (TextUtils.isEmpty(sn)) {
                                    ToastUtil.show("无效的二维码")
                                } else {
                                    // sn is non-empty here, because TextUtils.isEmpty also treats
                                    // null as empty, so the !! cannot throw.
                                    CommWebActivity.start(context, UrlConfig.padBindUrl(sn!!))
                                }
                            }
                        }
                    }
                )
            }
        }

        // 我的台桌列表
        recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds 16dp to the right of every card, the last one included, because the offset
                // ignores position.
                outRect.right = ScreenUtil.dp2px(16f)
            }
        })
        // Tapping a desk opens its detail page by id, and the position argument is unused.
        deskAdapter.listener = { position, item ->
            CommWebActivity.start(context, UrlConfig.padDetailUrl(item.id))
        }
        recyclerView.adapter = deskAdapter
        // Called only from init, so the strip shows the data from creation time unless
        // requestDeskList is called again.
        requestDeskList()
    }

    /**
     * 从二维码内容中获取 sn 编码
     */
    fun getSNCode(url: String?): String? {
        url ?: return null
        if (!url.contains("sn=")) return null

        // The ? must not be the first character and must have text after it. For example, "a?sn=1"
        // gives index 1 and query "sn=1", while "sn=1" with no ? returns null even though it
        // contains sn=.
        val index = url.indexOf("?")
        if (index > 0 && index + 1 < url.length) {
            val queryParam = url.substring(index + 1)
            val params = UrlParseUtils.parseParameters(queryParam)

            return params["sn"]
        }

        return null
    }

    fun requestDeskList() {
        val service = ApiClient.getInstance().service
        val observable = service.getPadList()
        HttpExecutor.getInstance().execute(observable)
            .subscribe(object : HttpCallback<RespDeskList>() {
                override fun onFailure(errorCode: String?, message: String?) {
                }

                override fun onSuccess(response: RespDeskList) {
                    val data = response.data
                    // A null or empty list hides the strip and shows the plain scan icon, and any
                    // desk switches it to the add icon.
                    if (data == null || data.size == 0) {
                        recyclerView.visibility = View.GONE
                        scanImageView.setImageResource(R.drawable.scan)
                        return
                    }

                    scanImageView.setImageResource(R.drawable.scan_add)
                    recyclerView.visibility = View.VISIBLE
                    deskAdapter.setList(data.toMutableList())
                }
            })
    }
}
