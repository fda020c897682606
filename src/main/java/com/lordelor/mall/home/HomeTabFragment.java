/*
 * Shows one paged feed inside the home screen: the Q&A feed when position is 0 and the
 * encyclopedia feed when it is 1, read from the fragment arguments. initData loads the first page,
 * the adapter's load-more module appends later pages, and a TabRefreshEvent on EventBus reloads
 * from page 1 only while the tab is visible. Each request goes through
 * HomeRepository.loadArticles, and the next page number is taken from the response's own page. The
 * encyclopedia tab also has a header whose count comes from a separate request, made on first load
 * and on every refresh.
 */
package com.lordelor.mall.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.cy.widgetlibrary.base.BaseFragment;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.main.askanswer.FeedAdapter;
import com.lordelor.mall.main.view.library.ChildRecyclerView;
import com.lordelor.mall.main.view.widget.DividerDecoration;
import com.lordelor.mall.main.view.widget.ExLinearLayoutManager;
import com.lordelor.mall.net.model.RespAnswerCnt;
import com.lordelor.mall.net.model.RespArticleList;
import com.nd.base.DensityUtil;
import com.nd.base.callback.HttpCallback;
import com.nd.base.net.handler.HttpExecutor;
import com.nd.base.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页列表项
 */
public class HomeTabFragment extends BaseFragment {

    /**
     * initView casts the inflated root view to this type, so the layout's root must be a
     * ChildRecyclerView.
     */
    private ChildRecyclerView recyclerView;
    private FeedAdapter adapter;

    //问答：0 百科：1
    private int position;
    //页码从1开始
    private int page = 1;
    private View headerView;
    private static final int PAGE_SIZE = 10;

    /**
     * 0 selects the Q&A feed and 1 the encyclopedia feed with its header; any other value still
     * reaches the article endpoint but gets no header.
     */
    public static HomeTabFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);

        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so events reach only a
        // fragment whose view exists.
        EventBus.getDefault().register(this);
        position = getArguments().getInt("position");
        recyclerView = (ChildRecyclerView) view;
        ExLinearLayoutManager layout = new ExLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layout);
        // Q&A rows are separated by a 2 px gap; encyclopedia rows by 5 dp converted to pixels.
        int height = position == 0 ? 2 : DensityUtil.dp2px(5);
        recyclerView.addItemDecoration(new DividerDecoration(Color.TRANSPARENT, 0xfff6f7f9, height));
        //首页是百科
        adapter = new FeedAdapter(position == 1);
        recyclerView.setAdapter(adapter);
        // Must follow setAdapter, because initLoadMore creates the header from the adapter and
        // recyclerView.
        initLoadMore();

    }

    /**
     * 设置答题榜 看答题头部
     */
    private void loadAnswerCount() {
        // A failure is ignored and the header keeps its current text.
        HttpExecutor.getInstance().execute(ApiClient.getInstance().getService().getWdCount())
                .subscribe(new HttpCallback<RespAnswerCnt>() {
                    @Override
                    public void onSuccess(RespAnswerCnt resp) {
                        TextView textView = headerView.findViewById(R.id.tvCount);
                        textView.setText(StringUtils.firstNotEmpty(resp.data, "--"));
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }

    private void initLoadMore() {
        if (position == 1) {
            // Only the encyclopedia tab gets a header, and a non-null headerView is what later
            // triggers loadAnswerCount.
            headerView = adapter.createHeader(recyclerView);
        }
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the page field, which the last successful response set to the next page.
                loadArticles(false);
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this off, load more does not fire when the first page is too short to fill the
        // screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventRefresh(TabRefreshEvent event) {
        // Only the tab the user sees reloads, so a pull-to-refresh does not fetch lists for tabs
        // that are off screen.
        if (!getUserVisibleHint()) {
            return;
        }
        // Reset before the call, because loadArticles sends the current page value.
        page = 1;
        loadArticles(true);
        if (headerView != null) {
            loadAnswerCount();
        }
    }

    private void loadArticles(final boolean isRefresh) {
        HomeRepository.Callback callback = new HomeRepository.Callback<RespArticleList>() {
            @Override
            public void onSuccess(RespArticleList resp) {
                // A null list leaves the adapter unchanged, but the page number and load-more
                // state below are still updated.
                if (resp.getList() != null) {
                    if (isRefresh) {
                        if (position == 0 && !StringUtils.isEmpty(resp.getList())) {
                            // On a Q&A refresh the first item is flagged isTop; appended pages
                            // never get the flag.
                            resp.getList().get(0).isTop = true;
                        }
                        adapter.setList(resp.getList());
                    } else {
                        adapter.addData(resp.getList());
                    }

                }
                // Follows the server: a response for page 2 sets page to 3. After a refresh, page
                // 1 comes back and page becomes 2.
                page = resp.getPage() + 1;
                adapter.getLoadMoreModule().loadMoreComplete();
                // Called after loadMoreComplete so that, once the server reports no more data, the
                // list stops asking for pages.
                if (!resp.hasMore()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }

            @Override
            public void onError(String code, String msg) {
                // page is unchanged, so retrying requests the same page again.
                adapter.getLoadMoreModule().loadMoreFail();
            }
        };
        // The tab position doubles as the repository's type selector.
        HomeRepository.getInstance().loadArticles(position, page, PAGE_SIZE, callback);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // First load of page 1; isRefresh true replaces the list.
        loadArticles(true);
        if (headerView != null) {
            loadAnswerCount();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feeds_list;
    }

    /**
     * Empty marker event; HomeFragment posts it on pull-to-refresh.
     */
    public static class TabRefreshEvent {

    }
}
