/*
 * Shows the user's children as a horizontal strip inside a list item and sends taps to web pages.
 * The constructor wires the item click, the strip, its spacing and the tap listener, then calls
 * requestChildList at once. Until the reply arrives, the strip holds only the shared management
 * entry. On success the fetched children replace the adapter contents, the same entry is appended
 * last, and a has-child flag is saved to preferences.
 */
package com.lordelor.mall.main.view.adapter.viewholder

import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.widgetlibrary.utils.ScreenUtil
import com.lordelor.mall.R
import com.lordelor.mall.api.ApiClient
import com.lordelor.mall.config.UrlConfig
import com.lordelor.mall.main.askanswer.ChildListAdapter
import com.lordelor.mall.net.model.ChildBean
import com.lordelor.mall.net.model.RespChildList
import com.lordelor.mall.store.PreferenceStore
import com.lordelor.mall.ui.web.CommWebActivity
import com.nd.base.callback.HttpCallback
import com.nd.base.net.handler.HttpExecutor

class MineChildrenViewHolder(itemView: View, activity: AppCompatActivity) : BaseViewHolder(itemView) {
    /**
     * One instance is reused as the final entry on every reload, so the strip never loses its
     * management slot.
     */
    private val managementItem = ChildBean()
    private val recyclerView: RecyclerView
    private val childAdapter: ChildListAdapter

    init {
        // Tapping the item itself opens the full list page, the same page the management entry
        // opens.
        itemView.setOnClickListener {
            CommWebActivity.startWithTitle(activity, UrlConfig.recordListUrl(), "管理孩子")
        }

        recyclerView = itemView.findViewById(R.id.child_recycler)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacingDecoration())
        // Starts with the management entry alone, so the strip is not empty while the request is
        // pending.
        childAdapter = ChildListAdapter(listOf(managementItem))
        childAdapter.listener = { _, item ->
            // An id of 0 marks the trailing "manage" entry, which opens the list page
            val childId = if (item.id == 0) null else item.id.toString()
            CommWebActivity.startWithTitle(
                activity,
                if (childId == null) UrlConfig.recordListUrl() else UrlConfig.recordUrl(childId),
                "管理孩子"
            )
        }
        recyclerView.adapter = childAdapter

        requestChildList()
    }

    class SpacingDecoration() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {

            // Every entry, the last one included, gets 16dp on its right; no left, top or bottom
            // spacing is set.
            outRect.right = ScreenUtil.dp2px(16F)

        }
    }

    fun requestChildList() {
        val observable = ApiClient.getInstance().service.getChildren()
        HttpExecutor.getInstance().execute(observable).subscribe(
            object : HttpCallback<RespChildList>() {
                override fun onSuccess(respChild: RespChildList?) {
                    if (respChild != null) {
                        // Elvis binds tighter than the comparison, so a null list counts as size 0
                        // and gives false.
                        val hasChild = respChild.data?.size?:0 > 0
                        PreferenceStore.setHasChild(hasChild)
                        // toMutableList copies the reply before the management entry is appended,
                        // so two children give three entries.
                        childAdapter.setList((respChild.data ?: emptyList()).toMutableList().apply { add(managementItem) })
                    }
                }

                // Errors are ignored, which keeps whatever the strip last showed and leaves the
                // stored flag unchanged.
                override fun onFailure(code: String?, message: String?) {}
            }
        )
    }

}
