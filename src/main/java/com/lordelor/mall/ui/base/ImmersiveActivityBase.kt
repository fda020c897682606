package com.lordelor.mall.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.lordelor.mall.R
import com.nd.base.util.ToastUtil

/**
 * Base of the mine and child screens: a toolbar titled by [getScreenTitle] above the layout of [getLayoutId].
 * The app theme must have no window action bar, since the toolbar becomes the support action bar.
 */
abstract class ImmersiveActivityBase : AppCompatActivity() {

    protected val mContext: Context
        get() = this

    private var loadingDialog: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    open fun getScreenTitle(): String = ""

    open fun requireAskSearchMenu(): Boolean = false

    open fun findCachedView(resId: Int): View? = findViewById(resId)

    open fun clearViewCache() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_immersive_base)
        layoutInflater.inflate(getLayoutId(), findViewById<ViewGroup>(R.id.immersive_content), true)
        setSupportActionBar(findViewById<Toolbar>(R.id.immersive_toolbar))
        supportActionBar?.title = getScreenTitle()
    }

    fun showLoading(message: String) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
            loadingDialog!!.setCancelable(false)
        }
        loadingDialog!!.setMessage(message)
        loadingDialog!!.show()
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun showToast(message: String?) {
        ToastUtil.show(message)
    }
}
