/*
 * Full-screen host for CommDsBridgeWebView, opened through three static starters that pack the
 * page URL and an optional title into the intent. onCreate wires a JsBridge whose back callback,
 * like the hardware back key, steps back through web history first and finishes the activity only
 * when none is left. Closing a page titled 管理孩子 posts MySelfFragment.RefreshTypeEvent(1) on the
 * default EventBus. Activity results and teardown are passed on to the web container.
 */
package com.lordelor.mall.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cy.widgetlibrary.base.CommonFragmentAty;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.main.MySelfFragment;
import com.lordelor.mall.store.PreferenceStore;
import com.nd.base.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class CommWebActivity extends CommonFragmentAty {

    private CommDsBridgeWebView webContainer;

    private String title;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("url", StringUtils.clean(url));
        // A non-Activity context has no task to join, so the launch needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithTag(Context context, String tagId, String tagName, String url) {
        // An empty tag id returns without saving history or opening anything.
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        // 存储历史
        PreferenceStore.addBaikeHistory(new PreferenceStore.BaikeHistoryItem(tagId, tagName, url));

        // The page URL is built from the tag id and name; the url argument only goes into the
        // history entry.
        String encodeUrl = UrlConfig.encyclopediasUrl(tagId, tagName);
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("url", StringUtils.clean(encodeUrl));
        intent.putExtra("title", tagName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("url", StringUtils.clean(url));
        intent.putExtra("title", title);
        intent.putExtra("showAsk", false);
        intent.putExtra("showSearch", false);
        intent.putExtra("showClose", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void goBackOrClose() {
        if (webContainer.getRealWebView().canGoBack()) {
            webContainer.getRealWebView().goBack();
        } else {
            // The title string must match the one TimelineChildAdapter passes, or the refresh
            // event is not posted.
            if ("管理孩子".equals(title)) {
                EventBus.getDefault().post(new MySelfFragment.RefreshTypeEvent(1));
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webContainer != null) {
            webContainer.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish so the key walks back through web history first.
        goBackOrClose();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        String url = StringUtils.clean(getIntent().getStringExtra("url"));

        webContainer = findViewById(R.id.webContainer);
        // The page's back request behaves like the back key, while its close request skips web
        // history and finishes straight away.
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
                finish();
            }
        }));

        if (!TextUtils.isEmpty(url)) {
            webContainer.loadUrl(url);
        }

        // title is set after the load starts; only goBackOrClose and the bridge's onClose read it.
        title = StringUtils.clean(getIntent().getStringExtra("title"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webContainer != null) {
            // Releases the bridge web view; failures are swallowed inside destroyWebView.
            webContainer.destroyWebView();
        }
    }
}
