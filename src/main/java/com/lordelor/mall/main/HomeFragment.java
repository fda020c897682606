/*
 * Home screen: a parent recycler driven by MainListAdapter inside a SmartRefreshLayout, filled
 * from HomeRepository. initData calls requestHome(false), which tells the adapter that banners and
 * grid have loaded. A pull-to-refresh calls requestHome(true), posts TabRefreshEvent so the
 * visible feed tab reloads, and closes the refresh header after a fixed 500 ms whether or not the
 * requests have finished. The ask button opens the question editor, and a successful result shows
 * a centered toast.
 */
package com.lordelor.mall.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cy.widgetlibrary.base.BaseFragment;
import com.cy.widgetlibrary.view.CustomToast;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.home.HomeRepository;
import com.lordelor.mall.home.HomeTabFragment;
import com.lordelor.mall.main.askanswer.MainListAdapter;
import com.lordelor.mall.main.view.helper.SyncScrollHelper;
import com.lordelor.mall.main.view.library.ParentRecyclerView;
import com.lordelor.mall.main.view.widget.CustomRefreshHeader;
import com.lordelor.mall.store.ImageLoader;
import com.lordelor.mall.ui.publish.PublishActivity;
import com.lordelor.mall.ui.search.SearchActivity;
import com.nd.base.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {


    private SmartRefreshLayout refreshLayout;
    private ParentRecyclerView parentRecycler;
    private MainListAdapter adapter = null;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private CustomRefreshHeader refreshHeader;
    /**
     * Request code that onActivityResult matches to show the publish toast.
     */
    private static final int REQUEST_PUBLISH = 3;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this request shows the toast; a cancelled editor shows nothing.
        if (requestCode == REQUEST_PUBLISH && resultCode == Activity.RESULT_OK) {
            // Inflated without a parent because the view is handed to CustomToast, not added to
            // this layout.
            View view = getLayoutInflater().inflate(R.layout.view_custom_toast, null);
            ((TextView) view.findViewById(R.id.textView)).setText("发布成功");
            new CustomToast(getContext())
                    .setView(view)
                    .setGravity(Gravity.CENTER, 0, 0).show();
        }
    }



    /**
     * Created in initView, before the refresh listener that posts to it can run.
     */
    private Handler handler = null;


    /**
     * Empty marker event, posted once a refreshed home response has been stored.
     */
    public static class HomeRefreshEvent {
    }

    private void requestHome(final boolean refresh) {
        // Raw Callback: the Object argument is always null from loadHome and is not used; the data
        // sits in HomeRepository.
        HomeRepository.getInstance().loadHome(new HomeRepository.Callback() {
            @Override
            public void onSuccess(Object resp) {
                if (refresh) {
                    EventBus.getDefault().post(new HomeRefreshEvent());
                    // A refresh notifies only a banner change; the first load notifies banners and
                    // grid together.
                    adapter.onBannerChange();
                } else {
                    adapter.onBannerAndGridLoaded();
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Failures show the server message only; the code is dropped.
                ToastUtil.show(msg);
            }
        });
    }


    private void initHandler() {
        handler = new Handler();
    }

    private void initAdapter() {
        adapter = new MainListAdapter((AppCompatActivity) getActivity());
    }


    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler and adapter must exist before setAdapter and before the refresh listener can
        // fire.
        initHandler();
        initAdapter();
        parentRecycler = findView(R.id.main_recycler);
        refreshLayout = findView(R.id
                .main_refresh_layout);
        refreshHeader = findView(R.id.refreshHeader);
        parentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        parentRecycler.setAdapter(adapter);
        refreshHeader.setEnableLastTime(false);
        //搜索按钮
        findView(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SearchActivity.class));
            }
        });

        // Casts the host activity to MainActivity, so this fragment works only inside that
        // activity.
        SyncScrollHelper syncScrollHelper = new SyncScrollHelper(view, (MainActivity) getActivity());
        syncScrollHelper.init();
        syncScrollHelper.bindRecyclerView(parentRecycler);
        syncScrollHelper.bindRefreshLayout(refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestHome(true);
                // Only the HomeTabFragment currently shown to the user acts on this event.
                EventBus.getDefault().post(new HomeTabFragment.TabRefreshEvent());
                // The header closes on a timer, not on request completion, so a slow response can
                // arrive after the spinner has gone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified with HomeFragment.this because the listener's parameter has
                        // the same name as the field.
                        HomeFragment.this.refreshLayout
                                .finishRefresh();
                    }
                }, 500);

            }
        });

        // The ask button shows an image loaded from a URL.
        ImageLoader.loadImage(activity, UrlConfig.qaGifUrl(),
                findView(R.id.main_ask));
        findView(R.id.main_ask).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the editor for a question; onActivityResult takes its answer.
                        startActivityForResult(PublishActivity.Companion.createIntent(v.getContext(), PublishActivity.typeQuestion), REQUEST_PUBLISH);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //请求数据
        requestHome(false);
    }

}
