/*
 * Lays out a fixed three-row list: the carousel at row 0, the menu pager at row 1, and at row 2
 * either the feeds or a loading footer. The tabsLoaded flag picks the row-2 type. Binding the
 * footer asks the owner, through loadingTabsListener, to load tabs. Then onTabsLoaded sets the
 * flag and re-notifies row 2 so it is rebuilt as feeds. The owner calls the other on… methods to
 * rebind the carousel and menu rows.
 */
package com.lordelor.mall.main.askanswer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.main.view.adapter.viewholder.CarouselViewHolder
import com.lordelor.mall.main.view.adapter.viewholder.FeedsViewHolder
import com.lordelor.mall.main.view.adapter.viewholder.MenuPagerViewHolder
import com.lordelor.mall.main.view.adapter.viewholder.PlainViewHolder

class MainListAdapter(private val context: AppCompatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var loadingTabsListener: (() -> Unit)? = null
    fun setLoadingTabsListener(listener: () -> Unit) {
        loadingTabsListener = listener
    }
    fun onBannerAndGridLoaded() {
        // Row indexes never move, so these notifications can name the carousel and menu rows
        // directly.
        notifyItemChanged(0)
        notifyItemChanged(1)
    }
    fun onBannerChange() {
        notifyItemChanged(0)
    }
    /**
     * While this is false, row 2 is the loading footer.
     */
    private var tabsLoaded = true
    fun onTabsLoaded() {
        tabsLoaded = true
        // The row's view type changes, so RecyclerView creates a feeds holder for row 2 in place
        // of the footer.
        notifyItemChanged(2)
    }

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_CAROUSEL
        1 -> TYPE_MENU
        2 -> if (tabsLoaded) TYPE_FEEDS else TYPE_FOOTER
        else -> -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_CAROUSEL -> CarouselViewHolder(
            inflater.inflate(R.layout.item_main_carousel, parent, false),
            context
        )
        TYPE_MENU -> MenuPagerViewHolder(
            inflater.inflate(R.layout.item_main_menu, parent, false),
            context
        )
        TYPE_FOOTER -> {
            val view = inflater.inflate(R.layout.item_loading_footer, parent, false)
            PlainViewHolder(view)
        }
        else -> FeedsViewHolder(
            inflater.inflate(R.layout.item_main_feeds, parent, false),
            context
        )
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the footer and carousel do work on bind; binding the footer is what starts tab
        // loading.
        if (holder is PlainViewHolder) {
            loadingTabsListener?.invoke()
        } else if (holder is CarouselViewHolder) {
            holder.refresh()
        }
    }

    override fun getItemCount(): Int = 3

    companion object {
        private const val TYPE_CAROUSEL = 0
        private const val TYPE_MENU = 1
        private const val TYPE_FEEDS = 2
        private const val TYPE_FOOTER = 3
    }
}
