/*
 * Fragment version of CommWebActivity: newInstance stores the URL and title as arguments, and
 * initView builds the same JsBridge-backed container and loads the page. Back and close requests
 * from the page walk web history and then call closePage. closePage pops this fragment off the
 * back stack, or on an empty stack calls the OnCloseListener or finishes the hosting activity. A
 * 管理孩子 title posts the same refresh event first.
 */
package com.lordelor.mall.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cy.widgetlibrary.base.BaseFragment;
import com.lordelor.mall.R;
import com.lordelor.mall.main.MySelfFragment;
import com.nd.base.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class CommWebFragment extends BaseFragment {
    private CommDsBridgeWebView webContainer;

    private String title;


    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Lets an embedding screen handle the last close instead of having the activity finished.
     */
    private OnCloseListener closeListener;

    public static CommWebFragment newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", StringUtils.clean(url));
        bundle.putString("title", title);
        bundle.putBoolean("showAsk", false);
        bundle.putBoolean("showSearch", false);
        bundle.putBoolean("showClose", true);

        CommWebFragment w = new CommWebFragment();
        w.setArgs(bundle);
        return w;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_comm_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void goBackOrClose() {
        if (webContainer.getRealWebView().canGoBack()) {
            webContainer.getRealWebView().goBack();
        } else {
            if ("管理孩子".equals(title)) {
                EventBus.getDefault().post(new MySelfFragment.RefreshTypeEvent(1));
            }
            closePage();
        }
    }


    @Override
    protected void closePage() {
        // While fragments are still stacked, only this one is popped. The listener or finish runs
        // only when the back stack is empty and the activity is attached.
        if (fragmentManager.getBackStackEntryCount() == 0 && activity != null) {
            if (closeListener != null) {
                closeListener.onClose();
            } else {
                activity.finish();
            }
        } else {
            fragmentManager.popBackStack();
        }
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webContainer != null) {
            webContainer.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webContainer != null) {
            webContainer.destroyWebView();
        }
    }

    private void initWebView(View view) {
        // Arguments are expected to be set, as newInstance does; the URL is cleaned again here.
        String url = StringUtils.clean(getArguments().getString("url"));

        webContainer = findView(R.id.webContainer);
        webContainer.setBridgeHandler(new JsBridge(activity, webContainer.getRealWebView(), new JsBridge.NavigationListener() {
            @Override
            public void onBackPressed() {
                goBackOrClose();
            }

            @Override
            public void onClose() {
                if ("管理孩子".equals(title)) {
                    EventBus.getDefault().post(new MySelfFragment.RefreshTypeEvent(1));
                }
                // Unlike the back request, close skips web history.
                closePage();
            }
        }));

        if (!TextUtils.isEmpty(url)) {
            webContainer.loadUrl(url);
        }

        // title is read only by the back and close paths, which run after this.
        title = StringUtils.clean(getArguments().getString("title"));
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        initWebView(view);
    }
}
