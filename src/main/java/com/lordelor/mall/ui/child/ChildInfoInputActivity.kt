/*
 * Collects a child's name, birthday, gender and the user's relation to the child, then posts them
 * as JSON to the add-child API. The relation choice lives in the grid adapter. A plain tap there
 * selects a relation in place, while the adapter's sheet tap opens the full relation list, and
 * that list's result is written back into the same adapter in onActivityResult. Saving first
 * checks the fields, then shows a non-cancelable loading dialog. The HTTP callback dismisses the
 * dialog and then either finishes the screen or shows the server's message.
 */
package com.lordelor.mall.ui.child

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.main.MainActivity
import com.lordelor.mall.net.model.ChildItem
import com.lordelor.mall.ui.base.ImmersiveActivityBase
import com.lordelor.mall.ui.child.relation.FamilyRelationEnum
import com.lordelor.mall.ui.child.relation.FamilyRelationsDetailActivity
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor
import com.nd.base.net.model.BaseResponse
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Adds a child: name, gender, birthday and the user's relation to the child are sent, then the
 * screen closes.
 */
class ChildInfoInputActivity : ImmersiveActivityBase() {

    companion object {
        private const val REQUEST_RELATION = 1

        /**
         * openMain: after adding, open MainActivity too (for callers outside the main screen).
         */
        fun newIntent(context: Context, openMain: Boolean): Intent {
            // The flag is read back from this activity's own intent, and only after a successful
            // save.
            return Intent(context, ChildInfoInputActivity::class.java).putExtra("openMain", openMain)
        }
    }

    private val relationsAdapter = FamilyRelationsAdapter()

    override fun getLayoutId(): Int = R.layout.activity_child_info_input

    override fun getScreenTitle(): String = "添加宝宝"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter passes a relation and a flag. With the flag set, the current selection is
        // handed to the detail screen so it can mark that row; otherwise the tapped relation
        // becomes the selection.
        relationsAdapter.itemClickListener = { relation, isShowSheet ->
            if (isShowSheet) {
                val intent = Intent(this, FamilyRelationsDetailActivity::class.java)
                    .putExtra("relation", relationsAdapter.selectedRelation)
                startActivityForResult(intent, REQUEST_RELATION)
            } else {
                relationsAdapter.selectedRelation = relation
            }
        }
        findViewById<RecyclerView>(R.id.rvChildRelation).apply {
            // Four relation cells per row.
            layoutManager = GridLayoutManager(this@ChildInfoInputActivity, 4)
            adapter = relationsAdapter
        }
        findViewById<View>(R.id.btnChildSave).setOnClickListener { saveChild() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_RELATION && resultCode == Activity.RESULT_OK) {
            // A result without the extra yields null and clears the selection, so saving is
            // blocked until a relation is picked again.
            relationsAdapter.selectedRelation = data?.getSerializableExtra("relation") as FamilyRelationEnum?
        }
    }

    private fun saveChild() {
        val child = ChildItem().apply {
            name = findViewById<EditText>(R.id.etChildName).text.toString().trim()
            birthday = findViewById<EditText>(R.id.etChildBirthday).text.toString().trim()
            // Only the girl button maps to 2; the boy button and no checked button both give 1.
            gender = if (findViewById<RadioGroup>(R.id.rgChildGender).checkedRadioButtonId == R.id.rbChildGirl) 2 else 1
            // The label text, not the enum name, is what the server receives; for example MOTHER
            // is sent as its description.
            relation = relationsAdapter.selectedRelation?.description
        }
        // Input is trimmed first, so a name made only of spaces counts as empty.
        if (child.name.isEmpty() || child.birthday.isEmpty() || child.relation == null) {
            showToast("请填写宝宝的姓名、生日和关系")
            return
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(child))
        showLoading("请求中..")
        // HttpExecutor delivers both callbacks on the main thread, so the dialog and toast calls
        // inside them run on the UI thread.
        HttpExecutor.getInstance().execute(ApiClient.getInstance().service.addChild(body))
            .subscribe(object : HttpCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?) {
                    // Both callbacks dismiss the dialog, because it is not cancelable and would
                    // otherwise stay on screen.
                    dismissLoading()
                    // A null response, or one not marked ok, keeps the screen open and shows the
                    // server message.
                    if (response?.isOk == true) {
                        if (intent.getBooleanExtra("openMain", false)) {
                            startActivity(Intent(this@ChildInfoInputActivity, MainActivity::class.java))
                        }
                        finish()
                    } else {
                        showToast(response?.msg)
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    dismissLoading()
                    showToast(msg)
                }
            })
    }
}
