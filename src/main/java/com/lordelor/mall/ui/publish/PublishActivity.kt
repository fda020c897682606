/*
 * A screen for composing an article post or a question, optionally pre-filled from an existing
 * article whose id arrives in the launching intent. Pictures from the camera or the Matisse
 * picker, or one video from the picker, fill a three-column grid that ends with a shared
 * placeholder cell; tapping that cell opens a bottom popup of media options. Publishing runs
 * publishData, then startPublish, then publish: it validates and confirms, splits the grid into
 * remote paths and local files, compresses and uploads the local files, and posts one JSON body. A
 * successful post finishes the screen with RESULT_OK.
 */
package com.lordelor.mall.ui.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cy.widgetlibrary.base.CommonFragmentAty
import com.cy.widgetlibrary.view.BottomPopwindow
import com.google.gson.Gson
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.MySelfFragment
import com.lordelor.mall.main.ext.immerseStatusBar
import com.lordelor.mall.main.ext.showAlertDialog
import com.lordelor.mall.net.model.PublishItemBean
import com.lordelor.mall.net.model.RespArticleDetail
import com.lordelor.mall.net.model.RespCircleList
import com.lordelor.mall.net.model.RespUploadFiles
import com.lordelor.mall.store.ImageUploadUtils
import com.lordelor.mall.ui.publish.adapter.CircleAdapter
import com.lordelor.mall.ui.publish.adapter.ImageAdapter
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.nd.base.net.model.BaseResponse
import com.nd.base.util.ToastUtil
import com.nd.base.utils.permission.PermissionUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import java.io.File
import kotlinx.android.synthetic.main.activity_publish.*
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

class PublishActivity : CommonFragmentAty() {
    /**
     * typeQuestion and typeArticle are passed under the "type" extra and later sent as the type
     * field of PublishItemBean.
     */
    companion object {
        const val typeQuestion = 3

        const val typeArticle = 2

        /**
         * When this extra holds a non-empty id, onCreate loads that article for editing, and the
         * id is also sent with the publish request.
         */
        const val extraKeyId = "KEY_ID"

        /**
         * onCreate reads the "type" extra back, using typeQuestion when it is absent.
         */
        fun createIntent(context: Context, type: Int): Intent {
            return Intent(context, PublishActivity::class.java).apply {
                putExtra("type", type)
            }
        }

        fun start(context: Context, type: Int) {
            context.startActivity(createIntent(context, type))
        }

        /**
         * Puts no "type" extra in the intent, so onCreate falls back to typeQuestion for screens
         * opened this way.
         */
        fun startWithArticleId(context: Context, id: String) {
            context.startActivity(Intent(context, PublishActivity::class.java).apply {
                putExtra(extraKeyId, id)
            })
        }

        /**
         * 拍照返回
         */
        private const val takePhotoRequestCode = 24
    }


    /**
     * Inflated once, on the first popupDialog call, and reused with the listeners bound at that
     * time.
     */
    private lateinit var optionsView: View
    private var popupWindow: BottomPopwindow? = null
    /**
     * Created on the first takePhoto and kept, so onActivityResult can read the path of the photo
     * it captured.
     */
    private var mMediaStoreCompat: MediaStoreCompat? = null
    private lateinit var imageAdapter: ImageAdapter
    /**
     * A single placeholder instance that stays last in the grid while more media may be added;
     * this same object is removed and re-added as the grid fills or empties.
     */
    private val emptyImage = ImageAdapter.ImageBean()
    /**
     * Always overwritten in onCreate from the intent.
     */
    private var type = typeArticle
    private lateinit var circleAdapter: CircleAdapter
    /**
     * Set to "" by onCreate when no id was passed, and sent unchanged in every PublishItemBean.
     */
    private var articleId: String? = null

    /**
     * Request code 100 is the Matisse picker started in openAlbum; takePhotoRequestCode is the
     * camera capture started in takePhoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The placeholder is removed before the picks are appended. It is added back only when no
        // pick is a video and fewer than 9 items remain. For example, 3 images plus the
        // placeholder make 4 items; picking 2 gives 3, then 5, then 6 with the placeholder.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val result = Matisse.obtainPathResult(data)
            val imageBeans = ArrayList<ImageAdapter.ImageBean>(result.size)
            result.forEach {
                imageBeans.add(ImageAdapter.ImageBean(isNetImage = false, path = it))
            }
            if (imageBeans.isNotEmpty()) {
                imageAdapter.remove(emptyImage)
                imageAdapter.addData(imageBeans)
                if (imageBeans.none { it.isVideo }) {
                    if (imageAdapter.data.size < 9) {
                        imageAdapter.addData(emptyImage)
                    }
                }
            }
        } else if (requestCode == takePhotoRequestCode && resultCode == Activity.RESULT_OK && mMediaStoreCompat != null) {
            // The camera result is read from the same MediaStoreCompat that started the capture in
            // takePhoto. A screen re-created while the camera was open has none, and adds nothing.
            val path = mMediaStoreCompat!!.currentPhotoPath
            // The photo goes just before the last cell while under 9 items, for example index 3
            // when there are 3 photos plus the placeholder. At 9 items it overwrites index 8, so
            // the placeholder drops out.
            val imageBean = ImageAdapter.ImageBean(isNetImage = false, path = path)
            if (imageAdapter.data.size < 9) {
                imageAdapter.addData(imageAdapter.data.size - 1, imageBean)
            } else {
                imageAdapter.setData(8, imageBean)
            }
        }
    }

    /**
     * super.onBackPressed runs only from the dialog's confirm action, so both the back key and the
     * toolbar arrow need confirmation before leaving.
     */
    override fun onBackPressed() {
        showAlertDialog(this, "确定放弃此编辑？") {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        immerseStatusBar()
        // Pans the window instead of resizing it when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Missing extras default to question mode, and an absent id becomes an empty string.
        type = intent?.getIntExtra("type", typeQuestion) ?: typeQuestion
        articleId = intent?.getStringExtra(extraKeyId) ?: ""
        // Only question mode turns on the title field's counter and moves focus to the title.
        if (type == typeArticle) {
            tvScreenTitle.text = "发帖子"
            etTitle.hint = "文章标题（5-60字）"
            etContent.hint = "分享你的经验、心得、方法（10-2000字）"
        } else {
            tvScreenTitle.text = "提问"
            etTitle.hint = "请清晰描述你的问题"
            tvTitleLayout.isEnabled = true
            tvTitleLayout.isCounterEnabled = true
            etContent.hint = "请输入问题（越详细越能得到正确的解答哦）"
            etTitle.requestFocus()
        }
        // Deleting a video puts the placeholder back in its slot, because no placeholder follows a
        // video. Deleting an image removes it and appends the placeholder only if it is missing,
        // for example when the grid was full at 9 images.
        imageAdapter = ImageAdapter { _, imageBean, position ->
            if (imageBean.isVideo) {
                showAlertDialog(this, "确定删除该视频吗？") {
                    imageAdapter.setData(position, emptyImage)

                }
            } else {
                showAlertDialog(this, "确定删除该图片吗？") {
                    imageAdapter.remove(imageBean)
                    if (!imageAdapter.data.contains(emptyImage)) {
                        imageAdapter.addData(emptyImage)
                    }
                }

            }
        }
        // The grid starts with only the placeholder.
        imageAdapter.addData(emptyImage)
        // The options popup opens only for cells whose view type is 0.
        imageAdapter.setOnItemClickListener { _, _, position ->
            if (imageAdapter.getItemViewType(position) == 0) {
                popupDialog()
            }
        }
        imageRecycler.layoutManager = GridLayoutManager(this, 3)
        imageRecycler.adapter = imageAdapter

        circleAdapter = CircleAdapter()
        circleRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        circleRecycler.adapter = circleAdapter
        circleRecycler.addItemDecoration(SpacingItemDecoration())
        // The circle list loads in the background. The screen does not wait for it.
        requestCircleList()

        // An empty id, which onCreate uses when none was passed, skips loading an article.
        articleId?.let {
            if (!TextUtils.isEmpty(it))
                requestModifyArticle(articleId!!)
        }

        MobclickAgent.onEvent(mContext, "qa_page_view")

    }

    /**
     * The publish button is a custom action view, so its own click listener calls publishData.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val action = layoutInflater.inflate(R.layout.item_publish, null)
        menu?.let {
            val menuItem = menu.add(0, android.R.id.custom, 0, "发布")
            menuItem?.apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                actionView = action
            }
        }
        action.setOnClickListener {
            publishData()
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A permissionType of 1 means camera, 2 means album images and 3 means album videos. A denied
     * permission leads to no action and no message, because both failure callbacks are empty.
     */
    private fun checkPermission(permissionType: Int) {
        val callback = object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {
                if (permissionType == 1) {
                    takePhoto()
                } else {
                    openAlbum(permissionType == 3)
                }
            }

            override fun onRequestPermissionFailure(permissions: MutableList<String>?) {
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: MutableList<String>?) {
            }

        }
        // Errors raised while requesting permissions go to NoOpErrorHandler and are dropped.
        val builder = RxErrorHandler.builder().with(this)
            .responseErrorListener(NoOpErrorHandler)
            .build()
        if (permissionType == 1)
            PermissionUtil.launchCamera(callback, RxPermissions(this), builder)
        else
            PermissionUtil.externalStorage(callback, RxPermissions(this), builder)
    }

    /**
     * Fills the form from an existing article. If the response carries no data, or the request
     * fails, the screen closes, with a toast in the failure case.
     */
    private fun requestModifyArticle(articleId: String) {
        showLoading("加载数据中..")
        HttpExecutor.getInstance().execute(ApiClient.getInstance().service.getArticleDetail(articleId)).subscribe(object : HttpCallback<RespArticleDetail>() {
            override fun onSuccess(resp: RespArticleDetail?) {
                dismissLoading()
                val detailBean = resp!!.data
                if (detailBean == null) {
                    finish()
                    return
                }
                etTitle.setText(detailBean.title)
                etContent.setText(detailBean.content_txt)
                val images = detailBean.images
                // Only non-empty paths starting with "http" are kept, as remote images. The
                // placeholder handling matches the picker result in onActivityResult.
                if (images.isNotEmpty()) {

                    val newData = ArrayList<ImageAdapter.ImageBean>()
                    images.forEach {
                        if (!TextUtils.isEmpty(it) && it.startsWith("http")) {
                            val imageBean = ImageAdapter.ImageBean(isNetImage = true, path = it)
                            newData.add(imageBean)
                        }
                    }
                    if (newData.isNotEmpty()) {
                        imageAdapter.remove(emptyImage)
                        imageAdapter.addData(newData)
                        if (newData.none { it.isVideo }) {
                            if (imageAdapter.data.size < 9) {
                                imageAdapter.addData(emptyImage)
                            }
                        }
                    }
                }
            }

            override fun onFailure(err: String?, message: String?) {
                dismissLoading()
                ToastUtil.show("获取文章失败，请稍后重试")
                finish()
            }

        })

    }

    /**
     * Adds the returned circles to the horizontal list. A failure or a null response leaves the
     * list unchanged, with no message.
     */
    private fun requestCircleList() {
        HttpExecutor.getInstance().execute(ApiClient.getInstance().getService().getCircleList(0, null)).subscribe(object : HttpCallback<RespCircleList>() {
            override fun onFailure(err: String?, err_detail: String?) {

            }

            override fun onSuccess(resp: RespCircleList?) {
                if (resp != null) {
                    circleAdapter.addData(resp.data)
                }
            }

        })
    }

    /**
     * A title is required only for articles; questions may be sent with an empty title, and the
     * content is not checked here. The analytics event fires before the confirmation dialog, even
     * if the user cancels.
     */
    private fun publishData() {
        if (type == typeArticle) {
            val title = etTitle.text
            if (title == null || title.isEmpty()) {
                showToast("请输入标题")
                return
            }
        }
        MobclickAgent.onEvent(mContext, "qa_sumit")
        val hint = if (type == typeArticle) "帖子" else "提问"
        showAlertDialog(this, "确定发布该${hint}吗？") {
            val notNetImageBeans = ArrayList<File>()
            val netImageList = ArrayList<String>()
            // Entries without a path are skipped. Remote entries keep their path string, and the
            // rest become local files to upload.
            imageAdapter.data.forEach {
                if (it.path != null) {
                    if (it.isNet) {
                        netImageList.add(it.path!!)
                    } else {
                        notNetImageBeans.add(File(it.path!!))
                    }
                }
            }
            if (notNetImageBeans.isNotEmpty()) {
                ImageUploadUtils.compressImages(notNetImageBeans, object : HttpCallback<List<File>>() {
                    override fun onSuccess(resp: List<File>) {
                        startPublish(resp, netImageList)
                    }

                    // If compression fails, the original uncompressed files are uploaded instead.
                    override fun onFailure(err: String?, msg: String?) {
                        startPublish(notNetImageBeans, netImageList)
                    }
                })
            } else {
                startPublish(notNetImageBeans, netImageList)
            }

        }
    }

    /**
     * With no local files, the body is posted at once with the remote paths and null for uploaded
     * files. Otherwise the files are first sent as one multipart upload, and its returned data
     * fills the last field. The title and content are read only when the body is built, after any
     * upload, so edits made while uploading are included.
     */
    private fun startPublish(files: List<File>?, netList: List<String>) {
        showLoading("正在发布")
        if (files == null || files.isEmpty()) {
            val title = etTitle.text.toString()
            val content = etContent.text.toString()
            publish(RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(PublishItemBean(
                    articleId, title, content, type, netList, null)
                )))
        } else {
            HttpExecutor.getInstance().execute(ApiClient.getInstance().getService()
                .uploadFiles(ImageUploadUtils.buildMultipartBody(files))).subscribe(object : HttpCallback<RespUploadFiles>() {
                override fun onSuccess(resp: RespUploadFiles?) {
                    // The loading indicator is dismissed once the upload succeeds, before the post
                    // request starts.
                    dismissLoading()
                    val title = etTitle.text.toString()
                    val content = etContent.text.toString()
                    publish(RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        Gson().toJson(PublishItemBean(
                            articleId, title, content, type, netList, resp?.data)
                        )))
                }

                override fun onFailure(err: String?, err_detail: String?) {
                    dismissLoading()
                    showToast(err_detail ?: "发布失败")
                }
            })
        }
    }

    /**
     * Posts the JSON body. A non-ok response shows its message and keeps the screen open; a null
     * response only dismisses the loading indicator.
     */
    private fun publish(body: RequestBody) {
        HttpExecutor.getInstance().execute(ApiClient.getInstance().getService()
            .addPublish(body)).subscribe(object : HttpCallback<BaseResponse>() {
            override fun onSuccess(resp: BaseResponse?) {
                dismissLoading()
                if (resp != null) {
                    if (resp.isOk()) {
                        // Only questions post a RefreshTypeEvent(2) on the default EventBus before
                        // the screen closes.
                        if (type == typeQuestion) {
                            EventBus.getDefault().post(MySelfFragment.RefreshTypeEvent(2))
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToast(resp.msg ?: "发布失败")
                    }
                }
            }

            override fun onFailure(err: String?, err_detail: String?) {
                dismissLoading()
                showToast(err_detail ?: "发布失败")
            }
        })
    }


    /**
     * The capture strategy's authority is built from this app's package name, and the captured
     * photo returns through onActivityResult with takePhotoRequestCode.
     */
    private fun takePhoto() {
        if (mMediaStoreCompat == null) {
            mMediaStoreCompat = MediaStoreCompat(this)
            mMediaStoreCompat!!.setCaptureStrategy(
                CaptureStrategy(true, "$packageName.fileprovider"))
        }
        mMediaStoreCompat!!.dispatchCaptureIntent(this, takePhotoRequestCode)
    }

    /**
     * Builds the options view and the popup once and reuses them afterwards. Showing the popup
     * dims the window to 0.5 alpha, and the dismiss listener restores full opacity.
     */
    private fun popupDialog() {
        if (!this::optionsView.isInitialized) {
            optionsView = layoutInflater.inflate(R.layout.media_options_layout, null)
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
                val imageBeans = imageAdapter.data
                // A video may be chosen only when no entry has a non-empty path unless it is a
                // video. For example, a grid holding only the placeholder allows it, but one image
                // at "/a.jpg" blocks it and shows the type-conflict message.
                val canSelect = imageBeans.none { it.path != null && it.path!!.isNotEmpty() && !it.isVideo }
                if (canSelect) {
                    checkPermission(3)
                } else {
                    showToast(getString(R.string.error_type_conflict))
                }
            }

            optionsView.findViewById<View>(R.id.tvCancel).setOnClickListener {
                popupWindow?.dismiss()
            }
            // Questions never offer the video option.
            if (type == typeQuestion) {
                optionsView.findViewById<View>(R.id.tvVideo).visibility = View.GONE
            }
        }
        if (popupWindow == null) {
            popupWindow = BottomPopwindow(this, imageRecycler, optionsView)
            popupWindow!!.apply {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                setOnDismissListener {
                    dark(1f)
                }
            }
        }
        popupWindow?.show()
        dark(0.5f)
    }

    /**
     * The attributes are assigned back to the window so the changed alpha takes effect.
     */
    private fun dark(alpha: Float) {
        window.attributes = window.attributes.apply { this.alpha = alpha }
    }


    /**
     * Shows one media type at a time, with up to 1 video or 10 minus the grid size in images.
     * Because the grid size counts the placeholder, 3 images plus the placeholder allow 6 more,
     * reaching the 9-item cap. The result returns with request code 100.
     */
    private fun openAlbum(isVideo: Boolean) {
        Matisse.from(this)
            .choose(if (isVideo) MimeType.ofVideo() else MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .maxSelectablePerMediaType(10 - imageAdapter.data.size, 1)
            .spanCount(4)
            .imageEngine(GlideEngine())
            .originalEnable(true)
            .forResult(100)

    }

    /**
     * On each touch down, the keyboard is hidden when an EditText has focus and the touch falls
     * outside it. The event is still dispatched as usual.
     */
    public override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns false whenever the focused view is not an EditText. The bounds test uses strict
     * inequalities, so a touch exactly on an edge counts as outside. For an EditText at top 200
     * and height 100, a touch at rawY 350 returns true.
     */
    private fun isShouldHideKeyboard(view: View?, event: MotionEvent): Boolean {
        if (view is EditText) {
            val leftTop = intArrayOf(0, 0)
            view.getLocationOnScreen(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + view.height
            val right = left + view.width
            return !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
        }
        return false
    }
}
