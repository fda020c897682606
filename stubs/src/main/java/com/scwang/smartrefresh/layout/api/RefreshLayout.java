// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): what a refresh listener gets.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Closes the header now. */
    RefreshLayout finishRefresh();

    /** Closes the header after the given milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
