/*
 * Robolectric tests drive MainActivity's growth tab against the backend reached through ApiClient.
 * One test puts a single child on the server and a differently named copy in PreferenceStore, then
 * checks that the cached name shows first and the server's name replaces it, and that the detail
 * page opens, closes and reopens. It also checks that a publish result from Home leaves that page
 * alone and that a long press deletes the child. The other test starts with no children and adds
 * one through ChildInfoInputActivity and FamilyRelationsDetailActivity, then checks the server
 * record and the refreshed list. Each test first deletes every child its own phone number has on
 * the server, so earlier runs leave nothing behind.
 */
package com.lordelor.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.api.ApiService;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.net.model.ChildBean;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.child.ChildInfoInputActivity;
import com.lordelor.mall.ui.child.relation.FamilyRelationsDetailActivity;
import com.lordelor.mall.ui.recommend.RecommendActivity;
import com.lordelor.mall.ui.web.CommDsBridgeWebView;
import com.nd.webview.dsbridge.BaseDsBridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jzvd.Jzvd;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The child timeline in MainActivity, and adding a child. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets the stored state these tests change: terms agreed, no child flagged and no cached
     * child list, so the only cache a test sees is the one it saves itself.
     */
    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        PreferenceStore.setHasChild(false);
        PreferenceStore.saveChildList(null);
    }

    /**
     * Calls through this service end in blockingFirst, so the server state is settled before the
     * UI is driven.
     */
    private static ApiService api() {
        return ApiClient.getInstance().getService();
    }

    /**
     * Reads the data list of the first response from the children endpoint, which is the server's
     * current list for the logged-in number.
     */
    private static List<ChildBean> serverChildren() {
        return api().getChildren().blockingFirst().data;
    }

    /**
     * setup() runs the full create/start/resume lifecycle, and the click switches to the growth
     * tab; the controller is returned so a test can pause and resume the activity later.
     */
    private static ActivityController<MainActivity> openTimeline() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_growth).performClick();
        return controller;
    }

    /**
     * Fails first if the detail container is hidden, then returns the URL last loaded into the
     * real WebView inside the bridged view.
     */
    private static String detailUrl(Activity activity) {
        View detail = activity.findViewById(R.id.fragContainer);
        assertEquals(View.VISIBLE, detail.getVisibility());
        CommDsBridgeWebView web = detail.findViewById(R.id.webContainer);
        return shadowOf(web.getRealWebView()).getLastLoadedUrl();
    }

    private static RecyclerView children(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    /**
     * Covers cache-then-server display, opening and closing the detail page, and deletion by long
     * press.
     */
    @Test
    public void timelineShowsChildrenOpensDetailAndDeletes() {
        // This number is used by no other test in this class, so the deletions below touch only
        // this test's children.
        AppHost.login("13920000003");
        // With every child removed, the one added next is the only entry, so get(0) below is that
        // child.
        for (ChildBean child : serverChildren()) {
            api().deleteChild(child.id).blockingFirst();
        }
        api().addChild(RequestBody.create(MediaType.parse("application/json"),
                "{\"name\":\"t3 乐乐\",\"birthday\":\"2020-01-31\",\"relation\":\"爸爸\",\"gender\":1}")).blockingFirst();
        // The cached copy shares the server child's id but carries another name, so the name on
        // screen tells which source is shown.
        ChildBean child = serverChildren().get(0);
        ChildBean cached = new ChildBean();
        cached.id = child.id;
        cached.name = "t3 缓存的名字";
        PreferenceStore.saveChildList(Collections.singletonList(cached));
        PreferenceStore.setHasChild(true);

        MainActivity activity;
        synchronized (AppHost.backend()) { // holds the server's answer back: the cache shows first
            activity = openTimeline().get();
            // Only the main looper is idled, inside the lock, so the assertions below see what the
            // cache alone produced.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(AppHost.texts(children(activity)).contains("t3 缓存的名字"));
            // The detail URL is built from the id, which the cached and server entries share, so
            // it is already correct before the server answers.
            assertEquals(UrlConfig.childDetailUrl(String.valueOf(child.id)), detailUrl(activity));
        }
        // Once the lock is released, the server's list arrives and its name replaces the cached
        // one.
        AppHost.settle();
        assertTrue(AppHost.texts(children(activity)).contains("t3 乐乐"));

        // The page closes itself through the bridge; a tap on the row opens it again.
        CommDsBridgeWebView web = activity.findViewById(R.id.fragContainer).findViewById(R.id.webContainer);
        ((BaseDsBridgeWebView.JsInterface) shadowOf(web.getRealWebView())
                .getJavascriptInterface(BaseDsBridgeWebView.BRIDGE_NAME)).call("closeWindow", "{}");
        // The bridge call is handled like any other work, so it is settled before the container's
        // visibility is read.
        AppHost.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.fragContainer).getVisibility());
        // Row 0 is the only child, so the reopened URL must match the same id as before.
        children(activity).getChildAt(0).performClick();
        assertEquals(UrlConfig.childDetailUrl(String.valueOf(child.id)), detailUrl(activity));

        // Home's publish result also reaches the timeline's open page (no file chooser there): no harm.
        activity.findViewById(R.id.main_tab_home).performClick();
        AppHost.settle();
        activity.findViewById(R.id.main_ask).performClick();
        // The ask button starts an activity for result; sending back RESULT_OK with no data stands
        // in for a finished publish.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        // Back on the growth tab, the detail page must still show the child's URL after the
        // publish result.
        activity.findViewById(R.id.main_tab_growth).performClick();
        AppHost.settle();
        assertEquals(UrlConfig.childDetailUrl(String.valueOf(child.id)), detailUrl(activity));

        // A long press asks for confirmation, and only the positive button deletes.
        children(activity).getChildAt(0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("您确认要删除吗"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("删除孩子成功", ShadowToast.getTextOfLatestToast());
        // The server list, the recycler's visibility and the empty-state text are all checked, so
        // the delete must reach both the server and the view.
        assertTrue(serverChildren().isEmpty());
        assertEquals(View.GONE, children(activity).getVisibility());
        assertTrue(AppHost.texts(activity.findViewById(R.id.recycleContainer)).contains("还没添加孩子噢～"));
    }

    /**
     * Runs with a phone-height screen, as its own comment says, and covers the empty timeline and
     * the whole add-child flow.
     */
    @Test
    @Config(qualifiers = "h800dp") // a phone's height: the relation grid sits low in its scroll view
    public void addChildFromTheEmptyTimeline() {
        // A separate number from the first test, so their deletions do not touch each other's
        // children.
        AppHost.login("13920000004");
        for (ChildBean child : serverChildren()) {
            api().deleteChild(child.id).blockingFirst();
        }
        ActivityController<MainActivity> main = openTimeline();
        MainActivity activity = main.get();
        // Settling lets the empty children answer arrive before the video and intro are checked.
        AppHost.settle();
        // No children: the promo video plays and the intro opens once.
        Jzvd video = activity.findViewById(R.id.timeline_video_player);
        AppHost.playVideo(video);
        assertEquals(UrlConfig.timelineVideoUrl(), video.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PLAYING, video.state);
        // The intro is the first activity started after the timeline opens with no children.
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), intro.getComponent().getClassName());

        activity.findViewById(R.id.btnAddChild).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildInfoInputActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is built from the captured intent, so any extras MainActivity put on it
        // reach the new activity.
        ChildInfoInputActivity input = Robolectric.buildActivity(ChildInfoInputActivity.class, add).setup().get();
        RecyclerView relations = input.findViewById(R.id.rvChildRelation);
        List<String> shown = AppHost.texts(relations);
        // The grid shows six relations plus a final "更多" cell at index 6, which opens the full
        // picker.
        assertEquals(7, shown.size());
        assertEquals("更多", shown.get(6));
        ((EditText) input.findViewById(R.id.etChildName)).setText("t3 朵朵");
        ((EditText) input.findViewById(R.id.etChildBirthday)).setText("2021-03-08");
        // The girl button is chosen here; the saved record below comes back with gender 2, while
        // the first test sent gender 1 in its JSON.
        input.findViewById(R.id.rbChildGirl).performClick();

        // Index 6 is the "更多" cell, which starts the picker for a result.
        relations.getChildAt(6).performClick();
        ShadowActivity.IntentForResult more = shadowOf(input).getNextStartedActivityForResult();
        // The picker is built from the intent the add screen sent, so the list it shows is the one
        // the add screen asked for.
        FamilyRelationsDetailActivity picker = Robolectric.buildActivity(FamilyRelationsDetailActivity.class, more.intent).setup().get();
        RecyclerView all = picker.findViewById(R.id.relation_list);
        // In the full list, index 6 is "叔叔", which the short grid does not show.
        assertEquals("叔叔", AppHost.texts(all).get(6));
        all.getChildAt(6).performClick();
        // Choosing a row finishes the picker, and its result code and intent are handed back to
        // the add screen by hand on the next line.
        assertTrue(picker.isFinishing());
        shadowOf(input).receiveResult(more.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.settle();
        // The picked relation is added before "更多": seven cells become eight, with "叔叔" at index 6
        // and "更多" at index 7.
        assertEquals(Arrays.asList("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "叔叔", "更多"), AppHost.texts(relations));

        input.findViewById(R.id.btnChildSave).performClick();
        AppHost.settle();
        assertTrue(input.isFinishing());
        // The server was emptied at the start, so the first child is the one just saved.
        ChildBean saved = serverChildren().get(0);
        assertEquals("t3 朵朵", saved.name);
        assertEquals("叔叔", saved.relation);
        assertEquals(2, saved.gender);

        // Pausing and resuming MainActivity makes it reload, so the new child appears without a
        // restart.
        main.pause().resume();
        AppHost.settle();
        assertEquals(View.VISIBLE, children(activity).getVisibility());
        assertTrue(AppHost.texts(children(activity)).contains("t3 朵朵"));
    }
}
