/*
 * Shows one tab of search results in a vertical list backed by FeedAdapter. newInstance puts the
 * tab index, the list (as JSON) and the grid flag into the arguments and also sets the fields
 * directly. initView reads the index and flag back from the arguments and decodes the JSON only
 * when the list field is null, as it is after the framework re-creates the page. It then sets up
 * the layout manager, divider and adapter. initData loads the list and marks load-more as ended.
 * loadData requests a page from HomeRepository by tab index and nextPage, then replaces or appends
 * rows and moves nextPage past the page the response reports.
 */
package com.lordelor.mall.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.cy.widgetlibrary.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordelor.mall.R;
import com.lordelor.mall.home.HomeRepository;
import com.lordelor.mall.main.askanswer.FeedAdapter;
import com.lordelor.mall.main.view.widget.DividerDecoration;
import com.lordelor.mall.main.view.widget.ExLinearLayoutManager;
import com.lordelor.mall.net.model.ListItemBean;
import com.lordelor.mall.net.model.RespArticleList;
import com.nd.base.DensityUtil;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultFragment extends BaseFragment {
    /**
     * Number of rows asked for in each loadData request.
     */
    private static final int PAGE_SIZE = 10;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    /**
     * Page requested by the next loadData call. It starts at 1 and is reset from each successful
     * response.
     */
    private int nextPage = 1;
    /**
     * Tab index from the arguments; loadData sends it as the first argument to loadArticles.
     */
    private int position;
    private List<ListItemBean> items;
    /**
     * True when this page shows the asks list. It sets the divider size, the adapter mode and
     * whether ask items start expanded.
     */
    private boolean isGrid;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment; the state
     * comes back through the arguments.
     */
    public SearchResultFragment() {

    }

    /**
     * The position, the list (as JSON) and the grid flag go into the arguments Bundle, so a page
     * that the framework re-creates keeps them. The list and the flag are held in fields too.
     */
    public static SearchResultFragment newInstance(int position, List<ListItemBean> items, boolean isGrid) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("items", new Gson().toJson(items));
        args.putBoolean("isGrid", isGrid);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        fragment.items = items;
        fragment.isGrid = isGrid;
        return fragment;
    }

    /**
     * A refresh replaces all rows and a load-more appends them. Example: a response reporting page
     * 2 sets nextPage to 3. When the response list is null, the rows stay as they are, but
     * nextPage still advances and the load-more state still completes.
     */
    private void loadData(final boolean isRefresh) {
        HomeRepository.Callback<RespArticleList> callback = new HomeRepository.Callback<RespArticleList>() {
            @Override
            public void onSuccess(RespArticleList list) {
                if (list.getList() != null) {
                    if (isRefresh) {// 刷新
                        adapter.setList(list.getList());
                    } else {
                        adapter.addData(list.getList());
                    }
                }
                nextPage = list.getPage() + 1;
                // 刷新成功，动画停止.
                adapter.getLoadMoreModule().loadMoreComplete();
                // 如果没有更多了，设置为完成，不会触发loadmore
                if (!list.hasMore()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }

            @Override
            public void onError(String code, String msg) {
                // nextPage is unchanged on error, so the next load-more attempt requests the same
                // page again.
                adapter.getLoadMoreModule().loadMoreFail();
            }
        };
        HomeRepository.getInstance().loadArticles(position, nextPage, PAGE_SIZE, callback);
    }

    /**
     * Loading starts by itself when the list is scrolled near its end, but not while the rows do
     * not fill the screen.
     */
    private void setupLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Relies on the arguments set in newInstance; a fragment built any other way has none to
        // read here.
        position = getArguments().getInt("position");
        isGrid = getArguments().getBoolean("isGrid");
        if (items == null) {
            items = new Gson().fromJson(getArguments().getString("items"),
                    new TypeToken<List<ListItemBean>>() {}.getType());
        }
        // The root of the inflated layout must be a RecyclerView, or this cast fails.
        recyclerView = (RecyclerView) view;
        //创建并设置Adapter
        ExLinearLayoutManager manager = new ExLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        int dividerSize;
        // Grid pages get a 5dp gap converted to pixels; list pages get a fixed 2-pixel divider.
        if (isGrid) {
            dividerSize = DensityUtil.dp2px(5);
        } else {
            dividerSize = 2;
        }
        recyclerView.addItemDecoration(new DividerDecoration(Color.TRANSPARENT, 0xffF6F7F9, dividerSize));
        // Ask items start expanded on the asks list.
        adapter = new FeedAdapter(isGrid);
        //默认展开问答
        adapter.setAskExpanded(isGrid);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the adapter built in initView. Calling loadMoreEnd right after the initial list means
     * the page treats the shown rows as the complete result and shows no further loading.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 加载初次数据.
        adapter.setList(items);
        // 刷新成功，动画停止.
        adapter.getLoadMoreModule().loadMoreComplete();
        // 设置为完成，不会触发loadmore
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * This layout's root view is cast to RecyclerView in initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_list;
    }
}
