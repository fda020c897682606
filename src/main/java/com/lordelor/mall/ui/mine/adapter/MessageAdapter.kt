/*
 * Binds each message row of a load-more list and handles taps on it. convert stores the message in
 * the row's tag, fills the avatar and name, then fills the part for that message's type. When the
 * article text is missing, the binder fetches the article detail and applies it later, but only
 * while the row still shows that message. A tap marks the message read and may open a web page. A
 * long press asks for confirmation, sends a delete request and removes the row if it succeeds.
 */
package com.lordelor.mall.ui.mine.adapter

import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.config.UrlConfig
import com.lordelor.mall.main.ext.showAlertDialog
import com.lordelor.mall.net.model.ListItemBean
import com.lordelor.mall.net.model.MsgBean
import com.lordelor.mall.net.model.RespArticleDetail
import com.lordelor.mall.net.model.RespUserInfo
import com.lordelor.mall.net.model.UserInfoBean
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.ui.web.CommWebActivity
import com.nd.base.callback.HttpCallback
import com.nd.base.util.StringUtils
import com.nd.base.net.handler.HttpExecutor
import com.nd.base.net.model.BaseResponse as RespBase
import com.umeng.analytics.MobclickAgent

/**
 * The constructor's type is kept as msgType, which is separate from each item's own type. The item
 * type picks the binder, and msgType changes the captions in bindData and the name rules in
 * bindCommon.
 */
class MessageAdapter(type: Int,
                     layoutId: Int,
                     val activity: AppCompatActivity): BaseQuickAdapter<MsgBean, BaseViewHolder>(layoutId), LoadMoreModule {

    /**
     * Fixed for the adapter's life: 5 selects the collect caption, 3 or 4 the like caption, and 1
     * the name and avatar rules for the push case.
     */
    private val msgType: Int = type

    override fun convert(holder: BaseViewHolder, item: MsgBean) {
        // The row's current message. A late detail or user answer fills the row only while it
        // still shows the message that asked.
        holder.itemView.tag = item
        // Item type 1 binds the push layout, type 2 the follow layout and types 3 to 6 the data
        // layout. Any other type binds no content, but still gets the click and long-click handlers.
        when(item.type){
            1 -> {
                bindCommon(holder, item)
                bindPush(holder, item)
            }

            2 -> {
                bindCommon(holder, item)
                bindStar(holder, item)
            }

            3,4,5,6 -> {
                bindCommon(holder, item)
                bindData(holder, item)
            }

        }

        // The read request goes out on every tap and its result is ignored, so the row's look does
        // not change here.
        holder.itemView.setOnClickListener {
            readMsg(item)

            // Follow messages that carry a user_id open nothing. Others prefer pad_id over
            // article_id, and when both are empty the tap only sends the read request.
            if( !(item.type == 2 && !TextUtils.isEmpty(item.user_id)) ){
                if(!TextUtils.isEmpty(item.pad_id)){
                    val url = UrlConfig.padWeeklyUrl(item.pad_id)
                    CommWebActivity.start(context, url)
                } else if(!TextUtils.isEmpty(item.article_id)){
                    val url = UrlConfig.articleDetailUrl(item.article_id)
                    CommWebActivity.start(context, url)
                    // The analytics event uses the article text as its label, which may be null
                    // when the article has not been loaded.
                    MobclickAgent.onEvent(context,"article_view", item.article)
                }
            }
        }

        // Returning true consumes the long press so the click listener does not fire as well;
        // deletion starts only after the dialog is confirmed.
        holder.itemView.setOnLongClickListener {
            showAlertDialog(it.context, "是否删除消息？") {
                deleteMsg(item)
            }
            true
        }
    }

    /**
     * Rows are reused, so status, content tag and answer count are hidden on every bind rather
     * than only once.
     */
    private fun bindData(holder: BaseViewHolder, bean: MsgBean) {
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tvTime)
        val tvStatus = holder.itemView.findViewById<TextView>(R.id.tvStatus)
        val tvContent = holder.itemView.findViewById<TextView>(R.id.tvContent)
        val tvComment = holder.itemView.findViewById<TextView>(R.id.tvComment)

        tvStatus.visibility = View.GONE
        holder.getView<View>(R.id.tvContentTag).visibility = View.GONE
        holder.getView<View>(R.id.tvAnswerCnt).visibility = View.GONE

        tvTime.text = bean.create_time

        // Only an article_type of "3" gives the question label; any other value, null included,
        // gives the article label.
        val articleTypeName = if(bean.article_type != "3"){
            "文章"
        }else{
            "问题"
        }

        when(msgType){
            5 -> {
                tvContent.text = "收藏了你的${articleTypeName} "
                val drawable = ContextCompat.getDrawable(context, R.drawable.icon_collect_1_selected_1)
                // setCompoundDrawables draws with the bounds exactly as given, so without these
                // bounds the icon would have zero size.
                drawable?.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)
                tvContent.setCompoundDrawables(drawable, null, null, null)
            }

            3,4 -> {
                tvContent.text = "点赞了你的${articleTypeName} "
                val drawable = ContextCompat.getDrawable(context, R.drawable.icon_like_selected_1)
                drawable?.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)
                tvContent.setCompoundDrawables(drawable, null, null, null)
            }

            else -> {
                // Other msgType values show the HTML comment, and clearing the drawables removes
                // an icon left over from a reused row.
                val comment = bean.comment ?: ""
                tvContent.text = Html.fromHtml(comment).trim()
                tvContent.setCompoundDrawables(null, null, null, null)
            }
        }

        // The builder is shared with the detail callback below, so the late article text is
        // appended after the author prefix rather than replacing it.
        val builder = SpannableStringBuilder()

        bean.article_user ?. let { user ->
            val prefix = "${StringUtils.firstNotEmpty(user.nick_name, user.name)}："
            builder.append(prefix)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#0091FF")), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The HTML article text is appended after the optional author prefix. When article is
        // null, the row shows the prefix alone until the detail request fills the same builder,
        // and only while the activity is not finishing and the row still shows this message.
        bean.article?.also {
            builder.append(Html.fromHtml(it).trim())
            tvComment.text = builder
        }?:let {
            tvComment.text = builder
            requestArticleDetail(bean.article_id){
                if(!activity.isFinishing && holder.itemView.tag === bean){
                    builder.append(Html.fromHtml(it.content ?: "").trim())
                    tvComment.text = builder
                }
            }
        }
    }

    /**
     * The title is set to the raw article first, then replaced with the parsed HTML, or with the
     * detail title when article is null.
     */
    private fun bindPush(holder: BaseViewHolder, bean: MsgBean) {
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        val ivFirst = holder.itemView.findViewById<ImageView>(R.id.ivFirst)
        tvTitle.text = bean.article
        val images = bean.images
        var firstPicUrl = ""
        // Only the first image is shown; a null or empty list, or an empty first URL, hides the
        // picture.
        if(images != null && images.isNotEmpty()){
            firstPicUrl = images[0]
        }

        if(TextUtils.isEmpty(firstPicUrl)){
            ivFirst.visibility = View.GONE
        }else{
            ivFirst.visibility = View.VISIBLE
            ImageLoader.loadImage(context, firstPicUrl, ivFirst)
        }

        bean.article?.also {
            tvTitle.text = Html.fromHtml(it).trim()
        }?:let {
            requestArticleDetail(bean.article_id){
                if(!activity.isFinishing && holder.itemView.tag === bean){
                    tvTitle.text = Html.fromHtml(it.title ?: "").trim()
                }
            }
        }
    }

    /**
     * The follow button stays hidden until the user info arrives, so a reused row never shows the
     * previous user's follow state.
     */
    private fun bindStar(holder: BaseViewHolder, bean: MsgBean) {
        val tvTags = holder.itemView.findViewById<TextView>(R.id.tvTags)
        val tvFollow = holder.itemView.findViewById<TextView>(R.id.tvFollow)
        tvFollow.visibility = View.GONE

        // The button's tag holds the current follow state; while it is not a Boolean, taps do
        // nothing.
        tvFollow.setOnClickListener {
            tvFollow.tag?.also { tag ->
                if(tag is Boolean){
                    // A true state sends unstar and false sends star. On success both tag and
                    // selection are flipped, so the next tap sends the opposite request.
                    requestFollow(bean.user_id, tag){
                        if(!activity.isFinishing){
                            tvFollow.tag = !tag
                            tvFollow.isSelected = !tag
                        }
                    }
                }
            }
        }

        // This request goes out on every bind, including each time a scrolled row is rebound.
        requestUserInfo(bean.user_id){
            if(!activity.isFinishing && holder.itemView.tag === bean){
                tvFollow.visibility = View.VISIBLE
                tvFollow.tag = it.hasstar
                tvFollow.isSelected = it.hasstar
                tvTags.text = it.tags
            }
        }
    }

    /**
     * The avatar is made visible first because the pad branch hides it, and a reused row would
     * otherwise keep it hidden.
     */
    private fun bindCommon(holder: BaseViewHolder, bean: MsgBean) {
        val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)

        ivAvatar.visibility = View.VISIBLE
        // For msgType 1 the order is: pad_id gives a date range with no avatar, then an expert
        // when article_type is "1", then the article author, then the sender's own fields.
        if(msgType == 1){
            if(!TextUtils.isEmpty(bean.pad_id)){
                ivAvatar.visibility = View.GONE

                if(TextUtils.isEmpty(bean.startdate)){
                    tvName.text = ""
                }else{
                    // For example, a startdate S and an enddate E show as "S-E".
                    tvName.text = String.format("%s-%s", bean.startdate, bean.enddate)
                }

            }else if("1" == bean.article_type && bean.expert != null){
                ImageLoader.loadAvatar(ivAvatar.context, bean.expert.img, ivAvatar)
                tvName.text = bean.expert.name
            }else if(bean.article_user != null){
                ImageLoader.loadAvatar(ivAvatar.context, bean.article_user.img, ivAvatar)
                tvName.text = bean.article_user.nick_name
            }else{
                ImageLoader.loadAvatar(ivAvatar.context, bean.user_img, ivAvatar)
                tvName.text = bean.user_name
            }
        }else{
            // The order here is: a non-empty user_name, then an expert, then the article author.
            // If none applies, name and avatar are not set at all.
            if(!TextUtils.isEmpty(bean.user_name)){
                tvName.text = bean.user_name
                ImageLoader.loadAvatar(ivAvatar.context, bean.user_img, ivAvatar)
            }else if(bean.expert != null){
                ImageLoader.loadAvatar(ivAvatar.context, bean.expert.img, ivAvatar)
                tvName.text = bean.expert.name
            }else if(bean.article_user != null){
                ImageLoader.loadAvatar(ivAvatar.context, bean.article_user.img, ivAvatar)
                tvName.text = bean.article_user.nick_name
            }
        }
    }

    /**
     * The row is removed only after the server confirms; on failure nothing happens and the
     * message stays in the list.
     */
    private fun deleteMsg(msg: MsgBean) {
        val observable = ApiClient.getInstance().service.deleteMessage(msg.id)
        HttpExecutor.getInstance().execute(observable).subscribe(object : HttpCallback<RespBase>() {
            override fun onSuccess(response: RespBase?) {
                remove(msg)
            }

            override fun onFailure(code: String?, message: String?) {
            }
        })
    }

    /**
     * Fire-and-forget: ReadMsgCallback ignores both outcomes.
     */
    private fun readMsg(bean: MsgBean) {
        val observable = ApiClient.getInstance().service.markMessageRead(bean.id)
        HttpExecutor.getInstance().execute(observable).subscribe(ReadMsgCallback())
    }

    /**
     * The callback runs only when both the response and its data are non-null. A failure never
     * calls back, so the row keeps whatever partial text it has.
     */
    private fun requestArticleDetail(articleId: String?, callback: (ListItemBean)->Unit) {
        val observable = ApiClient.getInstance().service.getArticleDetail(articleId)
        HttpExecutor.getInstance().execute(observable).subscribe(ArticleDetailCallback(callback))
    }

    /**
     * A nested class with no link to the adapter; it reaches the row only through the lambda it is
     * given.
     */
    private class ArticleDetailCallback(private val callback : (ListItemBean)->Unit): HttpCallback<RespArticleDetail>() {
        override fun onSuccess(response: RespArticleDetail?) {
            response ?. data ?.also(callback)
        }

        override fun onFailure(code: String?, message: String?) {
        }
    }

    private class ReadMsgCallback(): HttpCallback<RespBase>() {

        override fun onSuccess(response: RespBase?) {
        }

        override fun onFailure(code: String?, message: String?) {
        }
    }

    /**
     * hasStar is the current state, so true unfollows and false follows.
     */
    private fun requestFollow(userId: String?, hasStar: Boolean, callback: (RespBase)->Unit) {
        val observable = if(hasStar){
            ApiClient.getInstance().service.unstarUser(userId)
        }else{
            ApiClient.getInstance().service.starUser(userId)
        }
        HttpExecutor.getInstance().execute(observable).subscribe(FollowCallback(callback))
    }

    /**
     * The callback receives the response whenever it is non-null; its contents are not checked
     * here.
     */
    private class FollowCallback(private val callback : (RespBase)->Unit): HttpCallback<RespBase>() {
        override fun onSuccess(response: RespBase?) {
            response ?. also(callback)
        }

        override fun onFailure(code: String?, message: String?) {
        }
    }

    /**
     * Like the other requests, a failure is silent and the callback does not run.
     */
    private fun requestUserInfo(userId: String?, callback: (UserInfoBean)->Unit) {
        val observable = ApiClient.getInstance().service.getUserInformation(userId)
        HttpExecutor.getInstance().execute(observable).subscribe(UserInfoCallback(callback))
    }

    /**
     * The callback runs only when the response carries non-null user data.
     */
    private class UserInfoCallback(private val callback : (UserInfoBean)->Unit): HttpCallback<RespUserInfo>() {
        override fun onSuccess(response: RespUserInfo?) {
            response ?.data ?. also(callback)
        }

        override fun onFailure(code: String?, message: String?) {
        }
    }
}
