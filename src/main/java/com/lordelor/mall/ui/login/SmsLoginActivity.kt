/*
 * Runs one screen in two modes, chosen by the "isSmsLogin" intent extra: logging in with a phone
 * number and SMS code, or binding a phone number using the open id and access token passed in the
 * intent. Text watchers on the phone and code fields keep the phone and code fields current and
 * call checkInputLegal, which turns the submit button on or off. The button calls requestLogin or
 * requestBind; on a successful response both save the user and move to MainActivity. Asking for a
 * code starts a 60-second countdown that onDestroy cancels, and a tap outside the focused field
 * hides the keyboard.
 */
package com.lordelor.mall.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.cy.widgetlibrary.base.CommonFragmentAty
import com.cy.widgetlibrary.utils.ValidateUtils
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiService
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.config.UrlConfig
import com.lordelor.mall.main.MainActivity
import com.lordelor.mall.main.ext.immerseStatusBar
import com.lordelor.mall.net.model.RespLogin
import com.lordelor.mall.store.PreferenceStore
import com.lordelor.mall.ui.web.CommWebActivity
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.nd.base.net.model.BaseResponse

import kotlinx.android.synthetic.main.activity_user_sms_login.*

class SmsLoginActivity : CommonFragmentAty() {
    // Only one timer runs at a time: startTimer cancels the old one before making a new one, and
    // onDestroy cancels it so no callbacks run after the screen is gone.
    private var countDownTimer: CountDownTimer? = null

    // Set from the intent in onCreate before initView runs, because initView and initData both
    // branch on it.
    private var isSmsLogin = true
    // Holds the digits with spaces stripped, so validation and the API never see the display
    // formatting.
    private var phone = ""
    private var code = ""
    // Filled only when the screen is started from getBindIntent; otherwise it stays empty and is
    // sent unchanged to bindPhone.
    private var wxOpenId = ""
    private var wxAccessToken = ""

    companion object {
        /**
         * The extra key must match the one read in onCreate; a missing extra falls back to login
         * mode there.
         */
        fun getLoginIntent(context: Context, smsLogin: Boolean = true): Intent {
            return Intent(context, SmsLoginActivity::class.java)
                .apply { putExtra("isSmsLogin", smsLogin) }
        }

        /**
         * Always starts bind mode, because isSmsLogin is forced to false.
         */
        fun getBindIntent(context: Context, openId: String, accessToken: String): Intent {
            return Intent(context, SmsLoginActivity::class.java).apply {
                putExtra("isSmsLogin", false)
                putExtra("wxOpenId", openId)
                putExtra("wxAccessToken", accessToken)
            }
        }

        fun isMobile(phone: CharSequence?): Boolean {
            return ValidateUtils.isMobile(phone)
        }

        /**
         * Span offsets are counted from text.length, so any prefix works only while the appended
         * phrase stays the same. With the default 7-character prefix, the agreement span covers
         * indices 7 to 12, the opening quote plus the four agreement characters. The policy span
         * covers 13 to 17, the four policy characters, so the joining character and the closing
         * quote are not clickable.
         */
        fun setPrivacy(activity: CommonFragmentAty, tvPrivacy: TextView, text: String = "我已阅读并同意") {
            SpannableStringBuilder(text)
                .append("“用户协议和隐私政策”")
                .apply {
                    // Size and grey colour cover the whole string; the clickable spans later
                    // change the colour of their own ranges through updateDrawState.
                    setSpan(AbsoluteSizeSpan(11, true),
                        0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(Color.parseColor("#999999")),
                        0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(UserAgreementSpan(activity),
                        text.length, text.length + 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(PrivacyPolicySpan(activity),
                        text.length + 6, text.length + 10,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also {
                    tvPrivacy.text = it
                    // Without LinkMovementMethod the TextView does not pass taps to the
                    // ClickableSpans, so neither link would open.
                    tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
                }
        }

        /**
         * Declared in the companion object so initView can call it on any EditText; with
         * formatPhone false the watcher only forwards the text.
         */
        fun EditText.afterTextChanged(formatPhone: Boolean = false, afterTextChanged: (String) -> Unit) {
            this.addTextChangedListener(PhoneFormatWatcher(formatPhone, afterTextChanged))
        }

        private class PhoneFormatWatcher(
            private val formatPhone: Boolean,
            private val onChanged: (String) -> Unit
        ) : TextWatcher {
            /**
             * Reused for every edit and cleared at the start of each pass.
             */
            val formatBuffer = StringBuilder()

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            /**
             * Example: "13812345678" has no spaces and is 11 long. The insert at 7 gives "1381234
             * 5678", then the insert at 3 gives "138 1234 5678". Inserting at the higher index
             * first keeps index 3 from moving the later split.
             */
            override fun afterTextChanged(editable: Editable?) {
                if (formatPhone) {
                    formatBuffer.clear()
                    editable?.let { editable1 ->
                        formatBuffer.append(editable1.toString())
                        // 遍历清除所有空格
                        for (i in formatBuffer.length - 1 downTo 0) {
                            if (formatBuffer[i] == ' ') {
                                formatBuffer.deleteCharAt(i)
                            }
                        }
                        // 将手机号码保持在11位以内
                        if (formatBuffer.length > 11) {
                            // StringBuilder.delete clamps its end to the buffer length, so passing
                            // the editable's length, which is never shorter, removes everything
                            // after the eleventh digit.
                            formatBuffer.delete(11, editable1.length)
                        }
                        // 根据手机号长度插入空格
                        if (formatBuffer.length > 7) {
                            formatBuffer.insert(7, " ")
                        }
                        if (formatBuffer.length > 3) {
                            formatBuffer.insert(3, " ")
                        }
                        // 修改后的文本和原文不一样 才去替换更新
                        if (formatBuffer.toString() != editable1.toString()) {
                            // replace fires afterTextChanged again; that nested pass builds the
                            // same string, so this check ends the recursion.
                            editable1.replace(0, editable1.length, formatBuffer.toString())
                        }
                    }
                }

                // Runs after any nested pass, so the callback can fire twice for one keystroke,
                // once with the formatted text including spaces.
                onChanged(editable?.toString() ?: "")
            }
        }

        /**
         * Opens the agreement page in the web screen; the drawing override removes the underline
         * and sets its own link colour.
         */
        private class UserAgreementSpan(private val aty: CommonFragmentAty) : ClickableSpan() {
            override fun onClick(widget: View) {
                CommWebActivity.startWithTitle(aty, UrlConfig.agreementUrl(), "用户协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#405885")
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }

        private class PrivacyPolicySpan(private val aty: CommonFragmentAty) : ClickableSpan() {
            override fun onClick(widget: View) {
                CommWebActivity.startWithTitle(aty, UrlConfig.privacyPolicyUrl(), "隐私政策")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#405885")
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_sms_login)
        immerseStatusBar()

        // A null intent or missing extra falls back to login mode and empty bind credentials.
        isSmsLogin = intent?.getBooleanExtra("isSmsLogin", true) ?: true
        wxOpenId = intent?.getStringExtra("wxOpenId") ?: ""
        wxAccessToken = intent?.getStringExtra("wxAccessToken") ?: ""

        initView()
        initData()
    }

    private fun initData() {
        if (isSmsLogin) {
            setPrivacy(mActivity, tvPrivacy)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun initView() {
        if (isSmsLogin) {
            tvScreenTitle.text = "验证码登录"
            btnLogin.text = "登录"
            tvLoginTip.visibility = View.VISIBLE
            group.visibility = View.VISIBLE
            // In login mode the field is not formatted, so 11 characters fit a bare number; bind
            // mode allows 13, that is 11 digits plus the two inserted spaces.
            etPhone.filters = arrayOf(InputFilter.LengthFilter(11))
            loginWechat.setOnClickListener {
                startActivity(Intent(this@SmsLoginActivity, SocialLoginActivity::class.java))
                finish()
            }
        } else {
            tvScreenTitle.text = "绑定手机号"
            btnLogin.text = "确定"
            tvLoginTip.visibility = View.INVISIBLE
            group.visibility = View.GONE
            etPhone.filters = arrayOf(InputFilter.LengthFilter(13))
        }

        // Only bind mode formats the phone field, but spaces are stripped in both modes before
        // checking.
        etPhone.afterTextChanged(!isSmsLogin) {
            phone = it.replace(" ", "")
            checkInputLegal()
        }
        etCode.afterTextChanged {
            code = it
            checkInputLegal()
        }
        btnGainCode.setOnClickListener {
            requestSmsCode()
        }
        btnLogin.setOnClickListener {
            if (isSmsLogin) {
                requestLogin()
            } else {
                requestBind()
            }
        }

        privacyCb.setOnClickListener {
            // Agreement consent is tracked with isSelected, not a checked state, so
            // checkInputLegal reads the same flag.
            privacyCb.isSelected = !privacyCb.isSelected
            checkInputLegal()
        }
    }

    private fun checkInputLegal() {
        // Login mode needs the agreement selected first; bind mode ignores it. Both need a valid
        // mobile number and a code of exactly 4 or 6 characters, so a 5-character code keeps the
        // button off.
        val loginEnable = if (isSmsLogin && !privacyCb.isSelected) {
            false
        } else {
            isMobile(phone) && (code.length == 4 || code.length == 6)
        }
        btnLogin.isEnabled = loginEnable
    }

    fun openWeb() {
    }

    private fun requestLogin() {
        // Only the phone is checked again here; the code length was already enforced by the
        // button's enabled state.
        if (!isMobile(phone)) {
            showToast("手机号码不正确！")
            return
        }
        showLoading("登录中")
        HttpExecutor.getInstance()
            .execute(ApiClient.getInstance().service.loginBySms(phone, code))
            .subscribe(object : HttpCallback<RespLogin?>() {
                override fun onSuccess(login: RespLogin?) {
                    dismissLoading()
                    // A null body only closes the loading dialog, with no message and no
                    // navigation.
                    login?.let {
                        if (it.isOk()) {
                            PreferenceStore.saveCurrentUser(it.data)
                            startActivity(Intent(this@SmsLoginActivity, MainActivity::class.java))
                            finish()
                        } else {
                            showToast(it.msg)
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    dismissLoading()
                    showToast(msg)
                }
            })
    }

    // Follows the same flow as requestLogin but sends the stored open id and access token, and on
    // success also saves the returned user and opens MainActivity.
    private fun requestBind() {
        if (!isMobile(phone)) {
            showToast("手机号码不正确！")
            return
        }
        showLoading("绑定中")
        HttpExecutor.getInstance()
            .execute(ApiClient.getInstance().service
                .bindPhone(phone, code, wxOpenId, wxAccessToken))
            .subscribe(object : HttpCallback<RespLogin?>() {
                override fun onSuccess(login: RespLogin?) {
                    dismissLoading()
                    login?.let {
                        if (it.isOk()) {
                            PreferenceStore.saveCurrentUser(it.data)
                            startActivity(Intent(this@SmsLoginActivity, MainActivity::class.java))
                            finish()
                        } else {
                            showToast(it.msg)
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    dismissLoading()
                    showToast(msg)
                }
            })
    }

    private fun requestSmsCode() {
        if (!isMobile(phone)) {
            showToast("手机号码不正确！")
            return
        }
        // The countdown starts before the request, so the button stays disabled for 60 seconds
        // even if sending fails.
        startTimer()
        HttpExecutor.getInstance()
            .execute(ApiClient.getInstance().service.sendSmsCode(phone))
            .subscribe(object : HttpCallback<BaseResponse?>() {
                override fun onSuccess(response: BaseResponse?) {
                    response?.let {
                        if (it.isOk()) {
                            showToast("验证码已发送")
                        } else {
                            showToast(it.msg)
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    showToast(msg)
                }
            })
    }

    private fun startTimer() {
        countDownTimer?.cancel()
        countDownTimer = null

        btnGainCode.isEnabled = false
        // Counts down from 60 seconds in one-second ticks; for example, 45300 ms remaining shows
        // "45S后重新获取" through integer division.
        countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onFinish() {
                // Posted to the button's queue so the change runs on the thread that owns the
                // view.
                btnGainCode.post {
                    btnGainCode.isEnabled = true
                    btnGainCode.text = "获取验证码"
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                btnGainCode.post {
                    btnGainCode.text = "${millisUntilFinished / 1000}S后重新获取"
                }
            }
        }.apply { start() }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Checks only on ACTION_DOWN, and the event is still passed on afterwards, so the tap also
        // reaches its target.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(currentFocus, ev)) {
                hideKeyboard()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 触摸点落在当前获得焦点的输入框之外时返回 true
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // Uses screen coordinates on both sides, rawX/rawY and getLocationOnScreen, and strict
        // comparisons, so a touch exactly on an edge counts as outside. Focus on anything other
        // than an EditText never hides the keyboard.
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.rawX > left && event.rawX < right
                    && event.rawY > top && event.rawY < bottom)
        }
        return false
    }
}
