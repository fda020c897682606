/*
 * Shows a centered placeholder for empty or failed screens, with an image above a grey caption.
 * The init block builds both child views, and setData fills them from one of the fixed Type
 * objects, each of which pairs a drawable resource with a caption. The constructor that takes
 * topMargin runs that init first. It then pushes the image down and centers only horizontally, so
 * the content starts from the top instead of the middle.
 */
package com.lordelor.mall.main.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lordelor.mall.R
import com.nd.base.DensityUtil

/**
 * 空布局
 */
class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :LinearLayout(context, attrs, defStyleAttr) {

    val ivNoData: ImageView
    val tvNoData: TextView

    /**
     * Each object is a preset that gives setData its image and text; some presets share the same
     * drawable and differ only in caption.
     */
    sealed class Type(val img: Int, val text: String) {
        object Server404 : Type(R.drawable.default_404, "哎呀！网络出问题了！")
        object ServerError : Type(R.drawable.default_server_error, "哎呀！服务器出错啦！")
        object NoSearchResult : Type(R.drawable.default_no_search_result, "哎呀！暂无任何数据！")
        object NoKid : Type(R.drawable.default_no_kid, "还没添加孩子噢～")
        object NoComment : Type(R.drawable.default_pic_9, "还没有评论噢～")
        object NoMessage : Type(R.drawable.default_no_message, "你还没有收到任何消息～")
        object NoCollect : Type(R.drawable.default_no_follow, "你还没有任何收藏噢～")
        object NoStar : Type(R.drawable.default_no_one_star, "你还没有点赞噢～")
        object NoFollow : Type(R.drawable.default_no_star, "你还没有关注噢～")
        object NoOneStar : Type(R.drawable.default_no_one_star, "你还没有收到点赞噢～")
        object NoOneCollect : Type(R.drawable.default_no_one_star, "你还没有收到收藏噢～")
        object NoOneFollow : Type(R.drawable.default_no_one_follow, "还没有人关注噢～")
        object NoAskAnswer : Type(R.drawable.default_pic_9, "还没有问答哦～")
    }

    init {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        ivNoData = ImageView(context)
        ivNoData.adjustViewBounds = true
        // 160dp is converted to pixels with rounding, so at density 2.0 the width is
        // 160*2+0.5=320.5, which truncates to 320px. Because adjustViewBounds is on and the height
        // is WRAP_CONTENT, the height follows the image's aspect ratio.
        ivNoData.layoutParams = LinearLayout.LayoutParams((160 * context.resources.displayMetrics.density + 0.5f).toInt(),LinearLayout.LayoutParams.WRAP_CONTENT)
        tvNoData = TextView(context)
        tvNoData.setTextColor(Color.parseColor("#999999"))
        tvNoData.textSize = 12f
        tvNoData.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The 30dp bottom padding below the caption lifts the centered image-and-caption pair
        // slightly above the true middle.
        tvNoData.setPadding(0, 0, 0, DensityUtil.dp2px(30))
        removeAllViews()
        // The order of these two calls puts the image above the caption in the vertical layout.
        addView(ivNoData)
        addView(tvNoData)
    }

    /**
     * The cast works because init already set LinearLayout.LayoutParams, which extends
     * MarginLayoutParams. The topMargin is in pixels.
     */
    constructor(topMargin: Int, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(context, attrs, defStyleAttr) {
        (ivNoData.layoutParams as MarginLayoutParams).topMargin = topMargin
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Can be called again at any time to switch the shown preset.
     */
    fun setData(type: Type) {
        this.ivNoData.setImageResource(type.img)
        this.tvNoData.text = type.text
    }
}
