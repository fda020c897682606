/*
 * Robolectric tests of CommWebActivity and its bridged WebView: page load with the progress bar,
 * how tel, sms and http links are routed, the file chooser, opening another page as a WebFragment,
 * every JS bridge method, and the offline mask with retry. setUp agrees to the terms, logs in a
 * fixed test number and grants storage and camera permissions before each test. open() starts the
 * activity with a "url" extra and settles, and call() invokes the bridge the same way the page's
 * script would, settling before it returns. Tests read WebView state through Robolectric's shadow
 * rather than a real browser engine.
 */
package com.lordelor.mall;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.expert.ExpertActivity;
import com.lordelor.mall.ui.login.SmsLoginActivity;
import com.lordelor.mall.ui.publish.PublishActivity;
import com.lordelor.mall.ui.web.CommDsBridgeWebView;
import com.lordelor.mall.ui.web.CommWebActivity;
import com.lordelor.mall.ui.web.WebFragment;
import com.nd.webview.dsbridge.BaseDsBridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page, its links, file chooser and JS bridge, and its offline mask. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        AppHost.login("13920000002");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * The page address travels in the "url" extra, the same key the bridge's openWebView puts on
     * the activities it starts.
     */
    private CommWebActivity open(String url) {
        CommWebActivity activity = Robolectric.buildActivity(CommWebActivity.class,
                new Intent(app, CommWebActivity.class).putExtra("url", url)).setup().get();
        AppHost.settle();
        return activity;
    }

    /**
     * CommDsBridgeWebView wraps a platform WebView; the shadow calls below need the inner one.
     */
    private static WebView webView(Activity activity) {
        return ((CommDsBridgeWebView) activity.findViewById(R.id.webContainer)).getRealWebView();
    }

    /** What the page's window._dsbridge.call(method, JSON.stringify({data: data})) does. */
    private static String call(Activity activity, String method, String data) {
        // The bridge is the object registered under BRIDGE_NAME, which the page's script reaches
        // as window._dsbridge.
        BaseDsBridgeWebView.JsInterface bridge = (BaseDsBridgeWebView.JsInterface)
                shadowOf(webView(activity)).getJavascriptInterface(BaseDsBridgeWebView.BRIDGE_NAME);
        // data must already be JSON text: data {"id":"13"} becomes the argument
        // {"data":{"id":"13"}}, and "null" gives {"data":null}.
        String answer = bridge.call(method, "{\"data\":" + data + "}");
        // Settling here lets any activity start, dialog or toast the method queued happen before
        // the caller checks it.
        AppHost.settle();
        return answer;
    }

    /**
     * Covers the progress bar, link routing, the file chooser and opening a second page as a
     * WebFragment.
     */
    @Test
    public void pageLoadsWithProgressLinksAndFileChooser() throws Exception {
        String url = UrlConfig.articleDetailUrl("1");
        CommWebActivity activity = open(url);
        WebView web = webView(activity);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ProgressBar progress = activity.findViewById(R.id.progress);
        // The clients are taken from the shadow so their callbacks can be fired directly, with no
        // page actually loading.
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A progress value of 60 goes straight into the bar's progress.
        chrome.onProgressChanged(web, 60);
        assertEquals(60, progress.getProgress());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());

        // tel and sms links are consumed (true) and handed to an activity whose data is the same
        // Uri.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:10086"));
        assertEquals(Uri.parse("sms:10086"), shadowOf(activity).getNextStartedActivity().getData());
        // A tablet with no dialer: the link is still consumed, and the page stays.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        // Switching the check off again keeps it from affecting later activity starts in this
        // test.
        shadowOf(app).checkActivities(false);
        // An ordinary web address returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, UrlConfig.agreementUrl()));

        // A one-element array lets the lambda store the chosen Uris, since a lambda cannot assign
        // a local variable.
        Uri[][] chosen = new Uri[1][];
        chrome.onShowFileChooser(web, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        AppHost.settle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        File file = PublishTest.photo("t3_web.jpg", 50, 50);
        // The returned intent carries one file Uri in its data, and the callback must receive
        // exactly that one-element array.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Arrays.asList(Uri.fromFile(file)), Arrays.asList(chosen[0]));

        String other = UrlConfig.agreementUrl();
        // The second page is shown as a fragment in android.R.id.content of the same activity, not
        // as a new activity.
        WebFragment.start(activity, other);
        AppHost.settle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        CommDsBridgeWebView pageWeb = page.getView().findViewById(R.id.webContainer);
        assertEquals(other, shadowOf(pageWeb.getRealWebView()).getLastLoadedUrl());
    }

    /**
     * One call per bridge method, each followed by a check of the activity started, the dialog
     * shown or the state changed.
     */
    @Test
    public void everyBridgeMethodDoesItsAction() throws Exception {
        CommWebActivity activity = open(UrlConfig.articleDetailUrl("1"));
        ShadowActivity shadow = shadowOf(activity);
        String other = UrlConfig.articleDetailUrl("2");
        // openWebView answers synchronously with {"code":0} and starts another CommWebActivity
        // whose "url" extra is the given address.
        assertEquals("{\"code\":0}", call(activity, "openWebView", "{\"url\":\"" + other + "\"}"));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(other, started.getStringExtra("url"));

        call(activity, "toQuestionsEdit", "{\"id\":\"13\"}");
        started = shadow.getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13", started.getStringExtra(PublishActivity.extraKeyId));

        // Type "1" opens ExpertActivity with the id as "expert_id"; type "0" and toCircleView
        // start nothing, which the null check below shows.
        call(activity, "toUserView", "{\"type\":\"1\",\"id\":\"2\"}");
        started = shadow.getNextStartedActivity();
        assertEquals(ExpertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("expert_id"));
        call(activity, "toUserView", "{\"type\":\"0\",\"id\":\"2\"}");
        call(activity, "toCircleView", "{\"id\":\"1\"}");
        assertNull(shadow.getNextStartedActivity());

        // Each of the three share methods shows the same two-choice board.
        for (String method : new String[]{"shareImage", "shareVideo", "toShareArticle"}) {
            call(activity, method, "{\"url\":\"" + UrlConfig.qaGifUrl() + "\",\"title\":\"t\"}");
            Dialog board = ShadowDialog.getLatestDialog();
            assertEquals(Arrays.asList("微信好友", "朋友圈"), AppHost.texts(board.getWindow().getDecorView()));
            // Dismissing the board makes getLatestDialog on the next pass return the new board,
            // not this one.
            board.dismiss();
        }

        // The saved image is expected in the app's external Pictures directory.
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        call(activity, "saveImage", "{\"url\":\"" + UrlConfig.qaGifUrl() + "\"}");
        // Polls up to ten settles until a file appears; list() is null while the directory does
        // not exist yet.
        for (int i = 0; i < 10 && (pictures.list() == null || pictures.list().length == 0); i++) {
            AppHost.settle();
        }
        assertTrue(pictures.list()[0].endsWith(".jpg"));

        // toLogin both opens the SMS login screen and clears the stored login.
        call(activity, "toLogin", "null");
        started = shadow.getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(PreferenceStore.isLoggedIn());

        call(activity, "goBack", "null");
        assertTrue(activity.isFinishing());
        // goBack finished the first activity, so closeWindow is checked on a freshly opened one.
        CommWebActivity second = open(other);
        call(second, "closeWindow", "null");
        assertTrue(second.isFinishing());
    }

    @Test
    public void offlineShowsTheMaskAndRetryReloads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the page reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        String url = UrlConfig.articleDetailUrl("3");
        CommWebActivity activity = open(url);
        View mask = activity.findViewById(R.id.mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Opening while offline shows the mask and one toast; retrying while still offline shows a
        // different toast and leaves the mask up.
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mask.getVisibility());

        // A connected Wi-Fi network is installed before the retry, so this time the retry can
        // load.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebView web = webView(activity);
        // Loading about:blank first means the URL check below can pass only if the retry really
        // reloaded the page's address.
        web.loadUrl("about:blank");
        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A connection error reported by the client brings the mask back even while online.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "failed", url);
        assertEquals(View.VISIBLE, mask.getVisibility());
    }
}
