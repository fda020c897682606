/*
 * Runs the search screen: a keyword box, a two-column grid of past searches, and a result area
 * that is rebuilt for each successful search. The IME search action, a tap on a history entry and
 * the search button all call search(true). That call stores the keyword, hides the history and
 * no-result panels, and sends the request through HttpExecutor. On success it either builds tabs
 * and pages in showResults or shows the no-result panel; on failure it shows the network-error
 * panel. Emptying the input brings the history back and hides the results. Every view field is
 * looked up in onCreate before any listener can fire, so all other methods depend on that order.
 */
package com.lordelor.mall.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cy.widgetlibrary.base.CommonFragmentAty;
import com.google.android.material.tabs.TabLayout;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.main.common.text.SimpleTextWatcher;
import com.lordelor.mall.net.model.ListItemBean;
import com.lordelor.mall.net.model.RespSearch;
import com.lordelor.mall.store.PreferenceStore;
import com.nd.base.callback.HttpCallback;
import com.nd.base.util.StringUtils;
import com.nd.base.util.ToastUtil;
import com.nd.base.net.handler.HttpExecutor;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends CommonFragmentAty {
    SearchHistoryAdapter historyAdapter;
    private RecyclerView searchFlow;
    private EditText keywordInput;
    private View noResultView;
    private View historyLayout;
    private ViewGroup resultContainer;
    private ImageView noResultImage;
    private TextView noResultText;

    private String getKeyword() {
        return keywordInput.getText().toString();
    }

    private void hideResultContainer() {
        resultContainer.setVisibility(View.GONE);
    }

    /**
     * Reads the stored history twice: once to decide visibility and once to fill the adapter. When
     * the history is empty, the grid is hidden and the adapter keeps its old rows, which are never
     * seen.
     */
    public void refreshHistory() {
        if (PreferenceStore.getSearchHistory().size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter.setItems(PreferenceStore.getSearchHistory());
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        historyLayout = findView(R.id.historyLayout);
        searchFlow = findView(R.id.searchFlow);
        keywordInput = findView(R.id.edKeyWord);
        noResultView = findView(R.id.noSearchResult);
        noResultImage = findView(R.id.iv_noSearchResult);
        noResultText = findView(R.id.tvNoResult);
        resultContainer = findView(R.id.resultContainer);

        // 清除历史
        findView(R.id.clear_history_button).setOnClickListener(v -> {
            // Only the layout is hidden here; the adapter still holds the old entries until the
            // next refreshHistory repopulates it.
            PreferenceStore.clearSearchHistory();
            historyLayout.setVisibility(View.GONE);
        });
        // 输入监听
        keywordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                // Only an empty box triggers anything; typing non-empty text never starts a search
                // by itself.
                if (TextUtils.isEmpty(s)) {
                    refreshHistory();
                    noResultView.setVisibility(View.GONE);
                    hideResultContainer();
                }
            }
        });

        // 返回按钮
        findView(R.id.ivBack).setOnClickListener(s -> onBackPressed());

        // 对软键盘中"搜索"按钮的监听
        keywordInput.setOnEditorActionListener((v, actionId, event) -> {
            // For the search action this returns false, so the editor's default handling still
            // runs after search(true). Every other action returns true and is consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(true);
                return false;
            }
            return true;
        });

        // 历史搜索列表
        searchFlow.setLayoutManager(new GridLayoutManager(activity, 2));
        searchFlow.setNestedScrollingEnabled(false);
        // With no initial list and a cap of 10, the grid shows at most the first 10 stored
        // keywords.
        historyAdapter = new SearchHistoryAdapter(activity, null, 10);
        searchFlow.setAdapter(historyAdapter);
        // item点击监听
        historyAdapter.setOnItemClickListener((position, str) -> {
            // setText fires the text watcher, but the text is non-empty, so the history is not
            // refreshed before search runs.
            keywordInput.setText(str);
            search(true);
        });
        // 搜索按钮点击.
        findView(R.id.tvSearch).setOnClickListener(s -> search(true));
        // 最初看到的是历史界面
        refreshHistory();
    }

    /**
     * Every caller in this class passes true, so each search is recorded in the history. An empty
     * box returns before any view or request changes.
     */
    private void search(boolean addHistory) {
        String keyword = getKeyword();
        if (TextUtils.isEmpty(keyword)) {//输入框为空不允许搜索.
            return;
        }
        if (addHistory) {
            PreferenceStore.addSearchHistory(keyword);
        }
        //隐藏历史
        historyLayout.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        // 执行搜索，显示结果
        showLoading("加载中..");
        // The loading dialog from showLoading stays up until one of the two callbacks calls
        // dismissLoading.
        HttpExecutor.getInstance().execute(ApiClient.getInstance().getService().search(keyword))
                .subscribe(new HttpCallback<RespSearch>() {
                    @Override
                    public void onSuccess(RespSearch respList) {
                        dismissLoading();
                        // Results are shown only when hasResult() is true. Otherwise the earlier
                        // results are hidden and the no-result panel shows.
                        if (respList.hasResult()) {
                            // The result container is made visible inside showResults, before the
                            // no-result panel is hidden.
                            showResults(respList.getArticleList(), respList.getAskList());
                            noResultView.setVisibility(View.GONE);
                        } else {
                            hideResultContainer();
                            noResultView.setVisibility(View.VISIBLE);
                            noResultImage.setImageResource(R.drawable.default_no_search_result);
                            noResultText.setText("哎呀！暂无任何数据！");
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        dismissLoading();
                        ToastUtil.show(msg);
                        // Earlier results are hidden, so the error panel replaces them rather than
                        // sitting below them.
                        hideResultContainer();
                        noResultView.setVisibility(View.VISIBLE);
                        noResultImage.setImageResource(R.drawable.default_404);
                        noResultText.setText("哎呀！网络出问题了！");
                    }
                });
    }

    /**
     * Each call empties the container and inflates a fresh tab and pager layout, so tabs and pages
     * never pile up across searches. A tab is created only for a non-empty list. With no articles
     * and 3 asks, the asks list becomes tab 0.
     */
    public void showResults(List<ListItemBean> articles, List<ListItemBean> asks) {
        resultContainer.setVisibility(View.VISIBLE);
        this.resultContainer.removeAllViews();
        LayoutInflater.from(activity).inflate(R.layout.search_result_layout, resultContainer);
        TabLayout tabLayout = resultContainer.findViewById(R.id.tabLayout);
        ViewPager2 viewPager = resultContainer.findViewById(R.id.viewPager);
        List<String> tabTitles = new ArrayList<>();
        if (!StringUtils.isEmpty(articles)) {
            tabTitles.add("文章");
        }
        if (!StringUtils.isEmpty(asks)) {
            tabTitles.add("问答");
        }

        // Unselected tab text is grey (0xff666666); the selected tab's text is black.
        tabLayout.setTabTextColors(0xff666666, 0xff000000);
        // TabLayout
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles.get(i));
            tabLayout.addTab(tab);
        }
        // This listener and the page callback below keep the tab strip and the pager in step in
        // both directions.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // ViewPager2
        viewPager.setAdapter(new FragmentStateAdapter(activity) {
            @Override
            public int getItemCount() {
                // The page count always equals the tab count, so getTabAt in onPageSelected finds
                // a tab for each page.
                return tabTitles.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                List<ListItemBean> data;
                // Page 0 shows articles only when there are articles; otherwise, and for page 1,
                // it shows asks. Example: articles empty and asks non-empty gives position 0, so
                // data is asks and the grid flag is true.
                if (position == 0 && !StringUtils.isEmpty(articles)) {
                    data = articles;
                } else {
                    data = asks;
                }
                // The third argument compares references, so it is true exactly when this page
                // shows the asks list.
                return SearchResultFragment.newInstance(position, data, data == asks);
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.getTabAt(position).select();
            }
        });
    }

}
