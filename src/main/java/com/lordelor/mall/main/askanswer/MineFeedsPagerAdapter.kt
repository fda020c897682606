package com.lordelor.mall.main.askanswer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lordelor.mall.ui.mine.MyAskAnswerFragment
import com.lordelor.mall.ui.mine.MyCollectionFragment
import com.lordelor.mall.ui.mine.MyFollowFragment
import com.lordelor.mall.ui.mine.MyLikeFragment

/**
 * 我的 Feeds 分页 Adapter。
 *
 * 每次 [FragmentStateAdapter.createFragment] 返回新的 Fragment 实例，
 * 同时缓存引用以便 [refreshFragment] 精准刷新。
 */
class MineFeedsPagerAdapter(private val fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Four fixed pages: 0 ask-answer, 1 collection, 2 like, 3 follow.
     */
    override fun getItemCount(): Int = 4

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // Each call overwrites the cached reference, so it always points to the newest
            // instance for that page.
            0 -> MyAskAnswerFragment().also { askAnswerFragment = it }
            1 -> MyCollectionFragment().also { collectionFragment = it }
            2 -> MyLikeFragment().also { likeFragment = it }
            else -> MyFollowFragment().also { followFragment = it }
        }
    }

    private var askAnswerFragment: MyAskAnswerFragment? = null
    private var collectionFragment: MyCollectionFragment? = null
    private var likeFragment: MyLikeFragment? = null
    private var followFragment: MyFollowFragment? = null

    /**
     * 精准刷新指定位置的 Fragment。
     */
    fun refreshFragment(position: Int) {
        // A re-created activity's pager restores its pages without createFragment, so a page that
        // is not cached is looked up by the "f" + item id tag the pager adds it under.
        val restored = fragmentActivity.supportFragmentManager.findFragmentByTag("f$position")
        when (position) {
            // Does nothing if the page was never created or is not added. Positions outside 0 to 3
            // are ignored.
            0 -> (askAnswerFragment ?: restored as? MyAskAnswerFragment)?.takeIf { it.isAdded }?.refresh()
            1 -> (collectionFragment ?: restored as? MyCollectionFragment)?.takeIf { it.isAdded }?.refresh()
            2 -> (likeFragment ?: restored as? MyLikeFragment)?.takeIf { it.isAdded }?.refresh()
            3 -> (followFragment ?: restored as? MyFollowFragment)?.takeIf { it.isAdded }?.refresh()
        }
    }
}
