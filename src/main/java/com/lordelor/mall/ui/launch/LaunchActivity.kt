/*
 * Splash screen that chooses the next screen and then closes itself. Until the terms are agreed it
 * shows ServiceTermDialog, and dismissing that dialog initialises Umeng before moving on.
 * Otherwise a delayed Handler moves on after a pause. openNextActivity sends logged-in users to
 * MainActivity and everyone else to RecommendActivity.
 */
package com.lordelor.mall.ui.launch

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.cy.widgetlibrary.base.CommonFragmentAty
import com.lordelor.mall.R
import com.lordelor.mall.main.MainActivity
import com.lordelor.mall.main.ext.immerseStatusBar
import com.lordelor.mall.store.PreferenceStore
import com.lordelor.mall.thirdparty.WeixinShare
import com.lordelor.mall.ui.recommend.RecommendActivity

class LaunchActivity : CommonFragmentAty() {
    /**
     * finish() drops the splash from the back stack, so Back from the next screen never comes back
     * here.
     */
    private fun openNextActivity() {
        if(PreferenceStore.isLoggedIn()) {
            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
        } else {
            val i = RecommendActivity.createIntent(applicationContext, true)
            startActivity(i)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_launch)
        immerseStatusBar()

        if (!PreferenceStore.isTermAgreed()) {
            // The terms must be accepted before third-party SDKs are initialised
            ServiceTermDialog.showDialog(mActivity, object: DialogInterface.OnDismissListener{
                // This runs on any dismissal of the dialog, so Umeng is initialised before the
                // next screen starts.
                override fun onDismiss(di: DialogInterface) {
                    WeixinShare.initUmeng(application)
                    openNextActivity()
                }

            })
        } else {
            // Toast.LENGTH_LONG is 1, so the splash waits 1 × 1000 = 1000 ms before moving on. A
            // splash left with Back, or re-created by a turn of the phone, opens nothing.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (!isFinishing && !isDestroyed) openNextActivity()
                }

            }, Toast.LENGTH_LONG.times(1000).toLong())
        }
    }

}
