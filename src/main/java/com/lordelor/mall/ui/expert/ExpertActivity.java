/*
 * Hosts an expert's detail page: a parent RecyclerView filled by ExpertDetailAdapter, wrapped in a
 * pull-to-refresh layout under a title bar. onCreate reads the expert id from the intent that
 * start() builds, binds the views, and installs the refresh and scroll listeners. The scroll
 * listener and the titleBarOpaque flag work together to switch the title bar background and the
 * status bar text style as the list scrolls.
 */
package com.lordelor.mall.ui.expert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.widgetlibrary.base.CommonFragmentAty;
import com.cy.widgetlibrary.utils.StatusBarUtil;
import com.lordelor.mall.R;
import com.lordelor.mall.main.view.library.ParentRecyclerView;
import com.lordelor.mall.main.view.widget.CustomRefreshHeader;
import com.nd.base.AppContext;
import com.nd.base.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class ExpertActivity extends CommonFragmentAty {

    private ParentRecyclerView contentList;
    private ExpertDetailAdapter adapter;

    private View titleBar;
    /**
     * Holds the current title bar state so the listener repaints and restyles the status bar only
     * when a threshold is crossed, not on every scroll event.
     */
    private boolean titleBarOpaque = false;

    /**
     * The whole reload is left to the adapter; the activity keeps no list data of its own.
     */
    private void refreshData() {
        adapter.refresh();
    }

    /**
     * Needs contentList and titleBar to be bound already; onCreate calls it last.
     */
    void setupScrollListener() {
        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Title bar turns opaque past 30dp of scroll and transparent again under 10dp
                if (recyclerView.computeVerticalScrollOffset() > DensityUtil.dp2px(30)) {
                    // The gap between 30dp and 10dp prevents flicker: at an offset of 20dp neither
                    // branch acts, so the bar keeps its current state instead of toggling around a
                    // single threshold.
                    if (!titleBarOpaque) {
                        titleBar.setBackgroundColor(Color.WHITE);
                        StatusBarUtil.setStatusBarLightText(activity, false);
                        titleBarOpaque = true;
                    }
                } else if (recyclerView.computeVerticalScrollOffset() < DensityUtil.dp2px(10)) {
                    if (titleBarOpaque) {
                        titleBar.setBackgroundColor(Color.TRANSPARENT);
                        titleBarOpaque = false;
                        StatusBarUtil.setStatusBarLightText(activity, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent, and that value goes to the adapter
        // as is.
        String expertId = getIntent().getStringExtra("expert_id");

        setContentView(R.layout.activity_expert_detail);
        StatusBarUtil.initStatusBar(activity, false);

        contentList = findView(R.id.recyclerView);
        titleBar = findView(R.id.titleBarView);
        View ivBack = findView(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SmartRefreshLayout refreshLayout = findView(R.id.refreshLayout);

        View vStatuBarHolder = findView(R.id.vStatuBarHolder);
        StatusBarUtil.setStatusBarHolder(vStatuBarHolder);

        contentList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ExpertDetailAdapter(activity, expertId);
        contentList.setAdapter(adapter);


        CustomRefreshHeader refreshHeader = findView(R.id.refreshHeader);
        refreshHeader.setEnableLastTime(false);

        // Sticky height is the status bar height plus 40dp minus 10dp; if dp2px(40) is 120px and
        // dp2px(10) is 30px, a 72px status bar gives 162px.
        contentList.setStickyHeight((StatusBarUtil.getStatusBarHeight() + DensityUtil.dp2px(40)) - DensityUtil.dp2px(10));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
                // The refresh indicator closes after a fixed 500ms, not when the adapter's data
                // arrives, because refreshData gives no completion signal.
                AppContext.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 500);
            }
        });
        // Only pull-to-refresh is used here; automatic load-more at the bottom is turned off.
        refreshLayout.setEnableAutoLoadMore(false);
        setupScrollListener();
    }

    /**
     * Builds the intent with the "expert_id" extra that onCreate reads back.
     */
    public static void start(Activity activity, String expertId) {
        Intent intent = new Intent(activity, ExpertActivity.class);
        intent.putExtra("expert_id", expertId);
        activity.startActivity(intent);
    }
}
