/*
 * The page has five rows, and each row's view type is its position. The adapter keeps the
 * user-info, children and feeds holders it creates, so the fragment can reach them. onResume
 * redraws the user info, and a RefreshTypeEvent posted on the default EventBus reloads the
 * children or the lists. EventBus registration lasts from onViewCreated to onDestroyView, the same
 * span in which adapter is non-null.
 */
package com.lordelor.mall.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.main.view.adapter.viewholder.MineChildrenViewHolder
import com.lordelor.mall.main.view.adapter.viewholder.MineFeedsViewHolder
import com.lordelor.mall.main.view.adapter.viewholder.MineMenuViewHolder
import com.lordelor.mall.main.view.adapter.viewholder.MineToolsViewHolder
import com.lordelor.mall.main.view.adapter.viewholder.MineUserInfoViewHolder
import com.lordelor.mall.main.view.library.ParentRecyclerView
import com.lordelor.mall.ui.mine.MessageActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The Mine page: rows for the user, the children, the menu (desks, scan, share), the tools and the four lists.
 */
class MySelfFragment : Fragment(R.layout.fragment_myself) {

    /**
     * Asks the page to reload: type 1 the children, type 2 the lists.
     */
    class RefreshTypeEvent(val type: Int)

    /**
     * Null outside the view's lifetime; every use goes through ?. so nothing runs without a view.
     */
    private var adapter: MineListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvMineMessage).setOnClickListener {
            startActivity(Intent(requireContext(), MessageActivity::class.java))
        }
        val recyclerView = view.findViewById<ParentRecyclerView>(R.id.mine_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The host must be an AppCompatActivity, or this cast throws; the row holders get it to
        // start their own work.
        adapter = MineListAdapter(requireActivity() as AppCompatActivity)
        recyclerView.adapter = adapter
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so each view registers once.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // The holder is null until its row has been created; then nothing is redrawn here.
        adapter?.userInfoHolder?.showUserInfo()
    }

    override fun onDestroyView() {
        // Unregistering first means no event can arrive after the adapter is dropped.
        EventBus.getDefault().unregister(this)
        adapter = null
        super.onDestroyView()
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onRefreshTypeEvent(event: RefreshTypeEvent) {
        // Any type other than 1 or 2 is ignored.
        when (event.type) {
            1 -> adapter?.childrenHolder?.requestChildList()
            2 -> adapter?.feedsHolder?.refresh()
        }
    }

    /**
     * One row of each kind, in page order; the rows load their own data when built.
     */
    private class MineListAdapter(private val activity: AppCompatActivity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var userInfoHolder: MineUserInfoViewHolder? = null
        var childrenHolder: MineChildrenViewHolder? = null
        var feedsHolder: MineFeedsViewHolder? = null

        /**
         * Always five rows. Because getItemViewType returns the position, every row has its own
         * type and no two rows share a holder; position 4 is the feeds row.
         */
        override fun getItemCount(): Int = 5

        override fun getItemViewType(position: Int): Int = position

        /**
         * If a row is created again, the also blocks replace the stored holder with the new one.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                TYPE_USER_INFO -> MineUserInfoViewHolder(inflater.inflate(R.layout.item_mine_user_info, parent, false))
                    .also { userInfoHolder = it }
                TYPE_CHILDREN -> MineChildrenViewHolder(inflater.inflate(R.layout.item_mine_children, parent, false), activity)
                    .also { childrenHolder = it }
                TYPE_MENU -> MineMenuViewHolder(inflater.inflate(R.layout.item_mine_menu, parent, false))
                TYPE_TOOLS -> MineToolsViewHolder(inflater.inflate(R.layout.item_mine_tools, parent, false))
                else -> MineFeedsViewHolder(inflater.inflate(R.layout.item_mine_feeds, parent, false), activity)
                    .also { feedsHolder = it }
            }
        }

        /**
         * Left empty because the holders fill themselves when built; binding again changes
         * nothing.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }

        companion object {
            const val TYPE_USER_INFO = 0
            const val TYPE_CHILDREN = 1
            const val TYPE_MENU = 2
            const val TYPE_TOOLS = 3
        }
    }
}
