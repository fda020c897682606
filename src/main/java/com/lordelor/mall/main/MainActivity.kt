/*
 * Tab indices 0 to 4 stand for the five labels in tabIds, in that order. selectTab is the only
 * path that switches tabs. It finds each tab's fragment by the tag "main_tab_" plus the index, so
 * fragments that the fragment manager restores after recreation are reused rather than added
 * again. currentTab is saved in onSaveInstanceState and read back in onCreate, and
 * onActivityResult reaches the growth tab through the same tag.
 */
package com.lordelor.mall.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cy.widgetlibrary.base.CommonFragmentAty
import com.lordelor.mall.R
import com.lordelor.mall.ui.timeline.AITimelineFragment

/**
 * The post-login screen: a bottom tab bar over one container. A tab's fragment is added the first time the tab
 * is chosen and afterwards shown or hidden, so each keeps its state.
 */
class MainActivity : CommonFragmentAty() {

    /**
     * The position in this array is the tab index used by createTab, the fragment tags and the
     * saved state. Index 4 has no constant and falls to createTab's else branch.
     */
    private val tabIds = intArrayOf(
        R.id.main_tab_home, R.id.main_tab_growth, R.id.main_tab_circle, R.id.main_tab_empty, R.id.main_tab_mine
    )
    /**
     * Written only by selectTab; onSaveInstanceState stores it.
     */
    private var currentTab = TAB_HOME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        for (i in tabIds.indices) {
            findViewById<TextView>(tabIds[i]).setOnClickListener { selectTab(i) }
        }
        // A fresh start has a null bundle, so tab 0 is chosen. After recreation the saved index
        // comes back, and selectTab shows the restored fragment for it instead of adding a new
        // one.
        selectTab(savedInstanceState?.getInt(KEY_TAB, TAB_HOME) ?: TAB_HOME)
    }

    /**
     * Called only when no fragment carries the tab's tag; any index other than 0 to 3 gives a new
     * MySelfFragment.
     */
    private fun createTab(index: Int): Fragment = when (index) {
        TAB_HOME -> HomeFragment.newInstance()
        TAB_GROWTH -> AITimelineFragment.newInstance()
        TAB_CIRCLE -> CircleFragment.newInstance()
        TAB_EMPTY -> EmptyFragment.newInstance()
        else -> MySelfFragment()
    }

    private fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in tabIds.indices) {
            // Example: choosing tab 2 after tabs 0 and 1 were opened hides fragments 0 and 1 and
            // adds a new CircleFragment tagged "main_tab_2"; only label 2 turns black.
            val fragment = supportFragmentManager.findFragmentByTag(TAG_PREFIX + i)
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_fragment_container, createTab(i), TAG_PREFIX + i)
                } else {
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
            findViewById<TextView>(tabIds[i]).setTextColor(if (i == index) COLOR_SELECTED else COLOR_NORMAL)
        }
        transaction.commit()
        currentTab = index
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    /**
     * Pickers that the timeline's web page starts from this activity answer here; the timeline passes the
     * result on to its page.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Does nothing when the growth tab has never been opened, since no fragment has that tag
        // yet.
        supportFragmentManager.findFragmentByTag(TAG_PREFIX + TAB_GROWTH)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    private companion object {
        const val TAB_HOME = 0
        const val TAB_GROWTH = 1
        const val TAB_CIRCLE = 2
        const val TAB_EMPTY = 3
        const val TAG_PREFIX = "main_tab_"
        const val KEY_TAB = "main_tab"
        val COLOR_NORMAL = Color.parseColor("#666666")
        val COLOR_SELECTED = Color.parseColor("#000000")
    }
}
