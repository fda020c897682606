/*
 * Drives MainActivity through its tab bar under Robolectric. Tabs are found by their
 * fragment-manager tags and the page's texts are read from the main container. The checks confirm
 * that only the chosen tab's page shows while the others stay attached but hidden. The home
 * fragment is captured once and compared at the end, so the test relies on tabs reusing their
 * fragments rather than recreating them. The user name expected on the mine tab is "用户" followed
 * by the last four digits of the phone logged in during setUp.
 */
package com.lordelor.mall.main;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.timeline.AITimelineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The tab bar shows one tab's fragment at a time and keeps the others. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        AppHost.login("13910000001");
    }

    @Test
    public void tabsShowTheirPageAndHideTheOthers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        View screen = activity.findViewById(R.id.main_fragment_container);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Each tab's fragment carries the tag "main_tab_" plus its index: home is 0, growth is 1
        // and mine is 4.
        Fragment home = fm.findFragmentByTag("main_tab_0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(AppHost.texts(screen).containsAll(List.of("更多百科", "推荐", "问答")));

        activity.findViewById(R.id.main_tab_growth).performClick();
        AppHost.settle();
        assertTrue(fm.findFragmentByTag("main_tab_1") instanceof AITimelineFragment);
        // Switching tabs hides the previous fragment instead of removing it, so the same home
        // instance can still be found and checked.
        assertTrue(home.isHidden());
        List<String> timeline = AppHost.texts(screen);
        assertTrue(timeline.contains("成长记录"));
        assertFalse(timeline.contains("推荐"));

        // The empty tab hides the growth fragment, and the container then shows the empty
        // placeholder text.
        activity.findViewById(R.id.main_tab_empty).performClick();
        AppHost.settle();
        assertTrue(fm.findFragmentByTag("main_tab_1").isHidden());
        assertTrue(AppHost.texts(screen).contains("暂无内容"));

        activity.findViewById(R.id.main_tab_mine).performClick();
        AppHost.settle();
        assertTrue(fm.findFragmentByTag("main_tab_4") instanceof MySelfFragment);
        assertTrue(AppHost.texts(screen).contains("用户0001"));

        activity.findViewById(R.id.main_tab_home).performClick();
        AppHost.settle();
        // assertSame proves the home tab brings back the very fragment found at the start, not a
        // new one.
        assertSame(home, fm.findFragmentByTag("main_tab_0"));
        assertFalse(home.isHidden());
        assertTrue(fm.findFragmentByTag("main_tab_4").isHidden());
        List<String> back = AppHost.texts(screen);
        assertTrue(back.contains("推荐"));
        // isHidden alone does not prove what is on screen, so the hidden mine page's view is also
        // checked for not being shown.
        assertFalse(fm.findFragmentByTag("main_tab_4").requireView().isShown());
    }
}
