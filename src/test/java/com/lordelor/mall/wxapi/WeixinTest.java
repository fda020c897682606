/*
 * Checks both directions of the WeChat link. The first test shares a video from a web page through
 * JsBridge, picks Moments on the board the bridge shows, and reads back the SendMessageToWX
 * request sent to the WeChat package. The other test hands WXEntryActivity an app-extend message
 * twice. With no app screen open, the entry activity opens LaunchActivity; once a MainActivity
 * exists, it opens ReopenLastPageHelpActivity in a new task.
 */
package com.lordelor.mall.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.ui.launch.LaunchActivity;
import com.lordelor.mall.ui.web.JsBridge;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.common.activity.stack.AppManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeixinTest {

    /** A page's share goes through the chat/Moments board to WeChat with its title, link and scene. */
    @Test
    public void shareFromPageReachesWeChat() throws Exception {
        String server = AppHost.backend().getBaseUrl();
        AppHost.installWeChat();
        // A bare Activity is enough to host the bridge and to record the activity it starts.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge takes the share as a JSON string with url, title, subTitle and image.
        new JsBridge(page, null, null).shareVideo("{\"url\":\"" + server + "static/timeline.mp4\",\"title\":\"t1 视频\","
                + "\"subTitle\":\"说明\",\"image\":\"" + server + "static/qa.gif\"}", null);
        // Idling the main looper lets the share board dialog appear before it is read.
        shadowOf(getMainLooper()).idle();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = board.getListView();
        // Item 1 of the board is the Moments entry; choosing it gives the timeline scene checked
        // below.
        assertEquals("朋友圈", items.getAdapter().getItem(1));
        shadowOf(items).performItemClick(1);
        AppHost.settle();

        Intent toWeChat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("t1 视频", req.message.title);
        assertEquals("说明", req.message.description);
        // The shared url becomes the webpage object's link, and subTitle becomes the message
        // description.
        assertEquals(server + "static/timeline.mp4", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /**
     * Builds a new WXEntryActivity and passes it a ShowMessageFromWX request whose message holds
     * an app-extend object, as WeChat would when the user opens such a message.
     */
    private static WXEntryActivity appExtend() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject("t1", "ext"));
        entry.onReq(req);
        return entry;
    }

    /** An app-extend message opens the launcher when the app is closed, else brings the last page back. */
    @Test
    public void appExtendMessageReopensApp() {
        AppHost.backend();
        // Empties the app's activity stack, so the first message finds the app closed.
        AppManager.getInstance().exitApp();
        WXEntryActivity entry = appExtend();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // Only created, not resumed; that is enough for the entry activity to find an open page.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        entry = appExtend();
        next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ReopenLastPageHelpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The help activity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(ReopenLastPageHelpActivity.class, next).setup().get().isFinishing());
        // Destroyed so the page does not stay in the app's activity stack after this test.
        main.destroy();
    }
}
