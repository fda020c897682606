package com.lordelor.mall.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

/**
 * Sends telephone and SMS links to external apps instead of loading them in the WebView.
 */
public class ExternalLinkHandler {
    /**
     * 判断是否处理url
     *
     * @param context 上下文
     * @param request 请求
     * @return 是否处理url
     */
    public static boolean shouldHandleUrl(Context context, WebResourceRequest request) {
        if (null == context
                || null == request
                || null == request.getUrl()) {
            return false;
        }

        String url = request.getUrl().toString();
        return handleSchemeUrl(context, url);
    }


    /**
     * 处理url
     *
     * @param context 上下文
     * @param url     url
     * @return 是否处理url
     */
    public static boolean handleSchemeUrl(Context context, String url) {
        if (null == context) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Prefix match ignores case, so "TEL:" also matches. True tells the caller the url was
        // consumed; every other scheme returns false and loads normally.
        if (url.toLowerCase().startsWith("tel:")
                || url.toLowerCase().startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No dialer or messaging app, as on a tablet: the link is still consumed.
            }
            return true;
        }

        return false;
    }
}
