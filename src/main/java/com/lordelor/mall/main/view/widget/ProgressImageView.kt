/*
 * Shows an indeterminate circular progress spinner as this ImageView's content. The init block
 * builds the drawable with a 2dp round-capped white stroke and an arrow, then installs it as the
 * image. The animation starts when the view attaches to a window and stops when it detaches, so it
 * only runs while attached.
 */
package com.lordelor.mall.main.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import com.lordelor.mall.main.ext.dp2px

/**
 * 描述:  有进度的 ImageView
 */

class ProgressImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    var drawable: CircularProgressDrawable

    init {
        this.drawable = CircularProgressDrawable(context)
        drawable.setStrokeWidth(context.dp2px(2F))
        drawable.setStrokeCap(Paint.Cap.ROUND)
        drawable.setArrowEnabled(true)
        drawable.setColorSchemes(Color.WHITE)
        setImageDrawable(drawable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        drawable.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawable.stop()
    }
}
