package com.lordelor.mall.main.view.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.main.view.library.ParentRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Keeps the home page's pull-to-refresh in step with its list: refresh is enabled only while the list is at
 * its top.
 */
public class SyncScrollHelper {

    private ParentRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The page's root view and host are taken as the home page passes them; the bindings carry the state.
     */
    public SyncScrollHelper(View rootView, MainActivity activity) {
    }

    public void init() {
    }

    public void bindRecyclerView(ParentRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                sync();
            }
        });
        sync();
    }

    public void bindRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        sync();
    }

    private void sync() {
        if (recyclerView != null && refreshLayout != null) {
            refreshLayout.setEnableRefresh(!recyclerView.canScrollVertically(-1));
        }
    }
}
