/*
 * Lets the current user edit their profile (avatar, name, tags, gender and address) and save it to
 * the server. onCreate copies the stored user into one mutable UserItem, fills the views from it,
 * and wires listeners that write each edit straight back into that item. A camera or album pick
 * sets avatarFile. The save action then runs ImageUploadUtils.compressImage on that file, uploads
 * it, and stores the returned value in userItem.img before posting the whole item as JSON. On an
 * ok response, the returned user replaces the stored one and the screen closes.
 */
package com.lordelor.mall.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cy.widgetlibrary.utils.ScreenUtil
import com.cy.widgetlibrary.view.BottomDialog
import com.google.gson.Gson
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.net.model.RespLogin
import com.lordelor.mall.net.model.RespUploadFiles
import com.lordelor.mall.net.model.UserItem
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.store.ImageUploadUtils
import com.lordelor.mall.store.PreferenceStore
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.lordelor.mall.ui.login.SmsLoginActivity.Companion.afterTextChanged
import com.lordelor.mall.views.AddressSelectorDialog
import com.lordelor.mall.views.JDAddressSelector
import com.nd.base.callback.HttpCallback
import com.nd.base.utils.permission.PermissionUtil
import com.nd.base.net.handler.HttpExecutor
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat

import kotlinx.android.synthetic.main.activity_mine_user_info.*

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

class UserInfoActivity : ImmersiveActivityBase() {

    /**
     * Set only in onActivityResult; while it stays null, updateUserInfo skips the avatar upload
     * and posts the profile alone.
     */
    private var avatarFile: File? = null

    /**
     * Swallows every error it receives; it only serves as the listener that RxErrorHandler.builder
     * needs in checkPermission.
     */
    private object NoopErrorHandler : ResponseErrorListener {
        override fun handleResponseError(context: Context?, t: Throwable?) {}
    }

    /**
     * The single copy that every listener edits and that uploadUserInfo serializes, so anything
     * changed here is what gets saved.
     */
    private lateinit var userItem: UserItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no stored user the apply block never runs and userItem stays uninitialized, which
        // is why the isInitialized check follows.
        PreferenceStore.getCurrentUser()?.apply {
            userItem = UserItem(img, address, name, gender, tags)
        }
        if (!::userItem.isInitialized) {
            // An empty item with gender 0; showUserInfo maps no text for 0, so the gender label
            // keeps its layout default.
            userItem = UserItem(null, null, null, 0, null)
        }
        showUserInfo()

        // Each keystroke updates userItem immediately, so saving never has to read the EditTexts.
        etName.afterTextChanged { userItem.name = it }
        etTags.afterTextChanged { userItem.tags = it }
        tvGender.setOnClickListener { showOptions(true) }
        tvAddress.setOnClickListener { showAddressDialog() }

        ivAvatar.setOnClickListener { showOptions(false) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_user_info
    }

    override fun getScreenTitle(): String {
        return "编辑资料"
    }

    private fun showUserInfo() {
        ImageLoader.loadAvatar(this, userItem.img, ivAvatar)
        etName.setText(userItem.name)
        etTags.setText(userItem.tags)
        // Only 1 and 2 have labels; any other value leaves tvGender untouched.
        when (userItem.gender) {
            1 -> tvGender.text = "男"
            2 -> tvGender.text = "女"
        }
        tvAddress.text = userItem.address
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // A plain text view styled as an action button replaces the usual menu icon; tapping it
        // starts the save chain in updateUserInfo.
        val tvOption = TextView(mContext, null, android.R.attr.actionButtonStyle)
        tvOption.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tvOption.text = "保存"
        tvOption.textSize = 15f
        tvOption.gravity = Gravity.CENTER
        tvOption.setPadding(ScreenUtil.dp2px(20f), 0, ScreenUtil.dp2px(20f), 0)
        tvOption.setTextColor(ContextCompat.getColor(mContext, R.color.text_item_title))
        tvOption.setOnClickListener { updateUserInfo() }
        // The empty title is fine because the action view supplies the visible text.
        menu?.add(Menu.NONE, android.R.id.custom, Menu.NONE, "")?.apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            actionView = tvOption
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Created lazily by takePhoto, and the same instance must later report the captured file's
     * path.
     */
    private lateinit var mMediaStoreCompat: MediaStoreCompat

    // The media options sheet doubles as a gender picker when asGender is set.
    private fun showOptions(asGender: Boolean) {
        val bottomDialog = BottomDialog(this)
        val inflate = LayoutInflater.from(this)
        val v = inflate.inflate(R.layout.media_options_layout, null)
        val tvCamera = v.findViewById<TextView>(R.id.tvCamera)
        val tvPhoto = v.findViewById<TextView>(R.id.tvPhoto)
        if (asGender) {
            tvCamera.text = "男"
            tvPhoto.text = "女"
        }
        // In gender mode a tap updates userItem and the label at once; otherwise it asks for
        // permission first. The dialog closes on every tap either way.
        tvCamera.setOnClickListener {
            if (asGender) {
                userItem.gender = 1
                tvGender.text = "男"
            } else {
                checkPermission(true) {
                    takePhoto()
                }
            }
            bottomDialog.dismiss()
        }
        tvPhoto.setOnClickListener {
            if (asGender) {
                userItem.gender = 2
                tvGender.text = "女"
            } else {
                checkPermission(false) {
                    openAlbum()
                }
            }
            bottomDialog.dismiss()
        }
        // The shared options layout also has a video entry, which this screen hides.
        v.findViewById<View>(R.id.tvVideo).visibility = View.GONE
        v.findViewById<View>(R.id.tvCancel).setOnClickListener {
            bottomDialog.dismiss()
        }
        bottomDialog.setStyle(R.style.bottom_dialog).setView(v, Gravity.BOTTOM).show()
    }

    // Requests the camera permission when camera is set, the storage permission otherwise.
    private fun checkPermission(camera: Boolean, permissionCallback: () -> Unit) {
        // Only success runs the callback, so a denied permission silently does nothing.
        val cb = object : PermissionUtil.RequestPermission {

            override fun onRequestPermissionFailure(deniedPermissions: MutableList<String>?) {
            }

            override fun onRequestPermissionSuccess() {
                permissionCallback.invoke()
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(deniedPermissions: MutableList<String>?) {
            }
        }
        // PermissionUtil takes an RxErrorHandler, built here with the no-op listener so request
        // errors are dropped.
        val errorConfig = RxErrorHandler.builder()
                .with(this@UserInfoActivity)
                .responseErrorListener(NoopErrorHandler)
                .build()
        if (camera) {
            PermissionUtil.launchCamera(cb, RxPermissions(this), errorConfig)
        } else {
            PermissionUtil.externalStorage(cb, RxPermissions(this), errorConfig)
        }
    }

    private fun takePhoto() {
        // The instance is built once. Its FileProvider authority comes from the package name and
        // has to match the provider the app declares, or the capture intent cannot get a file URI.
        if (!::mMediaStoreCompat.isInitialized) {
            mMediaStoreCompat = MediaStoreCompat(this)
            mMediaStoreCompat.setCaptureStrategy(CaptureStrategy(true, "$packageName.fileprovider"))
        }
        // The photo's result returns through onActivityResult with REQUEST_CAPTURE.
        mMediaStoreCompat.dispatchCaptureIntent(this, REQUEST_CAPTURE)
    }

    private fun openAlbum() {
        // Restricts the picker to a single image, and the selection comes back under
        // REQUEST_ALBUM.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .spanCount(4)
                .imageEngine(GlideEngine())
                .originalEnable(true)
                .forResult(REQUEST_ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or capture leaves avatarFile and the shown avatar as they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_ALBUM -> {
                val path = Matisse.obtainPathResult(data)
                // With maxSelectable(1) the list holds at most one path, so only index 0 is read.
                if (path.isNotEmpty()) {
                    avatarFile = File(path.get(0))
                    ImageLoader.loadAvatar(this, path.get(0), ivAvatar)
                }
            }
            REQUEST_CAPTURE -> {
                // Without the instance that dispatched the capture, there is no photo path to
                // read.
                if (::mMediaStoreCompat.isInitialized) {
                    val currentPhotoPath = mMediaStoreCompat.getCurrentPhotoPath()
                    avatarFile = File(currentPhotoPath)
                    ImageLoader.loadAvatar(this, mMediaStoreCompat.getCurrentPhotoPath(), ivAvatar)
                }
            }
        }
    }

    private fun updateUserInfo() {
        // This loading indicator is dismissed by whichever callback ends the chain, on success or
        // failure.
        showLoading("请求中..")
        if (avatarFile != null) {
            // If compression fails, the original file is uploaded instead, so the save still goes
            // ahead.
            ImageUploadUtils.compressImage(avatarFile!!, object : HttpCallback<File>() {
                override fun onSuccess(response: File) {
                    updateInfoIncludeAvatar(response)
                }

                override fun onFailure(code: String?, msg: String?) {
                    updateInfoIncludeAvatar(avatarFile!!)
                }
            })
        } else {
            uploadUserInfo()
        }
    }

    private fun updateInfoIncludeAvatar(avatar: File) {
        // The avatar is sent as a multipart body, and the response's data field becomes
        // userItem.img. A null response sets img to null.
        val observable = ApiClient.getInstance().service.uploadFiles(ImageUploadUtils.buildMultipartBody(avatar))
        HttpExecutor.getInstance().execute(observable).subscribe(object : HttpCallback<RespUploadFiles?>() {
            override fun onSuccess(t: RespUploadFiles?) {
                userItem.img = t?.data
                uploadUserInfo()
            }

            // A failed upload only hides the loading view: no toast is shown and the profile is
            // not posted.
            override fun onFailure(code: String?, msg: String?) {
                dismissLoading()
            }
        })
    }

    private fun uploadUserInfo() {
        // Gson serializes the whole userItem, so UserItem's field names become the JSON keys the
        // server receives.
        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, Gson().toJson(userItem))
        val observable = ApiClient.getInstance().service.updateUserInfo(requestBody)
        HttpExecutor.getInstance()
                .execute(observable)
                .subscribe(object : HttpCallback<RespLogin?>() {
                    override fun onSuccess(t: RespLogin?) {
                        dismissLoading()
                        t?.run {
                            // When isOk is false the loading view is hidden but the screen stays
                            // open without a message.
                            if (this.isOk) {
                                PreferenceStore.saveCurrentUser(this.data)
                                finish()
                            }
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        showToast(msg)
                        dismissLoading()
                    }
                })
    }

    private fun showAddressDialog() {
        val dialog = AddressSelectorDialog(this, JDAddressSelector.AddressLevel.CITY)
        // The street is ignored and the non-null levels are joined with "/". For example, province
        // "A", city "B" and county null give "A/B", while a null province with city "B" gives
        // "/B".
        dialog.setOnAddressSelectedListener { province, city, county, street ->
            val builder = StringBuilder()
            province?.apply {
                builder.append(name)
            }
            city?.apply {
                builder.append("/").append(name)
            }
            county?.apply {
                builder.append("/").append(name)
            }
            tvAddress.text = builder
            userItem.address = builder.toString()
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        /**
         * These codes separate camera results from album results in onActivityResult.
         */
        const val REQUEST_CAPTURE = 24
        const val REQUEST_ALBUM = 25
    }
}
