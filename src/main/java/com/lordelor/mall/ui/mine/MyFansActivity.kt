/*
 * Screen for the user's fan list, giving only its layout and title.
 */
package com.lordelor.mall.ui.mine

import com.lordelor.mall.R
import com.lordelor.mall.ui.base.ImmersiveActivityBase

// 我的粉丝列表
class MyFansActivity : ImmersiveActivityBase() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feeds_list
    }

    override fun getScreenTitle(): String {
        return "粉丝"
    }
}
