/*
 * Tests the encyclopedia page opened from Home's "更多百科" cell and the rules of the encyclopedia
 * history kept in PreferenceStore. The page test walks from the menu to the type tabs, opens a
 * sub-type as a CommWebActivity and checks that the history shows it on return and that the
 * sub-type pages survive recreation. The history test adds five entries and re-adds one to check
 * order, limit and replacement. find() searches the view tree for a text, and tap() sends a real
 * touch through the window so listeners on the touch path run as they would on a device.
 */
package com.lordelor.mall.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.store.PreferenceStore.BaikeHistoryItem;
import com.lordelor.mall.ui.web.CommWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The encyclopedia page from Home's "更多百科"; and the history's rules. */
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest {

    /**
     * Each test starts with the terms agreed and a fixed number logged in.
     */
    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        AppHost.login("13910000003");
    }

    @Test
    public void typeTabsOpenSubTypePagesAndHistoryShowsOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf((Activity) activity);
        AppHost.settle();
        ((View) find(activity.findViewById(R.id.menu_grid_recycler), "更多百科").getParent()).performClick();
        AppHost.settle();

        // The pager's parent is used so the tab titles and the pages are searched together.
        View page = (View) activity.findViewById(R.id.viewPager).getParent();
        List<String> texts = AppHost.texts(page);
        assertTrue(texts.containsAll(List.of("育儿百科", "孕期", "0-3岁", "3-6岁", "产检", "营养", "胎教", "待产")));
        // Tapping the type tab's title starts no activity, unlike a sub-type cell.
        tap(find(page, "育儿百科"));
        assertNull(shadow.getNextStartedActivity());

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppHost.settle();
        assertTrue(AppHost.texts(activity.findViewById(R.id.viewPager)).containsAll(List.of("视力", "坐姿", "情绪", "入园")));
        ((View) find(activity.findViewById(R.id.viewPager), "坐姿").getParent()).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
        // The sub-type "坐姿" under this tab opens with id "32", and its name is also passed as the
        // page title.
        assertEquals(UrlConfig.encyclopediasUrl("32", "坐姿"), web.getStringExtra("url"));
        assertEquals("坐姿", web.getStringExtra("title"));

        // Leaving and returning through the full lifecycle is what makes the history section
        // refresh.
        controller.pause().stop().restart().start().resume();
        AppHost.settle();
        View history = activity.findViewById(R.id.historyRecycler);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.historyLayout).getVisibility());
        // The history shows newest first, so the page just opened is at index 0.
        assertEquals("坐姿", AppHost.texts(history).get(0));
        ((View) find(history, "坐姿").getParent()).performClick();
        // A history entry opens the same URL as the sub-type it records.
        assertEquals(UrlConfig.encyclopediasUrl("32", "坐姿"), shadow.getNextStartedActivity().getStringExtra("url"));

        // A configuration change re-creates the sub-type pages from their saved state.
        controller.recreate();
        AppHost.settle();
        assertTrue(AppHost.texts(controller.get().findViewById(R.id.viewPager)).containsAll(List.of("视力", "坐姿", "情绪", "入园")));
    }

    /** The newest entry first, each id once (a re-added id replaces its entry), at most 4 kept. */
    @Test
    public void encyclopediaHistoryKeepsFourNewestOnceEach() {
        // Five adds with a limit of four: t2-1 is dropped, leaving t2-5 to t2-2.
        for (int i = 1; i <= 5; i++) {
            PreferenceStore.addBaikeHistory(new BaikeHistoryItem("t2-" + i, "名" + i, null));
        }
        assertEquals(List.of("t2-5", "t2-4", "t2-3", "t2-2"), ids());
        // Re-adding t2-3 moves it to the front and replaces its name with "新名", and the list stays
        // at four entries.
        PreferenceStore.addBaikeHistory(new BaikeHistoryItem("t2-3", "新名", null));
        assertEquals(List.of("t2-3", "t2-5", "t2-4", "t2-2"), ids());
        assertEquals("新名", PreferenceStore.getBaikeHistory().get(0).itemName);
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (BaikeHistoryItem item : PreferenceStore.getBaikeHistory()) {
            ids.add(item.itemId);
        }
        return ids;
    }

    /** A finger's tap at the middle of the view, dispatched from the window like a real touch. */
    private static void tap(View view) {
        // getLocationInWindow gives the view's top-left corner in window coordinates; half the
        // width and height is added to hit its middle.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events go to the root view, so parents can intercept them as they would for a real
        // finger.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is 50 ms after the down, at the same point, so it counts as a tap rather
        // than a long press or a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.settle();
    }

    /**
     * Depth-first and in child order, it returns the first TextView whose text equals the string,
     * or null if none does.
     */
    private static TextView find(View root, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text still matches
        // by its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
