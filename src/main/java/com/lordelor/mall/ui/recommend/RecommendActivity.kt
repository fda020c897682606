/*
 * Shows a looping demo video with an enter button and a close button, and sends the user on to SMS
 * login or to child info entry depending on the toRegister extra that createIntent puts in the
 * intent. onCreate reads the extra once into a field, and both button handlers check that field
 * when they are clicked. The video source is set in onCreate, playback starts on each resume, and
 * all videos are released on each pause.
 */
package com.lordelor.mall.ui.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import cn.jzvd.Jzvd
import com.cy.widgetlibrary.base.CommonFragmentAty
import com.lordelor.mall.R
import com.lordelor.mall.config.UrlConfig
import com.lordelor.mall.ui.child.ChildInfoInputActivity
import com.lordelor.mall.ui.login.SmsLoginActivity
import com.lordelor.mall.ui.timeline.JzPlayerLoop

class RecommendActivity : CommonFragmentAty() {

    /**
     * Filled from the intent in onCreate. enter and close branch on it only when clicked, so its
     * value is always set before it is read.
     */
    private var toRegister = false

    companion object {
        /**
         * toRegister defaults to false, which gives the plain flow: enter opens child info input
         * and close just finishes.
         */
        fun createIntent(context: Context, toRegister: Boolean = false): Intent {
            val intent = Intent(context, RecommendActivity::class.java)
            intent.putExtra("toRegister", toRegister)
            return intent
        }
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and this screen stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_app)
        initView()
        // Reading this after initView is fine, because the listeners read the field only at click
        // time.
        toRegister = intent.getBooleanExtra("toRegister",false)
        // Only the plain flow changes the enter button's label; the registration flow keeps the
        // label from the layout.
        if(!toRegister){
            val enterBtn = findViewById<Button>(R.id.btn_enter)
            enterBtn.text="马上制作"
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
        // The source was set in initView during onCreate, so this starts playback again after
        // onPause released it.
        findViewById<JzPlayerLoop>(R.id.video_view).startVideo()
    }

    private fun close() {
        if(toRegister){
            startActivity(Intent(applicationContext, SmsLoginActivity::class.java))
        }else{
            finish()
        }
    }

    private fun enter() {
        if (toRegister) {
            startActivity(Intent(applicationContext, SmsLoginActivity::class.java))
        } else {
            startActivity(Intent(applicationContext, ChildInfoInputActivity::class.java))
        }
        // Runs in both branches, so going back from the next screen does not return here.
        finish()
    }

    private fun initView() {
        findViewById<Button>(R.id.btn_enter).setOnClickListener {
            enter()
        }
        findViewById<Button>(R.id.btn_close).setOnClickListener {
            close()
        }
        findViewById<JzPlayerLoop>(R.id.video_view).setUp(UrlConfig.demoVideoUrl, "")
    }


}
