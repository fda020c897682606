package com.nd.webview.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.web.bridge.core.BridgeBase;
import app.web.bridge.core.WebCallback;

/**
 * A WebView whose pages call the added bridges' @JavascriptInterface methods of the form
 * (Object arg, WebCallback callback), the DSBridge way:
 * {@code window._dsbridge.call("method", JSON.stringify({data: arg}))}.
 * The method gets data (a JSONObject, JSONArray, String, number, or JSONObject.NULL when absent
 * or null, whose toString() is "null"). call returns {"code":0}, or {"code":-1} when no bridge
 * has the method or it throws.
 */
public class BaseDsBridgeWebView extends WebView {

    public static final String BRIDGE_NAME = "_dsbridge";
    private static final String TAG = "BaseDsBridgeWebView";

    private final List<BridgeBase> bridges = new ArrayList<>();
    private String currUrl;

    public BaseDsBridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BaseDsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JsInterface(), BRIDGE_NAME);
    }

    public void addJsBridge(BridgeBase bridge) {
        bridges.add(bridge);
    }

    /** Records the page being shown; moving to another URL resets the bridges' state. */
    public void setCurrUrl(String url) {
        if (url != null && !url.equals(currUrl)) {
            for (BridgeBase bridge : bridges) {
                bridge.resetState();
            }
        }
        currUrl = url;
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void refresh() {
        reload();
    }

    /** Detaches and destroys the view; it cannot be used afterwards. */
    public void release() {
        bridges.clear();
        removeJavascriptInterface(BRIDGE_NAME);
        stopLoading();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        destroy();
    }

    /** The object pages reach as window._dsbridge. */
    public class JsInterface {

        @JavascriptInterface
        public String call(String methodName, String argJson) {
            JSONObject arg;
            try {
                arg = new JSONObject(argJson == null ? "{}" : argJson);
            } catch (JSONException e) {
                arg = new JSONObject();
            }
            Object data = arg.has("data") ? arg.opt("data") : JSONObject.NULL;
            for (BridgeBase bridge : new ArrayList<>(bridges)) {
                Method method;
                try {
                    method = bridge.getClass().getMethod(methodName, Object.class, WebCallback.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                try {
                    method.invoke(bridge, data, null);
                    return "{\"code\":0}";
                } catch (Exception e) {
                    Log.e(TAG, "bridge call " + methodName + " failed", e);
                    return "{\"code\":-1}";
                }
            }
            return "{\"code\":-1}";
        }
    }
}
