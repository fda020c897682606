/*
 * Converts dp to pixels by scaling with display density, plus 0.5.
 */
package com.lordelor.mall.main.ext

import android.content.Context

// Context 拓展方法
fun Context.dp2px(dp: Float):Float {
    return dp*this.resources.displayMetrics.density+0.5f
}
