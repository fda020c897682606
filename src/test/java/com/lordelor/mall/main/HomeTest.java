/*
 * Tests the Home page of MainActivity: the menu grid, a banner click, pull-to-refresh of the feed,
 * the question tab, the search and ask buttons, and paging of the feed until its last item. setUp
 * builds and settles a fresh MainActivity before each test and keeps its shadow in fields for
 * reading started intents. tabList finds a feed tab's list through its fragment, and pullToRefresh
 * sends a drag gesture by hand so the refresh layout reacts as it would to a finger.
 */
package com.lordelor.mall.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.home.HomeTabFragment;
import com.lordelor.mall.main.askanswer.FeedAdapter;
import com.lordelor.mall.net.model.ListItemBean;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.publish.PublishActivity;
import com.lordelor.mall.ui.search.SearchActivity;
import com.lordelor.mall.ui.web.CommWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home page in MainActivity; and the feed's paging to its end. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both fields are set again in setUp before each test, so no test sees another's activity.
     */
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        AppHost.login("13910000002");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf((Activity) activity);
        AppHost.settle();
    }

    @Test
    public void homeShowsBannersMenuAndFeedsAndOpensTheirPages() {
        assertEquals(List.of("产检", "营养", "胎教", "待产", "更多百科"),
                AppHost.texts(activity.findViewById(R.id.menu_grid_recycler)));
        // The carousel's indicator is visible, so the banners loaded before the click below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_carousel_indicator).getVisibility());
        ViewPager2 carousel = activity.findViewById(R.id.home_carousel_viewpager2);
        ((RecyclerView) carousel.getChildAt(0)).getChildAt(0).performClick();
        Intent banner = shadow.getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), banner.getComponent().getClassName());
        // The banner's URL ends with the encoded name "座姿" as the name parameter.
        assertTrue(banner.getStringExtra("url").endsWith("h5/baike?id=11&name=%E5%BA%A7%E5%A7%BF"));

        RecyclerView feed = tabList(0);
        String title = "T2首页刷新后的提问";
        // The title must be absent at first, so seeing it after the pull shows the refresh fetched
        // new data.
        assertFalse(AppHost.texts(feed).contains(title));
        AppHost.publishQuestion(title);
        pullToRefresh(activity.findViewById(R.id.main_refresh_layout));
        AppHost.settle();
        assertTrue(AppHost.texts(feed).contains(title));
        // The new question is item 0, and its id builds the detail URL expected below.
        ListItemBean first = ((FeedAdapter) feed.getAdapter()).getItem(0);
        assertEquals(title, first.title);
        feed.getChildAt(0).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UrlConfig.articleDetailUrl(first.id), web.getStringExtra("url"));

        ((TabLayout) activity.findViewById(R.id.main_feeds_tablayout)).getTabAt(1).select();
        AppHost.settle();
        // Tab 1 lists only ask-answer items, below a "我要提问" header.
        RecyclerView questions = tabList(1);
        assertTrue(AppHost.texts(questions).containsAll(List.of("我要提问", title)));
        for (ListItemBean item : ((FeedAdapter) questions.getAdapter()).getData()) {
            // The item's title is the failure message, so a wrong item can be named in the report.
            assertTrue(item.title, item.isAskAnswer());
        }

        activity.findViewById(R.id.tvSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.main_ask).performClick();
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), ask.getComponent().getClassName());
        // A RESULT_OK from the publish screen makes Home show a custom toast whose view holds
        // "发布成功".
        shadow.receiveResult(ask, Activity.RESULT_OK, null);
        AppHost.settle();
        assertEquals(List.of("发布成功"), AppHost.texts(ShadowToast.getLatestToast().getView()));
    }

    /** Scrolling to the footer loads the next page until the server's last one; then it stops. */
    @Test
    public void feedLoadsEveryPageOnceAndStopsAtTheEnd() {
        // A request with page size 1 is enough to read the total row count.
        int total = ApiClient.getInstance().getService().getQaList(1, 1).blockingFirst().data.totalRow;
        // More than 20 rows means at least three pages of 10, so paging must happen at least
        // twice.
        assertTrue(total > 20);
        RecyclerView feed = tabList(0);
        FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
        assertEquals(10, adapter.getData().size());
        // Eight scrolls to the last item leave room for up to 90 rows if each scroll brings one
        // page; scrolls after the end must add nothing.
        for (int i = 0; i < 8; i++) {
            feed.scrollToPosition(adapter.getItemCount() - 1);
            AppHost.settle();
        }
        Set<String> ids = new HashSet<>();
        for (ListItemBean item : adapter.getData()) {
            ids.add(item.id);
        }
        // Matching both the list size and the count of distinct ids to the total shows that no
        // page was loaded twice or skipped.
        assertEquals(total, adapter.getData().size());
        assertEquals(total, ids.size());
        // The footer shows the load-end text taken from the adapter library's string resource.
        assertTrue(AppHost.texts(feed).contains(feed.getContext().getString(com.chad.library.R.string.brvah_load_end)));
    }

    /**
     * Each tab's fragment is found by its "position" argument, and its root view is the list
     * itself; if no fragment matches, the test fails with an AssertionError.
     */
    private RecyclerView tabList(int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTabFragment && f.getArguments().getInt("position") == position) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /**
     * A drag straight down from y 20 to y 500 in the middle of the layout: one down, twelve moves
     * 40 px apart from y 60 to 500, then an up.
     */
    private static void pullToRefresh(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 60; y <= 500; y += 40) {
            // Each move's time is the start time plus y milliseconds, so the gesture lasts 600 ms
            // in all.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 500, 0));
    }
}
