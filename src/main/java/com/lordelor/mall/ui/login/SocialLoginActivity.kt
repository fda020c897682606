/*
 * Starts WeChat authorization, and forwards to the phone-binding screen once this activity
 * receives an intent carrying both an open id and an access token. The check runs when the
 * activity is created and again on every new intent. That way the result is handled whether it
 * arrives in a fresh instance or in the running one. Choosing SMS login instead replaces this
 * screen.
 */
package com.lordelor.mall.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cy.widgetlibrary.base.CommonFragmentAty
import com.lordelor.mall.R
import com.lordelor.mall.thirdparty.WeixinShare
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat sign-in. A finished sign-in comes back to this screen as the extras "openId" and
 * "accessToken"; the phone number is then bound in SmsLoginActivity's bind mode.
 */
class SocialLoginActivity : CommonFragmentAty() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_login)

        findViewById<View>(R.id.btnWechatLogin).setOnClickListener { requestWechatAuth() }
        findViewById<View>(R.id.tvSmsLogin).setOnClickListener {
            startActivity(SmsLoginActivity.getLoginIntent(this))
            finish()
        }
        onAuthResult(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onAuthResult(intent)
    }

    private fun requestWechatAuth() {
        val api = WXAPIFactory.createWXAPI(this, WeixinShare.WX_APP_ID, true)
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "social_login"
        }
        // A false return means the request was not sent, so a toast is shown instead.
        if (!api.sendReq(req)) {
            showToast("请先安装微信")
        }
    }

    private fun onAuthResult(intent: Intent?) {
        val openId = intent?.getStringExtra("openId")
        val accessToken = intent?.getStringExtra("accessToken")
        // Both values must be non-empty; otherwise the screen stays open and nothing changes.
        if (!openId.isNullOrEmpty() && !accessToken.isNullOrEmpty()) {
            startActivity(SmsLoginActivity.getBindIntent(this, openId, accessToken))
            finish()
        }
    }
}
