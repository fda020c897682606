/*
 * Subclasses implement only onTabSelected; tapping the already selected tab does nothing.
 */
package com.lordelor.mall.main.component.listener;

import com.google.android.material.tabs.TabLayout;

/**
 * OnTabSelectedListener for callers that only handle selection.
 */
public abstract class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
