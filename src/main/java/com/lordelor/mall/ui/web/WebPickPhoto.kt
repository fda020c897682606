/*
 * Shows a bottom popup to take a photo, pick images or pick a video, asks for the matching
 * permission, then opens the camera or the Matisse picker. The picked or captured file paths end
 * up in imagePath. Results arrive on the host FragmentActivity, so the host must pass its
 * onActivityResult calls to this class. Request code 100 carries the album pick and 101 the camera
 * capture. The popup view and window are built on the first popupDialog call and reused after
 * that. cancel is called on every dismissal.
 */
package com.lordelor.mall.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.cy.widgetlibrary.view.BottomPopwindow
import com.lordelor.mall.R
import com.nd.base.utils.permission.PermissionUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

class WebPickPhoto(val context: FragmentActivity){

    /**
     * Holds the last successful result. A cancelled, denied or empty pick leaves it unchanged, so
     * a caller may still see an earlier selection.
     */
    var imagePath:List<String>? = null
    /**
     * Called on every dismissal, including the dismissal that follows choosing an option, not only
     * when the cancel item is tapped.
     */
    var cancel:PopupWindow.OnDismissListener? = null

    private var popupWindow: BottomPopwindow? = null

    private lateinit var optionsView: View
    private lateinit var mMediaStoreCompat: MediaStoreCompat

    fun popupDialog(){
        // Inflated only once. Type codes used below: 1 is the camera, 2 is images, 3 is video. The
        // listeners read popupWindow when tapped, so they dismiss whichever window exists at that
        // moment.
        if (!this::optionsView.isInitialized) {
            optionsView = LayoutInflater.from(context).inflate(R.layout.media_options_layout,null)
            optionsView.findViewById<View>(R.id.tvCamera).setOnClickListener {
                popupWindow?.dismiss()
                checkPermission(1)
            }
            optionsView.findViewById<View>(R.id.tvPhoto).setOnClickListener {
                popupWindow?.dismiss()
                checkPermission(2)
            }
            optionsView.findViewById<View>(R.id.tvVideo).setOnClickListener {
                popupWindow?.dismiss()
                checkPermission(3)
            }
            optionsView.findViewById<View>(R.id.tvCancel).setOnClickListener {
                popupWindow?.dismiss()
            }
        }
        // Built once. Its dismiss listener restores full window opacity before passing the
        // dismissal on to cancel.
        if(popupWindow==null){
            popupWindow = BottomPopwindow(context, null, optionsView)
            popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow!!.setOnDismissListener {
                dark(1f)
                if(cancel!=null)cancel!!.onDismiss()
            }
        }
        popupWindow?.show()
        // Dims the host window to half opacity while the popup shows; dark(1f) in the dismiss
        // listener undoes this.
        dark(0.5f)
    }

    private fun takePhoto(){
        if(!this::mMediaStoreCompat.isInitialized){
            mMediaStoreCompat = MediaStoreCompat(context)
            // The capture strategy uses the package name plus .fileprovider as the FileProvider
            // authority for the photo file.
            mMediaStoreCompat.setCaptureStrategy(CaptureStrategy(true, context.packageName + ".fileprovider"))
        }
        // 101 is the request code that onActivityResult matches for the captured photo.
        mMediaStoreCompat.dispatchCaptureIntent(context, 101)
    }

    /**
     * Changes the alpha of the whole activity window. The attributes are assigned back because
     * editing the returned object alone does not apply the change.
     */
    private fun dark(alpha:Float){
        val lp = context.window.attributes
        lp.alpha = alpha
        context.window.attributes = lp
    }

    private fun openAlbum(isVideo:Boolean){
        // Image mode allows up to nine images and video mode exactly one video; the result comes
        // back under request code 100.
        Matisse.from(context)
                .choose(if(isVideo)MimeType.ofVideo()else MimeType.ofImage())  // 选择 mime 的类型
                .showSingleMediaType(true)//只能选择类型
                .countable(true)      // 有序选择图片
                .maxSelectablePerMediaType(9, 1)
                .spanCount(4)   // 图片网格的列数
                .imageEngine(GlideEngine())    // 使用的图片加载引擎
                .originalEnable(true)
                .forResult(100)         // 设置作为标记的请求码
    }

    // 100: 相册选择的结果, 101: 拍照的结果
    fun onActivityResult(requestCode:Int,resultCode: Int,data: Intent?){
        if(requestCode==100 && resultCode== Activity.RESULT_OK){
            val list = Matisse.obtainPathResult(data)
            // An empty pick leaves the previous imagePath untouched.
            if (!list.isEmpty()) {
                imagePath = list
            }
        }else if(requestCode==101&&resultCode==Activity.RESULT_OK&&this::mMediaStoreCompat.isInitialized){
            // Only takePhoto initializes mMediaStoreCompat and knows the photo's path. A helper
            // re-created with its activity while the camera was open has none, and keeps imagePath.
            val path = mMediaStoreCompat.currentPhotoPath
            imagePath = listOf(path)
        }
    }

    /**
     * Lets a caller skip the popup. Type 1 opens the camera, 3 picks a video, and any other value
     * picks images.
     */
    fun selectMedia(type:Int){
        checkPermission(type)
    }

    private fun checkPermission(type:Int){
        val listener = object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                if(type==1) takePhoto()
                else openAlbum(type==3)
            }
            // Denials do nothing, so no picker opens and imagePath keeps its old value.
            override fun onRequestPermissionFailure(strings: List<String>?) {
            }
            override fun onRequestPermissionFailureWithAskNeverAgain(strings: List<String>?) {
            }
        }
        // A new error handler and RxPermissions are built on every call, and NoOpErrorHandler
        // drops any error reported to them.
        val mErrorHandler = RxErrorHandler.builder().with(context).responseErrorListener(NoOpErrorHandler).build()
        // The camera asks only for camera permission; every other type asks for external storage.
        if(type==1) PermissionUtil.launchCamera(listener, RxPermissions(context), mErrorHandler)
        else PermissionUtil.externalStorage(listener, RxPermissions(context), mErrorHandler)
    }

    /**
     * Ignores every error passed to it.
     */
    private object NoOpErrorHandler : ResponseErrorListener {
        override fun handleResponseError(context: Context?, exception: Throwable?) {
        }
    }
}
