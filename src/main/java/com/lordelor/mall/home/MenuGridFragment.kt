package com.lordelor.mall.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cy.widgetlibrary.base.CommonFragmentAty
import com.lordelor.mall.R
import com.lordelor.mall.main.GrowUpFragment
import com.lordelor.mall.main.HomeFragment
import com.lordelor.mall.net.model.GridItemBean
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.ui.web.CommWebActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * One page of the home menu: a row of [HomeRepository]'s grid items. "更多百科" opens the encyclopedia page,
 * a type opens its encyclopedia web page. Reloads on [HomeFragment.HomeRefreshEvent].
 */
class MenuGridFragment : Fragment(R.layout.fragment_menu_grid) {

    /**
     * Holds no data of its own, so the same adapter can serve each recreated view.
     */
    private val adapter = GridAdapter()

    /**
     * The index goes into the arguments, so it survives fragment recreation. Without it, pageItems
     * reads page 0.
     */
    fun setPageIndex(index: Int) {
        arguments = Bundle().apply { putInt(KEY_PAGE_INDEX, index) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.menu_grid_recycler)
        // The column count equals the page size, so a full page fills exactly one row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), PAGE_SIZE)
        recyclerView.adapter = adapter
        // Paired with unregister in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * With the default thread mode, this runs on the thread that posts the event.
     */
    @Subscribe
    fun onHomeRefresh(event: HomeFragment.HomeRefreshEvent) {
        adapter.notifyDataSetChanged()
    }

    private fun pageItems(): List<GridItemBean> {
        val items = HomeRepository.getInstance().gridItems
        // Example: page index 2 gives from = 10. With 12 items the page is items 10 and 11. With
        // 10 items from equals the size and the page is empty.
        val from = (arguments?.getInt(KEY_PAGE_INDEX) ?: 0) * PAGE_SIZE
        return if (from >= items.size) emptyList() else items.subList(from, minOf(items.size, from + PAGE_SIZE))
    }

    private fun open(item: GridItemBean) {
        // The special id opens GrowUpFragment on top of the current screen. This cast requires the
        // host to be a CommonFragmentAty and throws ClassCastException otherwise.
        if (item.id == HomeRepository.ALL_BAIKE_ID) {
            (requireActivity() as CommonFragmentAty).startFragment(GrowUpFragment::class.java, null)
        } else {
            CommWebActivity.startWithTag(requireContext(), item.id, item.name, item.img)
        }
    }

    private inner class GridAdapter : RecyclerView.Adapter<GridHolder>() {

        /**
         * The slice is recomputed on each call, so the count follows the repository's current
         * items.
         */
        override fun getItemCount(): Int = pageItems().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder =
            GridHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_grid_menu, parent, false))

        override fun onBindViewHolder(holder: GridHolder, position: Int) {
            val item = pageItems()[position]
            val icon = holder.itemView.findViewById<ImageView>(R.id.ivGridIcon)
            // A nonzero localImageRes selects a bundled drawable. Otherwise the image is loaded
            // from the item's img.
            if (item.localImageRes != 0) {
                icon.setImageResource(item.localImageRes)
            } else {
                ImageLoader.loadImage(icon.context, item.img, icon)
            }
            holder.itemView.findViewById<TextView>(R.id.tvGridName).text = item.name
            // Each bind replaces the listener, so a reused cell opens the item it now shows.
            holder.itemView.setOnClickListener { open(item) }
        }
    }

    private class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private companion object {
        const val KEY_PAGE_INDEX = "page_index"
        /**
         * Sets both the number of items sliced per page and the grid's column count.
         */
        const val PAGE_SIZE = 5
    }
}
