/*
 * Shows one expert's articles as a paged feed inside a nested child list. initView reads the tab
 * position and expert id from the arguments that newInstance stores. It then sets up the adapter
 * and its load-more module, and initData fetches the first page. Later pages come from the
 * load-more callback, and refresh() restarts at page 1 only while the fragment is visible to the
 * user. Every load goes through loadArticles, which shares the nextPage counter with refresh and
 * the load-more listener.
 */
package com.lordelor.mall.ui.expert;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.cy.widgetlibrary.base.BaseFragment;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.main.askanswer.FeedAdapter;
import com.lordelor.mall.main.view.library.ChildRecyclerView;
import com.lordelor.mall.main.view.widget.DividerDecoration;
import com.lordelor.mall.main.view.widget.ExLinearLayoutManager;
import com.lordelor.mall.net.model.RespArticleList;
import com.nd.base.callback.HttpCallback;
import com.nd.base.net.handler.HttpExecutor;

public class ArticleTabFragment extends BaseFragment {
    private ChildRecyclerView recyclerView;
    private int position;
    private String expertId;

    private FeedAdapter adapter;

    /**
     * Requests page nextPage, 20 items at a time, for expertId. On refresh the result replaces the
     * adapter list; otherwise it is appended. A null list leaves the adapter untouched, but
     * nextPage still advances and the load-more state is still settled.
     */
    private void loadArticles(final boolean refresh) {
        HttpExecutor.getInstance().execute(ApiClient.getInstance().getService().getExpertArticles(expertId, nextPage, 20))
                .subscribe(new HttpCallback<RespArticleList>() {
                    @Override
                    public void onSuccess(RespArticleList articleList) {
                        if (articleList.getList() != null) {
                            if (refresh) {
                                adapter.setList(articleList.getList());
                            } else {
                                adapter.addData(articleList.getList());
                            }
                        }
                        // The next page comes from the page number the server reports, not from
                        // the local counter; a response for page 3 sets nextPage to 4.
                        nextPage = articleList.getPage() + 1;
                        // loadMoreComplete runs first so the footer leaves its loading state; when
                        // hasMore is false, loadMoreEnd then marks the list finished and reaching
                        // the end stops requesting.
                        adapter.getLoadMoreModule().loadMoreComplete();
                        if (!articleList.hasMore()) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // nextPage is left unchanged on failure, so the next load-more attempt
                        // asks for the same page again.
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
    }

    /**
     * Starts at 1, and refresh resets it to 1 before a full reload.
     */
    private int nextPage = 1;

    /**
     * Needs the adapter to exist already; initView calls this right after setAdapter.
     */
    private void initRefresh() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadArticles(false);
            }
        });

        // Load-more fires by itself at the end of the list, but not while the loaded items do not
        // fill the screen.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    public void refresh() {
        // Hidden tabs skip the reload and keep their current list and page.
        if (!getUserVisibleHint()) return;
        nextPage = 1;

        loadArticles(true);
    }

    private static final int PAGE_SIZE = 10;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * initView reads the arguments back under the same keys, "position" and "expert_id".
     */
    public static ArticleTabFragment newInstance(int currentTab, String expertId) {
        Bundle args = new Bundle();
        args.putInt("position", currentTab);
        args.putString("expert_id", expertId);
        ArticleTabFragment fragment = new ArticleTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        expertId = getArguments().getString("expert_id");
        // The layout root is cast directly, so fragment_expert_article_list must have a
        // ChildRecyclerView as its root view.
        recyclerView = (ChildRecyclerView) rootView;
        ExLinearLayoutManager layoutManager = new ExLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(Color.TRANSPARENT, 0xFFF6F7F9, 2));

        adapter = new FeedAdapter(true);
        adapter.setShowFooter(false);
        recyclerView.setAdapter(adapter);

        initRefresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // loadArticles uses the adapter, so this first load depends on initView having already
        // run.
        loadArticles(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expert_article_list;
    }


}
