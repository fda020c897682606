package app.web.bridge.core;

import android.app.Activity;

/**
 * Base of the objects whose @JavascriptInterface methods (Object arg, WebCallback callback) a
 * BaseDsBridgeWebView offers to its pages.
 */
public class BridgeBase {

    protected Activity activity;

    public BridgeBase(Activity activity) {
        this.activity = activity;
    }

    /** Called when the web view moves to another page; subclasses drop per-page state here. */
    public void resetState() {
    }
}
