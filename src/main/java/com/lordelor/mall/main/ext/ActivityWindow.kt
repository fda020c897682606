/*
 * Extension helpers that read the activity's window geometry and make the status bar see-through.
 * Screen width comes from the default display's metrics. Status bar height is read by reflection
 * from an internal dimension resource.
 */
package com.lordelor.mall.main.ext

import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.cy.widgetlibrary.utils.StatusBarUtil

// 获取屏幕宽度
fun FragmentActivity.getScreenWidth():Int {
    return DisplayMetrics().let {
        windowManager.defaultDisplay.getMetrics(it)
        it.widthPixels
    }
}

// 获取状态栏高度
fun FragmentActivity.getStatusBarHeight():Int {
    var statusBarHeight = 0
    try {
        // This reads the dimension id from the internal resource class by reflection. Any
        // exception leaves the height at 0, so callers get zero instead of a crash.
        val c = Class.forName("com.android.internal.R\$dimen")
        val o = c.newInstance()
        val field = c.getField("status_bar_height")
        val x = field[o].toString().toInt()
        statusBarHeight = resources.getDimensionPixelSize(x)
    }
    catch (e:Exception) {
        e.printStackTrace()
    }
    return statusBarHeight
}

// 沉浸式
fun FragmentActivity.immerseStatusBar() {
    // From Lollipop on, the bar is made transparent and content is laid out behind it. Older
    // versions fall back to the translucent status flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        StatusBarUtil.setStatusBarLightText(this, true)
    }
    else {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
