/*
 * Minimal web page fragment: start passes the URL as an argument to the host's startFragment, and
 * initView loads it into CommDsBridgeWebView without any JsBridge, title or back handling.
 */
package com.lordelor.mall.ui.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cy.widgetlibrary.base.BaseFragment;
import com.cy.widgetlibrary.base.CommonFragmentAty;
import com.lordelor.mall.R;

public class WebFragment extends BaseFragment {

    public static void start(CommonFragmentAty c, String url) {
        Bundle bundle = new Bundle();
        // The URL is stored as given, without the StringUtils.clean step the other starters apply.
        bundle.putString("url", url);
        c.startFragment(WebFragment.class, bundle);
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        CommDsBridgeWebView webContainer = view.findViewById(R.id.webContainer);

        // Missing arguments or an empty URL leave the container blank.
        if (getArguments() != null) {
            String url = getArguments().getString("url");

            if (!TextUtils.isEmpty(url)) {
                webContainer.loadUrl(url);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_comm_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
