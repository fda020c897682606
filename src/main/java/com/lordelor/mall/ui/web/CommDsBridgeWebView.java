/*
 * Wraps a DSBridge web view in a layout that adds a progress bar and a network-error mask with a
 * refresh button. The view client shows the bar when a remote page starts and hides it when it
 * finishes. It also records each started URL as currentUrl and raises the mask on load errors.
 * loadUrl raises or clears the mask by connectivity, and the refresh button reloads from
 * currentUrl. The chrome client gets the progress bar at construction and the title view whenever
 * setTitleView is called, and hosts must forward onActivityResult to it.
 */
package com.lordelor.mall.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordelor.mall.R;
import com.nd.base.util.ToastUtil;
import com.nd.base.utils.net.NetworkUtils;
import com.nd.webview.dsbridge.BaseDsBridgeWebView;

public class CommDsBridgeWebView extends RelativeLayout {
    private Context context;
    private BaseDsBridgeWebView webView;
    private LinearLayout maskLayout; // 网络错误情况下显示的蒙版
    private LinearLayout refreshButton;
    private View errorView;
    private boolean showProgress = true;
    private ProgressBar progressBar;
    private TextView titleView;
    private WebChromeHelper chromeClient;

    /**
     * loadUrl stores only http and https URLs here, but onPageStarted stores every started URL;
     * the refresh button reloads this value.
     */
    private String currentUrl; // 当前正在加载或已加载完成的url

    private long lastLoadTime;
    private boolean remote = true; // 在线查看页面

    private boolean pendingFlag = false;

    public CommDsBridgeWebView(Context context) {
        this(context, null);
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The cast requires the view to be built with an Activity context; the finishing
                // check skips UI work on a closing screen.
                if (progressBar != null && !((Activity) context).isFinishing()) {
                    progressBar.setVisibility(GONE);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps a link that ExternalLinkHandler takes over from loading in
                // this view. The request overload serves newer platforms and the string overload
                // older ones.
                if (ExternalLinkHandler.shouldHandleUrl(context, request)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (ExternalLinkHandler.handleSchemeUrl(context, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (showProgress && remote) {
                    if (progressBar != null && !((Activity) context).isFinishing()) {
                        progressBar.setVisibility(VISIBLE);
                    }
                }
                // Recording here, not only in loadUrl, means the refresh button retries the last
                // page that started, including ones reached by links.
                currentUrl = url;
                webView.setCurrUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The mask stays up until a later loadUrl hides it (online, or offline with remote
                // off) or a refresh tap does.
                showErrorMask(true);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public WebView getRealWebView() {
        return webView;
    }

    public void setRemoteWebView(boolean isRemote) {
        remote = isRemote;
    }

    public CommDsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the layout editor nothing is inflated, so every child field stays null.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comm_dsbridge_webview, this);
        webView = findViewById(R.id.mywebview);
        maskLayout = findViewById(R.id.mask);
        refreshButton = findViewById(R.id.refresh_btn);
        errorView = findViewById(R.id.text_error);
        progressBar = findViewById(R.id.progress);
        // Children must be looked up first because initWebView hands the progress bar to the
        // chrome client. titleView is still null here, so setTitleView supplies it later.
        initWebView();
        setupRefreshButton();
    }

    private void initWebView() {
        setupWebViewClient();
        chromeClient = new WebChromeHelper(context);
        chromeClient.setProgressBar(progressBar);
        if (titleView != null) {
            chromeClient.setTitleView(titleView);
        }

        webView.setWebChromeClient(chromeClient);
    }

    private void setupRefreshButton() {
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps only show a toast and leave the mask up. Otherwise the mask is
                    // hidden before reloading, even when there is no URL to reload.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtil.show("网络未连接");
                        return;
                    }
                    showErrorMask(false);
                    if (TextUtils.isEmpty(currentUrl)) {
                        return;
                    }
                    webView.loadUrl(currentUrl);
                    webView.setCurrUrl(currentUrl);
                }
            });
        }
    }

    public boolean canGoBack() {
        // Uses the bridge view's own navigation check, not WebView.canGoBack, which the hosting
        // screens call directly.
        return webView.canNavigateBack();
    }

    /**
     * 错误屏蔽层是否可见
     */
    public boolean isMaskShown() {
        // isShown is true only while the mask and all its ancestors are visible and it is
        // attached.
        return maskLayout.isShown();
    }

    public void destroyWebView() {
        try {
            // Any exception from release is printed and swallowed so teardown in onDestroy
            // continues.
            webView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTitleView(TextView tv) {
        titleView = tv;
        if (chromeClient != null) {
            chromeClient.setTitleView(titleView);
        }
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        // Non-web URLs still load but are not stored here; onPageStarted records them once the
        // page starts.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            currentUrl = url;
        }
        webView.loadUrl(url);
        webView.setCurrUrl(url);
        // The load is issued even offline. The mask then covers it, but only for remote pages, so
        // local content loaded offline shows with the mask hidden.
        if (!NetworkUtils.isConnected() && remote) {
            ToastUtil.show("网络不可用");
            showErrorMask(true);
        } else {
            showErrorMask(false);
        }
    }

    /**
     * 显示错误屏蔽层
     */
    public void showErrorMask(boolean show) {
        maskLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void reload() {
        // Unlike loadUrl, this leaves the mask as it is.
        webView.refresh();
    }

    public void setBridgeHandler(JsBridge jsBridge) {
        webView.addJsBridge(jsBridge);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hosts forward results here; CommWebActivity and CommWebFragment do so from their own
        // onActivityResult.
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
