/*
 * Encyclopedia screen: initData fetches the top-level types, then setupTabs builds one tab and one
 * BaikeGridFragment page per type. Two listeners keep the TabLayout and ViewPager2 selections in
 * step. Above them, a browsing history grid is rebuilt from PreferenceStore on every onResume and
 * hidden when empty. initView must have found the views before the types response arrives, since
 * setupTabs uses tabLayout and viewPager directly.
 */
package com.lordelor.mall.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cy.widgetlibrary.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.main.component.listener.TabSelectedListener;
import com.lordelor.mall.net.model.RespTypes;
import com.lordelor.mall.net.model.TypeItemBean;
import com.lordelor.mall.store.ImageLoader;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.publish.PublishActivity;
import com.lordelor.mall.ui.search.SearchActivity;
import com.nd.base.callback.HttpCallback;
import com.nd.base.net.handler.HttpExecutor;
import com.nd.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GrowUpFragment extends BaseFragment {

    private RecyclerView historyRecycler;
    private View historyLayout;

    private static final int MIN_COLUMNS = 2;
    private static final int DEFAULT_COLUMNS = 2;
    private static final int MAX_COLUMNS = 3;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Filled in parallel, so index i of tabTitles and topTypes describes the same type, and the
     * pager's page count is tabTitles.size().
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<TypeItemBean.TopLevelTypeBean> topTypes = new ArrayList<>();

    public static GrowUpFragment newInstance() {
        Bundle args = new Bundle();

        GrowUpFragment fragment = new GrowUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        HttpExecutor.getInstance().execute(ApiClient.getInstance().getService().getTypes())
                .subscribe(new HttpCallback<RespTypes>() {
                    @Override
                    public void onSuccess(RespTypes resp) {
                        // With no types the tabs and pager stay unset and setupTabs is not called.
                        if (StringUtils.isEmpty(resp.data)) {
                            return;
                        }

                        // Each type adds its title and its bean at the same index.
                        for (TypeItemBean.TopLevelTypeBean topLevelType : resp.data) {
                            tabTitles.add(topLevelType.name);
                            topTypes.add(topLevelType);
                        }
                        setupTabs(tabLayout);
                    }

                    // Failures are ignored and the tab area stays empty.
                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }

    private void setupTabs(TabLayout tabLayout) {
        // Unselected tabs use grey 0xFF666666 and the selected tab black.
        tabLayout.setTabTextColors(0xFF666666, Color.BLACK);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles.get(i));
            tabLayout.addTab(tab);
        }
        // Tab to page: selecting a tab moves the pager to the same index.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });



        // Pages are built on demand from topTypes at the requested position. The adapter is
        // created with the activity, which hosts the pages.
        viewPager.setAdapter(new FragmentStateAdapter(activity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return new BaikeGridFragment(topTypes.get(position));
            }

            @Override
            public int getItemCount() {
                return tabTitles.size();
            }
        });

        // Page to tab: swiping selects the matching tab, completing the two-way sync with the tab
        // listener above.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.getTabAt(position).select();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so entries added on other screens show up on return.
        updateHistory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_growup;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        historyLayout = findView(R.id.historyLayout);
        historyRecycler = findView(R.id.historyRecycler);
        viewPager = findView(R.id.viewPager);
        tabLayout = findView(R.id.tabLayout);
        // History entries are laid out four per row.
        historyRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        view.findViewById(R.id.ivSearch).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SearchActivity.class));
            }
        });
        // The ask button shows an image loaded from a URL instead of a bundled drawable.
        ImageLoader.loadImage(activity, UrlConfig.qaGifUrl(), findView(R.id.ivAsk));
        view.findViewById(R.id.ivAsk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity , PublishActivity.class));
            }
        });
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void updateHistory() {
        // An empty history hides the whole section; otherwise a fresh adapter is built from a
        // second read of the stored history.
        if (StringUtils.isEmpty(PreferenceStore.getBaikeHistory())) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            HistoryAdapter historyAdapter = new HistoryAdapter(activity, PreferenceStore
                    .getBaikeHistory());
            historyRecycler.setAdapter(historyAdapter);
        }

    }
}
