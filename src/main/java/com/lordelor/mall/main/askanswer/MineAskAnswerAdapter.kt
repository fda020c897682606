/*
 * Binds the signed-in user's own questions, answers and comment replies into list rows, with
 * load-more paging from the base adapter. For each row, convert makes sure an article object
 * exists, then fills the avatar and name from the stored current user, the review status, the time
 * with a type suffix, the tagged content text and the answer count. The item type code (1, 2 or 3)
 * chooses the tag label, the indent, whether the quoted article block shows, and whether a click
 * also logs an analytics event. requestDetail wraps an article-detail fetch whose callback runs
 * only on a successful, ok response.
 */
package com.lordelor.mall.main.askanswer

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiService
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.config.UrlConfig
import com.lordelor.mall.net.model.ListItemBean
import com.lordelor.mall.net.model.RespArticleDetail
import com.lordelor.mall.net.model.WDItemBean
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.store.PreferenceStore
import com.lordelor.mall.ui.web.CommWebActivity
import com.nd.base.callback.HttpCallback
import com.nd.base.util.SpanUtils
import com.nd.base.util.StringUtils
import com.nd.base.net.handler.HttpExecutor
import com.umeng.analytics.MobclickAgent

class MineAskAnswerAdapter :
    BaseQuickAdapter<WDItemBean, MineAskAnswerAdapter.AskAnswerViewHolder>(
        R.layout.mine_item_ask_answer,
        null
    ),
    LoadMoreModule {
    override fun convert(holder: AskAnswerViewHolder, item: WDItemBean) {
        // A placeholder article with an empty id lets the later reads of item.article fields work
        // on an object, not null; a click on such a row builds the detail URL from the empty id.
        if (item.article == null) {
            item.article = ListItemBean().apply {
                id = ""
            }
        }

        bindUser(holder)
        bindStatus(holder, item.articleStatus)
        bindTime(holder, item.create_time, item.type)
        bindContent(holder, item.content, item, item.type)
        bindCommentCnt(holder, item.article.comment_count)

        // Questions hide the quoted block. Every other type shows it, and its click also sends the
        // "my_click_qa" event with the article title.
        when (item.type) {
            TYPE_QUESTION -> {
                holder.layoutComment.visibility = View.GONE
                holder.itemView.setOnClickListener {
                    CommWebActivity.start(context, UrlConfig.articleDetailUrl(item.article.id.toString()))
                }
            }

            else -> {
                bindComment(holder, item.article)
                holder.itemView.setOnClickListener {
                    CommWebActivity.start(
                        context, UrlConfig.articleDetailUrl(item.article.id.toString())
                    )
                    MobclickAgent.onEvent(context, "my_click_qa", item.article.title)
                }
            }
        }


    }

    /**
     * With no stored user, the avatar and name keep whatever the recycled row showed before.
     */
    private fun bindUser(holder: AskAnswerViewHolder) {
        val user = PreferenceStore.getCurrentUser()
        if (null != user) {
            ImageLoader.loadImage(holder.itemView.context, user.img, holder.avatar)
            holder.tvName.text = user.getName()
        }
    }

    private fun bindTime(holder: AskAnswerViewHolder, time: String?, type: Int?) {
        val typeStr = when (type) {
            TYPE_QUESTION -> " 提问"
            TYPE_ANSWER -> " 回答"
            TYPE_REPLY -> " 回复评论"
            else -> ""
        }
        // For example, a null time with type 2 gives " 回答", and an unknown type gives just the
        // time.
        holder.tvTime.text = "${time ?: ""}${typeStr}"
    }

    private fun bindContent(holder: AskAnswerViewHolder, c: String?, bean: WDItemBean, type: Int?) {
        val content = c ?: ""
        var parentComment = ""
        // Six leading spaces indent the text. The two-character "回复" tag gets nine.
        var pre = "      "
        // Every non-question row starts with the blue background, and questions switch to green
        // below. A null or unknown type sets no tag text, so the previous text stays.
        if (type != TYPE_QUESTION) {
            holder.tvContentTag.setBackgroundResource(R.drawable.rect_blue_bg)
        }
        when (type) {
            TYPE_ANSWER -> {
                // An answer whose article type is "1" is labelled as a reply instead of an answer.
                val isComment = "1" == bean.article?.type
                if (isComment) {
                    holder.tvContentTag.text = "回复"
                    pre = "      ${"   "}"
                } else {
                    holder.tvContentTag.text = "答"
                }
            }

            TYPE_REPLY -> {
                holder.tvContentTag.text = "回复"
                pre = "      ${"   "}"
                if (!TextUtils.isEmpty(bean.parent_comment)) {
                    parentComment = bean.parent_comment
                }
            }

            TYPE_QUESTION -> {
                holder.tvContentTag.setBackgroundResource(R.drawable.rect_green_bg)
                holder.tvContentTag.text = "问"
            }
        }
        // parentComment is non-empty only for replies that carry a parent comment. Questions show
        // the article title, falling back to the raw content without HTML parsing. Other types
        // parse the content as HTML and trim it.
        if (TextUtils.isEmpty(parentComment)) {
            if (type == TYPE_QUESTION) {
                holder.tvContent.text = pre + StringUtils.firstNotEmpty(bean.article.title, content)
            } else {
                holder.tvContent.text = pre + Html.fromHtml(content).trim() + parentComment
            }
        } else {

            // The three segments pair in order with the three colours. For example, content
            // "<p>ok</p>", a null parent name, nick_name "n1" and parent comment "hi" give "
            // ok//", "n1:  " and "hi".
            val segs = mutableListOf<String>()
            segs.add(pre + Html.fromHtml(content).trim() + "//")
            segs.add(
                StringUtils.nullToEmpty(
                    StringUtils.firstNotEmpty(
                        bean.parent_user?.name,
                        bean.parent_user?.nick_name
                    )
                ) + ":  "
            )

            segs.add(parentComment)
            // own text, replied user's name, replied comment
            val colors = intArrayOf(0xFF222222.toInt(), 0xFF0091FF.toInt(), 0xFF222222.toInt())
            holder.tvContent.text =
                SpanUtils.colorText(segs, colors.toList())
        }

    }

    /**
     * The block shows only when the article title is non-empty. The name tries user_info name,
     * then nick_name, then expert_info name. If all are empty, the prefix is just ": ".
     */
    private fun bindComment(holder: AskAnswerViewHolder, bean: ListItemBean) {
        val title = bean.title
        if (!TextUtils.isEmpty(title)) {
            holder.layoutComment.visibility = View.VISIBLE
            val content = SpannableStringBuilder()
            val name = bean.user_info?.let { StringUtils.firstNotEmpty(it.name, it.nick_name) } ?: ""
            val nameWrap = if (TextUtils.isEmpty(name) && bean.expert_info != null) {
                "${StringUtils.nullToEmpty(bean.expert_info.name)}: "
            } else {
                "$name: "
            }
            content.append(nameWrap)
            // The span covers only the name prefix. Because it is exclusive at both ends, the
            // title appended next stays uncoloured.
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#0091FF")),
                0,
                nameWrap.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.append(title.trim())
            holder.tvComment.text = content
        } else {
            holder.layoutComment.visibility = View.GONE
        }

    }

    private fun bindCommentCnt(holder: AskAnswerViewHolder, cnt: String?) {
        // A null count shows as "0回答".
        holder.tvAnswerCnt.text = (cnt ?: "0") + "回答"
    }

    private fun bindStatus(holder: AskAnswerViewHolder, status: String?) {
        val v = holder.tvStatus
        // Status "0" (under review) is grey and "2" (rejected) uses the theme colour. Any other
        // value, null included, hides the label.
        when (status) {
            "0" -> {
                v.text = "审核中，仅自己可见"
                v.setTextColor(ContextCompat.getColor(v.context, R.color.text_gray))
                v.visibility = View.VISIBLE
            }

            "2" -> {
                v.text = "审核未通过，仅自己可见"
                v.setTextColor(ContextCompat.getColor(v.context, R.color.themeColor))
                v.visibility = View.VISIBLE
            }

            else -> {
                v.visibility = View.GONE
            }
        }
    }

    /**
     * The query is built from the shared client's service and passed to the executor. The result
     * goes to DetailCallback.
     */
    private fun requestDetail(id: String, callback: (ListItemBean) -> Unit) {
        val query = ApiClient.getInstance().service.getArticleDetail(id)
        HttpExecutor.getInstance().execute(query).subscribe(DetailCallback(callback))
    }


    /**
     * Views are looked up once per holder. Each id must exist in mine_item_ask_answer, or
     * assigning a null lookup to these non-null vals throws.
     */
    inner class AskAnswerViewHolder(view: View) : BaseViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvContentTag: TextView = view.findViewById(R.id.tvContentTag)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvAnswerCnt: TextView = view.findViewById(R.id.tvAnswerCnt)
        val layoutComment: View = view.findViewById(R.id.layoutComment)
    }

    /**
     * The callback gets data only when the response is non-null and isOk. Failures and not-ok
     * responses reach no caller.
     */
    class DetailCallback(private val callback: (ListItemBean) -> Unit) :
        HttpCallback<RespArticleDetail>() {
        override fun onSuccess(t: RespArticleDetail?) {
            if (t != null && t.isOk) {
                callback.invoke(t.data)
            }
        }

        override fun onFailure(code: String?, msg: String?) {
        }

    }

    companion object {
        /**
         * These codes are compared against WDItemBean.type throughout the adapter.
         */
        private const val TYPE_QUESTION = 1
        private const val TYPE_ANSWER = 2
        private const val TYPE_REPLY = 3
    }
}
